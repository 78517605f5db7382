/*
 * Plays stage 9 with both sound options on or both off and checks the music manager and the
 * shadowed sound pool. start commits the two preferences, resets the store to a new game at stage
 * 9 and waits until it plays. Clearing the stage must switch to the boss stage's track and play
 * the score-count effect; with the options off neither happens.
 */
package com.raldebex.hockey.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.raldebex.hockey.Game;
import com.raldebex.hockey.RunningGame;
import com.raldebex.hockey.R;
import com.raldebex.hockey.activity.MainActivity;
import com.raldebex.hockey.store.MainStore;
import com.raldebex.hockey.util.BgmManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** BGM by stage number with a fade between tracks, sound effects on events, both off by option. */
public class SoundTest extends RunningGame {
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
	}

	private void start(boolean sound) {
		// Music and effects are set together from one flag and committed before the game is
		// created, so the activity sees them when it starts.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("bgm", sound).putBoolean("se", sound).commit();
		MainStore ms = MainStore.getInstance(ctx);
		ms.initForGameStart(ctx, 1);
		ms.setStage("9");
		ms.commitUpdate();
		game = new Game(new Intent(ctx, MainActivity.class));
		game.awaitPlaying("9");
	}

	@Test
	public void musicFollowsTheStageAndEffectsPlay() {
		start(true);
		BgmManager bm = BgmManager.getInstance(ctx);
		// The check needs isPlay as well as the track id, so a track that is chosen but not yet
		// playing does not pass.
		game.await("stage 9's music", () -> bm.getCurrentResId() == R.raw.bgm_maoudamashii_cyber06 && bm.isPlay());
		game.clearStage();
		game.await("the boss music", () -> bm.getCurrentResId() == R.raw.bgm_maoudamashii_cyber10 && bm.isPlay());
		assertTrue(shadowOf(game.soundPool()).wasResourcePlayed(R.raw.se_score_calc_complete));
	}

	@Test
	public void bothAreSilentWhenTheirOptionIsOff() {
		start(false);
		game.clearStage();
		game.awaitPlaying("10");
		// With bgm off the manager's current id stays 0 even after the move to stage 10.
		assertEquals(0, BgmManager.getInstance(ctx).getCurrentResId());
		assertFalse(shadowOf(game.soundPool()).wasResourcePlayed(R.raw.se_score_calc_complete));
	}
}
