/*
 * A boss drawn with DroidRender delegates its behaviour to a BossHelper, with moves picked by
 * which wall it reaches rather than by a timer. init builds the paints, turns shooting on and
 * prepares the helper's attack-shot and teleport-shot behaviour. It then puts the droid into its
 * move state and creates a prisoner signal in the body color. Each action frame while starting is
 * true, a left wall hit readies the teleport shot and a right wall hit readies the attack shot.
 * Both helper actions then run every frame. Compared with BossSecond, it has more life, a faster
 * horizontal step of 1.5 and a ball limit of 15.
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
 * ボス３クラス
 */
public class BossThird extends BossBase {
	/** 体部のカラー */
	public static final String COLOR_BODY = "#6b8e23";
	
	/** 半径 */
	private static final int RADIAN = 15;
	
	/** 角度増加値 */
	private static final int ANGLE_INC = 2;
	
	/** 体力 */
	private static final int LIFE = 40;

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
	
	/**
	 * コンストラクタ
	 * @param s シーン
	 */
	public BossThird(Scene s){
		super(s);
		
		radian = RADIAN;
		angleInc = ANGLE_INC;
		life = LIFE;
		// The score is 30000 and life is 40, both above BossSecond's values.
		score = 30000;
		
		// 移動関連の用意
		move = 1f;
		moveXInit = 1.5f;
		moveX = 1.5f;
		moveY = 0.5f;
		// The horizontal step starts at 1.5, faster than BossSecond's 1, with the same cap of 100
		// and vertical step of 0.5.
		moveXMax = 100f;
		
		attack = 100;
		
		// 弾数増加
		ballMax = 15;
		
		droidRender = DroidRender.getInstance();
		// The helper is bound to this boss and its renderer, so the patterns set in action drive
		// this instance.
		bossHelper = BossHelper.getInstance(this, droidRender);
	}
	
	@Override
	public String getBossName() {
		return s.getSceneManager().getContext().getString(R.string.boss_name_third);
	}
	
	@Override
	public void init() {
		super.init();
		
		// シーンマネージャ取得
		SceneManager m = s.getSceneManager();
		
		// 画面サイズ取得
		m.getScreenRect();
		
		// 画像取得
		ImageManager im = ImageManager.getInstance(m.getContext());
		
		// 塗り設定
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		// The body color also feeds the prisoner signal created at the end of init.
		paint.setColor(Color.parseColor(COLOR_BODY));
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		
		// 目の塗り設定
		paintEye = new Paint();
		paintEye.setStyle(Paint.Style.FILL);
		paintEye.setColor(Color.parseColor("#ffff0000"));
		
		paintEye.setAntiAlias(true);
		paintEye.setFilterBitmap(true);
		
		// 画像取得
		img = im.getImage(declareResId(), (int)getW(), (int)getH());
		
		// 発射フラグON
		shoot = true;
		
		// 行動設定
		bossHelper.actionAttackShotInit();
		// Both behaviours must be set up before action runs, because action calls actionAttackShot
		// and actionTelepoShot on every starting frame.
		bossHelper.actionTelepoShotInit();

		// 移動状態に切り替え
		bossHelper.changeDroidMove();
		
		// 捕虜シグナルを生成
		createDroidPrisoner(paint.getColor(), Constants.SAVE_CHAR_NAME_DROIDPRISONER_3);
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
			
			// 移動フラグ1でパターン20に移行
			if(moveFlag == BossHelper.PATTERN_MOVE_BOUNDS_LEFT){
				// A left wall hit readies the teleport shot; any flag other than the two wall hits
				// leaves the pattern unchanged.
				bossHelper.setPattern(BossHelper.PATTERN_TELEPO_SHOT_READY);
			}
			// 移動フラグ2でパターン10に移行
			else if(moveFlag == BossHelper.PATTERN_MOVE_BOUNDS_RIGHT){
				// A right wall hit readies the attack shot.
				bossHelper.setPattern(BossHelper.PATTERN_ATTACK_SHOT_READY);
			}
			
			// 攻撃アクション
			bossHelper.actionAttackShot();
			
			// テレポ射撃アクション
			bossHelper.actionTelepoShot();
		}
	}
	
	@Override
	public void render() {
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
		// After the base damage is applied, each call spawns a prisoner droid option in the body
		// paint.
		super.damage(attack);

		// 捕虜ドロイドを生成
		createDroidOption(paint, Constants.SAVE_CHAR_NAME_DROIDPRISONER_3);
	}
}
