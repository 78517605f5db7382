package com.raldebex.hockey;

import android.content.Intent;
import android.util.SparseArray;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/**
 * Test helper: the game's singletons outlive a test inside one Robolectric environment while each
 * test gets fresh preferences, so they are dropped before each test. Also starts the app the way
 * the launcher does.
 */
public final class GameReset {
	private static final String[] SINGLETONS = {
		"store.MainStore", "store.OptionStore", "util.ImageManager", "util.BgmManager",
		"util.SeManager", "util.ResourceLoader", "map.MapManager", "util.ReflectHelper",
		"util.InputManager", "util.RandomManager", "util.DroidRender", "util.TakoRender",
	};

	/**
	 * Drops the singletons, and does the host's part for MediaPlayer: Robolectric's create()
	 * returns null unless it is told the media's length.
	 */
	public static void prepareHost() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		for (String name : SINGLETONS) {
			Field f = Class.forName("com.raldebex.hockey." + name).getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		for (String name : new String[] {"Destroy", "Damage"}) {
			Field f = Class.forName("com.raldebex.hockey.drawable.effect." + name).getDeclaredField("imgs");
			f.setAccessible(true);
			((SparseArray<?>) f.get(null)).clear();
		}
	}

	/** The manifest's launcher intent, as the home screen sends it. */
	public static Intent launcherIntent() {
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		return ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
	}

	private GameReset() {}
}
