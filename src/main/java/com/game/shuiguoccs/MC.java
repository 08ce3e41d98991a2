/*
 * Runs the game loop on GameView's thread. Each pass updates the scene, renders into the shared
 * offscreen canvas, scales that image onto the surface, then sleeps to pad the pass to time_frame
 * milliseconds. The constructor loads every bitmap by name through Draw.createImage, initializes
 * GameAudio and sets "bgm" to loop, then builds the Scene, so images and audio exist before Scene
 * is constructed. canvasIndex selects the state to update and draw; only 20 has handling. The key
 * flags are set and cleared by GameView through keyPressed and keyReleased using negative codes.
 */
package com.game.shuiguoccs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

public class MC {

	GameView gview;
	
	/**
	 * Each flag is true between a keyPressed and a keyReleased with the matching code.
	 */
	boolean rkey;
	boolean lkey;
	boolean select;
	boolean right;
	boolean left;
	boolean down;
	boolean up;
	
	/**
	 * Logical play area; render clears only this region of the buffer.
	 */
	int scrw, scrh;
	int cx, cy;
	/**
	 * State selector; 20 is the only value that render and run act on.
	 */
	int canvasIndex;
	
	Bitmap[] im_bg;
	Bitmap[][] im_food;
	Bitmap[] im_skill;
	Bitmap[] im_starbig;
	Bitmap[] im_starsmall;
	Bitmap[][] im_foodzoom;
	Bitmap[][] im_foodrotate;
	Bitmap im_board;
	Bitmap im_border;
	Bitmap im_boxmenu;
	Bitmap im_boxhelp;
	Bitmap im_boxranking;
	Bitmap im_button_back;
	Bitmap im_button_continue;
	Bitmap im_button_cur;
	Bitmap im_button_exit;
	Bitmap im_button_help;
	Bitmap im_button_ranking;
	Bitmap im_button_start;
	Bitmap im_button_sound_bgm;
	Bitmap im_button_sound_bgs;
	Bitmap im_button_volume_big;
	Bitmap im_button_volume_small;
	Bitmap im_button_volume_off;
	Bitmap im_door_left;
	Bitmap im_door_right;
	Bitmap im_gameover;
	Bitmap im_logo1;
	Bitmap im_logo2;
	Bitmap im_skill_wait1;
	Bitmap im_skill_wait2;
	Bitmap im_stick;
	
	Random r;
	
	Scene scene;
	
	Draw d;
	
	/**
	 * Loop condition, set by GameView.surfaceCreated and cleared by surfaceDestroyed.
	 */
	boolean isrunning;
	/**
	 * Target milliseconds per pass; 43 gives about 23 passes per second.
	 */
	long time_frame;
	long time_last;
	long time_fps;
	
	/**
	 * Counts passes since the last one-second mark and resets to zero at each mark.
	 */
	int fps;
	
	int alpha;
	int tcount;
	
