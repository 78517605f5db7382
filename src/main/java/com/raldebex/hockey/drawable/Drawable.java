/*
 * Base for every on-screen object: it holds the bounds rect r, a copy of r from the previous frame
 * (rLast), movement and combat stats, and listeners told of life changes. Subclasses override
 * init, action and render. Action copies r into rLast before the subclass moves it, so
 * getAdjustRect and getLastMove can measure this frame's motion. Init must run after r is placed
 * and before damage, because it creates the life board that damage shows and adds it to the
 * scene's top layer.
 */
package com.raldebex.hockey.drawable;

import android.graphics.PointF;
import android.graphics.RectF;

import com.raldebex.hockey.drawable.object.ToastLifeBoard;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.util.ReflectHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class Drawable {
	public interface LifeChangeListener {
		public void onChange(int newLife);
	}
	
	/**
	 * Listeners run in the order they were added, each time notifyLifeChange is called; in the
	 * code shown only setLifeCur calls it, and damage changes lifeCur without notifying.
	 */
	protected List<LifeChangeListener> lifeChangeListeners = new ArrayList<LifeChangeListener>(3);
	
	public void addLifeChangeListener(LifeChangeListener lifeChangeListener) {
		lifeChangeListeners.add(lifeChangeListener);
	}
	public void removeLifeChangeListener(LifeChangeListener lifeChangeListener) {
		lifeChangeListeners.remove(lifeChangeListener);
	}
	public void clearLifeChangeListener() {
		lifeChangeListeners.clear();
	}
	public void notifyLifeChange() {
		for (LifeChangeListener lifeChangeListener : lifeChangeListeners) {
			lifeChangeListener.onChange(this.lifeCur);
		}
	}

	protected PointF lastMove;
	protected RectF r;
	protected RectF rLast;
	protected RectF rAdjust;
	protected float moveX;
	protected float moveY;
	protected float move;
	/**
	 * A life of -1 means the object has no life tracking; damage does nothing while lifeCur is -1.
	 */
	protected int life = -1;
	protected int lifeCur;
	protected int score;
	protected int attack = 1;
	protected int defence = 0;
	protected boolean dead;

	protected Scene s;
	protected ToastLifeBoard toastLifeBoard;

	public Drawable(Scene scene) {
		this.s = scene;
		this.lastMove = new PointF(0, 0);
		this.r = new RectF(0, 0, 0, 0);
		// Marker for "no previous position yet"; getAdjustRect checks rLast.left against
		// Float.MIN_VALUE to detect it.
		this.rLast = new RectF(Float.MIN_VALUE, Float.MIN_VALUE,
				Float.MIN_VALUE, Float.MIN_VALUE);
		this.rAdjust = new RectF(0, 0, 0, 0);

		// Field initializers run before this body, so lifeCur always starts at -1 here; a subclass
		// must call setLifeCur to make the object damageable.
		this.lifeCur = life;
	}

	/**
	 * Copying r into rLast makes the first frame report zero motion.
	 */
	public void init() {
		this.rLast.set(r);

		toastLifeBoard = new ToastLifeBoard(s, this);
		toastLifeBoard.init();
		s.getObjectsTop().add(toastLifeBoard);
	}

	/**
	 * Subclasses call super.action() before offsetting r, so rLast holds the position from the
	 * start of the frame.
	 */
	public void action() {
		// 直前の位置を保存する
		this.rLast.set(this.r);
	}

	public void render() {

	}

	public void actionFinal(int finalType) {

	}

	public int declareResId() {
		return 0;
	}

	public Scene getScene() {
		return s;
	}

	public void hit(Drawable obj, ReflectHelper.AdjustAdjoinInfo adjustAdjoinInfo) {
	}

	/**
	 * Example: lifeCur 5, defence 1, attack 3 gives lifeCur 3; with defence 3 or more, no life is
	 * lost. Any value of 0 or less marks the object dead. The board is shown on every call while
	 * lifeCur is not -1, even when no life was lost, so init must have run.
	 */
	public void damage(int attack) {
		if(this.lifeCur != -1) {
			// 自身のdefenceがattackを上回らない場合lifeにダメージを与える
			if (defence < attack) {
				this.lifeCur += defence - attack;
			}
	
			if (this.lifeCur <= 0) {
				// lifeが0なってたら消えます
				this.dead = true;
			}
	
			// ライフボードを表示
			toastLifeBoard.showLifeBoard();
		}
	}

	/**
	 * The angle is in degrees: calcCircleX(0, 4) is 4 and calcCircleY(90, 4) is 4. On an Android
	 * canvas y grows downward, so 90 degrees points down.
	 */
	public float calcCircleX(float angle, float speed) {
		return (float) (Math.cos(angle * Math.PI / 180) * speed);
	}

	public float calcCircleY(float angle, float speed) {
		return (float) (Math.sin(angle * Math.PI / 180) * speed);
	}

	public float getX() {
		return r.left;
	}

	public float getY() {
		return r.top;
	}

	public float getW() {
		return r.width();
	}

	public float getH() {
		return r.height();
	}

	/**
	 * Width is read before left changes, so the rect moves without resizing.
	 */
	public void setX(float x) {
		float w = getW();
		r.left = x;
		r.right = r.left + w;
	}

	public void setY(float y) {
		float h = getH();
		r.top = y;
		r.bottom = r.top + h;
	}

	/**
	 * Left stays fixed and only the right edge moves; setH works the same way on the bottom edge.
	 */
	public void setW(float w) {
		r.right = r.left + w;
	}

	public void setH(float h) {
		r.bottom = r.top + h;
	}

	public RectF getRect() {
		return r;
	}

	/**
	 * The reference is stored, not copied, so later changes the caller makes to rect move this
	 * object.
	 */
	public void setRect(RectF rect) {
		this.r = rect;
	}

	/**
	 * Stretches r back toward its previous position so the result covers the whole path swept this
	 * frame. Example: rLast.left 10 and r (14,0,24,10) give xDiff 4, so the result is
	 * (10,0,24,10). The same rAdjust instance is returned and overwritten on each call.
	 */
	public RectF getAdjustRect() {
		rAdjust.set(r);

		if (rLast.left == Float.MIN_VALUE) {
			// 直前の座標をセットしてない
			return rAdjust;
		}

		final float xDiff = r.left - rLast.left;
		final float yDiff = r.top - rLast.top;

		if (xDiff > 0) {
			// x座標が移動している
			rAdjust.left -= Math.abs(xDiff);
		} else if (xDiff < 0) {
			rAdjust.right += Math.abs(xDiff);
		}

		if (yDiff > 0) {
			// y座標が移動している
			rAdjust.top -= Math.abs(yDiff);
		} else if (yDiff < 0) {
			rAdjust.bottom += Math.abs(yDiff);
		}

		return rAdjust;
	}

	/**
	 * After this, getAdjustRect returns just r and getLastMove returns (0,0) until the object
	 * moves again.
	 */
	public void clearLastRect() {
		rLast.set(r);
	}

	public float getMoveX() {
		return moveX;
	}

	public void setMoveX(float moveX) {
		this.moveX = moveX;
	}

	public float getMoveY() {
		return moveY;
	}

	public void setMoveY(float moveY) {
		this.moveY = moveY;
	}

	public int getLife() {
		return life;
	}

	public void setLife(int life) {
		this.life = life;
	}

	public int getLifeCur() {
		return lifeCur;
	}

	/**
	 * This is the setter that notifies listeners; it passes them the new value.
	 */
	public void setLifeCur(int lifeCur) {
		this.lifeCur = lifeCur;
		notifyLifeChange();
	}

	/**
	 * Gives the displacement from the previous frame's top-left to rect's top-left. The shared
	 * lastMove point is reused, so callers must copy it if they keep it.
	 */
	public PointF getLastMove(RectF rect) {
		lastMove.set(rect.left - rLast.left, rect.top - rLast.top);

		return lastMove;
	}

	public PointF getLastMove() {
		lastMove.set(r.left - rLast.left, r.top - rLast.top);

		return lastMove;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getAttack() {
		return attack;
	}

	public int getDefence() {
		return defence;
	}

	public boolean isDead() {
		return dead;
	}

	public void setDead(boolean dead) {
		this.dead = dead;
	}

}
