/*
 * Drives real play through the Game helper while the game's own scene thread runs. A test either
 * walks title, character select and Decide to get the game intent, or seeds MainStore and starts
 * MainActivity directly. It then waits for visible outcomes: the bar following a touch, blocks
 * breaking, a lost ball costing a life, the timer ending the game and charged shots. Scene state
 * is changed, and lists are copied, inside Game.paused, so the scene thread is held while this
 * happens. One test checks ReflectHelper's collision back-off on hand-built objects without the
 * scene thread.
 */
package com.raldebex.hockey.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.raldebex.hockey.Game;
import com.raldebex.hockey.RunningGame;
import com.raldebex.hockey.GameReset;
import com.raldebex.hockey.R;
import com.raldebex.hockey.activity.CharacterselectActivity;
import com.raldebex.hockey.activity.MainActivity;
import com.raldebex.hockey.activity.TitleActivity;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.enemy.Enemy;
import com.raldebex.hockey.drawable.object.ComboBoard;
import com.raldebex.hockey.drawable.object.SpecialAttackBoard;
import com.raldebex.hockey.drawable.object.TimeBoard;
import com.raldebex.hockey.drawable.player.Bar;
import com.raldebex.hockey.drawable.player.ball.Ball;
import com.raldebex.hockey.store.MainStore;
import com.raldebex.hockey.util.ReflectHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Play from the title: new game, continue, bar, ball, charge and special attacks, lives, time. */
public class PlayTest extends RunningGame {

	/** Title, Single play, Decide: the intent that opens the game. */
	static Intent newGameFromTitle() {
		TitleActivity t = Robolectric.buildActivity(TitleActivity.class, GameReset.launcherIntent()).setup().get();
		// Each recorded start intent feeds the next activity, and Decide with the default tile
		// gives the MainActivity intent.
		t.findViewById(R.id.btn_single).performClick();
		CharacterselectActivity cs = Robolectric.buildActivity(CharacterselectActivity.class,
				shadowOf(t).getNextStartedActivity()).setup().get();
		cs.findViewById(R.id.btn_decision).performClick();
		return shadowOf(cs).getNextStartedActivity();
	}

	@Test
	public void newGamePlaysStageOne() {
		game = new Game(newGameFromTitle());
		game.awaitPlaying("1");
		SceneMain s = game.scene();
		Bar bar = (Bar) s.getPlayer();
		// the bar follows the finger
		float x0 = bar.getRect().centerX();
		// A down at x 60 pulls the bar toward the finger, and the test only needs its centre to
		// move more than 30 px left of where it started.
		game.touch(MotionEvent.ACTION_DOWN, 60, 300);
		game.await("the bar to move left", () -> bar.getRect().centerX() < x0 - 30);
		game.touch(MotionEvent.ACTION_UP, 60, 300);
		// a tap fires the ball, which breaks blocks
		java.util.List<Drawable> blocks = new java.util.ArrayList<>();
		// Copied while the thread is held; a later drop in list size means at least one block
		// broke.
		game.paused(() -> blocks.addAll(s.getEnemies()));
		game.tap(160, 300);
		game.await("a block to break", () -> s.getEnemies().size() < blocks.size());
		// the broken block's life board goes once its text has faded
		game.paused(() -> blocks.removeAll(s.getEnemies()));
		Object board = Game.field(blocks.get(0), Drawable.class, "toastLifeBoard");
		game.await("the life board to go", () -> !s.getObjectsTop().contains(board));
		// the HUD counts the combo
		Object combo = Game.field(s, SceneMain.class, "objCombo");
		game.await("the combo", () -> (Integer) Game.field(combo, ComboBoard.class, "comboNum") >= 1);
	}

