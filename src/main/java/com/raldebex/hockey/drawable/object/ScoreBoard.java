/*
 * Draws the current score, zero-padded to six digits, in the lower-right corner and can slide and
 * fade it in or out. action steps the animation and re-measures the text each frame, keeping r
 * PADDING_X from the right edge and PADDING_Y from the bottom. render shifts r by the current
 * distance, draws, then shifts it back, so the stored position stays unchanged. Setting status to
 * 1 or 2 starts an animation that returns to status 0 after FADE_SPEED frames.
 */
package com.raldebex.hockey.drawable.object;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.raldebex.hockey.Application;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.Util;

import java.util.Locale;

public class ScoreBoard extends Obj {
	public static final String SCORE_STR = "Score %06d";

	/**
	 * Length of one slide animation, in frames.
	 */
	protected static final int FADE_SPEED = 100;

	public int PADDING_X = 15;
	public int PADDING_Y = 3;
	public int FONT_SIZE = 14;

	protected Paint paint;
	protected int score;
	protected int highscore;
	protected int transparent = 0;
	protected int fadeSpeed = 0;
	protected float distance;
	protected int distanceBase;

	public ScoreBoard(Scene s) {
		super(s);
	}

	@Override
	public void init() {
		SceneManager sm = s.getSceneManager();
		RectF screenR = sm.getScreenRect();

		r = new RectF(1, screenR.top + PADDING_Y, 1, 1);
		// status: 0 = still, 1 = sliding in, 2 = sliding out
		status = 1;

		distanceBase = 50;
		distance = distanceBase;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Application.getApplication(sm.getContext()).getOriginalTypeFace(sm.getContext()));
		paint.setTextSize(FONT_SIZE);
	}

	@Override
	public void action() {
		super.action();

		SceneManager sm = s.getSceneManager();
		RectF screenR = sm.getScreenRect();

		if (status == 0) {
			distance = 0;
		} else {
			// While sliding in at fadeSpeed 25, alpha is 0.25 * 255 = 63 and the text sits 37.5
			// units right of its place. At 100, alpha reaches 255 and the offset reaches 0.
			fadeSpeed++;
			if (status == 1) {
				transparent = (int)((fadeSpeed / (float)FADE_SPEED) * 255);
				distance = distanceBase * (1 - (fadeSpeed / (float)FADE_SPEED));
			} else if (status == 2) {
				// Sliding out runs the other way: alpha falls to 0 and render shifts the text left
				// by a growing distance. The animation therefore ends invisible at status 0.
				transparent = (int)(((FADE_SPEED - fadeSpeed) / (float)FADE_SPEED) * 255);
				distance = distanceBase * ((fadeSpeed / (float)FADE_SPEED));
			}
			if (fadeSpeed >= FADE_SPEED) {
				fadeSpeed = 0;
				status = 0;
			}
		}

		// A fixed locale keeps the formatting the same on every device; a score of 42 gives "Score
		// 000042".
		String str = String.format(Locale.JAPAN, SCORE_STR, score);
		PointF size = Util.calcDrawString(str, paint, strSize);
		setW(size.x);
		setH(size.y);
		setX(screenR.left + screenR.width() - getW() - PADDING_X);
		setY(screenR.top + screenR.height() - getH() - PADDING_Y);
	}

	@Override
	public void render() {
		SceneManager sm = s.getSceneManager();
		Canvas c = sm.getCanvas();

		paint.setColor(Color.argb(transparent, 255, 255, 255));

		String displayScoreStr = String.format(Locale.JAPAN, SCORE_STR, score);
		if (status == 1) {
			r.offset(distance, 0);
		} else if (status == 2) {
			r.offset(-distance, 0);
		}
		Util.drawString(c, displayScoreStr, r, paint);
		if (status == 1) {
			r.offset(-distance, 0);
		} else if (status == 2) {
			r.offset(distance, 0);
		}
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int getScore() {
		return score;
	}

	@Override
	public void setScore(int score) {
		this.score = score;
	}

	public void addScore(int score) {
		this.score += score;
	}

	public int getHighscore() {
		return highscore;
	}

	public void setHighscore(int highscore) {
		this.highscore = highscore;
	}
}
