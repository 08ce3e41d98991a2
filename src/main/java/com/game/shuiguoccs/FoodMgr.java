/*
 * Keeps up to 7 by 7 pieces in one flat array and places each by pixel offsets 32 apart across and
 * 30 apart down. fall() sets up a shared descent that update() applies to every piece in equal
 * steps. newRow and initAllFood set it up and spawn pieces above their cells so they slide into
 * place.
 */
package com.game.shuiguoccs;

public class FoodMgr {
	static final int rowLen = 7;
	static final int maxRow = 7;
	static final int maxType = 8;
	static final int hspace = 32;
	static final int vspace = 30;
	MC controller = null;
	Scene scene = null;
	Food[] food;
	int curRows;
	int curTypes;

	int falldown;
	int fallspeed;
	int fallactive;

	public FoodMgr(MC c, Scene s) {
		controller = c;
		scene = s;
		food = new Food[maxRow * rowLen];
		curRows = 5;
		curTypes = 4;
		falldown = 0;
		fallspeed = 0;
		fallactive = 0;
		initAllFood();
	}

	public void paint(Draw g, int base_x, int base_y) {
		for (int i = 0; i < food.length; i++) {
			if (food[i] != null) {
				food[i].paint(g, base_x, base_y);
			}
		}
	}

	public void update() {
		for (int i = 0; i < food.length; i++) {
			if (food[i] != null) {
				food[i].update();
				if (falldown > 0) {
					// Each update moves every piece by fallspeed until the rest fits in one step.
					// That last step adds only the remainder and starts the zoom: for every piece
					// in mode 1, and only for pieces in the top row (offset_y under 30) in mode 2.
					if (falldown > fallspeed) {
						food[i].offset_y += fallspeed;
					} else if (falldown > 0 && falldown <= fallspeed) {
						food[i].offset_y += falldown;
						if (fallactive == 1) {
							food[i].setState(1);
						} else if (fallactive == 2) {
							if (food[i].offset_y < vspace) {
								food[i].setState(1);
							}
						}
					}
				}
			}
		}
		falldown -= fallspeed;
		if (falldown <= 0) {
			falldown = 0;
			fallspeed = 0;
			fallactive = 0;
		}
		if (controller.select == false && falldown == 0) {
			int foodnum = 0;
			for (int i = 0; i < food.length; i++) {
				if (food[i] != null) {
					// Row k is centred at 30k + 15, so this counts pieces in row curRows - 1 or
					// below; with 5 rows the limit is 120 and the last row sits at 135.
					if (food[i].offset_y > (curRows - 1) * vspace) {
						foodnum++;
					}
				}
			}
			if (foodnum == 0)
				scene.nextLevel();
		}
	}

	public void newRow() {
		int num = rowLen;
		fall(vspace, 6, 2);
		for (int i = 0; i < food.length; i++) {
			if (food[i] == null) {

				int type = controller.r.nextInt();
				type = type % controller.r.nextInt()
						+ controller.r.nextInt();
				type = type % curTypes;
				type = Math.abs(type);
				// Free slots are filled in array order with x going right to left, 208 down to 16,
				// and y at -15, which the fall of 30 at 6 per update covers in five updates.
				food[i] = new Food(controller, type, 1, (num - 1) * hspace
						+ hspace / 2, vspace / 2 - falldown);
				if (--num <= 0)
					break;
			}
		}
	}

	public void initAllFood() {
		// With 5 rows each piece starts 150 above its cell and falls 16 per update: nine full
		// steps, then a final 6 that starts every zoom.
		fall(curRows * vspace, hspace / 2, 1);
		for (int i = 0; i < curRows * rowLen; i++) {
			int type = controller.r.nextInt();
			type = Math.abs(type % curTypes);
			food[i] = new Food(controller, type, 0, (i % rowLen) * hspace
					+ hspace / 2, (i / rowLen) * vspace + vspace / 2 - falldown);
		}

		for (int i = 0; i < curRows * rowLen; i++) {
			int r_i1 = controller.r.nextInt();
			r_i1 = Math.abs(r_i1 % (curRows * rowLen));
			int r_i2 = controller.r.nextInt();
			r_i2 = Math.abs(r_i2 % (curRows * rowLen));

			int type = food[r_i1].type;
			food[r_i1].type = food[r_i2].type;
			food[r_i2].type = type;
		}
	}

	public void addRow() {
		curRows++;
		// Past 7 the count drops back to 5 instead of stopping; addType likewise goes from 8 back
		// to 6.
		if (curRows > maxRow)
			curRows = maxRow - 2;
	}

	public void addType() {
		curTypes++;
		if (curTypes > maxType)
			curTypes = maxType - 2;
	}

	public void fall(int d, int s, int mode) {
		falldown = d;
		fallspeed = s;
		fallactive = mode;
	}
}
