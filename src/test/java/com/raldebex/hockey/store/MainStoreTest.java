/*
 * Checks two store rules outside the running game: how the saved list grows and when the scene
 * reads it as the true ending, and the lives that every kind of start sets. setUp prepares the
 * host through GameReset and takes the shared MainStore.
 */
package com.raldebex.hockey.store;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.SurfaceView;

import com.raldebex.hockey.Application;
import com.raldebex.hockey.GameReset;
import com.raldebex.hockey.map.MapManager;
import com.raldebex.hockey.scene.SceneMain;
import com.raldebex.hockey.scene.SceneManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store rules that the true ending and the no-loss 1UP rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainStoreTest {
	private Context ctx;
	private MainStore ms;

	@Before
	public void setUp() throws Exception {
		GameReset.prepareHost();
		ctx = RuntimeEnvironment.getApplication();
		ms = MainStore.getInstance(ctx);
	}

	@Test
	public void fourSavedCharactersAreNotTheTrueEnding() {
		// Resources are loaded before the SceneMain is built, and the scene is then asked about
		// the true ending as the store changes.
		Application.getApplication(ctx).loadResource();
		SceneMain scene = new SceneMain(new SceneManager(new SurfaceView(ctx)));
		ms.initForGameStart(ctx, 1);
		for (int i = 1; i <= 4; i++) {
			// Each name is committed on its own, giving the list in the order the names were
			// added.
			ms.addSaveCharacters("DroidPrisoner_" + i);
			ms.commitUpdate();
		}
		assertEquals("DroidPrisoner_1,DroidPrisoner_2,DroidPrisoner_3,DroidPrisoner_4", ms.getSaveCharacters());
		assertFalse(scene.isTrueEnding());
		// saving one again moves it to the end without a duplicate
		ms.addSaveCharacters("DroidPrisoner_2");
		ms.commitUpdate();
		// Saving DroidPrisoner_2 again takes it from the middle and puts it at the end, so the
		// list still holds four names.
		assertEquals("DroidPrisoner_1,DroidPrisoner_3,DroidPrisoner_4,DroidPrisoner_2", ms.getSaveCharacters());
		ms.addSaveCharacters("DroidPrisoner_5");
		ms.commitUpdate();
		// Only the fifth distinct name turns the true ending on.
		assertTrue(scene.isTrueEnding());
	}

	@Test
	public void everyStartCountsNoLossFromTheLivesItSets() {
		MapManager.MapInfo mi = new MapManager.MapInfo();
		mi.setName("7");
		mi.setStageName("STAGE 7");
		Runnable[] starts = {
			() -> ms.initForGameStart(ctx, 1),
			() -> ms.initForGameContinue(ctx),
			() -> ms.initForGameOverContinue(ctx),
			() -> ms.initForStageSelection(ctx, mi),
			() -> ms.initForRepeatContinue(ctx, mi),
		};
		for (int i = 0; i < starts.length; i++) {
			// Life and the stage-start life are both zeroed and committed before each start, so a
			// 5 afterwards can only come from that start.
			ms.setLife(0);
			ms.setLifeWhenStageStart(0);
			ms.commitUpdate();
			starts[i].run();
			assertEquals("start " + i, 5, ms.getLife());
			assertEquals("start " + i, 5, ms.getLifeWhenStageStart());
		}
	}
}
