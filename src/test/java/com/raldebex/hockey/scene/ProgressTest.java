/*
 * Plays whole stages in the running game to check story progress: a prisoner freed by the ball and
 * kept after the clear, a boss's introduction, attack and death, the ending's staff roll and
 * messages, and the way through stage 51 to the true ending. setUp turns both sound preferences on
 * and resets the shared MainStore to a new game. play then writes the stage and saved list to that
 * store before a new Game opens MainActivity, so the store must be set first. Scene objects are
 * found by class with locate, which polls through game.await because the scene thread keeps
 * changing the lists; rects are moved inside game.paused.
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
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.enemy.BlockMessage;
import com.raldebex.hockey.drawable.enemy.movable.BossBase;
import com.raldebex.hockey.drawable.enemy.movable.BossFirst;
import com.raldebex.hockey.drawable.enemy.movable.BossLast;
import com.raldebex.hockey.drawable.object.EndingMessage;
import com.raldebex.hockey.drawable.object.IntroduceName;
import com.raldebex.hockey.drawable.object.MessageBox;
import com.raldebex.hockey.drawable.object.StaffRoll;
import com.raldebex.hockey.drawable.player.DroidOption;
import com.raldebex.hockey.drawable.player.DroidPrisoner;
import com.raldebex.hockey.drawable.player.ball.Ball;
import com.raldebex.hockey.store.MainStore;
import com.raldebex.hockey.util.BgmManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Supplier;

/** Prisoners, bosses, the ending and the true ending, through the running game. */
public class ProgressTest extends RunningGame {
	/**
	 * Five prisoner names joined by commas, in the form getSaveCharacters returns; stage 50 with
	 * all of them saved is the route to stage 51 in the true ending test.
	 */
	private static final String ALL_SAVED =
			"DroidPrisoner_1,DroidPrisoner_2,DroidPrisoner_3,DroidPrisoner_4,DroidPrisoner_5";
	private Context ctx;
	private MainStore ms;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Both bgm and se are committed as on so the music and sound-effect checks have something
		// to hear; SoundTest shows that with them off nothing plays.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("bgm", true).putBoolean("se", true).commit();
		ms = MainStore.getInstance(ctx);
		// Each test starts from this new-game state and layers its own stage, score or saved list
		// on top.
		ms.initForGameStart(ctx, 1);
	}

	/**
	 * Stage and saved list are committed before the Game is built, so the starting activity reads
	 * them; the call returns once that stage is playing and hands back its scene.
	 */
	private SceneMain play(String stage, String saved) {
		ms.setStage(stage);
		ms.setSaveCharacters(saved);
		ms.commitUpdate();
		game = new Game(new Intent(ctx, MainActivity.class));
		game.awaitPlaying(stage);
		return game.scene();
	}

	/**
	 * Returns the first element that is an instance of c, or null when there is none; subclasses
	 * match too, so asking for BossBase would also return a BossFirst.
	 */
	private <T> T find(List<Drawable> list, Class<T> c) {
		for (Drawable d : list) if (c.isInstance(d)) return c.cast(d);
		return null;
	}

	/** Waits for an object of class c in the scene's list, read between the scene thread's changes. */
	private <T> T locate(Supplier<List<Drawable>> list, Class<T> c) {
		// The one-element array lets the lambda keep the match, since a lambda can only capture
		// effectively final locals; list.get() runs on every poll, so a replaced list is still
		// seen.
		Object[] found = new Object[1];
		game.await(c.getSimpleName(), () -> (found[0] = find(list.get(), c)) != null);
		return c.cast(found[0]);
	}

	/** Fires the control ball and waits until it flies freely. */
	private Ball launch(SceneMain s) {
		// The first ball is the control ball; a tap at (160, 300) sets it off, and FREE_NONE is
		// the state this test treats as flying freely.
		Ball ball = (Ball) s.getBalls().get(0);
		game.tap(160, 300);
		game.await("the ball to fly", () -> ball.getFree() == Ball.FREE_NONE);
		return ball;
	}

	@Test
	public void aPrisonerTouchedByTheBallFollowsTheBarAndIsSaved() {
		SceneMain s = play("5", "");
		DroidPrisoner prisoner = locate(s::getPlayers, DroidPrisoner.class);
		// The first prisoner on stage 5 carries the name DroidPrisoner_1, which is the name that
		// must reach the store's saved list.
		assertEquals("DroidPrisoner_1", Game.field(prisoner, DroidPrisoner.class, "saveCharacterName"));
		Ball ball = launch(s);
		// The ball is placed across the prisoner's bottom edge, 4 units into it and 5 left of its
		// centre, so contact comes at once instead of waiting for a real hit.
		game.paused(() -> ball.getRect().offsetTo(prisoner.getRect().centerX() - 5, prisoner.getRect().bottom - 4));
		game.await("the prisoner to escape", () -> (Boolean) Game.field(prisoner, DroidPrisoner.class, "escape"));
		// y is taken once the prisoner has escaped; a move of more than 20 downward after that
		// shows it is following the bar.
		float y0 = prisoner.getY();
		game.await("the prisoner to follow the bar", () -> prisoner.getY() > y0 + 20);

		game.clearStage();
		// The saved list started empty, so after the clear it holds only this prisoner's name.
		assertEquals("DroidPrisoner_1", ms.getSaveCharacters());
		assertTrue(shadowOf(game.soundPool()).wasResourcePlayed(R.raw.se_save_success));
	}

	@Test
	public void aBossIntroducesItselfAttacksBringsItsCompanionAndDiesForAnOption() {
		// Stage 10 is played with DroidPrisoner_1 already saved, which is why a prisoner appears
		// there as a companion.
		SceneMain s = play("10", "DroidPrisoner_1");
		BossFirst boss = locate(s::getEnemies, BossFirst.class);
		// its saved prisoner comes along as a companion
		locate(s::getPlayers, DroidPrisoner.class);
		game.await("the name card", () -> {
			IntroduceName card = find(s.getObjectsTop(), IntroduceName.class);
			return card != null && "Coral Droid".equals(Game.field(card, IntroduceName.class, "introduceName"));
		});
		// The checks follow the boss's order: name card, then starting, then its first shot in the
		// enemy ball list.
		game.await("the boss to start", () -> (Boolean) Game.field(boss, BossBase.class, "starting"));
		game.await("the boss to shoot", () -> !s.getEnemiesBall().isEmpty());

		Ball ball = launch(s);
		game.paused(() -> {
			// Life 1 and the ball set on the boss's centre make the next hit fatal, so the death
			// does not depend on play.
			boss.setLifeCur(1);
			ball.getRect().offsetTo(boss.getRect().centerX() - 5, boss.getRect().centerY() - 5);
		});
		game.await("the boss to die for an option", () -> boss.isDead() && find(s.getPlayers(), DroidOption.class) != null);
		game.clearStage();
		// enemy bonus: the boss's 10000 times normal difficulty 2
		assertTrue(ms.getScore() >= 20000);
	}

	@Test
	public void theEndingRollsTheStaffThenTheSecretCommandsAndTheEndingMessage() {
		// The score is committed before the ending starts; EndingMessage must show 150000 and the
		// rank D it gives.
		ms.setScore(150000);
		ms.commitUpdate();
		SceneMain s = play("ending", "");
		locate(s::getObjectsTop, StaffRoll.class);
		game.await("the music", () -> BgmManager.getInstance(ctx).getCurrentResId() == R.raw.bgm_maoudamashii_neorock35);
		Drawable[] shown = new Drawable[2];
		// Both finds sit in one condition, so runUntil stops only when the secret-command block
		// and the ending message are present together, within its 60000 limit.
		assertTrue(game.runUntil(() -> (shown[0] = find(s.getObjectsOuter(), BlockMessage.class)) != null
				&& (shown[1] = find(s.getObjectsTop(), EndingMessage.class)) != null, 60000));
		BlockMessage block = (BlockMessage) shown[0];
		// The block's text lives in the message field of its MessageBox field mb, reached by
		// reflection.
		String msg = (String) Game.field(Game.field(block, BlockMessage.class, "mb"), MessageBox.class, "message");
		// The message must begin with the stage-select command and end with the repeat command,
		// each joined to the rest by "=".
		assertTrue(msg.startsWith(ctx.getString(R.string.secret_command_stage_select) + "="));
		assertTrue(msg.endsWith("=" + ctx.getString(R.string.secret_command_repeat)));
		EndingMessage end = (EndingMessage) shown[1];
		assertEquals("Normal", Game.field(end, EndingMessage.class, "valueDifference"));
		assertEquals("150000", Game.field(end, EndingMessage.class, "valueScore"));
		assertEquals("D", Game.field(end, EndingMessage.class, "valueRank"));
	}

	@Test
	public void theTrueEndingPlaysStage51ThenTheLongerRollAndItsMusic() {
		// Clearing 50 with all five saved must lead to 51 instead of the ending, and clearing 51,
		// where BossLast appears, must lead to the ending.
		play("50", ALL_SAVED);
		game.clearStage();
		game.awaitPlaying("51");
		locate(game.scene()::getEnemies, BossLast.class);
		game.clearStage();
		game.awaitPlaying("ending");
		BgmManager bm = BgmManager.getInstance(ctx);
		// The true ending plays neorock27 first and then piano11, and the awaits keep that order.
		game.await("the true ending music", () -> bm.getCurrentResId() == R.raw.bgm_maoudamashii_neorock27);
		game.await("then the piano", () -> bm.getCurrentResId() == R.raw.bgm_maoudamashii_piano11);
		StaffRoll roll = locate(game.scene()::getObjectsTop, StaffRoll.class);
		// The roll's lines are read through the runtime class of the first element, whose message
		// field must name all five friends.
		List<?> lines = (List<?>) Game.field(roll, StaffRoll.class, "messageInfos");
		Object first = lines.get(0);
		assertEquals("All five friends saved", Game.field(first, first.getClass(), "message"));
	}
}
