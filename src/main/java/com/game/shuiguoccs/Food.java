/*
 * A grid piece whose type picks its bitmaps from the controller's tables, driven by a state
 * machine that update() advances: state 0 idles with an occasional flash of frame 1, state 1 plays
 * the zoom frames forward, and state 2 plays them back before returning to state 0.
 */
package com.game.shuiguoccs;

import android.graphics.Bitmap;

public class Food {

	int type = 0;
	int offset_x = 0;
	int offset_y = 0;
	int state = 0;
	int tcount = 0;
	MC controller = null;

	public Food(MC c, int t, int s, int x, int y) {
		controller = c;
		type = t;
		setState(s);
		setPos(x, y);
		// type check
		if (type < 0) {
			type = 0;
		}
		if (type >= controller.im_food.length) {
			type = controller.im_food.length - 1;
		}
	}

	public void paint(Draw g, int base_x, int base_y) {
		Bitmap bmp;
		switch (state) {
		case 0:
			if (tcount <= 0) {
				bmp = controller.im_food[type][0];
			} else {
				bmp = controller.im_food[type][1];
			}
			g.drawImageC(bmp, offset_x + base_x, offset_y + base_y);
			break;
		case 1:
		case 2:
			if (tcount < 0 || tcount >= controller.im_foodzoom[0].length)
				tcount = 0;
			bmp = controller.im_foodzoom[type][tcount];
			g.drawImageC(bmp, offset_x + base_x, offset_y + base_y);
			break;
		default:
			break;
		}
	}

	public void update() {
		switch (state) {
		case 0:
			tcount--;
			// Sets tcount to 6, showing frame 1 for six updates, only when nextInt() % 500 is
			// exactly 10.
			if (tcount <= 0 && (controller.r.nextInt() % 500) == 10) {
				tcount = 6;
			}
			break;
		case 1:
			tcount++;
			if (tcount >= controller.im_foodzoom[0].length) {
				setState(2);
			}
			break;
		case 2:
			tcount--;
			if (tcount < 0) {
				setState(0);
			}
			break;
		default:
			break;
		}
	}

	public void setState(int s) {
		state = s;
		// State 2 starts on the last zoom frame so update can count back down; with 5 frames,
		// state 1 runs 0 to 4 and state 2 runs 4 to 0.
		if (state == 2)
			tcount = controller.im_foodzoom[0].length - 1;
		else
			tcount = 0;
	}

	public void setPos(int x, int y) {
		offset_x = x;
		offset_y = y;
	}
}
