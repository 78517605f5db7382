/*
 * A boss drawn with DroidRender delegates its behaviour to a BossHelper created for this instance.
 * init builds the paints, turns shooting on and resets the helper's attack, shot and
 * curve-movement state. It then puts the droid into its move state and creates a prisoner signal
 * in the body color. Each action frame while starting is true, the boss moves through the helper
 * and turns wall hits into curve-ready patterns. While the helper is in plain move it counts
 * patternTime down and alternates between attack and ball-attack patterns, then calls the helper's
 * shot, attack and curve actions in that order. Each damage call also creates a prisoner droid
 * option.
 */
package com.raldebex.hockey.drawable.enemy.movable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raldebex.hockey.R;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.Constants;
import com.raldebex.hockey.util.DroidRender;
import com.raldebex.hockey.util.ImageManager;

/**
 * BossSecondクラス
 */
public class BossSecond extends BossBase {
	/** 体部のカラー */
	public static final String COLOR_BODY = "#a52a2a";
	
	/** 半径 */
	private static final int RADIAN = 15;
	
	/** 角度増加値 */
	private static final int ANGLE_INC = 2;
	
	/** 体力 */
	private static final int LIFE = 35;

	/** 描画用イメージ */
	protected Bitmap img;
	
	/** 中心イメージ */
	protected Paint paint;
	
	/** 目のペイント */
	protected Paint paintEye;
	
	/** ドロイドレンダラ */
	protected DroidRender droidRender;
	
	/** ボスヘルパ */
	protected BossHelper bossHelper;
	
	/** 攻撃行動か射撃行動かフラグ */
	protected boolean attackOrShot;
	
	/** パターン時間 */
	protected float patternTime;
	
	/** 攻撃時のパターン時間初期値 */
	protected float patternTimeAttackInit = 60;
	
	/** 射撃時のパターン時間初期値 */
	protected float patternTimeShotInit = 60;
	
	/**
	 * コンストラクタ
	 * @param s シーン
	 */
	public BossSecond(Scene s){
		super(s);
		
		radian = RADIAN;
		angleInc = ANGLE_INC;
		life = LIFE;
		// These are the boss tuning values: 35 life, 20000 score, a horizontal step that starts at
		// 1 with a cap of 100, and a vertical step of 0.5.
		score = 20000;
		
		// 移動関連の用意
		move = 1f;
		moveXInit = 1f;
		moveX = 1f;
		moveY = 0.5f;
		moveXMax = 100f;
		
		attack = 100;
		
		droidRender = DroidRender.getInstance();
		// The helper receives this boss and its renderer, so its pattern methods act on this
		// instance and animate this droid.
		bossHelper = BossHelper.getInstance(this, droidRender);
	}
	
	@Override
	public String getBossName() {
		// The display name comes from string resources through the scene manager's context.
		return s.getSceneManager().getContext().getString(R.string.boss_name_second);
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
		// COLOR_BODY also colors the prisoner signal created at the end of init, because that call
		// reads paint.getColor().
		paint.setColor(Color.parseColor(COLOR_BODY));
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		
		// 目の塗り設定
		paintEye = new Paint();
		paintEye.setStyle(Paint.Style.FILL);
		// The eyes are opaque red, unlike the black eyes of the tako enemies.
		paintEye.setColor(Color.parseColor("#ffff0000"));
		
		paintEye.setAntiAlias(true);
		paintEye.setFilterBitmap(true);
		
		// 画像取得
		img = im.getImage(declareResId(), (int)getW(), (int)getH());
		
		// 発射フラグON
		shoot = true;
		
		// 攻撃と射撃のフラグ初期化
		attackOrShot = false;
		// Because attackOrShot starts false, the first countdown ends in the attack branch, which
		// then flips the flag so that the next countdown picks the ball attack.
		patternTime = patternTimeAttackInit;

		// 攻撃時、射撃時、曲線移動時の初期化
		bossHelper.actionAttackInit();
		bossHelper.actionShotInit();
		// All three inits must run before the first action, because action calls actionShot,
		// actionAttack and actionMoveCurve on every starting frame.
		bossHelper.actionMoveCurveInit();
		
		// 移動状態に切り替え
		bossHelper.changeDroidMove();
		
		// 捕虜シグナルを生成
		createDroidPrisoner(paint.getColor(), Constants.SAVE_CHAR_NAME_DROIDPRISONER_2);
	}
	
	@Override
	public void action() {
		super.action();
		
		// アクション
		droidRender.actionDroid();
				
		// 開始時アクション
		if(starting){

			// 移動アクション
			int moveFlag = bossHelper.actionMove();
			// 移動フラグ1でパターン71をセット
			if(moveFlag == BossHelper.PATTERN_MOVE_BOUNDS_LEFT){
				// A left wall hit readies the reversed curve and a right wall hit readies the
				// normal curve; any other flag leaves the pattern unchanged.
				bossHelper.setPattern(BossHelper.PATTERN_MOVE_CURVE_REVERSE_READY);
			}
			// 移動フラグ2でパターン70をセット
			else if(moveFlag == BossHelper.PATTERN_MOVE_BOUNDS_RIGHT){
				bossHelper.setPattern(BossHelper.PATTERN_MOVE_CURVE_NORMAL_READY);
			}

			// パターンが無い場合
			if(bossHelper.getPattern() == BossHelper.PATTERN_MOVE){
				
				// カウント処理
				patternTime--;
				// patternTime only drops while the pattern is plain move. With both initial values
				// at 60, each return to plain move waits 60 frames, then starts the attack and the
				// ball attack in turn.
				if(patternTime <= 0){
					
					// 射撃パターン
					if(attackOrShot){
						
						// フラグ逆転
						attackOrShot = !attackOrShot;
						
						// 射撃時間セット
						patternTime = patternTimeShotInit;
						
						// 射撃パターンセット
						bossHelper.setPattern(BossHelper.PATTERN_BALL_ATTACK_READY);
						
					}
					// 攻撃パターン
					else{
						
						// フラグ逆転
						attackOrShot = !attackOrShot;
						
						// 攻撃時間セット
						patternTime = patternTimeAttackInit;
						
						// 攻撃パターンセット
						bossHelper.setPattern(BossHelper.PATTERN_ATTACK_READY);
						
					}
					
				}
				
			}
			
			// 射撃アクション
			bossHelper.actionShot();
			
			// 攻撃アクション
			bossHelper.actionAttack();
			
			// 曲線移動
			bossHelper.actionMoveCurve();
		}
	}
	
	@Override
	public void render() {
		// The base render runs first, so the droid and the charge flush are drawn over whatever it
		// draws.
		super.render();
		
		// シーンマネージャ取得
		SceneManager m = s.getSceneManager();
		
		// キャンバス取得
		Canvas c = m.getCanvas();
		
		// ドロイド描画
		droidRender.drawDroid(c, r, paint, paint, paint, paint, paintEye, paint);
		
		// 発射前の溜め処理描画
		renderShotFlush(c);
	}

	@Override
	public int declareResId() {
		return R.drawable.enemy;
	}
	
	@Override
	public void damage(int attack) {
		// After the base damage is applied, every call adds a prisoner droid option that uses the
		// body paint.
		super.damage(attack);
		
		// 捕虜ドロイドを生成
		createDroidOption(paint, Constants.SAVE_CHAR_NAME_DROIDPRISONER_2);
	}
}
