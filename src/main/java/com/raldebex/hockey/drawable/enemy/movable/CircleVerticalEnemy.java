/*
 * A tako enemy slides out of its anchor at initRect's top-left over 20 frames, with the circle
 * offset scaled up from zero. After that it sways horizontally on the circle while moving up and
 * down through moveIterateY. The X coordinate follows calcCircleX at the current angle.
 * moveIterateY receives initRect, curMoveYMax and curMoveY, and its return is kept as the next
 * curMoveY. Each frame then fires through actionShotBall and switches the renderer between its
 * shot and move poses.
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

/**
 * 絵円縦運動タイプのエネミークラス
 */
public class CircleVerticalEnemy extends MovableBase {
	/** 半径 */
	private static final int RADIAN = 30;
	
	/** 移動量 */
	private static final int MOVE = 2;
	
	/** 移動量最大 */
	private static final int MOVE_MAX = 150;
	
	/** 角度増加値 */
	private static final int ANGLE_INC = 4;
	
	/** 体力 */
	private static final int LIFE = 1;
	
	/** 描画用イメージ */
	protected Bitmap img;
	
	/** 中心イメージ */
	protected Paint paint;
	
	/** 目のペイント */
	protected Paint paintEye;
	
	/** たこレンダラ */
	protected TakoRender takoRender;
	
	/** 初期配置済みフラグ */
	private boolean initPlace = false;
	
	/** 配置初期化カウント */
	private int initPlaceTimeInit = 20;
	
	/** 配置カウント */
	private int initPlaceTime = 20;
	
	/**
	 * コンストラクタ
	 * @param s シーン
	 */
	public CircleVerticalEnemy(Scene s){
		super(s);
		
		radian = RADIAN;
		angleInc = ANGLE_INC;
		moveY = MOVE;
		// The vertical step is 2 with a cap of 150; action reads curMoveY and curMoveYMax.
		moveYMax = MOVE_MAX;		
		life = LIFE;
		score = 50;
		
		takoRender = TakoRender.getInstance();
		// Length 2 gives this enemy longer suckers than the horizontal variant's length of 1.
		takoRender.setTunoLength(2);
	}
	
	@Override
	public void init() {
		super.init();
		
		// シーンマネージャ取得
		SceneManager m = s.getSceneManager();
		
		// 画像取得
		ImageManager im = ImageManager.getInstance(m.getContext());
		
		// 塗り設定
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		// The forest-green body distinguishes this enemy from the other tako enemies.
		paint.setColor(Color.parseColor("#228b22"));
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		
		// 目の塗り設定
		paintEye = new Paint();
		paintEye.setStyle(Paint.Style.FILL);
		paintEye.setColor(Color.BLACK);
		paintEye.setAntiAlias(true);
		paintEye.setFilterBitmap(true);
				
		// 画像取得
		img = im.getImage(declareResId(), (int)getW(), (int)getH());
	}
	
	@Override
	public void action() {
		super.action();
		
		takoRender.actionTako();
		
		// 初期配置
		if(!initPlace){
			initPlaceTime--;
			if(initPlaceTime <= 0){
				initPlaceTime = 0;
				// The frame that reaches 0 still uses the placement branch; vertical travel starts
				// on the next frame.
				initPlace = true;
			}
			
			// 円の軌道に乗せる
			float moveX = calcCircleX(curAngle, curRadian);
			float moveY = calcCircleY(curAngle, curRadian);
			
			// 徐々にオプションキャラそのものを出現させるために、円の配置を縮小する
			moveX = moveX * (1.0f - initPlaceTime / (float)initPlaceTimeInit);
			// With 20 frames, the factor is 0.05 at 19 frames left and 1.0 at 0, so the enemy
			// reaches the full radius just as placement ends.
			moveY = moveY * (1.0f - initPlaceTime / (float)initPlaceTimeInit);
			
			// 座標設定
			setX(initRect.left + moveX);
			// During placement both axes follow the circle; only after it ends is Y taken over by
			// moveIterateY.
			setY(initRect.top + moveY);
			
		}
		// 円運動実行
		else{
			// 次の角度へ
			curAngle += curAngleInc;
			// After this wrap, only the horizontal offset comes from the circle. Y is left to
			// moveIterateY, whose returned value is stored back into curMoveY so that the vertical
			// travel carries over from frame to frame.
			if(curAngle >= 360.0f){
				curAngle = 0.0f;
			}
			
			// 円の軌道に乗せる横軸のみ(縦軸を移動させる)
			float moveX = calcCircleX(curAngle, curRadian);
			
			// 横座標設定
			setX(initRect.left + moveX);
			
			// 当たり判定用Rectに対して設定
			curMoveY = moveIterateY(initRect, curMoveYMax, curMoveY);
		}
		
		// 弾発射処理
		actionShotBall();
		
		// 発射前の溜め処理時の処理
		if(shotDelayTime <= chargeFlushBeginTime){
			// The shot pose is shown while shotDelayTime is at or below chargeFlushBeginTime.
			takoRender.changeDoShot();
		}
		// そうでない時
		else{
			takoRender.changeDoMove();
		}
	}
	
	@Override
	public void render() {
		super.render();
		
		// シーンマネージャ取得
		SceneManager m = s.getSceneManager();
		
		// キャンバス取得
		Canvas c = m.getCanvas();
				
		// タコ描画
		takoRender.drawTako(c, r, paint, paint, paint, paint, paintEye, paint);
		
		// 発射前の溜め処理描画
		renderShotFlush(c);
	}

	@Override
	public int declareResId() {
		// init loads img from this resource at the entity's width and height.
		return R.drawable.enemy;
	}
}
