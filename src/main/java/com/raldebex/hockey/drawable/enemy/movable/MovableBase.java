/*
 * Base for enemies that bounce along X and/or Y inside a band around the rect they held at init().
 * init() takes a snapshot of r as initRect and copies the configured move values into the cur*
 * working fields. Subclasses then call moveIterateX or moveIterateY each frame and store the
 * returned speed. The class also grants a short window of invulnerability after a Ball changes the
 * enemy's life, counted down in action(). Setters on the base values only take effect at the next
 * init(), since play uses the cur* copies.
 */
package com.raldebex.hockey.drawable.enemy.movable;

import android.graphics.RectF;

import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.enemy.Enemy;
import com.raldebex.hockey.drawable.player.ball.Ball;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.util.ReflectHelper;

public abstract class MovableBase extends Enemy {
	/**
	 * With 30, a Ball hit that changes life ignores further hits for the next 30 action() frames.
	 */
	protected int noDamageTimeInit = 30;
	protected int noDamageTime;			// 0より大きい間はヒットを無視する
	
	protected RectF initRect;			// 移動の基準となる値
	protected float moveX;				// 基準値からの移動量(X軸) 
	protected float moveXMax;			// 基準値からの最大移動量(X軸)
	protected float moveY;				// 基準値からの移動量(Y軸)
	protected float moveYMax;			// 基準値からの最大移動量(Y軸)
	protected float radian;				// 動作に影響する値(Rect位置操作など)
	protected float angle;				// 動作に影響する値(Rect位置操作など)
	protected float angleInc; 			// 動作に影響する値(Angle操作など)
	protected boolean stopAndGo;		// 移動限界位置に到達すると停止する
	protected int stopAndGoWaitTime;	// 停止時間
	// 計算用
	protected float curMoveX;
	protected float curMoveXMax;
	protected float curMoveY;
	protected float curMoveYMax;
	protected float curRadian;
	protected float curAngle;
	protected float curAngleInc;
	/**
	 * One pause counter serves both axes. An enemy calling both moveIterateX and moveIterateY with
	 * stopAndGo set counts down twice per frame, and a bounce on either axis restarts the pause
	 * for both.
	 */
	protected int stopAndGoWaitTimeCur;
	
	public MovableBase(Scene s) {
		super(s);
		// Starts at 1x1; a subclass or its creator has to size and place r before init() copies it
		// into initRect.
		super.destroyEffect.setAlwaysPosCalc(true);
		super.setW(1);
		super.setH(1);
	}
	@Override
	public void init(){
		super.init();
		// Restores full life on every init(), so subclasses must set life in their constructor,
		// before init() runs.
		super.lifeCur = super.life;
		// A copy, so later moves of r leave the bounce band fixed at where the enemy stood during
		// init().
		initRect = new RectF(r);
		this.curMoveX = this.moveX;
		this.curMoveXMax = this.moveXMax;
		this.curMoveY = this.moveY;
		this.curMoveYMax = this.moveYMax;
		this.curRadian = this.radian;
		this.curAngle = this.angle;
		this.curAngleInc = angleInc;
		this.stopAndGoWaitTimeCur = 0;
		super.destroyEffect.preInit();
		super.toastLifeBoard.setShowLife(true);
		this.noDamageTime = 0;
	}
	@Override
	public void action() {
		super.action();
		// Counts down once per frame and stops at 0, which reopens the enemy to hits.
		this.noDamageTime--;
		if (this.noDamageTime <= 0) {
			this.noDamageTime = 0;
		}
	}
	
	// MovableBaseを継承するEnemyはこのメソッドを使用することで独自の移動メカニズムを構築できる
	public float moveIterateX(RectF baseRect, float move, float curMove) {
		if (this.stopAndGo) {
			// The counter is decremented before the check, so a stopAndGoWaitTime of N pauses for
			// N - 1 frames, and a value of 1 gives no pause.
			this.stopAndGoWaitTimeCur--;
			if (this.stopAndGoWaitTimeCur > 0) {
				// 停止指定があり、未だ待機時間であるなら、X軸の速度を変除しないで処理をスキップ
				return curMove;
			} else {
				this.stopAndGoWaitTimeCur = 0;
			}
		}
		
		setX(getX() + curMove);
		if (curMove >= 0) {
			// Checked after the move and clamped to the limit, so an overshoot never carries past
			// the band edge.
			if (baseRect.right + move - getW() <= getX()) {
				setX(baseRect.right + move - getW());
				curMove = -1 * Math.abs(curMove);
				// Each bounce starts the pause; without stopAndGo the counter is set but never
				// read.
				this.stopAndGoWaitTimeCur = this.stopAndGoWaitTime;
			}
		} else {
			if (baseRect.left - move >= getX()) {
				setX(baseRect.left - move);
				curMove = Math.abs(curMove);
				this.stopAndGoWaitTimeCur = this.stopAndGoWaitTime;
			}
		}
		
		return curMove;
	}
	
