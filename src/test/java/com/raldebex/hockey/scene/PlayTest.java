package com.raldebex.hockey.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.raldebex.hockey.BitmapSurfaceViewShadow;
import com.raldebex.hockey.Game;
import com.raldebex.hockey.GameReset;
import com.raldebex.hockey.R;
import com.raldebex.hockey.activity.CharacterselectActivity;
import com.raldebex.hockey.activity.MainActivity;
import com.raldebex.hockey.activity.TitleActivity;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.enemy.Enemy;
import com.raldebex.hockey.drawable.object.SpecialAttackBoard;
import com.raldebex.hockey.drawable.object.TimeBoard;
import com.raldebex.hockey.drawable.player.Bar;
import com.raldebex.hockey.store.MainStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Play from the title: new game, continue, bar, ball, lives, time. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceViewShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
	private Game game;

	@Before
	public void setUp() throws Exception {
		GameReset.prepareHost();
	}

	@After
	public void tearDown() {
		if (game != null) game.stop();
	}

	/** Title, Single play, Decide: the intent that opens the game. */
	static Intent newGameFromTitle() {
		TitleActivity t = Robolectric.buildActivity(TitleActivity.class, GameReset.launcherIntent()).setup().get();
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
		game.touch(MotionEvent.ACTION_DOWN, 60, 300);
		game.await("the bar to move left", () -> bar.getRect().centerX() < x0 - 30);
		game.touch(MotionEvent.ACTION_UP, 60, 300);
		// a tap fires the ball, which breaks blocks
		int blocks = s.getEnemies().size();
		game.tap(160, 300);
		game.await("a block to break", () -> s.getEnemies().size() < blocks);
	}

	@Test
	public void hudShowsTheChosenCharactersIcon() {
		MainStore ms = MainStore.getInstance(RuntimeEnvironment.getApplication());
		ms.initForGameStart(RuntimeEnvironment.getApplication(), 2);
		game = new Game(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		game.awaitPlaying("1");
		SpecialAttackBoard icon = null;
		for (Drawable d : game.scene().getObjects()) {
			if (d instanceof SpecialAttackBoard) icon = (SpecialAttackBoard) d;
		}
		assertNotNull(icon);
		assertEquals(2, icon.getSpecialAttackType());
	}

	@Test
	public void continueOpensTheStoredStageWithLivesRefilled() {
		MainStore ms = MainStore.getInstance(RuntimeEnvironment.getApplication());
		ms.setStage("3");
		ms.setStageName("STAGE 3");
		ms.setLife(0);
		ms.commitUpdate();
		TitleActivity t = Robolectric.buildActivity(TitleActivity.class, GameReset.launcherIntent()).setup().get();
		android.widget.Button cont = (android.widget.Button) t.findViewById(R.id.btn_single_continue);
		assertEquals(View.VISIBLE, cont.getVisibility());
		assertEquals("STAGE 3", cont.getText().toString());
		cont.performClick();
		assertEquals(5, ms.getLife());
		game = new Game(shadowOf(t).getNextStartedActivity());
		game.awaitPlaying("3");
		assertEquals(5, game.scene().getPlayer().getLifeCur());
		// stage 3 has a shooting enemy
		assertTrue(game.scene().getEnemies().stream().anyMatch(e -> e instanceof Enemy && ((Enemy) e).isShoot()));
	}

	@Test
	public void losingTheBallCostsALifeAndGivesANewBall() {
		game = new Game(newGameFromTitle());
		game.awaitPlaying("1");
		SceneMain s = game.scene();
		Drawable ball = s.getBalls().get(0);
		game.paused(() -> ball.getRect().offsetTo(160, 700));
		game.await("a new ball", () -> !s.getBalls().isEmpty() && s.getBalls().get(0) != ball);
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
				if (d instanceof TimeBoard) Game.set(d, TimeBoard.class, "timeNum", 1);
			}
		});
		game.await("the game-over overlay", () -> game.activity.findViewById(R.id.gameover_screen).getVisibility() == View.VISIBLE);
		assertEquals(0, MainStore.getInstance(game.activity).getLife());
	}
}
