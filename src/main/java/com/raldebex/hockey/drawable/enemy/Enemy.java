/*
 * Base for enemies that take hits, show damage and destroy effects, and fire enemy balls. The
 * constructor builds the effects, a random shot delay and the flash paint. init creates a pool of
 * ballMax balls, all marked dead, and resets the timer. While shoot is true, each actionShotBall
 * call counts the timer down; at zero it reuses a dead ball, places it on the side facing the
 * first player, and adds it to the scene's enemy ball list. renderShotFlush draws a shrinking,
 * pulsing charge flash during the last chargeFlushBeginTime ticks before a shot.
 */
package com.raldebex.hockey.drawable.enemy;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.effect.Combo;
import com.raldebex.hockey.drawable.effect.Damage;
import com.raldebex.hockey.drawable.effect.Destroy;
import com.raldebex.hockey.drawable.enemy.ball.Ball;
import com.raldebex.hockey.drawable.player.Player;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.RandomManager;
import com.raldebex.hockey.util.ReflectHelper;
import com.raldebex.hockey.util.SeManager;

import java.util.ArrayList;

/**
 * 敵
 * 
 *
 */
public abstract class Enemy extends Drawable {

	/* 定数 *************************************************************************************/

	/** shotDelayTime初期化用、です */
	protected static final int SHOT_DELAY_TIME_INIT = 300;

	/** 打ち込める最大弾数です */
	private static final int BALLS_MAX = 3;

	/* インスタンス変数 *************************************************************************/

	/** ダメージエフェクトです */
	protected Damage damageEffect;

	/** 破壊エフェクトです */
	protected Destroy destroyEffect;

	/** コンボ表示です */
	protected Combo comboEffect;

	/** 発射遅延タイマーの初期化用です */
	protected int shotDelayTimeInit;

	/** 発射遅延タイマーです */
	protected int shotDelayTime;

	// ==ボール発射==//

	/** ボール発射していい？です */
	protected boolean shoot = false;

	/** 弾動き方 */
	protected int ballMoveType;

	/** ボール {@link Ball} 配列 */
	protected ArrayList<Ball> balls;

	/** 弾発射のチャージフラッシュ開始タイマーです */
	protected int chargeFlushBeginTime = 60;

	/** 表示フラッシュカウントの初期値です */
	protected int chargeFlushCountInit = 30;
	/** 表示フラッシュカウントです */
	protected int chargeFlushCount = 0;
	/** 表示フラッシュカウント加速度です */
	protected int chargeFlushCountInc = -1;

	/** チャージフラッシュ拡散距離です */
	protected float chargeFlushDistance = 45;
	/** フラッシュの丸の大きさです */
	protected float chargeFlushRadius = 12;

	/** 描画用paint */
	protected Paint paintChargeFlush;

	/** ボールの最大数です */
	protected int ballMax = BALLS_MAX;

	/* コンストラクタ ***************************************************************************/

	/**
	 * コンストラクタ
	 * 
	 * @param s Scene
	 */
	public Enemy(Scene s) {
		super(s);

		RandomManager rm = RandomManager.getInstance();

		damageEffect = new Damage(s, this);
		destroyEffect = new Destroy(s, this);
		comboEffect = new Combo(s, this);
		// A random offset from nextInt(0, 300) plus the 300 base spreads enemies' first and later
		// shots over roughly 300 to 600 ticks, so they do not fire in step.
		shotDelayTimeInit = rm.nextInt(0, 300) + SHOT_DELAY_TIME_INIT;
		ballMoveType = Ball.MOVE_TYPE_RANDOM;
		paintChargeFlush = new Paint();
		paintChargeFlush.setStyle(Paint.Style.FILL);
		paintChargeFlush.setColor(Color.argb(0x88, 0xc9, 0x28, 0x18));
		paintChargeFlush.setAntiAlias(true);

	}

	/* 通常メソッド *****************************************************************************/

	/*
	 * @see com.raldebex.hockey.drawable.Drawable#init()
	 */
	@Override
	public void init() {
		super.init();
		balls = new ArrayList<Ball>();
		// Every init builds a fresh pool; all balls start dead so getAliveBall treats them as
		// available.
		for (int i = 0; i < ballMax; i++) {
			Ball b = new Ball(s);
			b.setDead(true);
			balls.add(b);
		}
		dead = false;
		// The countdown restarts from this enemy's own randomised initial value.
		shotDelayTime = shotDelayTimeInit;
	}

