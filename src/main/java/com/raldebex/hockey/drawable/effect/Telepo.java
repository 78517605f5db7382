/*
 * Shows seven thin white strokes across the owner's width that stretch and shrink vertically while
 * they fade in, hold, and fade out, then marks itself dead. Init spaces the strokes evenly from
 * the owner's left edge over its full height. Each action frame moves each stroke's top and bottom
 * by an amount set by its distance from the middle stroke, then advances a 5/10/5 frame alpha
 * timer like the one in Combo. Super.init also creates a life board and adds it to the scene.
 */
package com.raldebex.hockey.drawable.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;

public class Telepo extends Effect {

	protected static final int FADE_IN_TIME = 5;
	protected static final int WAIT_TIME = 10;
	protected static final int FADE_OUT_TIME = 5;
	protected static final int TRANSPARENT_MAX = 221;

	protected Paint paint;
	protected RectF[] lineR = new RectF[7];
	protected float WIDTH = 2.0f;

	protected Drawable owner;
	protected int fadeInTime;
	protected int waitTime;
	protected int fadeOutTime;
	protected int transparent;

	public Telepo(Scene scene, Drawable owner) {
		super(scene);
		this.owner = owner;
	}

	public void init() {
		super.init();

		// Example: an owner 70 px wide gives strokes 10 px apart, at left, left+10, up to left+60.
		float PADDING_X = owner.getRect().width() / lineR.length;
		float PADDING_Y = 5.0f;

		this.fadeInTime = FADE_IN_TIME;
		this.waitTime = WAIT_TIME;
		this.fadeOutTime = FADE_OUT_TIME;
		this.dead = false;

		for (int idx = 0; idx < lineR.length; idx++) {
			lineR[idx] = new RectF();

			lineR[idx].set(PADDING_X * idx + owner.getRect().left, PADDING_Y * 0 + owner.getRect().top, PADDING_X * idx + owner.getRect().left + WIDTH, PADDING_Y * 0 + owner.getRect().bottom);
		}

		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Render replaces this colour every frame with the current alpha.
		this.paint.setColor(0xFFFFFF);
	}

	public void action() {
		super.action();

		for (int idx = 0; idx < lineR.length; idx++) {
			// The shift per frame is 3 * (idx - 3), since 7 / 2 is 3. Stroke 0 grows 9 px at each
			// end, stroke 3 stays the same, and stroke 6 shrinks 9 px at each end, so after enough
			// frames its top and bottom cross.
			lineR[idx].set(
				lineR[idx].left, 
				lineR[idx].top + 3 * (idx - lineR.length / 2), 
				lineR[idx].right, 
				lineR[idx].bottom - 3 * (idx - lineR.length / 2)
			);
		}

		this.fadeInTime--;
		// Example: after the first frame fadeInTime is 4, so alpha is 221 * (1 - 4/5), about 44.
		this.transparent = (int) (TRANSPARENT_MAX * (1 - (float) this.fadeInTime / FADE_IN_TIME));

		if (this.fadeInTime <= 0) {
			this.fadeInTime = 0;

			this.waitTime--;

			this.transparent = TRANSPARENT_MAX;

			if (this.waitTime <= 0) {
				this.waitTime = 0;

				this.fadeOutTime--;

				this.transparent = (int) (TRANSPARENT_MAX * ((float) this.fadeOutTime / (float) FADE_OUT_TIME));

				if (this.fadeOutTime <= 0) {
					this.fadeOutTime = 0;

					this.dead = true;
				}
			}
		}
	}

	public void render() {
		SceneManager sceneManager = s.getSceneManager();
		Canvas canvas = sceneManager.getCanvas();

		this.paint.setColor(Color.argb(transparent, 0xFF, 0xFF, 0xFF));

		for (int idx = 0; idx < lineR.length; idx++) {
			// Each stroke runs from its rect's top-left to its bottom-right, and right is left +
			// 2, so the line leans 2 px sideways.
			canvas.drawLine(
				lineR[idx].left, 
				lineR[idx].top,
				lineR[idx].right, 
				lineR[idx].bottom, 
				this.paint
				);
		}

	}
}
