package com.raldebex.hockey.scene;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.raldebex.hockey.BitmapSurfaceViewShadow;
import com.raldebex.hockey.Game;
import com.raldebex.hockey.GameReset;
import com.raldebex.hockey.activity.MainActivity;
import com.raldebex.hockey.drawable.player.Bar;
import com.raldebex.hockey.drawable.player.ball.Ball;
import com.raldebex.hockey.store.MainStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Drag down and hold charges the bar; a charged jump frees the ball to aim, the special one with the character's attack. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceViewShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargeTest {
	private Game game;

	@Before
	public void setUp() throws Exception {
		GameReset.prepareHost();
	}

	@After
	public void tearDown() {
		if (game != null) game.stop();
	}

	/** Charges, waits for the given charge flag, releases as the ball comes down onto the bar. */
	private Ball chargedHit(String flag) {
		SceneMain s = game.scene();
		Bar bar = (Bar) s.getPlayer();
		Ball ball = (Ball) s.getBalls().get(0);
		game.touch(MotionEvent.ACTION_DOWN, bar.getRect().centerX(), 300);
		game.touch(MotionEvent.ACTION_MOVE, bar.getRect().centerX(), 320);
		game.await("the charge", () -> bar.getJump() == Bar.JUMP_GOING
				&& (Boolean) Game.field(bar, Bar.class, flag));
		game.paused(() -> {
			ball.getRect().offsetTo(bar.getRect().centerX() - 5, bar.getRect().top - 14);
			ball.setMoveX(0.5f);
			ball.setMoveY(5);
			game.touch(MotionEvent.ACTION_UP, bar.getRect().centerX(), 320);
		});
		game.await("the ball to be freed for aiming", () -> ball.getFree() == Ball.FREE_CONTROL);
		return ball;
	}

	@Test
	public void chargedJumpAimsAndTheSpecialChargeFiresTheCharactersAttack() {
		Context ctx = RuntimeEnvironment.getApplication();
		MainStore.getInstance(ctx).initForGameStart(ctx, 3);
		game = new Game(new Intent(ctx, MainActivity.class));
		game.awaitPlaying("1");
		Ball ball = (Ball) game.scene().getBalls().get(0);
		game.tap(160, 300);
		game.await("the ball to fly", () -> ball.getFree() == Ball.FREE_NONE);

		// the normal charge: the ball is aimed, then fired by a tap
		chargedHit("charge");
		assertEquals(Ball.MOVE_TYPE_NONE, ball.getMoveType());
		game.touch(MotionEvent.ACTION_DOWN, 160, 300);
		game.await("the aimed shot", () -> ball.getFree() == Ball.FREE_NONE);
		game.touch(MotionEvent.ACTION_UP, 160, 300);

		// the special charge fires the character's attack: 3, missile
		chargedHit("chargeSpecial");
		assertEquals(Ball.MOVE_TYPE_MISSILE, ball.getMoveType());
	}
}
