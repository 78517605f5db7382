/*
 * Shows a queue of combo-count labels near the top-right of the screen, each with its own fade-in,
 * hold and fade-out timers. setComboNum takes an entry from a pool that init fills with 100, so
 * init must run first, and it cuts short every entry already showing. action advances the entries
 * oldest first and returns finished ones to the pool. render draws each entry with its own alpha.
 */
package com.raldebex.hockey.drawable.object;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.Util;

import java.util.ArrayList;
import java.util.Locale;

public class ComboBoard extends Obj {

	public int PADDING_X = 5;
	public int PADDING_Y = 20;
	public int FONT_SIZE = 30;

	protected int transparent;
	protected float moveX, moveY;
	protected int angle, angleInc = 0;
	protected Paint paint;

	// Combo Info
	protected static final int TRANSPARENT_MAX = 238;
	protected int comboNum;
	protected int fadeInTime, fadeOutTime, waitTime;
	protected static final int FADE_IN_TIME = 10;
	protected static final int WAIT_TIME = 40;
	protected static final int FADE_OUT_TIME = 20;
	/**
	 * Indices are collected during the walk and removed afterwards, since an ArrayList cannot be
	 * changed inside its own for-each loop.
	 */
	protected ArrayList<Integer> combosRemoves = new ArrayList<Integer>(100);
	protected ArrayList<ComboInfo> combosCache = new ArrayList<ComboInfo>(100);
	protected ArrayList<ComboInfo> combos = new ArrayList<ComboInfo>(100);

	private class ComboInfo {
		private RectF r = new RectF();
		private int comboNum;
		private int fadeInTime, fadeOutTime, waitTime;
		private int transparent;
		private boolean dead = false;

		private void clear() {
			SceneManager m = s.getSceneManager();
			RectF screenRect = m.getScreenRect();

			String str = String.format(Locale.JAPAN, "%2dHIT", comboNum);
			PointF size = Util.calcDrawString(str, paint, strSize);

			r.set(screenRect.right - PADDING_X - size.x,
					screenRect.top + PADDING_Y, size.x, size.y);

			comboNum = 0;
			fadeInTime = FADE_IN_TIME;
			fadeOutTime = FADE_OUT_TIME;
			waitTime = WAIT_TIME;

			transparent = 0;
			dead = false;
		}
	}

	public ComboBoard(Scene s) {
		super(s);
	}

	@Override
	public void init() {
		SceneManager m = s.getSceneManager();
		RectF screenRect = m.getScreenRect();
		r = new RectF(screenRect.right - PADDING_X, screenRect.top + PADDING_Y,
				1, 1);

		for (int i = 0; i < 100; i++) {
			combosCache.add(new ComboInfo());
		}

		dead = false;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		paint.setTypeface(Typeface.SERIF);

		String str = String.format(Locale.JAPAN, "%02dHIT", comboNum);
		PointF size = Util.calcDrawString(str, paint, strSize);

		setW(size.x);
		setH(size.y);

		r.offset(-size.x, 0);
		moveX = -1;
		moveY = 0;
	}

	@Override
	public void action() {
		super.action();

		combosRemoves.clear();

		int i = -1;

		// An entry that is still fading in or holding ends the walk, so a newer entry only
		// advances once every older one is fading out.
		for (ComboInfo ci : combos) {
			i++;
			ci.fadeInTime--;
			// With 9 of 10 fade-in frames left, alpha is 238 * 0.1 = 23.
			ci.transparent = (int) (TRANSPARENT_MAX * (1.0f - (float) ci.fadeInTime
					/ (float) FADE_IN_TIME));

			if (ci.fadeInTime <= 0) {
				ci.fadeInTime = 0;
				ci.waitTime--;
				ci.transparent = TRANSPARENT_MAX;

				if (ci.waitTime <= 0) {
					ci.waitTime = 0;
					ci.fadeOutTime--;
					// With 19 of 20 frames left, alpha is 238 * 19 / 20 = 226, and it falls to 0
					// on the last frame.
					ci.transparent = (int) ((float) ci.fadeOutTime / (float) FADE_OUT_TIME * TRANSPARENT_MAX);

					if (ci.fadeOutTime <= 0) {
						ci.fadeOutTime = 0;
						ci.dead = true;
						combosRemoves.add(i);
						continue;

					} else {
						// moveX is -1, so an entry drifts 1 px left per frame while fading in and
						// 1 px right while fading out.
						ci.r.offset(-moveX, -moveY);
					}

				} else {
					break;
				}

			} else {
				ci.r.offset(moveX, moveY);
				break;
			}
		}

		for (int index : combosRemoves) {
			ComboInfo ci = combos.remove(index);
			ci.clear();
			combosCache.add(ci);
		}
	}

	@Override
	public void render() {
		SceneManager m = s.getSceneManager();
		Canvas c = m.getCanvas();

		for (ComboInfo ci : combos) {
			String str = String.format(Locale.JAPAN, "%dHIT", ci.comboNum);
			PointF size = Util.calcDrawString(str, paint, strSize);

			setW(size.x);
			setH(size.y);
			Util.drawStringHemming(c, str, ci.r, paint,
					Color.argb(ci.transparent, 0, 160, 233),
					Color.argb(ci.transparent, 255, 255, 255));
		}
	}

	public void setComboNum(int comboNum) {
		if (combosCache.size() > 0) {
			for (ComboInfo ci : combos) {
				// Each showing entry needs only two more fade-in frames and no hold before it
				// starts fading out.
				ci.waitTime = 0;
				ci.fadeInTime = 2;
			}

			// The reused entry is reset to its top-right start position with full timers before it
			// takes the new count.
			ComboInfo ci = combosCache.remove(0);
			ci.clear();
			ci.comboNum = comboNum;
			combos.add(ci);
		}

		this.comboNum = comboNum;
	}

}
