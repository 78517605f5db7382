/*
 * An orbiting option enemy circles the center of its owner drawable's rect and is drawn with a
 * TakoRender obtained from TakoRender.getInstance(). init sets the orbit radius to the owner's
 * rect width, fixes the per-frame angle step at 1 and restarts a 50-frame placement countdown.
 * During that countdown action scales the circle offset up from zero, so the option spreads
 * outward from the owner's center before it starts rotating. After positioning, each frame runs
 * actionShotBall and switches the renderer between its shot and move poses from shotDelayTime and
 * chargeFlushBeginTime. render then draws the tako into r along with the charge flush.
 */
package com.raldebex.hockey.drawable.enemy.movable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.ImageManager;
import com.raldebex.hockey.util.TakoRender;

/**
 * BossOptionクラス
 */
public class BossOption extends MovableBase {
	/** 半径 */
	private static final int RADIAN = 30;
	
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
	
	/** オーナー */
	protected Drawable owner;
	
	/** 初期配置済みフラグ */
	private boolean initPlace = false;
	
	/** 配置初期化カウント */
	private int initPlaceTimeInit = 50;
	
	/** 配置カウント */
	private int initPlaceTime = 0;
	
	/**
	 * コンストラクタ
	 * @param s シーン
	 * @param owner オーナー
	 */
	public BossOption(Scene s, Drawable owner){
		super(s);
		
		// The radius and angle step set here last only until init, which replaces radian with the
		// owner's width and angleInc with 1.0f.
		radian = RADIAN;
		angleInc = ANGLE_INC;
		life = LIFE;
		score = 50;
		
		takoRender = TakoRender.getInstance();
		takoRender.setTunoLength(0);
		
		// The owner's rect is read in init for the radius and again in every action frame for the
		// orbit center, so owner must be non-null before init runs.
		this.owner = owner;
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
		paint.setColor(Color.parseColor("#fffacd"));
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
		
		// 初期位置
		curRadian = radian = owner.getRect().width() * 1.0f;
		
		// 角度初期値
		angleInc = 1.0f;
		// At 1 degree per frame, a full orbit takes 360 frames once placement has finished.
		curAngleInc = 1.0f;
		
		// 初期配置
		initPlace = false;
		// Reloading the countdown here means that calling init again replays the spread-out
		// placement.
		initPlaceTime = initPlaceTimeInit;
	}
	
	@Override
	public void action() {
		super.action();
		
		takoRender.actionTako();

		// 初期配置
		if(!initPlace){
			// The frame that reaches 0 still draws with the full offset; rotation begins on the
			// next frame.
			initPlaceTime--;
			if(initPlaceTime <= 0){
				initPlaceTime = 0;
				initPlace = true;
			}
			
			// 円の軌道に乗せる
			float moveX = calcCircleX(curAngle, curRadian);
			float moveY = calcCircleY(curAngle, curRadian);

			// 徐々にオプションキャラそのものを出現させるために、円の配置を縮小する
			moveX = moveX * (1.0f - initPlaceTime / (float)initPlaceTimeInit);
			// The float cast keeps the division from being integer division. With an initial count
			// of 50, the factor is 0.02 at 49 frames left, 0.5 at 25 and 1.0 at 0, so the offset
			// grows linearly up to the full radius.
			moveY = moveY * (1.0f - initPlaceTime / (float)initPlaceTimeInit);
			
			// 本体の中心を基準に配置する
			setX(owner.getRect().centerX() + moveX - getW() / 2f);
			// Subtracting half the width and height centers this option's rect on the owner's
			// center, rather than putting its top-left corner there.
			setY(owner.getRect().centerY() + moveY - getH() / 2f);

		}
		// 円運動実行
		else{
			// 次の角度へ
			curAngle += curAngleInc;
			// Resetting to 0 keeps curAngle in the range 0 to under 360.
			if(curAngle >= 360.0f){
				curAngle = 0.0f;
			}
			
			// 円の軌道に乗せる
			float moveX = calcCircleX(curAngle, curRadian);
			float moveY = calcCircleY(curAngle, curRadian);
			
			// 座標設定
			// 本体の中心を基準に配置する
			setX(owner.getRect().centerX() + moveX - getW() / 2f);
			setY(owner.getRect().centerY() + moveY - getH() / 2f);
			
		}
		
		// 弾発射処理
		actionShotBall();

		// 発射前の溜め処理時の処理
		if(shotDelayTime <= chargeFlushBeginTime){
			// While shotDelayTime is at or below chargeFlushBeginTime the shot pose is shown;
			// otherwise the move pose is used.
			takoRender.changeDoShot();
		}
		// そうでない時
		else{
			takoRender.changeDoMove();
		}
	}
	
	@Override
	public void render() {
		// Every body slot of drawTako gets the same fill paint; only the eye slot gets paintEye.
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

	/**
	 * 吸盤の長さ指定
	 * @param tunoLength 吸盤の長さ
	 */
	public void setTunoLength(int tunoLength) {
		// Passes the length straight to the renderer held by this option.
		takoRender.setTunoLength(tunoLength);
	}
}
