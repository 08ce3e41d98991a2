package com.game.shuiguoccs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Each job of the game driven as a player drives it, through the classes GameActivity joins. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	GameActivity app;
	MC mc;
	Scene scene;

	@Before
	public void launch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Scene.sound = 0;
		Scene.volume = 2;
		app = Robolectric.setupActivity(GameActivity.class);
		mc = GameView.mc;
		scene = mc.scene;
	}

	@Test
	public void launchShowsTitleMenuWithMusic() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
		assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(app.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotNull(GameActivity.ad.getParent());
		assertEquals(3, scene.d_sceneState);
		assertTrue(GameAudio.getInstance().get("bgm").isPlaying());
		assertTrue(GameAudio.getInstance().get("bgm").isLooping());
	}
}