	public MC(GameView _gview) {
		gview = _gview;
		rkey = lkey = select = false;
		right = left = down = up = false;
		
		scrw = 240;
		scrh = 320;
		cx = 0;
		cy = 0;
		canvasIndex = 20;
		
		isrunning = true;
		time_frame = 43;
		time_last = 0;
		time_fps = 0;
		fps = 0;
		
		// Array sizes match the loop bounds below, e.g. 8x8 entries load "foodrotate_1_1" through
		// "foodrotate_8_8".
		im_bg = new Bitmap[5];
		im_food = new Bitmap[8][2];
		im_skill = new Bitmap[3];
		im_starbig = new Bitmap[4];
		im_starsmall = new Bitmap[4];
		im_foodzoom = new Bitmap[8][5];
		im_foodrotate = new Bitmap[8][8];
		
		for (int i = 0; i < 5; i++) {
			// Asset names are numbered from 1, so index i loads the name ending in i + 1.
			im_bg[i] = Draw.createImage("bg_" + (i + 1));
		}
		
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 2; j++) {
				im_food[i][j] = Draw.createImage("food_" + (i + 1) + "_" + (j + 1));
			}
		}
		
		for (int i = 0; i < 3; i++) {
			im_skill[i] = Draw.createImage("skill_" + (i + 1));
		}
		
		for (int i = 0; i < 4; i++) {
			im_starbig[i] = Draw.createImage("starbig_" + (i + 1));
		}
		
		for (int i = 0; i < 4; i++) {
			im_starsmall[i] = Draw.createImage("starsmall_" + (i + 1));
		}
		
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 5; j++) {
				im_foodzoom[i][j] = Draw.createImage("foodzoom_" + (i + 1) + "_" + (j + 1));
			}
		}
		
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				im_foodrotate[i][j] = Draw.createImage("foodrotate_" + (i + 1) + "_" + (j + 1));
			}
		}
		
		im_board = Draw.createImage("board");
		im_border = Draw.createImage("border");
		im_boxmenu = Draw.createImage("boxnemu");
		im_boxhelp = Draw.createImage("boxhelp");
		im_boxranking = Draw.createImage("about");
		
		im_button_back = Draw.createImage("button_back");
		im_button_continue = Draw.createImage("button_continue");
		im_button_cur = Draw.createImage("button_cur");
		im_button_exit = Draw.createImage("button_exit");
		im_button_help = Draw.createImage("button_help");
		im_button_ranking = Draw.createImage("button_ranking");
		im_button_start = Draw.createImage("button_start");
		im_button_sound_bgm = Draw.createImage("button_sound_bgm");
		im_button_sound_bgs = Draw.createImage("button_sound_bgs");
		im_button_volume_big = Draw.createImage("button_volume_big");
		im_button_volume_small = Draw.createImage("button_volume_small");
		im_button_volume_off = Draw.createImage("button_volume_off");
		
		im_door_left = Draw.createImage("door_left");
		im_door_right = Draw.createImage("door_right");
		im_gameover = Draw.createImage("gameover");
		im_logo1 = Draw.createImage("logo1");
		im_logo2 = Draw.createImage("logo2");
		im_skill_wait1 = Draw.createImage("skill_wait1");
		im_skill_wait2 = Draw.createImage("skill_wait2");
		im_stick = Draw.createImage("stick");
		
		r = new Random();
		
		// An empty root makes GameAudio read "sound" and "sfx" from the top of the assets. If
		// "bgm" is missing, get returns the empty player and setLooping is applied to that player.
		GameAudio.getInstance().initialize("");
		GameAudio.getInstance().get("bgm").setLooping(true);
		
		scene = new Scene(this);
		
		d = new Draw();
		
		alpha = 0;
		tcount = 0;
	}
	
	protected void render() {
		switch (canvasIndex) {
			case 20: {
				
				// The logical area is cleared before the scene paints, and the scene is drawn
				// offset 8 pixels from cx, cy.
				d.setColor(0xFFFF);
				Draw.canvas.drawRect(0, 0, scrw, scrh, Draw.paint);
				
				scene.paint(d, cx + 8, cy + 8);
				break;
			}
			default:
				break;
		}
	}

	public void run() {
		while (isrunning) {
			switch (canvasIndex) {
				case 20:
					scene.update();
					break;
				default:
					break;
			}
			
			repaint();
			
			fps++;
			
			// Measured from the end of the previous pass. On the first pass time_last is 0, so the
			// value is large and there is no sleep. A negative value also skips the sleep. With 30
			// ms of work, the loop sleeps 13 ms.
			long time_used = System.currentTimeMillis() - time_last;
			if (time_used >= 0 && time_used < time_frame) {
				try {
					Thread.sleep(time_frame - time_used);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			time_last = System.currentTimeMillis();
			
			// time_fps advances in 1000 ms steps to keep the marks evenly spaced. If it is still a
			// second or more behind, as on the first pass when it starts at 0, it jumps to the
			// current time.
			if (time_last - time_fps >= 1000) {
				time_fps += 1000;
				if (time_last - time_fps >= 1000)
					time_fps = time_last;
				fps = 0;
			}
		}
	}
	
	public void repaint() {
		// render runs before the running check, so the buffer is drawn on the last pass, but the
		// surface is only locked while running.
		render();
		
		if (!isrunning)
			return;
		
		Canvas g = gview.holder.lockCanvas();

		g.drawColor(Color.WHITE);
		
		Matrix m = new Matrix();
		// Scales the buffer to the full width and 90 percent of the view height, then moves it
		// down 10 percent, matching the touch offset in GameView. On an 800-pixel view the 480
		// buffer rows cover 720 pixels starting at 80.
		m.postScale(gview.scale_w, (float)(gview.scale_h * 0.9));
		m.postTranslate(0, (float)(gview.getHeight() * 0.1));
		
		Paint p = new Paint();
		
		if (isrunning)
			g.drawBitmap(gview.canvasbuf, m, p);

		gview.holder.unlockCanvasAndPost(g);
	}
	
	/**
	 * Unknown codes are ignored, and pressing a key again keeps its flag true.
	 */
	public void keyPressed(int key) {
		switch (key) {
			case -7: {
				rkey = true;
				break;
			}
			case -6: {
				lkey = true;
				break;
			}
			case -5: {
				select = true;
				break;
			}
			case -4: {
				right = true;
				break;
			}
			case -3: {
				left = true;
				break;
			}
			case -2: {
				down = true;
				break;
			}
			case -1: {
				up = true;
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * Clears the flag for the code, mirroring keyPressed.
	 */
	public void keyReleased(int key) {
		switch (key) {
			case -7: {
				rkey = false;
				break;
			}
			case -6: {
				lkey = false;
				break;
			}
			case -5: {
				select = false;
				break;
			}
			case -4: {
				right = false;
				break;
			}
			case -3: {
				left = false;
				break;
			}
			case -1: {
				up = false;
				break;
			}
			case -2: {
				down = false;
				break;
			}
			default:
				break;
		}
	}
}
