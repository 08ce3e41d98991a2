/*
 * Checks the scene's rules directly on a freshly launched game, with no input. stick() loads
 * foodOnStick from slot 0, eatFoodOnStick() reports whether it ate at least one run, nextLevel()
 * steps the level, and FoodMgr.update() is driven by hand. stickTypes() reads back the filled
 * slots up to the first null.
 */
package com.game.shuiguoccs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The rules that play rests on: eating runs on the stick, the level thresholds, the rows. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	MC mc;
	Scene scene;

	@Before
	public void launch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Robolectric.setupActivity(GameActivity.class);
		mc = GameView.mc;
		scene = mc.scene;
	}

	/** Puts food of the given types on the stick, the first type in slot 0. */
	void stick(int... types) {
		for (int i = 0; i < types.length; i++)
			scene.stick.foodOnStick[i] = new Food(mc, types[i], 0, 0, 0);
	}

	int[] stickTypes() {
		int n = 0;
		while (scene.stick.foodOnStick[n] != null)
			n++;
		int[] types = new int[n];
		for (int i = 0; i < n; i++)
			types[i] = scene.stick.foodOnStick[i].type;
		return types;
	}

	@Test
	public void runsAtBothEndsAreEatenTogetherAndScoreByLevel() {
		// At level 3, the run of three 2s and the run of four 3s are both eaten in one call: (3 −
		// 2) × 3 + (4 − 2) × 3 = 9, and the lone 1 remains.
		scene.d_level = 3;
		stick(2, 2, 2, 1, 3, 3, 3, 3);
		assertTrue(scene.stick.eatFoodOnStick());
		assertEquals(1 * 3 + 2 * 3, scene.d_score);
		assertEquals(1, stickTypes().length);
		assertEquals(1, stickTypes()[0]);
		assertEquals(101 + 15, scene.d_skillState[1]);
		assertEquals(101 + 15, scene.d_skillState[2]);
		assertFalse(scene.stick.eatFoodOnStick());
	}

	@Test
	public void eatenRunClosesUpForTheNextButPairsStay() {
		// The first call eats 0,0,0, which leaves 1,1,1,2,2, so the 1s now form a run for the
		// second call; the pair of 2s is never eaten, and two runs of three at level 1 score 2.
		stick(1, 1, 0, 0, 0, 1, 2, 2);
		assertTrue(scene.stick.eatFoodOnStick());
		assertEquals(101, scene.d_skillState[1]);
		assertEquals(101 + 5, scene.d_skillState[2]);
		assertTrue(scene.stick.eatFoodOnStick());
		assertFalse(scene.stick.eatFoodOnStick());
		assertEquals(2, stickTypes().length);
		assertEquals(2, scene.d_score);
	}

	@Test
	public void levelThresholdsGrowTheGameUpToTheirCaps() {
		// Each row gives a level, the expected background index, food types and stick capacity;
		// capacity stops at 9, and rows grow with the background only up to level 30.
		int[][] expected = { // level, background, types, stick capacity
				{ 9, 0, 4, 6 }, { 10, 1, 5, 7 }, { 29, 1, 5, 7 }, { 30, 2, 6, 8 }, { 60, 3, 7, 9 }, { 100, 4, 8, 9 } };
		int rows = scene.foodmgr.curRows;
		for (int[] e : expected) {
			while (scene.d_level < e[0])
				scene.nextLevel();
			assertEquals(e[1], scene.d_curbg);
			assertEquals(e[2], scene.foodmgr.curTypes);
			assertEquals(e[3], scene.stick.maxCount);
			if (e[0] <= 30)
				assertEquals(rows + e[1], scene.foodmgr.curRows);
			assertTrue(scene.foodmgr.curRows <= FoodMgr.maxRow);
		}
	}

	@Test
	public void newRowFillsTheGapsAndWaitsForTheStick() {
		FoodMgr rows = scene.foodmgr;
		// While select is set, emptying the bottom row does not raise the level; the level rises
		// only on the first update after select is cleared.
		mc.select = true;
		for (int i = 0; i < 25; i++)
			rows.update();
		for (int i = 28; i < 35; i++)
			rows.food[i] = null;
		rows.update();
		assertEquals(1, scene.d_level);
		mc.select = false;
		rows.update();
		assertEquals(2, scene.d_level);
		for (int i = 0; i < 7; i++)
			rows.update();
		for (int i = 0; i < 35; i++) {
			Food f = rows.food[i];
			assertEquals(i < 28 ? 0 : 1, f.state == 0 ? 0 : 1);
			assertTrue(f.type < rows.curTypes);
			// The old rows move down one row, so i = 27 gives 3 × 30 + 45 = 135, while the new row
			// in slots 28 to 34 sits at 15.
			assertEquals(i < 28 ? (i / 7) * 30 + 45 : 15, f.offset_y);
		}
		assertNull(rows.food[35]);
	}
}
