/*
 * Hosts the game on a SurfaceView. The game is drawn into a fixed 320x480 RGB_565 offscreen bitmap
 * that MC scales onto the surface, and touch and key input are turned into state for MC. When the
 * surface is created, MC's running flag is set and a thread is started; the thread's run computes
 * scale factors and then enters MC's loop. Destroying the surface clears the flag so the loop
 * ends. Static fields expose the activity, its resources, the game and a UI-thread handler to
 * other classes. The image is drawn below a band of 10 percent of the view height, so touch y is
 * shifted up by that amount.
 */
package com.game.shuiguoccs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements Runnable, SurfaceHolder.Callback {

	static GameActivity gameapp;
	static Resources res;
	static MC mc;
	SurfaceHolder holder;
	Bitmap canvasbuf;
	Canvas canvas;
	Paint paint;
	float scale_w, scale_h;
	
	/**
	 * Last touch position and action; -1 in all three means no touch yet.
	 */
	int px, py, ps;
	
	public GameView(GameActivity _gameapp) {
		super(_gameapp);

		gameapp = _gameapp;
		res = gameapp.getResources();
		holder = this.getHolder();
		holder.addCallback(this);
		
		canvasbuf = Bitmap.createBitmap(320, 480, Bitmap.Config.RGB_565);
		canvas = new Canvas(canvasbuf);
		paint = new Paint();
		paint.setAntiAlias(true);
		
		Draw.setDraw(this, canvas, paint);
		
		px = py = ps = -1;
		
		// The handler is bound to the looper of the thread that runs the constructor, so other
		// threads can send message 10010 to show the exit dialog there.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d("", "aaaaa");
				switch (msg.what) {
					// request to show the exit confirmation dialog
					case 10010: {
						Log.d("", "bbbbb");
						new AlertDialog.Builder(gameapp)
						.setTitle("游戏退出")
						.setMessage("确定退出游戏?")
						.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								// This button only closes the dialog; the other button finishes
								// the activity.
								public void onClick(DialogInterface dialog, int which) {
								}
							}
						)
						.setNeutralButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									gameapp.finish();
								}
							}
						).show();
						break;
					}
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
		
		// MC is created last because its constructor initializes GameAudio, which reads gameapp,
		// and Draw was set up just above.
		mc = new MC(this);
		
		setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
	}
	
	static Handler myHandler = null;
	
	@Override
	public void run() {
		// Computed when the thread starts, e.g. a 480x800 view gives 1.5 and about 1.667.
		scale_w = (float)getWidth() / canvasbuf.getWidth();
		scale_h = (float)getHeight() / canvasbuf.getHeight();
		
		mc.run();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("onTouchEvent", "Type:" + event.getAction() + " x:" + event.getX() + " y:" + event.getY());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				px = (int)event.getX();
				// Shifts y up by 10 percent of the view height, e.g. 300 on an 800-pixel view
				// becomes 220. The values stay in view pixels and are not rescaled to the buffer.
				py = (int)(event.getY() - getHeight() * 0.1);
				ps = event.getAction();
				break;
			}
			case MotionEvent.ACTION_UP: {
				px = (int)event.getX();
				py = (int)(event.getY() - getHeight() * 0.1);
				ps = event.getAction();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Move events are ignored until a down or up event has set ps.
				if (ps == -1)
					break;
				px = (int)event.getX();
				py = (int)(event.getY() - getHeight() * 0.1);
				ps = event.getAction();
				break;
			}
			default:
				break;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("onKeyDown", "Type:" + event.getAction() + " keyCode:" + keyCode);
		switch (keyCode) {
			// Returning true stops the default back handling, so the activity closes only through
			// the dialog.
			case KeyEvent.KEYCODE_BACK: {
				new AlertDialog.Builder(gameapp)
				.setTitle("退出游戏")
				.setMessage("确定退出游戏?")
				.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}
				)
				.setNeutralButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							gameapp.finish();
						}
					}
				).show();
				return true;
			}
			// Directional and menu keys map to the negative codes that MC.keyPressed understands,
			// -1 for up through -6 for menu.
			case KeyEvent.KEYCODE_DPAD_UP: {
				mc.keyPressed(-1);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				mc.keyPressed(-2);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				mc.keyPressed(-3);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				mc.keyPressed(-4);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_CENTER: {
				mc.keyPressed(-5);
				break;
			}
			case KeyEvent.KEYCODE_MENU: {
				mc.keyPressed(-6);
				break;
			}
			case KeyEvent.KEYCODE_VOLUME_UP: {
				// Each press moves the stream volume by 10 percent through GameAudio, and the
				// event is consumed.
				GameAudio.getInstance().adjustVolume(10);
				break;
			}
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				GameAudio.getInstance().adjustVolume(-10);
				break;
			}
			default: {
				// Other keys go to the default handling.
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}
	
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		Log.d("onKeyMultiple", "Type:" + event.getAction() + " keyCode:" + keyCode);
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP: {
				mc.keyPressed(-1);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				mc.keyPressed(-2);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				mc.keyPressed(-3);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				mc.keyPressed(-4);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_CENTER: {
				mc.keyPressed(-5);
				break;
			}
			case KeyEvent.KEYCODE_MENU: {
				mc.keyPressed(-6);
				break;
			}
			default:
				break;
		}
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.d("onKeyUp", "Type:" + event.getAction() + " keyCode:" + keyCode);
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP: {
				mc.keyReleased(-1);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				mc.keyReleased(-2);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				mc.keyReleased(-3);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				mc.keyReleased(-4);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_CENTER: {
				mc.keyReleased(-5);
				break;
			}
			case KeyEvent.KEYCODE_MENU: {
				mc.keyReleased(-6);
				break;
			}
			default:
				break;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag is set before the thread starts so the loop does not exit at once; each surface
		// creation starts a new thread.
		mc.isrunning = true;
		new Thread(this).start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop ends after its current pass, and repaint checks the flag before locking the
		// canvas.
		mc.isrunning = false;
	}
}
