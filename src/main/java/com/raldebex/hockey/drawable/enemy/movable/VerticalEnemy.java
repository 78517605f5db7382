/*
 * A one-life, orchid-coloured tako enemy worth 50 points that bounces up and down around the rect
 * it had at init(). Each action() call steps Y through MovableBase.moveIterateY, runs ball
 * shooting, and sets the tako to shot mode or move mode from the shot timer. render() draws the
 * tako into r and then the shot flash.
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

public class VerticalEnemy extends MovableBase {
	/**
	 * initRect equals r's size at init, so the vertical sweep is 2 × MOVE_MAX = 80 px at 1 px per
	 * frame: 40 frames on the first leg and 80 on each one after.
	 */
	private static final int MOVE = 1;
	private static final int MOVE_MAX = 40;
	private static final int LIFE = 1;
	
	protected Bitmap img;
	protected Paint paint;
	protected Paint paintEye;
	protected TakoRender takoRender;
	
	public VerticalEnemy(Scene s) {
		super(s);
		super.moveY = VerticalEnemy.MOVE;
		super.moveYMax = VerticalEnemy.MOVE_MAX;
		super.life = VerticalEnemy.LIFE;
		super.score = 50;
		
		this.takoRender = TakoRender.getInstance();
		// Vertical enemies use tuno length 4.
		this.takoRender.setTunoLength(4);
	}
	@Override
	public void init() {
		super.init();
		SceneManager m = s.getSceneManager();
		ImageManager im = ImageManager.getInstance( m.getContext() );
		
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor( Color.parseColor("#ba55d3") );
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
	public void action() {
		super.action();
		
		this.takoRender.actionTako();
		// The returned speed must be stored in curMoveY, because its sign is the only record of
		// the current direction.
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
		// One paint covers all body parts, with the black paint for the eyes.
		takoRender.drawTako(c, r, paint, paint, paint, paint, paintEye, paint);
		
	renderShotFlush(c);
	}
	
	@Override
	public int declareResId() {
		return R.drawable.enemy;
	}
}
