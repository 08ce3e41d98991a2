/*
 * Checks the game's helper routines under Robolectric with native graphics, so bitmaps hold real
 * pixels that can be read back. The trigonometry, number-parsing and line-drawing checks need no
 * activity. The star-frame and audio checks call launch() first, because Tx is built on
 * GameView.mc and GameAudio.getInstance() is read only after a game has started.
 */
package com.game.shuiguoccs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The helpers the game offers its callers: Tools, Draw, the particles' frames and GameAudio. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

	/**
	 * The provider gives every media source a 1000 ms length and no preparation delay, so the
	 * game's MediaPlayer can prepare under the shadow.
	 */
	void launch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Robolectric.setupActivity(GameActivity.class);
	}

	@Test
	public void trigonometryIsInDegreesScaledBy1000() {
		// Results are thousandths: sin 30° is 0.5, so 500.
		assertEquals(500, Tools.Sin(30));
		assertEquals(-500, Tools.Sin(-30));
		assertEquals(1000, Tools.Cos(0));
		assertEquals(500, Tools.Cos(60));
		assertEquals(-1000, Tools.Cos(180));
		assertEquals(1000, Tools.Tan(45));
		// Each row is x, y and the expected angle in degrees; (-500, -866) lies in the third
		// quadrant, so 240, and (0, 0) must give 0, each within one degree.
		int[][] directions = { { 1000, 0, 0 }, { 0, 1000, 90 }, { -1000, 0, 180 }, { 0, -1000, 270 },
				{ 1000, 1000, 45 }, { 866, 500, 30 }, { -500, -866, 240 }, { 0, 0, 0 } };
		for (int[] d : directions)
			assertTrue(d[0] + "," + d[1], Math.abs(Tools.aTan(d[0], d[1]) - d[2]) <= 1);
	}

	@Test
	public void stringToIntReadsHexOctalAndDecimal() {
		// A 0x or 0X prefix means hex with digits of either case; a leading 0 means octal, so
		// "010" is 8.
		assertEquals(0x7f02009b, Draw.StringToInt("0x7f02009b"));
		assertEquals(255, Draw.StringToInt("0XFf"));
		assertEquals(8, Draw.StringToInt("010"));
		assertEquals(42, Draw.StringToInt("42"));
	}

	@Test
	public void imageLineStretchesBetweenItsEndsInEveryDirection() {
		Bitmap image = Bitmap.createBitmap(10, 4, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Draw.setDraw(null, new Canvas(screen), new Paint());
		int[][] lines = { { 10, 50, 90, 50 }, { 90, 20, 10, 20 }, { 50, 10, 50, 90 }, { 30, 90, 30, 10 }, { 10, 10, 90, 90 } };
		for (int[] l : lines) {
			screen.eraseColor(Color.WHITE);
			new Draw().drawImageLine(image, l[0], l[1], l[2], l[3], 4);
			// For {10,50,90,50}, the point a tenth in is (18,50) and the points a tenth beyond the
			// ends are (2,50) and (98,50), which must stay white.
			assertEquals(Color.RED, screen.getPixel((l[0] + l[2]) / 2, (l[1] + l[3]) / 2));
			assertEquals(Color.RED, screen.getPixel((l[0] * 9 + l[2]) / 10, (l[1] * 9 + l[3]) / 10));
			assertEquals(Color.WHITE, screen.getPixel(l[0] + (l[0] - l[2]) / 10, l[1] + (l[1] - l[3]) / 10));
			assertEquals(Color.WHITE, screen.getPixel(l[2] - (l[0] - l[2]) / 10, l[3] - (l[1] - l[3]) / 10));
		}
	}

	@Test
	public void bigAndSmallStarsStepOneFrameAnUpdate() {
		launch();
		for (int type = 8; type <= 9; type++) {
			Tx star = new Tx(GameView.mc, type, 0, 0);
			// Four frames, wrapping to 0 after the third.
			for (int frame : new int[] { 1, 2, 3, 0 }) {
				star.update();
				assertEquals(frame, star.tcount);
			}
		}
	}

	@Test
	public void audioLoadsFromAnEmptyRootMadeAtRunTime() {
		launch();
		GameAudio audio = GameAudio.getInstance();
		Object music = audio.get("bgm");
		// Built with new String, so the root is a different object from any "" literal; the check
		// is only that a new "bgm" player replaces the old one.
		audio.initialize(new String(""));
		assertNotSame(music, audio.get("bgm"));
	}
}
