/*
 * A one-life, light sea green tako enemy worth 50 points that bounces on both axes around the rect
 * it had at init(). Each action() call steps X, then Y, through MovableBase's iterators, runs ball
 * shooting, and sets the tako to shot mode or move mode from the shot timer. render() draws the
 * tako into r, then the shot flash.
 */
package com.raldebex.hockey.drawable.enemy.movable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raldebex.hockey.R;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.ImageManager;
import com.raldebex.hockey.util.TakoRender;

public class VerticalHorizontalEnemy extends MovableBase {
	/**
	 * The same speed and reach serve both axes, and initRect is a copy of r, so each axis sweeps
	 * 80 px and both reverse on the same frames. The enemy therefore moves back and forth along
	 * one diagonal, 40 frames out on the first leg and 80 on each later one.
	 */
	private static final int MOVE = 1;
	private static final int MOVE_MAX = 40;
	private static final int LIFE = 1;
	
	protected Bitmap img;
	protected Paint paint;
	protected Paint paintEye;
	protected TakoRender takoRender;
	
	public VerticalHorizontalEnemy(Scene s) {
		super(s);
		super.moveX = VerticalHorizontalEnemy.MOVE;
		super.moveXMax = VerticalHorizontalEnemy.MOVE_MAX;
		super.moveY = VerticalHorizontalEnemy.MOVE;
		super.moveYMax = VerticalHorizontalEnemy.MOVE_MAX;
		super.life = VerticalHorizontalEnemy.LIFE;
		super.score = 50;
		
		this.takoRender = TakoRender.getInstance();
		// Enemies that move on both axes use tuno length 5.
		this.takoRender.setTunoLength(5);
	}
	@Override
	public void init() {
		super.init();
		SceneManager m = s.getSceneManager();
		ImageManager im = ImageManager.getInstance( m.getContext() );
		
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor( Color.parseColor("#20b2aa") );
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		
		paintEye = new Paint();
		paintEye.setStyle(Paint.Style.FILL);
		paintEye.setColor( Color.parseColor("#000000") );
		paintEye.setAntiAlias(true);
		paintEye.setFilterBitmap(true);
		
		img = im.getImage( declareResId(), (int)getW(), (int)getH() );
	}
	@Override
	public void action(){
		super.action();
		
		this.takoRender.actionTako();
		// Each axis bounces on its own. If stopAndGo is turned on, these two calls share one pause
		// counter, which then runs down twice per frame.
		this.curMoveX = this.moveIterateX(this.initRect, this.curMoveXMax, this.curMoveX);
		this.curMoveY = this.moveIterateY(this.initRect, this.curMoveYMax, this.curMoveY);
		actionShotBall();
		// Ball発射準備の状態なら目を動かす演出
		if (shotDelayTime <= chargeFlushBeginTime) {
			this.takoRender.changeDoShot();
		} else {
			// 発射準備状態でなくなったら通常状態へ
			this.takoRender.changeDoMove();
		}
	}
	@Override
	public void render(){
		super.render();
		SceneManager m = s.getSceneManager();
		Canvas c = m.getCanvas();
		// All body parts share the sea green paint, and the eyes use the black one.
		takoRender.drawTako(c, r, paint, paint, paint, paint, paintEye, paint);
		
	renderShotFlush(c);
	}
	
	@Override
	public int declareResId() {
		return R.drawable.enemy;
	}
}
