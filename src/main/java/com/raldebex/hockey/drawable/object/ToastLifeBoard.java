/*
 * Shows a short floating 'current / max' life label above an owner drawable. showLifeBoard starts
 * or extends the display, action steps it through a rising fade-in, a wait and a fade-out that
 * sinks back, and render centres the text over the owner's rect plus the offset kept in showLifeR.
 * Nothing appears unless setShowLife(true) has been called. Life values come from the given
 * LifeGetter, or from the owner itself when none is set. Once the owner is dead and no label is
 * showing, the board marks itself dead and drops its owner.
 */
package com.raldebex.hockey.drawable.object;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.raldebex.hockey.Application;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.Util;

import java.util.Locale;

public class ToastLifeBoard extends Obj {

	/*
	 * showlifeの情報
	 */
	protected static final int SHOW_LIFE_FADE_IN_TIME = 10;
	protected static final int SHOW_LIFE_FADE_OUT_TIME = 20;
	protected static final int SHOW_LIFE_WAIT_TIME = 60;
	/**
	 * Peak opacity, a little below fully opaque.
	 */
	protected static final int SHOW_LIFE_TRANSPARENT_MAX = 238;
	/**
	 * With the initial value 0, ownerDeadAfterTime goes 0 then -1 in the same action, so the board
	 * dies on the frame its owner is found dead with no label showing; -1 means no countdown is
	 * running.
	 */
	protected int ownerDeadAfterTimeInit = 0;
	protected int ownerDeadAfterTime = -1;
	protected boolean showLife = false;
	protected float showLifeMoveX;
	/**
	 * Lifts the label 1.5 pixels per fade-in frame.
	 */
	protected float showLifeMoveY = -1.5f;
	protected int showLifeFadeInTime;
	protected int showLifeWaitTime;
	protected int showLifeFadeOutTime;
	protected int showLifeTransparent;
	protected boolean showLifeShowing;
	protected RectF showLifeRRender = new RectF();
	/**
	 * Offset from the owner-based position, built up by the fade phases and reset by
	 * showLifeBoard; showLifeRRender is recomputed from it on each render.
	 */
	protected RectF showLifeR = new RectF();
	/**
	 * Life値の表示位置を、所有者のrの中央からずらす量
	 */
	public int SHOW_LIFE_PADDING_X = 0;
	public int SHOW_LIFE_PADDING_Y = 20;
	public int SHOW_LIFE_FONT_SIZE = 15;

	protected Drawable owner;
	protected LifeGetter lifeGetter;

	protected Paint showLifePaint;

	/**
	 * コンストラクタ
	 * @param s scene
	 * @param owner 所有者
	 * @param lifeGetter lifeGetterオブジェクト nullならデフォルトのLifeGetter(lifeGetterDefault)を使用する
	 */
	public ToastLifeBoard(Scene s, Drawable owner, LifeGetter lifeGetter) {
		super(s);
		this.owner = owner;
		this.lifeGetter = lifeGetter;

		SceneManager m = s.getSceneManager();
		this.showLifePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.showLifePaint.setTypeface(
				Application.getApplication(m.getContext()).getOriginalTypeFace(
						m.getContext()));
		this.showLifePaint.setTextSize(this.SHOW_LIFE_FONT_SIZE);
	}
	public ToastLifeBoard(Scene s, Drawable owner) {
		this(s, owner, null);
	}

	@Override
	public void init() {
	}

	@Override
	public void action() {
		super.action();

		actionShowLifeBoard();

		// Once the owner is dead, the board goes when its life text has faded out, so it is not
		// drawn without its owner.
		if (this.owner.isDead() && !this.showLifeShowing) {
			this.ownerDeadAfterTime = this.ownerDeadAfterTimeInit;
		}

		if (this.ownerDeadAfterTime >= 0) {
			this.ownerDeadAfterTime--;
			if (this.ownerDeadAfterTime <= 0) {
				this.dead = true;
				this.owner = null;
			}
		}
	}

	@Override
	public void render() {
		super.render();

		SceneManager m = this.s.getSceneManager();
		Canvas c = m.getCanvas();

		renderShowLifeBoard(c);
	}

