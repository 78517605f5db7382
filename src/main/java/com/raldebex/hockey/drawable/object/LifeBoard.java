/*
 * Draws the life count as a small label that slides horizontally while fading, driven by status.
 * Status 1 slides in and fades up, status 2 slides out and fades down, and status 0 holds still.
 * onChange stores the count. action advances a 100-frame fade counter and re-measures the text,
 * and render shifts r by the current distance only for the draw.
 */
package com.raldebex.hockey.drawable.object;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.raldebex.hockey.Application;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.Util;

public class LifeBoard extends Obj implements Drawable.LifeChangeListener {

	public int PADDING_X = 15;
	public int PADDING_Y = 3;
	public int FONT_SIZE = 14;

	protected int life;
	protected float distance;
	protected int distanceBase;
	protected Paint paint;
	protected int transparent = 0;
	protected static final int FADE_SPEED = 100;
	protected int fadeSpeed = 0;

	public LifeBoard(Scene s) {
		super(s);
	}

	@Override
	public void init() {
		SceneManager m = s.getSceneManager();
		RectF screenRect = m.getScreenRect();

		r = new RectF(screenRect.left + PADDING_X, screenRect.top + PADDING_Y,
				1, 1);
		status = 1;
		distanceBase = -50;
		distance = distanceBase;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Application.getApplication(m.getContext())
				.getOriginalTypeFace(m.getContext()));
		paint.setTextSize(FONT_SIZE);
	}

	@Override
	public void action() {
		super.action();
		SceneManager m = s.getSceneManager();
		RectF screenRect = m.getScreenRect();
		String str;

		// When a status 1 or 2 run reaches 100 frames, status drops to 0 and transparent keeps its
		// last value: 255 after sliding in, 0 after sliding out.
		if (status == 0) {
			distance = 0;

		} else {
			fadeSpeed++;

			if (status == 1) {
				// Under status 1, distance goes from -49.5 px on the first frame to 0 on frame
				// 100. Under status 2 it goes from -0.5 towards -50, and render negates it, so the
				// label drifts right while leaving.
				distance = distanceBase * (1.0f - (float) fadeSpeed / FADE_SPEED);
				transparent = (int) ((float) fadeSpeed / FADE_SPEED * 255);

			} else if (status == 2) {
				distance = distanceBase * ((float) fadeSpeed / FADE_SPEED);
				transparent = (int) (((float) FADE_SPEED - fadeSpeed) / FADE_SPEED * 255);
			}
			if (fadeSpeed >= FADE_SPEED) {
				fadeSpeed = 0;
				status = 0;
			}
		}

		str = "\u00d7" + String.valueOf(life);
		PointF size = Util.calcDrawString(str, paint, strSize);

		setW(size.x);
		setH(size.y);
		// This y places the label PADDING_Y above the screen bottom, not at the top offset that
		// init used.
		setY(screenRect.top + screenRect.height() - getH() - PADDING_Y);
	}

	@Override
	public void render() {
		SceneManager m = s.getSceneManager();
		Canvas c = m.getCanvas();
		paint.setColor(Color.argb(transparent, 255, 255, 255));

		String str = "\u00d7" + String.valueOf(life);

		if (status == 1) {
			r.offset(distance, 0);
		} else if (status == 2) {
			r.offset(-distance, 0);
		}

		Util.drawString(c, str, r, paint);

		if (status == 1) {
			r.offset(-distance, 0);
		} else if (status == 2) {
			r.offset(distance, 0);
		}
	}

	@Override
	public void onChange(int life) {
		this.life = life;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

}
