package com.raldebex.hockey;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.raldebex.hockey.activity.MainActivity;
import com.raldebex.hockey.scene.SceneMain;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.view.MainScreenSurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test helper that does the host's part while the game's own scene thread runs: it moves the main
 * looper's clock on (posted overlay updates, fades), hands touches to the surface, and holds the
 * thread in its own pause while a test reads or arranges the scene.
 * Use with BitmapSurfaceViewShadow and NATIVE graphics.
 */
public class Game {
	public final MainActivity activity;

	public Game(Intent intent) {
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	public MainScreenSurfaceView surface() {
		return activity.getSurfaceView();
	}

	public SceneManager manager() {
		return (SceneManager) field(surface(), MainScreenSurfaceView.class, "sceneManager");
	}

	/** The scene thread that SceneManager runs. */
	public Thread thread() {
		return (Thread) field(manager(), SceneManager.class, "thread");
	}

	/** The sound effects' pool that SeManager loaded. */
	public android.media.SoundPool soundPool() {
		return (android.media.SoundPool) field(com.raldebex.hockey.util.SeManager.getInstance(activity),
				com.raldebex.hockey.util.SeManager.class, "soundPool");
	}

	public SceneMain scene() {
		return (SceneMain) manager().getActiveScene();
	}

	/** The name of the map the scene plays. */
	public String mapName() {
		return ((com.raldebex.hockey.map.MapManager.MapInfo) field(scene(), SceneMain.class, "map")).getName();
	}

	/** Waits until the scene plays the named map with its bar ready. */
	public void awaitPlaying(String name) {
		await("stage " + name, () -> scene() != null && scene().getPlayer() != null
				&& name.equals(mapName()) && scene().getPlayer().isActive());
	}

	public static void set(Object o, Class<?> c, String name, Object value) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(o, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static Object field(Object o, Class<?> c, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the game run, with the main looper kept in step, until cond holds; false on timeout. */
	public boolean runUntil(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				if (cond.getAsBoolean()) return true;
			} catch (java.util.ConcurrentModificationException e) {
				// the scene thread changed a list while it was read: read again on the next step
			}
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return false;
	}

	public void await(String what, BooleanSupplier cond) {
		assertTrue("timed out waiting for " + what, runUntil(cond, 30000));
	}

	/** Holds the scene thread in its own pause (no overlay) while r runs, then lets it go on. */
	public void paused(Runnable r) {
		SceneManager m = manager();
		Thread t = thread();
		m.pauseThreadWithoutScreen();
		await("the scene thread to pause", () -> t.getState() == Thread.State.WAITING);
		r.run();
		m.resumeThread();
	}

	/** Every enemy dies, as if the ball had beaten it, while the scene thread is held. */
	public void killAllEnemies() {
		SceneMain s = scene();
		paused(() -> {
			for (com.raldebex.hockey.drawable.Drawable d : s.getEnemies()) d.setDead(true);
		});
	}

	/** A tap on the score overlay, which hands it to the scene. */
	public void touchScore() {
		long now = SystemClock.uptimeMillis();
		android.view.View lay = activity.findViewById(com.raldebex.hockey.R.id.lay_score);
		lay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		lay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/**
	 * Clears the stage the way its last enemy dying does, taps through the score overlay and waits
	 * until the next stage's objects are built.
	 */
	public void clearStage() {
		SceneMain s = scene();
		com.raldebex.hockey.drawable.Drawable bar = s.getPlayer();
		killAllEnemies();
		android.view.View overlay = activity.findViewById(com.raldebex.hockey.R.id.score_screen);
		await("the next stage", () -> {
			boolean shown = overlay.getVisibility() == android.view.View.VISIBLE;
			if (shown) touchScore();
			return !shown && s.getPlayer() != bar && s.getPlayer() != null;
		});
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		surface().onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A tap on the game surface. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		runUntil(() -> false, 100);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void stop() {
		if (manager() != null) manager().stopThread();
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

}