	/*
	 * 体力表示
	 */
	public void showLifeBoard() {
		if (this.showLife) {
			this.showLifeShowing = true;

			// 表示中なら待ち時間を延長するだけ
			if (this.showLifeWaitTime <= 0) {
				this.showLifeR.offsetTo(0, 0);

				this.showLifeFadeInTime = SHOW_LIFE_FADE_IN_TIME;
				this.showLifeWaitTime = SHOW_LIFE_WAIT_TIME;
				this.showLifeFadeOutTime = SHOW_LIFE_FADE_OUT_TIME;
			}
			else {
				this.showLifeWaitTime = SHOW_LIFE_WAIT_TIME;
			}
		}
	}

	public void actionShowLifeBoard() {
		if (this.showLife == false || this.showLifeShowing == false) {
			return;
		}

		this.showLifeFadeInTime--;
		// Fade-in example: at showLifeFadeInTime 5, (1 - 5/10) * 238 = 119.
		this.showLifeTransparent = (int)((1 - this.showLifeFadeInTime / (float)SHOW_LIFE_FADE_IN_TIME)
				* SHOW_LIFE_TRANSPARENT_MAX);
		if (this.showLifeFadeInTime > 0) {
			// Nine rising frames of 1.5 pixels lift the label 13.5 pixels before the wait starts.
			this.showLifeR.offset(this.showLifeMoveX, this.showLifeMoveY);
			return;
		}
		this.showLifeFadeInTime = 0;

		this.showLifeWaitTime--;
		this.showLifeTransparent = SHOW_LIFE_TRANSPARENT_MAX;
		if (this.showLifeWaitTime <= 0) {
			this.showLifeWaitTime = 0;
			this.showLifeFadeOutTime--;
			this.showLifeTransparent = (int)((this.showLifeFadeOutTime / (float)SHOW_LIFE_FADE_OUT_TIME)
					* SHOW_LIFE_TRANSPARENT_MAX);
			if (this.showLifeFadeOutTime <= 0) {
				this.showLifeFadeOutTime = 0;
				this.showLifeShowing = false;
			}
			else {
				// During fade-out the label moves back down by the same step each frame.
				this.showLifeR.offset(-this.showLifeMoveX, -this.showLifeMoveY);
			}
		}
	}

	public void renderShowLifeBoard(Canvas c) {
		renderShowLifeBoard(c, (this.lifeGetter == null) ? this.lifeGetterDefault : this.lifeGetter);
	}

	public void renderShowLifeBoard(Canvas c, LifeGetter lifeGetter) {
		if (this.showLife == false || this.showLifeShowing == false) {
			return;
		}

		this.showLifePaint.setARGB(this.showLifeTransparent, 255, 255, 255);

		// Negative current life is shown as 0.
		int lifeCur = lifeGetter.getLifeCur() <= 0 ? 0 : lifeGetter.getLifeCur();
		int life = lifeGetter.getLife();
		String str = String.format(Locale.JAPAN, "%d / %d",
				lifeCur,
				life);

		PointF size = Util.calcDrawString(str, this.showLifePaint, this.strSize);
		this.showLifeRRender.set(this.owner.getRect());
		// 所有者の中央に文字列を合わせる
		this.showLifeRRender.left = this.showLifeRRender.left + this.showLifeRRender.width() / 2
				- size.x / 2;
		// Width and height are reset to the text size, so the label is centred on the owner
		// horizontally and starts at its top edge; the offset then lifts it SHOW_LIFE_PADDING_Y
		// (20) pixels higher, plus the fade movement.
		this.showLifeRRender.right = this.showLifeRRender.left + size.x;
		this.showLifeRRender.bottom = this.showLifeRRender.top + size.y;
		this.showLifeRRender.offset(
				-this.SHOW_LIFE_PADDING_X + this.showLifeR.left,
				-this.SHOW_LIFE_PADDING_Y + this.showLifeR.top);
		Util.drawString(
				c,
				str,
				this.showLifeRRender,
				this.showLifePaint);
	}

	protected LifeGetter lifeGetterDefault = new LifeGetter() {
		@Override
		public int getLifeCur() {
			return ToastLifeBoard.this.owner.getLifeCur();
		}

		@Override
		public int getLife() {
			return ToastLifeBoard.this.owner.getLife();
		}
	};
	public LifeGetter getLifeGetter() {
		return this.lifeGetter;
	}
	public void setLifeGetter(LifeGetter lifeGetter) {
		this.lifeGetter = lifeGetter;
	}
	public boolean isShowLife() {
		return this.showLife;
	}
	public void setShowLife(boolean showLife) {
		this.showLife = showLife;
	}

	public interface LifeGetter {
		public int getLifeCur();
		public int getLife();
	}
}
