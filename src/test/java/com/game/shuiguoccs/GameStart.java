package com.game.shuiguoccs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

/**
 * Starts the game under Robolectric, the Android host here: the host's screen is a bitmap that
 * GameView's own thread draws into for two seconds, then it is written to target/screen.png.
 * Run with: mvn -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
	@Test
	public void start() throws Exception {
		// Every media source is given a 1000 ms clip with no preparation delay, so the game's
		// music can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		GameActivity app = Robolectric.setupActivity(GameActivity.class);
		GameView view = app.gview;
		// The bitmap matches the view's size, so the picture is what the view would show.
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Only lockCanvas answers, with a canvas on the bitmap. Every other call returns null, so
		// a SurfaceHolder method that returns a primitive would throw if the game called it.
		view.holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
		// This starts GameView's drawing thread.
		view.surfaceCreated(view.holder);
		Thread.sleep(2000);
		view.surfaceDestroyed(view.holder);
		// This gives the thread time to leave its loop before the bitmap is read.
		Thread.sleep(200);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + view.getWidth() + "x" + view.getHeight() + " written to target/screen.png; scene state "
				+ GameView.mc.scene.d_sceneState + (GameView.mc.scene.d_sceneState == 3 ? " (title menu)" : ""));
	}
}