	/**
	 * 当たられた時の処理です <br>
	 * ※プレイヤーに当たられた場合は何もしない
	 */
	@Override
	public void hit(Drawable d, ReflectHelper.AdjustAdjoinInfo hitInfo) {
		if (d instanceof Player) {
			// プレイヤーに当たられた場合は何もしない
		} else {
			// A free-state player ball counts as no hit at all: no sound, damage or effect.
			if (d instanceof com.raldebex.hockey.drawable.player.ball.Ball) {
				com.raldebex.hockey.drawable.player.ball.Ball pb = ((com.raldebex.hockey.drawable.player.ball.Ball) d);
				if (pb.isFreeState()) {
					// 敵にあたっても当たられなかった扱い
					return;
				}
			}

			SceneManager sm = s.getSceneManager();
			SeManager sem = sm.getSeManager();

			// The sound is chosen by getDamageSE, so subclasses can change it without overriding
			// hit.
			sem.play(getDamageSE());

			damage(d.getAttack());
			// The dead flag is read right after damage(), so the state that call leaves picks the
			// destroy or the damage effect.
			if (this.dead) {
				Destroy bd = this.getDestroyEffect();
				// Subclasses return null to suppress an effect; each effect is re-initialised
				// before it joins the scene's effect list.
				if (bd != null) {
					bd.init();
					s.getEffectObjects().add(bd);
				}
			} else {
				Damage bd = this.getDamageEffect();
				if (bd != null) {
					bd.init();
					s.getEffectObjects().add(bd);
				}

			}

		}
	}

	protected int getDamageSE() {
		return R.raw.se_damage1;
	}

	/**
	 * 未使用（dead状態）のボールを取得します
	 * 
	 * @return Ball
	 */
	public Ball getAliveBall() {
		// Returns the first dead, that is unused, ball in the pool, or null when all ballMax balls
		// are in flight.
		Ball b = null;
		for (Ball bb : balls) {
			if (bb.isDead()) {
				b = bb;
				break;
			}
		}

		if (b == null) {
			b = null;
		}

		return b;
	}

	/**
	 * Fires nothing and returns null when no pooled ball is free, for example with ballMax 3 and
	 * three balls already flying.
	 */
	protected Ball shot(int type) {
		Ball b = getAliveBall();

		if (b != null) {

			boolean isAbove = this.isAbovePlayer(b);
			// Vertical direction is +1 (downward on the canvas) when above the player, -1
			// otherwise.
			b.setMoveYDirection(isAbove ? 1 : -1);
			b.setMoveType(type);

			// Position is set before b.init() and before the ball joins the scene's enemy ball
			// list.
			initNearOwn(b, isAbove);
			b.init();
			s.getEnemiesBall().add(b);
		}

		return b;
	}

