/*
 * Shows the stage name near the bottom left of the screen, fading it in with a horizontal slide
 * and fading it out when asked; it can also draw the current frame rate above it. action steps the
 * fade and recomputes the text size and vertical position. render applies the slide offset only
 * while drawing and undoes it afterwards, so r keeps its resting place. status 1 is fade-in, 2
 * fade-out and 0 idle, and each fade lasts 100 action frames.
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
import com.raldebex.hockey.store.OptionStore;
import com.raldebex.hockey.util.Util;

public class StageBoard extends Obj implements Drawable.LifeChangeListener {

	protected Paint paint;
	protected float distance;
	protected int distanceBase;
	protected int transparent = 0;
	protected static final int FADE_SPEED = 100;
	protected int fadeSpeed = 0;
	protected String stageName;

	/**
	 * ステージ名表示位置のパディング
	 */
	public int PADDING_X = 15;
	public int PADDING_Y = 6;

	/**
	 * 文字サイズ
	 */
	public int FONT_SIZE = 14;

	public StageBoard(Scene s) {
		super(s);
	}

	@Override
	public void init() {
		SceneManager m = this.s.getSceneManager();
		RectF screenRect = m.getScreenRect();

		r = new RectF(
				screenRect.left + this.PADDING_X,
				screenRect.top + this.PADDING_Y,
				1, 1);
		// status 0:表示中 1:フェードイン 2:フェードアウト
		status = 1;

		// A negative base makes the text start up to 50 pixels left of its resting place during
		// fade-in.
		this.distanceBase = -50;
		this.distance = this.distanceBase;

		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setTypeface(Application.getApplication(m.getContext()).getOriginalTypeFace(m.getContext()));
		this.paint.setTextSize(this.FONT_SIZE);
	}

	@Override
	public void action() {
		super.action();

		SceneManager m = this.s.getSceneManager();
		RectF screenRect = m.getScreenRect();


		// Idle keeps the last opacity, so after a fade-out the board stays invisible until a new
		// fade is started.
		if (this.status == 0) {
			this.distance = 0;
		}
		else {
			this.fadeSpeed++;
			if (this.status == 1) {
				// Fade-in example: at fadeSpeed 25, distance is -50 * 0.75 = -37.5 and opacity is
				// 63.
				this.distance = this.distanceBase * (1 - this.fadeSpeed / (float)FADE_SPEED);
				this.transparent = (int)((this.fadeSpeed / (float)FADE_SPEED) * 255);
			}
			else if (this.status == 2) {
				this.distance = this.distanceBase * (this.fadeSpeed / (float)FADE_SPEED);
				this.transparent = (int)(((FADE_SPEED - this.fadeSpeed) / (float)FADE_SPEED) * 255);
			}

			if (this.fadeSpeed >= FADE_SPEED) {
				this.fadeSpeed = 0;
				this.status = 0;
			}
		}

		String str = this.stageName;

		PointF size = Util.calcDrawString(str, this.paint, this.strSize);
		setW(size.x);
		setH(size.y);
		// The name line sits two text heights plus padding above the screen bottom.
		setY(screenRect.top + screenRect.height() - getH() * 2 - this.PADDING_Y);
	}

	@Override
	public void render() {

		SceneManager m = this.s.getSceneManager();
		OptionStore s = OptionStore.getInstance(m.getContext());
		RectF screenRect = m.getScreenRect();

		Canvas c = m.getCanvas();

		this.paint.setColor(Color.argb(this.transparent, 255, 255, 255));

		if (this.status == 1) {
			this.r.offset(this.distance, 0);
		}
		else if (this.status == 2) {
			this.r.offset(-this.distance, 0);
		}

		String str = this.stageName;

		Util.drawString(c, str, this.r, this.paint);


		if (s.isShowFps()) {
			// Moves r up one text height for the FPS line; action puts it back on the next frame.
			setY(screenRect.top + screenRect.height() - getH() * 3 - this.PADDING_Y);

			int fps = m.getActualFps();
			Util.drawString(c, "FPS : " + fps, this.r, this.paint);
		}

		// Undo the slide offset applied before drawing.
		if (this.status == 1) {
			this.r.offset(-this.distance, 0);
		}
		else if (this.status == 2) {
			this.r.offset(this.distance, 0);
		}
	}



	@Override
	public void onChange(int life) {
		this.lifeCur = life;
	}

	@Override
	public int getStatus() {
		return this.status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	public String getStageName() {
		return stageName;
	}
	public void setStageName(String stageName) {
		this.stageName = stageName;
	}
}
