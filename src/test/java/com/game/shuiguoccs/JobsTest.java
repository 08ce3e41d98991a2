/*
 * Drives GameActivity as a player would, through its touch, key and dialog handlers. launch()
 * resets the static sound settings, builds the activity and stops GameView's loop, so each test
 * steps the game itself with frames(). touch() maps scene coordinates to view pixels, and dialog()
 * and click() idle the main looper so alert dialogs appear and act. The tests expect scene state 3
 * on the title menu, 0 while the doors open, 1 in play, 4 on a help or ranking panel, 5 after game
 * over, 6 in the in-game menu and 2 on the way back to the title.
 */
package com.game.shuiguoccs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Each job of the game driven as a player drives it, through the classes GameActivity joins. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * mc is GameView's static field, read again after each launch so it refers to that launch's
	 * game.
	 */
	ActivityController<GameActivity> controller;
	GameActivity app;
	GameView view;
	MC mc;
	Scene scene;

	@Before
	public void launch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// These are statics, so a value left by an earlier test, such as sound 1 after the music
		// toggle, would carry over; with volume 2, the first volume step in the in-game menu goes
		// to 0.
		Scene.sound = 0;
		Scene.volume = 2;
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		app = controller.get();
		view = app.gview;
		mc = GameView.mc;
		scene = mc.scene;
		// GameView's own thread takes the scale factors, then runs the loop until isrunning is cleared.
		mc.isrunning = false;
		// Because the flag is already clear, the loop does not keep this thread, and the scale
		// factors that touch() uses are still set.
		view.run();
	}

	/** One pass of MC.run's loop: the scene's update, then its drawing. */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			scene.update();
			mc.render();
		}
	}

	/** A touch at a point of the scene, placed where the picture shows it on the view. */
	void touch(int action, int x, int y) {
		// For x = 120 with scale_w 1, the touch lands at 120.8 × 1.333 ≈ 161 px; the 0.8 places it
		// inside the scene pixel rather than on its edge.
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, (x + 0.8f) * 1.333f * view.scale_w,
				view.getHeight() * 0.1f + (y + 0.8f) * 1.5f * view.scale_h * 0.9f, 0));
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// A frame after each half lets the scene see the press and the release in separate
		// updates.
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	boolean press(int code) {
		// Returns whether the view handled the key; the back and volume tests require true.
		return view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	void release(int code) {
		view.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	void key(int code) {
		press(code);
		frames(1);
		release(code);
	}

	MediaPlayer music() {
		return GameAudio.getInstance().get("bgm");
	}

	int soundsPlayed() {
		// The SoundPool shadow keeps every play in a private list, so differences in its size
		// count the sounds a step made.
		List<?> played = ReflectionHelpers.getField(shadowOf(GameAudio.getInstance().getSoundPool()), "playedSounds");
		return played.size();
	}

	/** Starts a game from the title menu and waits until the rows have fallen in. */
	void play() {
		// (120, 59) is the title's start button; up to 60 frames are allowed for the doors to open
		// and the rows to stop falling.
		tap(120, 59);
		for (int i = 0; i < 60 && (scene.d_sceneState != 1 || scene.foodmgr.falldown != 0); i++)
			frames(1);
		assertEquals(1, scene.d_sceneState);
	}

	/** Every food on the board gets type 1, the column at x gets the given types from the bottom row up. */
	void board(int x, int... column) {
		for (Food f : scene.foodmgr.food)
			if (f != null)
				f.type = f.offset_x == x ? column[4 - f.offset_y / 30] : 1;
	}

	/** Holds a finger still over the column at x until the stick has flown up it, then lifts it. */
	void pick(int x) {
		// x + 8 lands inside the column; one frame later the stick must already stand at x.
		touch(MotionEvent.ACTION_DOWN, x + 8, 200);
		frames(1);
		assertEquals(x, scene.stick.offset_x);
		frames(35);
		touch(MotionEvent.ACTION_UP, x + 8, 200);
		frames(1);
	}

	void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the work the click posted to the main looper, such as the dismissal, before
		// the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	AlertDialog dialog() {
		// Idle first so that a dialog the game asked for is built and shown before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void launchShowsTitleMenuWithMusic() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
		assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(app.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// The ad view has a parent only once it has been added to the layout.
		assertNotNull(GameActivity.ad.getParent());
		assertEquals(3, scene.d_sceneState);
		assertTrue(music().isPlaying());
		assertTrue(music().isLooping());
	}

	@Test
	public void titleMenuMovesWithDpadAndWraps() {
		// Up from the first entry wraps to 3; two downs then go 3, 0, 1, and centre on entry 1
		// opens help.
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(3, scene.button_choose1);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, scene.button_choose1);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(4, scene.d_sceneState);
		assertSame(mc.im_boxhelp, scene.im_choose34);
	}

	@Test
	public void startOpensDoorsAndPlayBegins() {
		// The start is held down, not tapped: a single frame already has the doors moving, and 20
		// more open them fully.
		touch(MotionEvent.ACTION_DOWN, 120, 59);
		frames(1);
		assertEquals(0, scene.d_sceneState);
		assertTrue(scene.d_door_dx > 0);
		frames(20);
		assertEquals(1, scene.d_sceneState);
		assertEquals(0, scene.d_door_dx);
		assertEquals(0, scene.d_board_dy);
	}

	@Test
	public void helpAndRankingShowTheirPanelAndReturn() {
		// Title buttons lie 32 units apart from y 59: start, help at 91, ranking at 123, exit at
		// 155; a tap at y 200 leaves a panel.
		tap(120, 91);
		assertEquals(4, scene.d_sceneState);
		assertSame(mc.im_boxhelp, scene.im_choose34);
		tap(120, 200);
		assertEquals(3, scene.d_sceneState);
		tap(120, 123);
		assertSame(mc.im_boxranking, scene.im_choose34);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(3, scene.d_sceneState);
	}

	@Test
	public void exitAsksFirstThenFinishes() {
		tap(120, 155);
		AlertDialog dialog = dialog();
		// Cancelling must close the dialog and leave the activity running.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(app.isFinishing());
		tap(120, 155);
		click(dialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(app.isFinishing());
	}

	@Test
	public void backKeyAsksBeforeFinishing() {
		// The key is consumed, but only the dialog's neutral button finishes the activity.
		assertTrue(press(KeyEvent.KEYCODE_BACK));
		assertFalse(app.isFinishing());
		click(dialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(app.isFinishing());
	}

	@Test
	public void heldStickPicksColumnAndReleaseEatsRun() {
		play();
		// Five of type 0 form one run; a score of 3 at level 1 fits the (length − 2) × level rule
		// that RulesTest shows, 5 − 2 = 3.
		board(48, 0, 0, 0, 0, 0);
		int sounds = soundsPlayed();
		pick(48);
		for (Food f : scene.foodmgr.food)
			assertTrue(f == null || f.offset_x != 48);
		assertEquals(0, scene.stick.curCount);
		assertEquals(3, scene.d_score);
		assertEquals(116, scene.d_skillState[1]);
		assertEquals(116, scene.d_skillState[2]);
		int stars = 0, pieces = 0;
		for (int i = 0; i < 20; i++) {
			stars += scene.txmgr.tx_star[i] == null ? 0 : 1;
			pieces += scene.txmgr.tx_food[i] == null ? 0 : 1;
		}
		// All 20 star slots are filled, one food piece per eaten food, and six sounds were played.
		assertEquals(20, stars);
		assertEquals(5, pieces);
		assertEquals(sounds + 6, soundsPlayed());
	}

	@Test
	public void dpadPushesStick() {
		play();
		int x = scene.stick.offset_x;
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		frames(2);
		// Two frames with left held move the stick 12 units; one tap of right plus three frames
		// brings it back.
		assertEquals(x - 12, scene.stick.offset_x);
		release(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		frames(3);
		assertEquals(x, scene.stick.offset_x);
	}

	@Test
	public void clearedBottomRowDropsNewRowAndLevelsUp() {
		play();
		// Slots 28 to 34 are the bottom row of seven; emptying it raises the level and charges
		// skill 0 to 111 within one frame.
		for (int i = 28; i < 35; i++)
			scene.foodmgr.food[i] = null;
		frames(1);
		assertEquals(2, scene.d_level);
		assertEquals(111, scene.d_skillState[0]);
		frames(6);
		int top = 0, bottom = 0;
		for (Food f : scene.foodmgr.food) {
			top += f != null && f.offset_y == 15 ? 1 : 0;
			bottom += f != null && f.offset_y == 135 ? 1 : 0;
		}
		// Six frames later a new row sits at the top, offset_y 15, the bottom row is full again,
		// and the level has risen only once.
		assertEquals(7, top);
		assertEquals(7, bottom);
		assertEquals(2, scene.d_level);
	}

	@Test
	public void overfullStickEndsGameAndTapReturnsToTitle() {
		play();
		// Alternating types form no run of three, so all five stay on the stick; five more from
		// column 176 overfill it and end the game.
		board(48, 0, 1, 0, 1, 0);
		pick(48);
		assertEquals(1, scene.d_sceneState);
		board(176, 1, 0, 1, 0, 1);
		pick(176);
		assertEquals(5, scene.d_sceneState);
		assertFalse(music().isPlaying());
		tap(120, 200);
		frames(20);
		assertEquals(3, scene.d_sceneState);
	}

	@Test
	public void skillsWorkOnlyWhenCharged() {
		play();
		// Skill 0 tapped on the board skips a level.
		tap(157, 302);
		assertEquals(2, scene.d_level);
		assertEquals(10, scene.d_skillState[0]);
		// Uncharged, it does nothing.
		tap(157, 302);
		assertEquals(2, scene.d_level);
		assertFalse(scene.choosingSkill);
		frames(6);
		// Skill 2, chosen with the D-pad, clears the bottom row.
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(0, scene.d_skillState[2]);
		for (Food f : scene.foodmgr.food)
			assertTrue(f == null || f.offset_y < 135);
		// Skill 1 eats what the stick holds.
		scene.stick.foodOnStick[0] = scene.foodmgr.food[0];
		tap(185, 302);
		assertEquals(0, scene.d_skillState[1]);
		assertNull(scene.stick.foodOnStick[0]);
	}

	@Test
	public void inGameMenuContinuesTogglesMusicStepsVolumeAndLeaves() {
		play();
		// (120, 30) opens the in-game menu; there y 123 toggles music, 155 steps the volume
		// through 0, max/2 and max, 59 continues and 91 leaves.
		tap(120, 30);
		assertEquals(6, scene.d_sceneState);
		tap(120, 123);
		assertEquals(1, Scene.sound);
		assertFalse(music().isPlaying());
		tap(120, 123);
		assertTrue(music().isPlaying());
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		tap(120, 155);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		tap(120, 155);
		assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		tap(120, 155);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		tap(120, 59);
		assertEquals(1, scene.d_sceneState);
		key(KeyEvent.KEYCODE_MENU);
		assertEquals(6, scene.d_sceneState);
		tap(120, 91);
		assertEquals(2, scene.d_sceneState);
		frames(20);
		assertEquals(3, scene.d_sceneState);
	}

	@Test
	public void volumeKeysMoveMusicVolume() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		assertTrue(press(KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		for (int i = 0; i < 3; i++)
			press(KeyEvent.KEYCODE_VOLUME_DOWN);
		// One step up and three down give the starting volume minus 2, never below 0.
		assertEquals(Math.max(volume - 2, 0), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void pauseShowsMenuAndResumeRestartsMusic() {
		// Pausing must open the in-game menu and stop the music; resuming must start it again.
		controller.pause();
		assertEquals(6, scene.d_sceneState);
		assertFalse(music().isPlaying());
		controller.resume();
		assertTrue(music().isPlaying());
	}
}