	/**
	 * プレイヤーよりも上にいるか
	 * 
	 * @param b ボール
	 * @return true = プレイヤー上、false = プレイヤー下側
	 */
	public boolean isAbovePlayer(Ball b) {
		boolean ret = false;

		Drawable p = null;
		// Only the first player is compared, by y; for example, player y 800 and enemy y 100 gives
		// true, because larger y is lower on the canvas.
		if (s.getPlayers().size() > 0) {
			p = s.getPlayers().get(0);
		}

		// プレイヤーがいない、またはプレイヤーが自分より下にいる場合は上側とみなす
		if (p == null || p.getY() > this.getY()) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 親オブジェクト付近データ初期化（ボール発射時の位置調整の） <br>
	 * プレイヤーより上の場合、プレイヤーより下の場合にショット位置を変えないといけない
	 * 
	 * @param b ボール
	 * @param isAbove true = プレイヤーより上
	 */
	public void initNearOwn(Ball b, boolean isAbove) {
		// Both cases centre the ball horizontally, for example enemy x 100, width 60, ball width
		// 20 gives 100 + 30 - 10 = 120; above, the ball starts at the enemy's bottom edge, below
		// it ends at the top edge.
		if (isAbove) {
			b.setX(this.getX() + this.getW() / 2f - b.getW() / 2f);
			b.setY(this.getY() + this.getH());
		} else {
			b.setX(this.getX() + this.getW() / 2f - b.getW() / 2f);
			b.setY(this.getY() - b.getH());
		}
	}

	/**
	 * 発射遅延タイマーを進め、時間になったらボールを発射します
	 */
	public void actionShotBall() {
		// While shoot is false the timer is frozen, so it resumes from where it stopped.
		if (shoot) {
			shotDelayTime--;
			if (shotDelayTime <= 0) {
				// The timer resets even when shot finds no free ball, so a full pool just skips
				// that shot.
				shotDelayTime = shotDelayTimeInit;
				shot(ballMoveType);
			}
		}
	}

	/**
	 * ボール発射前のチャージフラッシュを描画します
	 * 
	 * @param c 描画先Canvas
	 */
	protected void renderShotFlush(Canvas c) {
		// The flash appears only once the timer is within chargeFlushBeginTime (60) ticks of
		// firing.
		if (shotDelayTime <= chargeFlushBeginTime) {

			// The ratio falls as the count drops, so circles move inward and shrink; count 15 of
			// 30 gives ratio 0.5, distance 22.5 and radius 6.
			float ratio = (float) chargeFlushCount / (float) chargeFlushCountInit;

			// フラッシュストリーム表示
			for (int i : new int[] { 0, 45, 90, 135, 180, 225, 270, 315 }) {
				// Eight circles at 45-degree steps are placed around the centre of the enemy's
				// rect r.
				float tmpX =
						(float) (Math.cos(i * Math.PI / 180f) * chargeFlushDistance * ratio);
				float tmpY =
						(float) (Math.sin(i * Math.PI / 180f) * chargeFlushDistance * ratio);
				c.drawCircle(
						r.centerX() + tmpX,
						r.centerY() + tmpY,
						chargeFlushRadius * ratio,
						paintChargeFlush);
			}

			// With the increment at -1, the count wraps back to 30 on reaching 0, so the flash
			// pulses every 30 frames while it is shown.
			chargeFlushCount = chargeFlushCount + chargeFlushCountInc;
			if (chargeFlushCount <= 0) {
				chargeFlushCount = chargeFlushCountInit;
			}

		} else {
			// Resetting outside the window makes each charge start at full spread.
			chargeFlushCount = chargeFlushCountInit;
		}

	}

	/**
	 * ダメージエフェクトを取得します
	 * 
	 * @return damageEffect ダメージエフェクト {@link Damage}
	 */
	public Damage getDamageEffect() {
		return damageEffect;
	}

	/**
	 * 破壊エフェクトを取得します
	 * 
	 * @return destroyEffect 破壊エフェクト {@link Destroy}
	 */
	public Destroy getDestroyEffect() {
		return destroyEffect;
	}

	/**
	 * コンボエフェクトを取得します
	 * 
	 * @return comboEffect コンボエフェクト {@link Combo}
	 */
	public Combo getComboEffect() {
		return comboEffect;
	}

	/**
	 * ボール発射していい？を取得します
	 * 
	 * @return shoot ボール発射していい？
	 */
	public boolean isShoot() {
		return shoot;
	}

	/**
	 * ボール発射していい？をセットします
	 * 
	 * @param shoot ボール発射していい？
	 */
	public void setShoot(boolean shoot) {
		// This flag only gates the countdown in actionShotBall.
		this.shoot = shoot;
	}

	/**
	 * 発射遅延タイマーの初期化用を取得します
	 * 
	 * @return shotDelayTimeInit 発射遅延タイマーの初期化用
	 */
	public int getShotDelayTimeInit() {
		return shotDelayTimeInit;
	}

	/**
	 * 発射遅延タイマーの初期化用をセットします
	 * 
	 * @param shotDelayTimeInit 発射遅延タイマーの初期化用
	 */
	public void setShotDelayTimeInit(int shotDelayTimeInit) {
		// The new value takes effect at the next reset, in init or after a shot.
		this.shotDelayTimeInit = shotDelayTimeInit;
	}

	/**
	 * 発射遅延タイマーを取得します
	 * 
	 * @return shotDelayTime 発射遅延タイマー
	 */
	public int getShotDelayTime() {
		return shotDelayTime;
	}

	/**
	 * 発射遅延タイマーをセットします
	 * 
	 * @param shotDelayTime 発射遅延タイマー
	 */
	public void setShotDelayTime(int shotDelayTime) {
		// A smaller value brings the next shot, and its charge flash, sooner.
		this.shotDelayTime = shotDelayTime;
	}

	/**
	 * 弾動き方を取得します
	 * 
	 * @return ballMoveType 弾動き方
	 */
	public int getBallMoveType() {
		return ballMoveType;
	}

	/**
	 * 弾動き方をセットします
	 * 
	 * @param ballMoveType 弾動き方
	 */
	public void setBallMoveType(int ballMoveType) {
		// Used by every later shot that actionShotBall fires.
		this.ballMoveType = ballMoveType;
	}

}
