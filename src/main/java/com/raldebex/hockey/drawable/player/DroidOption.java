/*
 * Runs a helper droid on the player's side. Each frame it bobs up and down on a circular path
 * around its starting height, drifts horizontally toward the player's bar and fires through
 * actionShotBall, unless wait is set. Drawing goes through DroidRender, whose arm swing and stop
 * settings init configures. hit() ignores enemies, players and player balls; anything else deals
 * damage and queues a destroy or damage effect.
 */
package com.raldebex.hockey.drawable.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.effect.Damage;
import com.raldebex.hockey.drawable.effect.Destroy;
import com.raldebex.hockey.drawable.enemy.Enemy;
import com.raldebex.hockey.drawable.player.ball.PlayerBall;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.DroidRender;
import com.raldebex.hockey.util.ImageManager;
import com.raldebex.hockey.util.ReflectHelper;
import com.raldebex.hockey.util.SeManager;

/**
 * 砲台（ドロイド）
 */
public class DroidOption extends Player {
	private static final int LIFE = 999;
	/**
	 * RADIAN is the bob radius given to calcCircleY. ANGLE_INC is degrees per frame, so one bob
	 * takes 90 frames.
	 */
	private static final int RADIAN = 20;
	private static final int ANGLE_INC = 4;
	/**
	 * Parsed with Color.parseColor in init, so a new colour must be set before init to show.
	 */
	protected String colorBody = "#5500ff00";
	protected String colorEye = "#ff000000";
	protected Paint paint;
	protected Paint paintEye;
	protected Bitmap img;
	protected DroidRender droidRender;
	protected boolean wait;

	public DroidOption(Scene s) {
		super(s);

		damageEffect = new Damage(s, this);
		radian = RADIAN;
		angleInc = ANGLE_INC;
		life = LIFE;
		defence = 100;
		score = 10000;
		move = 1;
		moveX = 0.25f;
		moveY = 1;
		attack = 100;
		droidRender = DroidRender.getInstance();
		shoot = true;
	}

	@Override
	public void init() {
		super.init();

		SceneManager sceneManager = s.getSceneManager();
		RectF screenRect = sceneManager.getScreenRect();
		ImageManager imageManager = ImageManager.getInstance(sceneManager.getContext());

		// The start position anchors the vertical bob and the horizontal movement.
		initRect.set(r);
		lifeCur = life;
		curMoveX = moveX;
		// Horizontal limit: half the screen width minus four droid widths.
		curMoveXMax = moveXMax = screenRect.width() / 2 - getW() * 4;
		curMoveY = moveY;
		curMoveYMax = moveYMax;
		curAngle = angle;
		curAngleInc = angleInc;
		curRadian = radian;

		// 描画オブジェクト
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor(colorBody));
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		paintEye = new Paint();
		paintEye.setStyle(Paint.Style.FILL);
		paintEye.setColor(Color.parseColor(colorEye));
		paintEye.setAntiAlias(true);
		paintEye.setFilterBitmap(true);

		paintChargeFlush = new Paint();
		paintChargeFlush.setStyle(Paint.Style.FILL);
		paintChargeFlush.setColor(Color.argb(136, 201, 40, 24));
		paintChargeFlush.setAntiAlias(true);

		img = imageManager.getImage(R.drawable.player, (int) getW(), (int) getH());

		// ドロイド
		droidRender.setArmAngleLMin(0);
		droidRender.setArmAngleLMax(45);
		droidRender.setArmAngleLInc(3);
		droidRender.setArmAngleRMin(-45);
		droidRender.setArmAngleRMax(0);
		droidRender.setArmAngleRInc(-3);
		droidRender.setAllAngleZeroStop(true);
		droidRender.setArmAngleZeroStop(false);
		droidRender.setFootAngleZeroStop(true);
		droidRender.setHeadAngleZeroStop(true);
	}

	@Override
	public void action() {
		super.action();

		// ドロイド
		droidRender.actionDroid();

		// While waiting, the droid keeps animating but neither moves nor shoots.
		if (wait) {
			return;
		}

		curAngle += curAngleInc;
		if (curAngle >= 360) {
			curAngle = 0;
		}

		float moveY = calcCircleY(curAngle, curRadian);
		setY(initRect.top + moveY);

		// The speed's sign is set each frame so the droid heads toward the player's bar.
		if (r.centerX() > s.getPlayer().getRect().centerX()) {
			// Droidの方が、プレイヤーより右にいる場合
			curMoveX = -Math.abs(curMoveX);
		} else {
			curMoveX = Math.abs(curMoveX);
		}
		// moveIterateX receives the signed speed and limit, and its return value becomes the speed
		// for the next frame.
		curMoveX = moveIterateX(initRect, curMoveXMax, curMoveX);

		actionShotBall();
	}

	@Override
	public void render() {
		super.render();

		SceneManager sceneManager = s.getSceneManager();
		Canvas canvas = sceneManager.getCanvas();

		// ドロイド
		droidRender.drawDroid(canvas, r, paint, paint, paint, paint, paintEye, paint);
	}

	@Override
	public void hit(Drawable obj, ReflectHelper.AdjustAdjoinInfo hitInfo) {
		// Only hits from other sources, such as enemy balls, damage the droid.
		if (obj instanceof Enemy || obj instanceof Player || obj instanceof PlayerBall) {
			// 敵本体、プレイヤー、プレイヤーの弾は無効
			return;
		}

		SceneManager sceneManager = s.getSceneManager();
		SeManager seManager = sceneManager.getSeManager();
		seManager.play(R.raw.se_damage1);

		// ダメージを受ける
		damage(obj.getAttack());

		// dead is read after damage() has applied this hit.
		if (dead) {
			Destroy bd = getDestroyEffect();
			if (bd != null) {
				bd.init();
				s.getEffectObjects().add(bd);
			}
		} else {
			Damage bd = getDamageEffect();
			if (bd != null) {
				bd.init();
				s.getEffectObjects().add(bd);
			}
		}
	}

	@Override
	public Damage getDamageEffect() {
		return damageEffect;
	}

	public String getColorBody() {
		return colorBody;
	}

	public void setColorBody(String colorBody) {
		this.colorBody = colorBody;
	}

	public String getColorEye() {
		return colorEye;
	}

	public void setColorEye(String colorEye) {
		this.colorEye = colorEye;
	}

	public boolean isWait() {
		return wait;
	}

	public void setWait(boolean wait) {
		this.wait = wait;
	}
}