	@Test
	public void hudShowsTheChosenCharactersIcon() {
		MainStore ms = MainStore.getInstance(RuntimeEnvironment.getApplication());
		// Seeding character 2 before MainActivity starts skips the title, and the HUD's special
		// attack board must report type 2.
		ms.initForGameStart(RuntimeEnvironment.getApplication(), 2);
		game = new Game(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		game.awaitPlaying("1");
		game.await("the character's icon", () -> game.scene().getObjects().stream().anyMatch(
				d -> d instanceof SpecialAttackBoard && ((SpecialAttackBoard) d).getSpecialAttackType() == 2));
	}

	@Test
	public void continueOpensTheStoredStageWithLivesRefilled() {
		MainStore ms = MainStore.getInstance(RuntimeEnvironment.getApplication());
		ms.setStage("3");
		ms.setStageName("STAGE 3");
		// A stored stage with no lives left: continue must show the stage name and refill the
		// lives before the game starts.
		ms.setLife(0);
		ms.commitUpdate();
		TitleActivity t = Robolectric.buildActivity(TitleActivity.class, GameReset.launcherIntent()).setup().get();
		android.widget.Button cont = (android.widget.Button) t.findViewById(R.id.btn_single_continue);
		assertEquals(View.VISIBLE, cont.getVisibility());
		assertEquals("STAGE 3", cont.getText().toString());
		cont.performClick();
		// Checked right after the click, before MainActivity exists, so the refill is the title's
		// doing.
		assertEquals(5, ms.getLife());
		game = new Game(shadowOf(t).getNextStartedActivity());
		game.awaitPlaying("3");
		assertEquals(5, game.scene().getPlayer().getLifeCur());
		// stage 3 has a shooting enemy
		game.await("a shooting enemy", () -> game.scene().getEnemies().stream().anyMatch(e -> e instanceof Enemy && ((Enemy) e).isShoot()));
	}

	@Test
	public void losingTheBallCostsALifeAndGivesANewBall() {
		game = new Game(newGameFromTitle());
		game.awaitPlaying("1");
		SceneMain s = game.scene();
		Drawable ball = s.getBalls().get(0);
		// While the thread is held, the ball moves to y 700, below the 470 px surface, so the
		// running scene treats it as lost.
		game.paused(() -> ball.getRect().offsetTo(160, 700));
		game.await("a new ball", () -> !s.getBalls().isEmpty() && s.getBalls().get(0) != ball);
		// A new game starts with 5 lives, so one lost ball leaves 4, both on the bar and in the
		// store.
		assertEquals(4, s.getPlayer().getLifeCur());
		assertEquals(4, MainStore.getInstance(game.activity).getLife());
	}

	@Test
	public void timeRunningOutEmptiesTheLivesAndEndsTheGame() {
		game = new Game(newGameFromTitle());
		game.awaitPlaying("1");
		SceneMain s = game.scene();
		game.paused(() -> {
			for (Drawable d : s.getObjects()) {
				// timeNum is set to 1 so the timer has almost nothing left, and the game-over path
				// follows without waiting out a whole stage.
				if (d instanceof TimeBoard) Game.set(d, TimeBoard.class, "timeNum", 1);
			}
		});
		game.await("the game-over overlay", () -> game.activity.findViewById(R.id.gameover_screen).getVisibility() == View.VISIBLE);
		assertEquals(0, MainStore.getInstance(game.activity).getLife());
	}


	/** A plain object at x, y, w x h that has just moved by dx, dy. */
	private static Drawable moved(float x, float y, float w, float h, float dx, float dy) {
		// No scene is needed here: action() runs at the starting rect and the offset comes after
		// it, which is how the object counts as having moved by dx, dy.
		Drawable d = new Drawable(null) {};
		d.getRect().set(x, y, x + w, y + h);
		d.action();
		d.getRect().offset(dx, dy);
		return d;
	}

	@Test
	public void aFastMoveAndACornerHitAreCaughtAndBackedOff() {
		ReflectHelper rh = ReflectHelper.getInstance(RuntimeEnvironment.getApplication());
		ReflectHelper.AdjustAdjoinInfo hit = new ReflectHelper.AdjustAdjoinInfo();
		RectF screen = new RectF(0, 0, 320, 470);
		// 16 to the left, past a wall 2 wide: stopped at the wall's right side
		Drawable wall = moved(10, 0, 2, 100, 0, 0);
		// The ball's left edge goes from x 20 to 4 and crosses the wall spanning 10 to 12, so it
		// is backed off to x 12, the wall's right side.
		Drawable ball = moved(20, 20, 4, 4, -16, 0);
		rh.adjustAdjoin(ball, java.util.Arrays.asList(ball, wall), screen, hit);
		assertSame(wall, hit.getHitObj());
		assertEquals(ReflectHelper.AdjustAdjoinInfo.HIT_POS_LEFT, hit.getHitPosition());
		assertEquals(12, hit.getAdjustPos().x, 0);
		// diagonally onto a block's corner alone: stopped just before the corner
		Drawable block = moved(10, 10, 10, 10, 0, 0);
		// The ball spans 2 to 6 and moves by 6, 6 to end at 8 to 12, overlapping the block at 10
		// to 20 only at a corner. It is backed off to 6, 6, where its corner at 10, 10 just meets
		// the block's.
		ball = moved(2, 2, 4, 4, 6, 6);
		rh.adjustAdjoin(ball, java.util.Arrays.asList(ball, block), screen, hit);
		assertSame(block, hit.getHitObj());
		assertEquals(new PointF(6, 6), hit.getAdjustPos());
	}

	/** Charges, waits for the given charge flag, releases as the ball comes down onto the bar. */
	private Ball chargedHit(String flag) {
		SceneMain s = game.scene();
		Bar bar = (Bar) s.getPlayer();
		Ball ball = (Ball) s.getBalls().get(0);
		// A down and then a 20 px move on the bar start the charge. The wait ends once the bar is
		// in JUMP_GOING with the named field, charge or chargeSpecial, set true.
		game.touch(MotionEvent.ACTION_DOWN, bar.getRect().centerX(), 300);
		game.touch(MotionEvent.ACTION_MOVE, bar.getRect().centerX(), 320);
		game.await("the charge", () -> bar.getJump() == Bar.JUMP_GOING
				&& (Boolean) Game.field(bar, Bar.class, flag));
		game.paused(() -> {
			// While the thread is held, the ball is put 14 px above the bar's top and falls 5 per
			// step, with the release sent at the same time, so the charged hit meets the ball.
			ball.getRect().offsetTo(bar.getRect().centerX() - 5, bar.getRect().top - 14);
			ball.setMoveX(0.5f);
			ball.setMoveY(5);
			game.touch(MotionEvent.ACTION_UP, bar.getRect().centerX(), 320);
		});
		// FREE_CONTROL means the hit has freed the ball to be aimed before the next shot.
		game.await("the ball to be freed for aiming", () -> ball.getFree() == Ball.FREE_CONTROL);
		return ball;
	}

	@Test
	public void chargedJumpAimsAndTheSpecialChargeFiresTheCharactersAttack() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Character 3 is the missile, as character select stores it, so the special charge must
		// give the missile move type.
		MainStore.getInstance(ctx).initForGameStart(ctx, 3);
		game = new Game(new Intent(ctx, MainActivity.class));
		game.awaitPlaying("1");
		Ball ball = (Ball) game.scene().getBalls().get(0);
		// The first tap launches the resting ball, and FREE_NONE marks it as in flight.
		game.tap(160, 300);
		game.await("the ball to fly", () -> ball.getFree() == Ball.FREE_NONE);

		// the normal charge: the ball is aimed, then fired by a tap
		chargedHit("charge");
		// A normal charge gives no special move type, and the tap that follows fires the aimed
		// shot.
		assertEquals(Ball.MOVE_TYPE_NONE, ball.getMoveType());
		game.touch(MotionEvent.ACTION_DOWN, 160, 300);
		game.await("the aimed shot", () -> ball.getFree() == Ball.FREE_NONE);
		game.touch(MotionEvent.ACTION_UP, 160, 300);

		// the special charge fires the character's attack: 3, missile
		chargedHit("chargeSpecial");
		assertEquals(Ball.MOVE_TYPE_MISSILE, ball.getMoveType());
	}
}
