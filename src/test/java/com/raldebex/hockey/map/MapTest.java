/*
 * Loads the shipped map list and checks its order: 51 numbered stages and then the ending, each
 * with a unique stage name. A SceneMain is then built for each entry, with its name stored as the
 * current stage, and checked for walls, damageable targets and the right boss. A last pass over
 * the first 50 maps checks where the five prisoner objects sit.
 */
package com.raldebex.hockey.map;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.SurfaceView;

import com.raldebex.hockey.GameReset;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.enemy.BlockNoDamage;
import com.raldebex.hockey.drawable.enemy.BlockOuter;
import com.raldebex.hockey.drawable.enemy.movable.BossBase;
import com.raldebex.hockey.drawable.player.DroidPrisoner;
import com.raldebex.hockey.scene.SceneMain;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.store.MainStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The shipped stage map: its order, and every stage built by the game's own scene. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	@Test
	public void everyStageBuildsInTheOrderTheGameMovesBy() throws Exception {
		GameReset.prepareHost();
		Context ctx = RuntimeEnvironment.getApplication();
		// the images the start loads
		com.raldebex.hockey.Application.getApplication(ctx).loadResource();
		MapManager.MapInfoList maps = MapManager.getInstance().loadMap(ctx);
		assertEquals(52, maps.size());
		Set<String> stageNames = new HashSet<>();
		for (int i = 0; i < 52; i++) {
			String name = i < 51 ? String.valueOf(i + 1) : "ending";
			assertEquals(name, maps.get(i).getName());
			assertTrue("unique stage name", stageNames.add(maps.get(i).getStageName()));
		}

		// Every scene is built and initialised on the test thread over one manager; nothing here
		// calls the manager's thread methods.
		SceneManager manager = new SceneManager(new SurfaceView(ctx));
		MainStore ms = MainStore.getInstance(ctx);
		String[] bosses = {"10", "BossFirst", "20", "BossSecond", "30", "BossThird", "40", "BossFourth", "50", "BossFifth", "51", "BossLast"};
		for (int i = 0; i < 52; i++) {
			String name = maps.get(i).getName();
			// The scene takes its map from the committed stage, so the store is written and
			// committed before each new SceneMain.
			ms.setStage(name);
			ms.commitUpdate();
			SceneMain scene = new SceneMain(manager);
			scene.init();
			int walls = 0;
			for (Drawable d : scene.getObjectsOuter()) {
				// The transparent wall is matched by its simple name, so it counts whether or not
				// it extends BlockOuter.
				if (d instanceof BlockOuter || d.getClass().getSimpleName().equals("BlockOuterTransparent")) walls++;
			}
			assertTrue(name + " has walls", walls >= 3);
			long targets = scene.getEnemies().stream().filter(d -> !(d instanceof BlockNoDamage)).count();
			// Comparing two booleans: every stage except the ending needs at least one enemy other
			// than BlockNoDamage, and the ending must have none.
			assertEquals(name + " targets", !name.equals("ending"), targets > 0);
			// bosses holds pairs: even indexes are stage names and odd indexes are boss simple
			// names. A boss stage must hold its own class, and any other stage must hold no
			// BossBase at all.
			for (int b = 0; b < bosses.length; b += 2) {
				boolean hasBoss = scene.getEnemies().stream().anyMatch(d -> d instanceof BossBase);
				if (bosses[b].equals(name)) {
					String cls = bosses[b + 1];
					assertTrue(name + " boss", scene.getEnemies().stream().anyMatch(d -> d.getClass().getSimpleName().equals(cls)));
				} else if (!isBossStage(name, bosses)) {
					assertFalse(name + " has no boss", hasBoss);
				}
			}
		}
		// the five prisoners, each before its boss
		int found = 0;
		for (int i = 0; i < 50; i++) {
			for (MapManager.MapInfoObj o : maps.get(i).getObjs()) {
				if (o.getId().equals(DroidPrisoner.class.getName())) {
					// n is the number after DroidPrisoner_ in saveCharacterName. The checks need
					// (n-1)*10 < stage < n*10, so prisoner 2 must sit on stage 11 to 19, before
					// the boss on stage 20.
					int n = Integer.parseInt(o.getProps().get("saveCharacterName").substring("DroidPrisoner_".length()));
					assertTrue(i + 1 < n * 10);
					assertTrue(i + 1 > (n - 1) * 10);
					found++;
				}
			}
		}
		assertEquals(5, found);
	}

	@Test
	public void linksHoldThroughTheBlockAndRepeatedNamesListEveryStage() {
		// Name a appears twice. The ##l and ##r lines after the first #name must stay with that
		// block even with an ##object line following, and toArrayStageName must still give one
		// entry for each block.
		MapManager.MapInfoList maps = MapManager.getInstance().parseMap(
				"#name a\n##l b\n##r c\n##object x,1,2,3,4\n#name a\n#stageName A2\n");
		assertEquals("b", maps.get(0).getMapLeft());
		assertEquals("c", maps.get(0).getMapRight());
		assertEquals(2, maps.toArrayStageName().length);
	}

	private static boolean isBossStage(String name, String[] bosses) {
		// Stepping by two reads only the name slots of bosses.
		for (int b = 0; b < bosses.length; b += 2) if (bosses[b].equals(name)) return true;
		return false;
	}
}