	/**
	 * Same bounce as moveIterateX, using top and bottom of the band with the enemy's height.
	 */
	public float moveIterateY(RectF baseRect, float move, float curMove) {
		if (this.stopAndGo) {
			// 停止指定があり、未だ待機時間であるなら、Y軸の速度を変除しないで処理をスキップ
			this.stopAndGoWaitTimeCur--;
			if (this.stopAndGoWaitTimeCur > 0) {
				return curMove;
			} else {
				this.stopAndGoWaitTimeCur = 0;
			}
		}
		
		setY(getY() + curMove);
		if (curMove >= 0) {
			if (baseRect.bottom + move - getH() <= getY()) {
				setY(baseRect.bottom + move - getH());
				curMove = -1 * Math.abs(curMove);
				this.stopAndGoWaitTimeCur = this.stopAndGoWaitTime;
			}
		} else {
			if (baseRect.top - move >= getY()) {
				setY(baseRect.top - move);
				curMove = Math.abs(curMove);
				this.stopAndGoWaitTimeCur = this.stopAndGoWaitTime;
			}
		}
		
		return curMove;
	}
	
	@Override
	public void hit(Drawable d, ReflectHelper.AdjustAdjoinInfo hitInfo) {
		// 無敵時間外のヒットの場合
		if (this.noDamageTime <= 0) {
			int lifeCurBefore = this.lifeCur;
			super.hit(d, hitInfo);
			// Ballによってこのenemyのライフが変化したならば無敵タイマーを設定
			if (lifeCurBefore != this.lifeCur
				&& d != null && d instanceof Ball) {
				this.noDamageTime = this.noDamageTimeInit;
			}
		}
	}
	
	/**
	 * Another name for moveX, kept alongside getMoveX.
	 */
	public float getMove() {
		return this.moveX;
	}
	public void setMove(float move) {
		this.moveX = move;
	}
	@Override
	public float getMoveX() {
		return this.moveX;
	}
	@Override
	public void setMoveX(float moveX) {
		this.moveX = moveX;
	}
	public float getMoveXMax() {
		return this.moveXMax;
	}
	public void setMoveXMax(float moveXMax) {
		this.moveXMax = moveXMax;
	}
	@Override
	public float getMoveY() {
		return this.moveY;
	}
	@Override
	public void setMoveY(float moveY) {
		this.moveY = moveY;
	}
	public float getMoveYMax() {
		return this.moveYMax;
	}
	public void setMoveYMax(float moveYMax) {
		this.moveYMax = moveYMax;
	}
	public float getRadian() {
		return this.radian;
	}
	public void setRadian(float radian) {
		this.radian = radian;
	}
	public float getAngle() {
		return this.angle;
	}
	public void setAngle(float angle) {
		this.angle = angle;
	}
	public float getAngleInc() {
		return this.angleInc;
	}
	public void setAngleInc(float angleInc) {
		this.angleInc = angleInc;
	}
	public boolean isStopAndGo() {
		return this.stopAndGo;
	}
	public void setStopAndGo(boolean stopAndGo) {
		this.stopAndGo = stopAndGo;
	}
	public int getStopAndGoWaitTime() {
		return this.stopAndGoWaitTime;
	}
	public void setStopAndGoWaitTime(int stopAndGoWaitTime) {
		this.stopAndGoWaitTime = stopAndGoWaitTime;
	}
	/**
	 * Returns the stored rect itself, so changing it shifts the bounce band right away.
	 */
	public RectF getInitRect() {
		return this.initRect;
	}
	public void setInitRect(RectF initRect) {
		this.initRect = initRect;
	}
	public float getCurMoveX() {
		return this.curMoveX;
	}
	public void setCurMoveX(float curMoveX) {
		this.curMoveX = curMoveX;
	}
	public float getCurMoveXMax() {
		return this.curMoveXMax;
	}
	public void setCurMoveXMax(float curMoveXMax) {
		this.curMoveXMax = curMoveXMax;
	}
	public float getCurMoveY() {
		return this.curMoveY;
	}
	public void setCurMoveY(float curMoveY) {
		this.curMoveY = curMoveY;
	}
	public float getCurMoveYMax() {
		return this.curMoveYMax;
	}
	public void setCurMoveYMax(float curMoveYMax) {
		this.curMoveYMax = curMoveYMax;
	}
	public float getCurRadian() {
		return this.curRadian;
	}
	public void setCurRadian(float curRadian) {
		this.curRadian = curRadian;
	}
	public float getCurAngle() {
		return this.curAngle;
	}
	public void setCurAngle(float curAngle) {
		this.curAngle = curAngle;
	}
	public float getCurAngleInc() {
		return this.curAngleInc;
	}
	public void setCurAngleInc(float curAngleInc) {
		this.curAngleInc = curAngleInc;
	}
	public int getStopAndGoWaitTimeCur() {
		return this.stopAndGoWaitTimeCur;
	}
	public void setStopAndGoWaitTimeCur(int stopAndGoWaitTimeCur) {
		this.stopAndGoWaitTimeCur = stopAndGoWaitTimeCur;
	}
	@Override
	public abstract int declareResId();
}
