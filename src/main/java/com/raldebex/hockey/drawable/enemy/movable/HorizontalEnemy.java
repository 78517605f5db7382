/*
 * A one-life, magenta tako enemy worth 50 points that bounces left and right around the rect it
 * had at init(). Each action() call moves it one step on the X axis through
 * MovableBase.moveIterateX, runs ball shooting, and then sets the tako to shot mode or move mode
 * from the shot timer. render() draws the tako into r, then the shot flash.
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

public class HorizontalEnemy extends MovableBase {
	/**
	 * MOVE is the speed in px per frame and MOVE_MAX the distance allowed beyond each edge of
	 * initRect. initRect is copied from r in init, so its width equals the enemy's, giving an 80
	 * px sweep: the first leg from the start takes 40 frames, each later leg 80.
	 */
	private static final int MOVE = 1;
	private static final int MOVE_MAX = 40;
	private static final int LIFE = 1;
	
	protected Bitmap img;
	protected Paint paint;
	protected Paint paintEye;
	protected TakoRender takoRender;
	
	public HorizontalEnemy(Scene s) {
		super(s);
		super.moveX = HorizontalEnemy.MOVE;
		super.moveXMax = HorizontalEnemy.MOVE_MAX;
		super.life = HorizontalEnemy.LIFE;
		super.score = 50;
		
		this.takoRender = TakoRender.getInstance();
		// Horizontal enemies use tuno length 3, while the other shown enemies use 4, 5 and 6.
		this.takoRender.setTunoLength(3);
	}
	@Override
	public void init() {
		super.init();
		SceneManager m = s.getSceneManager();
		ImageManager im = ImageManager.getInstance( m.getContext() );
		
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor( Color.parseColor("#c71585") );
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
		// The returned value carries the direction into the next frame; if it were not stored
		// back, the enemy would never reverse.
		this.curMoveX = this.moveIterateX(this.initRect, this.curMoveXMax, this.curMoveX);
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
	public void render() {
		super.render();
		SceneManager m = s.getSceneManager();
		Canvas c = m.getCanvas();
		// Every body part is drawn with the same magenta paint, and the eyes with the black one.
		takoRender.drawTako(c, r, paint, paint, paint, paint, paintEye, paint);
		
		renderShotFlush(c);
	}
	
	@Override
	public int declareResId() {
		return R.drawable.enemy;
	}
}
