/*
 * Checks the Android views over the game: the score screen after a clear, the game-over screen,
 * the pause screen with its hidden arrow commands, and the error dialog for a map that cannot be
 * read. setUp resets the shared store to a new game. play writes the stage and its name and opens
 * MainActivity as the title's Continue would, so each test sets the store first. back sends a back
 * key to open the pause screen, and command taps its background five times to show the arrows,
 * then presses them in order.
 */
package com.raldebex.hockey.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldebex.hockey.BitmapSurfaceViewShadow;
import com.raldebex.hockey.Game;
import com.raldebex.hockey.RunningGame;
import com.raldebex.hockey.R;
import com.raldebex.hockey.activity.MainActivity;
import com.raldebex.hockey.activity.TitleActivity;
import com.raldebex.hockey.map.MapManager;
import com.raldebex.hockey.scene.SceneMain;
import com.raldebex.hockey.store.MainStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** The overlays over the game: score, game over, pause with its hidden commands; the map error. */
public class OverlaysTest extends RunningGame {
	private MainStore ms;

	@Before
	public void setUp() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ms = MainStore.getInstance(ctx);
		ms.initForGameStart(ctx, 1);
	}

	/** Opens the game at the stored stage, as the title's Continue does. */
	private void play(String stage) {
		// A null stage leaves the store as setUp made it, and the game then plays stage 1.
		if (stage != null) {
			ms.setStage(stage);
			ms.setStageName("STAGE " + stage);
			ms.commitUpdate();
		}
		Context ctx = RuntimeEnvironment.getApplication();
		game = new Game(new Intent(ctx, MainActivity.class));
		game.awaitPlaying(stage == null ? "1" : stage);
	}

	private View view(int id) {
		return game.activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private boolean shown(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void stageClearCountsBonusesStoresAndStartsTheNextStage() {
		// With two earlier clears counted, this clear is the third without a lost life, which must
		// give 1UP and take life from 5 to 6.
		ms.setNoLostLifeClearCount(2);
		ms.setScore(100);
		ms.commitUpdate();
		play("2");
		// The stage ends through play, by killing every enemy, so the score overlay appears as it
		// would in a real game.
		game.killAllEnemies();
		game.await("the score overlay", () -> shown(R.id.score_screen));
		assertEquals("STAGE 2", text(R.id.txt_score_stage));
		// the ad box shows on the score screen
		assertEquals(View.VISIBLE, view(R.id.ad).getVisibility());
		// The life bonus starts at 000000, so a change shows that counting has begun.
		game.await("the life bonus to count", () -> !text(R.id.txt_score_lifebonus).equals("000000"));
		// taps skip the counting phase by phase
		game.await("press any touch", () -> {
			game.touchScore();
			return text(R.id.txt_score_press_any_touch).equals("press any touch");
		});
		// life 5 x 10 x normal 2 = 100; the third clear without a lost life gives 1UP
		assertEquals("000100", text(R.id.txt_score_lifebonus));
		assertEquals("1UP!", text(R.id.txt_score_is1up));
		int total = Integer.parseInt(text(R.id.txt_score_alltotal));
		int sub = Integer.parseInt(text(R.id.txt_score_subtotal));
		// The total is the starting score of 100 plus the subtotal, and the store's score and high
		// score must both equal it.
		assertEquals(100 + sub, total);
		assertEquals(total, ms.getScore());
		assertEquals(total, ms.getHighScore());
		// The store has already moved to stage 3 while the overlay is still up.
		assertEquals("3", ms.getStage());
		assertEquals("STAGE 3", ms.getStageName());
		assertEquals(6, ms.getLife());

		// One more tap leaves the overlay and starts the stored stage.
		game.touchScore();
		game.awaitPlaying("3");
		game.await("the overlay to go", () -> !shown(R.id.score_screen));
		// The sixth life from 1UP is carried into the new stage's player.
		assertEquals(6, game.scene().getPlayer().getLifeCur());
	}

	@Test
	public void gameOverContinueCutsTheScoreAndRefillsLives() {
		ms.setScore(300);
		// With one life, losing the ball once ends the game.
		ms.setLife(1);
		ms.commitUpdate();
		play("4");
		SceneMain s = game.scene();
		// Moving the control ball to (160, 700) is how this test loses it.
		game.paused(() -> s.getBalls().get(0).getRect().offsetTo(160, 700));
		game.await("the game-over overlay", () -> shown(R.id.gameover_screen));
		view(R.id.btn_gameover_continue).performClick();
		// Continue takes 100 off the score of 300 and refills lives to 5.
		assertEquals(200, ms.getScore());
		assertEquals(5, ms.getLife());
		// The wait needs a different scene whose player has 5 lives, so the old scene's state
		// cannot pass it.
		game.await("the stage to restart", () -> game.scene() != s && game.scene() != null
				&& game.scene().getPlayer() != null && game.scene().getPlayer().getLifeCur() == 5);
		assertEquals("4", game.mapName());
		assertFalse(shown(R.id.gameover_screen));
	}

	@Test
	public void gameOverExitGoesToTheTitle() {
		ms.setLife(1);
		ms.commitUpdate();
		play(null);
		SceneMain s = game.scene();
		game.paused(() -> s.getBalls().get(0).getRect().offsetTo(160, 700));
		game.await("the game-over overlay", () -> shown(R.id.gameover_screen));
		view(R.id.btn_gameover_exit).performClick();
		// Exit must start TitleActivity and finish this activity.
		assertEquals(TitleActivity.class.getName(), shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.activity.isFinishing());
	}

	private void back() {
		// Only the key-down event is sent, straight to the activity's onKeyDown.
		game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private void pause() {
		back();
		game.await("the pause overlay", () -> shown(R.id.pause_screen));
	}

	@Test
	public void pauseShowsDifficultyCharacterSavedAndContinues() {
		// Character 3 must show the character_missile image, and two saved names must give two
		// images in the pause screen.
		ms.setCharacter(3);
		ms.setSaveCharacters("DroidPrisoner_1,DroidPrisoner_3");
		ms.commitUpdate();
		play(null);
		pause();
		assertEquals("Normal", text(R.id.txt_difficult_val));
		assertNotNull(((ImageView) view(R.id.img_character)).getDrawable());
		assertEquals(R.drawable.character_missile, shadowOf(((ImageView) view(R.id.img_character)).getDrawable()).getCreatedFromResId());
		assertEquals(2, ((ViewGroup) view(R.id.lay_save_characters)).getChildCount());
		// each saved droid is drawn in the middle of its image
		Bitmap droid = ((BitmapDrawable) ((ImageView) ((ViewGroup) view(R.id.lay_save_characters)).getChildAt(0)).getDrawable()).getBitmap();
		// left ends at the first column with a non-transparent pixel and right at the last; for a
		// width of 40 with pixels in columns 10 to 29, left is 10 and the right margin is 40 - 1 -
		// 29 = 10.
		int left = droid.getWidth(), right = -1;
		for (int x = 0; x < droid.getWidth(); x++) {
			for (int y = 0; y < droid.getHeight(); y++) {
				if (Color.alpha(droid.getPixel(x, y)) != 0) {
					left = Math.min(left, x);
					right = x;
				}
			}
		}
		assertEquals(left, droid.getWidth() - 1 - right, 1);
		Thread t = game.thread();
		// While the pause screen shows, the game thread must be in WAITING.
		assertEquals(Thread.State.WAITING, t.getState());

		view(R.id.btn_continue).performClick();
		assertFalse(shown(R.id.pause_screen));
		// After Continue the thread must leave WAITING.
		game.await("play to go on", () -> t.getState() != Thread.State.WAITING);

		// pause works while the surface gives no canvas
		((BitmapSurfaceViewShadow.BitmapHolder) game.surface().getHolder()).away = true;
		// Pause must still open once the surface holder is marked away.
		pause();
		view(R.id.btn_exit).performClick();
		assertEquals(TitleActivity.class.getName(), shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Five taps on the pause background, then the arrows. */
	private void command(int... arrows) {
		View pauseView = view(R.id.pause_screen);
		// Five down events at (5, 5) on the pause background show the hidden arrows.
		for (int i = 0; i < 5; i++) {
			long now = SystemClock.uptimeMillis();
			pauseView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		}
		assertEquals(View.VISIBLE, view(R.id.btn_hide_up).getVisibility());
		for (int a : arrows) view(a).performClick();
	}

	/**
	 * R_ is used because R already names the resource class.
	 */
	private static final int U = R.id.btn_hide_up, D = R.id.btn_hide_down, L = R.id.btn_hide_left, R_ = R.id.btn_hide_right;

	@Test
	public void hiddenCommandsSelectMoveRepeatAndSave() {
		play("3");
		pause();
		// Up, right, down, left opens the stage-select dialog.
		command(U, R_, D, L);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Stage select", shadowOf(d).getTitle().toString());
		// neither "51" nor the ending can be chosen
		assertEquals(50, d.getListView().getAdapter().getCount());
		// Item 6 counts from 0, so it selects stage "7".
		shadowOf(d).clickOnItem(6);
		assertEquals("7", ms.getStage());
		game.awaitPlaying("7");

		pause();
		// Up, right, right goes to the next stage; down, left, left goes back one.
		command(U, R_, R_);
		assertEquals("8", ms.getStage());
		game.awaitPlaying("8");

		pause();
		command(D, L, L);
		game.awaitPlaying("7");

		pause();
		// Six rights turn repeat on, and the same six again turn it off.
		command(R_, R_, R_, R_, R_, R_);
		assertTrue(ms.isRepeat());
		assertEquals("Repeat on: a cleared stage is played again", ShadowToast.getTextOfLatestToast());
		command(R_, R_, R_, R_, R_, R_);
		assertFalse(ms.isRepeat());

		// This ten-arrow command saves all five prisoners, and the pause screen shows five images
		// at once.
		command(U, U, D, D, L, R_, L, R_, L, R_);
		assertEquals("DroidPrisoner_1,DroidPrisoner_2,DroidPrisoner_3,DroidPrisoner_4,DroidPrisoner_5", ms.getSaveCharacters());
		assertEquals(5, ((ViewGroup) view(R.id.lay_save_characters)).getChildCount());
	}

	@Test
	public void nextStageFromTheFirstStageOfANewGameGoesToTheSecond() {
		play(null);
		pause();
		// From stage 1 of a new game the next-stage command must lead to stage 2.
		command(U, R_, R_);
		assertEquals("2", ms.getStage());
		game.awaitPlaying("2");
	}

	@Test
	public void repeatPlaysTheClearedStageAgain() {
		// With repeat on, a clear keeps stage 6 and reloads it; more than 5 enemies shows a fresh
		// set.
		ms.setRepeat(true);
		ms.commitUpdate();
		play("6");
		game.clearStage();
		assertEquals("6", ms.getStage());
		game.awaitPlaying("6");
		assertTrue(game.scene().getEnemies().size() > 5);
	}

	@Test
	public void aMapThatFailsShowsTheErrorAndReturnsToTheTitle() throws Exception {
		// The MapManager singleton is replaced before the Game is created, so the first map load
		// throws IOException.
		Game.set(null, MapManager.class, "instance", new MapManager() {
			@Override
			public MapInfoList loadMap(Context c) throws IOException {
				throw new IOException("unreadable map");
			}
		});
		game = new Game(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		game.await("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The stage map could not be read.", shadowOf(d).getMessage().toString());
		// The positive button must finish the activity and start TitleActivity.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		game.await("the way back to the title", game.activity::isFinishing);
		assertEquals(TitleActivity.class.getName(), shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
	}
}
