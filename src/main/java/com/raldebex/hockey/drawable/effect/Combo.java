/*
 * Draws a floating "Combo N" text label that starts beside an owner object, rises, holds, then
 * fades away. Init places it at the owner's centre, measures the text, and flips it to the owner's
 * left if it would cross the right edge of the screen. Action runs a three-phase frame timer: fade
 * in for 10 frames while rising 2 px per frame, hold for 40 frames in place, then fade out over 20
 * frames while rising again. setComboNum must be called before init so the measured width matches
 * the number.
 */
package com.raldebex.hockey.drawable.effect;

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

import java.util.Locale;

public class Combo extends Effect {
	protected static final int FADE_IN_TIME = 10;
	protected static final int WAIT_TIME = 40;
	protected static final int FADE_OUT_TIME = 20;
	protected static final int TRANSPARENT_MAX = 221;
	protected Paint paint;

	protected Drawable owner;
	protected int fadeInTime;
	protected int waitTime;
	protected int fadeOutTime;
	protected float moveX;
	protected float moveY;
	protected int comboNum;
	protected int transparent;
	protected PointF strSize = new PointF();

	public int PADDING_X = 3;
	public int PADDING_Y = 3;
	public int FONT_SIZE = 14;

	public Combo(Scene scene, Drawable owner) {
		super(scene);

		this.owner = owner;
	}

	public void init() {
		SceneManager sceneManager = s.getSceneManager();

		RectF rectScreen = sceneManager.getScreenRect();

		// The right and bottom values of 1 do not last: setW and setH below rebuild them from the
		// measured text size.
		this.r = new RectF(owner.getX() + owner.getW() / 2 + PADDING_X,
				owner.getY() + owner.getH() / 2 - PADDING_Y, 1, 1);

		this.fadeInTime = FADE_IN_TIME;
		this.waitTime = WAIT_TIME;
		this.fadeOutTime = FADE_OUT_TIME;

		this.dead = false;
		this.moveX = 0;
		this.moveY = -2;

		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setTypeface(Application.getApplication(
				sceneManager.getContext()).getOriginalTypeFace(
				sceneManager.getContext()));
		this.paint.setTextSize(FONT_SIZE);

		final String text = String.format(Locale.JAPAN, "Combo %02d",
				comboNum);

		PointF size = Util.calcDrawString(text, this.paint, strSize);
		this.setW(size.x);
		this.setH(size.y);

		// If the label would reach the screen's right edge, its right edge is placed PADDING_X
		// left of the owner's centre instead.
		if (rectScreen.right <= this.getX() + this.getW()) {
			// 画面外に出てる場合の処理
			this.r.offsetTo(owner.getX() + owner.getW() / 2 - PADDING_X
					- this.getW(), this.r.top);
		} else {
			this.r.offsetTo(owner.getX() + owner.getW() / 2 + PADDING_X,
					this.r.top);
		}
	}

	public void action() {
		super.action();

		// Moves every frame; in the hold phase the move is undone below, so the label only rises
		// during fade-in and fade-out.
		this.r.offset(moveX, moveY);

		this.fadeInTime--;
		// Example: after the first frame fadeInTime is 9, so alpha is 221 * (1 - 0.9), which is
		// about 22, rising to 221 by frame 10.
		this.transparent = (int) (TRANSPARENT_MAX * (1 - (float) this.fadeInTime
				/ FADE_IN_TIME));

		if (this.fadeInTime <= 0) {
			this.fadeInTime = 0;

			this.waitTime--;

			this.transparent = TRANSPARENT_MAX;

			if (this.waitTime <= 0) {
				this.waitTime = 0;

				this.fadeOutTime--;

				// Fade-out example: fadeOutTime 19 gives 221 * 0.95, about 209; the label is
				// marked dead when the count reaches 0.
				this.transparent = (int) (TRANSPARENT_MAX * ((float) this.fadeOutTime / (float) FADE_OUT_TIME));

				if (this.fadeOutTime <= 0) {
					this.fadeOutTime = 0;

					this.dead = true;
				}
			} else {
				this.r.offset(-1 * moveX, -1 * moveY);
			}
		}
	}

	protected int angle;
	protected int angleInc = 0;

	public void render() {
		SceneManager sceneManager = s.getSceneManager();
		Canvas canvas = sceneManager.getCanvas();

		this.paint.setColor(Color.argb(this.transparent, 0xFF, 0xFF, 0xFF));

		final String text = String.format(Locale.JAPAN,
				"Combo %d", comboNum);

		// Re-measured every frame, so the rect follows the text actually drawn.
		PointF size = Util.calcDrawString(text, this.paint, this.strSize);
		this.setW(size.x);
		this.setH(size.y);

		// An angle of 0 draws the text straight; any other value draws it through Util.rotateDraw
		// around r.
		if (angle == 0) {
			Util.drawString(canvas, text, r, this.paint);
		} else {
			Util.rotateDraw(canvas, r, angle, new Util.OnDrawCallback() {

				@Override
				public void draw(Canvas canvas) {
					Util.drawString(canvas, text, r, Combo.this.paint);
				}
			});
		}
	}

	public int getComboNum() {
		return comboNum;
	}

	public void setComboNum(int comboNum) {
		this.comboNum = comboNum;
	}

}
