/*
 * Drives the player's paddle: each frame action() slides it toward the finger, capped at moveX
 * pixels per frame and kept on screen, and a downward drag starts a jump cycle of dip, charge,
 * launch and fall back. During the launch phase hit() makes balls strong, and when charged sets
 * them free in the bar's direction. Enemy hits lower permanence and narrow the bar toward half its
 * width. At zero the bar is parked off screen for a countdown, then respawns through the READY
 * fade-in. action() computes isNoDamage; hit() uses it to block damage and render() uses it to
 * draw the pulsing halo.
 */
package com.raldebex.hockey.drawable.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.effect.Damage;
import com.raldebex.hockey.drawable.effect.Destroy;
import com.raldebex.hockey.drawable.enemy.Enemy;
import com.raldebex.hockey.drawable.enemy.ball.EnemyBall;
import com.raldebex.hockey.drawable.object.ToastLifeBoard;
import com.raldebex.hockey.drawable.player.ball.Ball;
import com.raldebex.hockey.drawable.player.ball.ShotBall;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.store.MainStore;
import com.raldebex.hockey.store.OptionStore;
import com.raldebex.hockey.util.Constants;
import com.raldebex.hockey.util.ImageManager;
import com.raldebex.hockey.util.InputManager;
import com.raldebex.hockey.util.ReflectHelper;
import com.raldebex.hockey.util.SeManager;

/**
 * Bar
 */
public class Bar extends Player {
	public static final float BAR_HEIGHT = 10;
	/**
	 * Gap between the bar's top edge and the bottom of the screen when init places it.
	 */
	public static final float BAR_SCREEN_DISTANCE = 80;
	/** バーの左右移動距離 */
	public static final float BAR_MOVE = 10;
	/** バーの横幅 */
	public static final SparseArray<Float> BAR_WIDTH_DIFFRENCE = new SparseArray<Float>();
	static {
		// init unboxes the lookup for the current difficulty option, so that option must be one of
		// these three keys.
		BAR_WIDTH_DIFFRENCE.put(Constants.DIFFERENCE_EASY, 90.0f);
		BAR_WIDTH_DIFFRENCE.put(Constants.DIFFERENCE_NORMAL, 80.0f);
		BAR_WIDTH_DIFFRENCE.put(Constants.DIFFERENCE_HARD, 70.0f);
	}
	/** バーの耐久度 */
	public static final SparseArray<Integer> BAR_PERMANENCE_DIFFRENCE = new SparseArray<Integer>();
	static {
		// Number of damage points the bar absorbs before it is sent off screen, per difficulty.
		BAR_PERMANENCE_DIFFRENCE.put(Constants.DIFFERENCE_EASY, 12);
		BAR_PERMANENCE_DIFFRENCE.put(Constants.DIFFERENCE_NORMAL, 9);
		BAR_PERMANENCE_DIFFRENCE.put(Constants.DIFFERENCE_HARD, 7);
	}

	/** ダメージ無効エフェクトの透明度 */
	protected float alphaNoDamage;
	/**
	 * Full width for the current difficulty; hit() and resetPermanence scale the current width
	 * from this.
	 */
	protected float barWidthInit;
	/** 耐久度 */
	protected int permanence;
	/**
	 * Full permanence; it is restored when the bar respawns and is the divisor of the width
	 * formula.
	 */
	protected int permanenceInit;
	/** 準備時間 */
	public static final int READY_TIME = 30;
	/**
	 * Counts down from READY_TIME during READY and drives both the slide-in offset and the fade-in
	 * alpha.
	 */
	protected int readyTime;
	/**
	 * Frames the bar stays parked off screen after permanence reaches zero.
	 */
	public static final int READY_TIME_PRE_WHEN_PERMANENCE_ZERO = 150;
	protected int readyTimePre;
	/**
	 * Character chosen in MainStore; a special-charged launch gives a hit ball this move type.
	 */
	protected int specialShotMoveType;
	protected Paint paint;
	protected Paint paintCharge;
	protected Paint paintChargeSpecial;
	protected Bitmap img;
	protected int imgResId;
	protected Rect imgRect;

	/** 定位置ダメージ無効カウント */
	protected int noDamageInitTime = 0;
	/**
	 * Halo animation length: noDamageInitTime at this value means the halo is hidden, and at 0 it
	 * is fully expanded.
	 */
	protected int noDamageInitTimeInit = 20;
	private boolean isNoDamage;
	protected RectF rectNoDamage = new RectF();
	protected Paint paintNoDamage;
	/**
	 * The halo alpha ping-pongs between 136 and 153 at 0.25 per frame, so one sweep takes 68
	 * frames.
	 */
	protected float alphaNoDamageMin = 136;
	protected float alphaNoDamageMax = 153;
	protected float alphaNoDamageInc = 0.25f;

	protected int readyState = READY_NONE;
	public static final int READY_NONE = 0;
	/** 耐久度が0になり、画面外で復活を待つ状態 */
	public static final int READY_PRE = 1;
	/** 準備完了状態、特に耐久度が0になった時には発動されるが初めから発動してよい */
	public static final int READY = 2;

	/**
	 * Jump cycle: JUMP_NONE, then JUMP_READY, JUMP_GOING, JUMP_GO, JUMP_EXIT and back to
	 * JUMP_NONE, advanced once per action().
	 */
	private int jump = JUMP_NONE;
	/** ジャンプ前 */
	public static final int JUMP_NONE = 0;
	/** ジャンプ準備のため画面手前に移動 */
	public static final int JUMP_READY = 1;
	private int jumpReadyCnt = 0;
	/** ジャンプ準備で移動する距離 */
	public static final float JUMP_READY_DISTANCE = 13f;
	/** ジャンプ準備で移動するフレーム数 */
	public static final float JUMP_READY_TIME = 5f;
	/**
	 * Downward step per frame while in JUMP_READY; 5 frames of 3 pixels dip the bar by 15 pixels.
	 */
	public static final float JUMP_READY_MOVEY = 3f;
	/** ジャンプパワーチャージ中 */
	public static final int JUMP_GOING = 2;
	/** ジャンプ */
	public static final int JUMP_GO = 3;
	private int jumpGoingCnt = 0;
	/** ジャンプで移動するフレーム数 */
	public static final float JUMP_GO_TIME = 7f;
	/**
	 * Upward step per frame in JUMP_GO; 7 frames of 10 pixels lift the bar 70 pixels, which is 55
	 * above its rest position.
	 */
	public static final float JUMP_GO_MOVEY = 10f;
	public static final int JUMP_EXIT = 4;
	/**
	 * Fall speed in JUMP_EXIT; covering the 55 pixels takes about 19 frames.
	 */
	public static final float JUMP_EXIT_MOVEY = 3f;
	/**
	 * charge is set once chargeCntInit frames of JUMP_GOING have passed, and chargeSpecial once
	 * chargeSpecialCntInit frames have passed.
	 */
	private boolean charge;
	private int chargeCnt;
	private int chargeCntInit = 50;
	private boolean chargeSpecial;
	private int chargeSpecialCnt;
	private int chargeSpecialCntInit = 200;
	/**
	 * Limits the ball-hit sound to at most one play every soundWaitTimeInit frames.
	 */
	private int soundWaitTime = 0;
	private int soundWaitTimeInit = 20;
	/**
	 * Rest position from init: the respawn target and the height that ends a jump.
	 */
	private RectF initRect;
	/**
	 * Burst animation counter; render() lowers it from 30 and wraps it back to 30 at zero.
	 */
	private int chargeFlushCount = 0;
	private int chargeFlushCountInit = 30;
	private int chargeFlushCountInc = -1;
	private float chargeFlushDistance = 45f;
	private float chargeFlushRadius = 12f;
	/**
	 * Charge frames at release; it decays by 3 per frame and drives the expanding after-image
	 * circle.
	 */
	private int chargeCntAfterImage;
	/**
	 * init sets this to -1; its sign picks the side the READY slide-in starts from, and it is
	 * passed to charged balls as their free direction.
	 */
	private float moveYDirection;

	/**
	 * Only the damage effect is made here; everything that depends on the screen or options is set
	 * in init.
	 */
	public Bar(Scene s) {
		super(s);

		damageEffect = new Damage(s, this);
	}

	@Override
	public void init() {
		super.init();

		// The life board shows permanence rather than the inherited life.
		toastLifeBoard.setLifeGetter(new ToastLifeBoard.LifeGetter() {
			@Override
			public int getLifeCur() {
				return permanence;
			}
			@Override
			public int getLife() {
				return permanenceInit;
			}});
		toastLifeBoard.setShowLife(true);

		SceneManager sceneManager = s.getSceneManager();
		ImageManager imageManager = ImageManager.getInstance(sceneManager.getContext());
		OptionStore optionStore = OptionStore.getInstance(sceneManager.getContext());

		float barWidth = BAR_WIDTH_DIFFRENCE.get(optionStore.getDiffrence());
		barWidthInit = barWidth;
		permanenceInit = BAR_PERMANENCE_DIFFRENCE.get(optionStore.getDiffrence());
		permanence = permanenceInit;
		moveX = BAR_MOVE;
		RectF screenRect = sceneManager.getScreenRect();
		// Centres the bar horizontally, BAR_SCREEN_DISTANCE above the screen's bottom. With left
		// 0, width 480 and bar 90: ix = 240 - 45 = 195.
		float ix = screenRect.left + screenRect.width() / 2 - barWidth / 2;
		float iy = screenRect.top + screenRect.height() - BAR_SCREEN_DISTANCE;
		// initRect is a separate copy, so later moves of r leave the rest position unchanged.
		r = new RectF(ix, iy, ix + barWidth, iy + BAR_HEIGHT);
		initRect = new RectF(r);

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		paintCharge = new Paint();
		paintCharge.setAntiAlias(true);
		paintCharge.setStyle(Paint.Style.FILL);
		paintCharge.setColor(Color.argb(136, 0, 160, 233));

		paintChargeSpecial = new Paint();
		paintChargeSpecial.setAntiAlias(true);
		paintChargeSpecial.setStyle(Paint.Style.FILL);
		paintChargeSpecial.setColor(Color.argb(136, 246, 239, 130));

		paintNoDamage = new Paint();
		paintNoDamage.setAntiAlias(true);
		paintNoDamage.setStyle(Paint.Style.FILL);
		paintNoDamage.setColor(Color.argb(136, 255, 255, 255));

		// The bitmap is scaled to the bar's starting size; imgRect is its full source area, which
		// render() stretches into r as the width changes.
		img = imageManager.getImage(R.drawable.bar, (int) getW(), (int) getH());
		imgRect = new Rect(0, 0, (int) getW(), (int) getH());
		setLife(lifeCur);

		moveYDirection = -1;

		// The bar starts in READY with active false, so it fades and slides in for READY_TIME
		// frames before play begins.
		readyTime = READY_TIME;
		readyState = READY;
		active = false;

		MainStore mainStore = MainStore.getInstance(sceneManager.getContext());
		specialShotMoveType = mainStore.getCharacter();

		isNoDamage = false;
		soundWaitTime = 0;
	}

	@Override
	public void action() {
		super.action();

		SceneManager sceneManager = s.getSceneManager();
		RectF screenRect = sceneManager.getScreenRect();
		SeManager seManager = sceneManager.getSeManager();

		soundWaitTime--;
		if (soundWaitTime <= 0) {
			soundWaitTime = 0;
		}

		// The previous frame's flag lets each branch below restart the halo only when no-damage
		// switches on.
		boolean isNoDamagePrev = isNoDamage;
		isNoDamage = false;

		actionNoDamage();

		if (readyState == READY_PRE) {
			// While waiting to respawn, r is pushed to twice the screen size away so nothing can
			// touch it.
			r.offsetTo(screenRect.left + screenRect.width() * 2, screenRect.top + screenRect.height() * 2);

			readyTimePre--;
			if (readyTimePre <= 0) {
				readyTimePre = 0;
				readyTime = READY_TIME;
				readyState = READY;
				// Before fading in again, the bar returns to its rest position.
				r.set(initRect);
			}
			isNoDamage = true;
			if (!isNoDamagePrev) {
				noDamageInitTime = noDamageInitTimeInit;
			}
			return;
		} else if (readyState == READY) {
			readyTime--;
			if (readyTime <= 0) {
				readyTime = 0;
				readyState = READY_NONE;
				active = true;
				r.set(initRect);
			}
			isNoDamage = true;
			if (!isNoDamagePrev) {
				noDamageInitTime = noDamageInitTimeInit;
			}

			// Offset from rest, falling from 50 to 0; for example readyTime 15 gives 25. With
			// moveYDirection -1 the bar starts below its rest position and rises into place.
			float adjust = (float) readyTime / READY_TIME * 50;
			setY(initRect.top + getH() / 2 - img.getHeight() / 2.0f + (-moveYDirection) * adjust);
			return;
		}

		InputManager inputManager = InputManager.getInstance();
		PointF downPt = inputManager.getDownTouchPoint();
		PointF pt = inputManager.getTouchPoint();
		int event = inputManager.getMotionEvent();

		// The target x is the touch x minus half the width, which centres the bar under the
		// finger, and each step is capped at moveX. Example: x 100, width 90, touch at 300 gives
		// target 255, so the bar moves to 110.
		if (pt != null && Math.abs(pt.x - getX()) > 0) {
			float x = getX();
			float w = getW();
			float ptx = pt.x - w / 2;

			if (ptx > x) {
				// 右に移動
				if (ptx < x + moveX) {
					// 移動可能
					setX(ptx);
				} else {
					// 移動できる最大限まで移動
					setX(x + moveX);
				}

				// 範囲制限
				if (getX() + getW() > screenRect.left + screenRect.width()) {
					// 右に移動しすぎの場合、画面右端に合わせる
					setX(screenRect.left + screenRect.width() - getW());
				}
			} else if (ptx < x) {
				// 左に移動
				if (ptx > x - moveX) {
					// 移動可能
					setX(ptx);
				} else {
					// 移動できる最大限まで移動
					setX(x - moveX);
				}

				// 範囲制限
				if (getX() < screenRect.left) {
					// 左に移動しすぎの場合、画面左端に合わせる
					setX(screenRect.left);
				}
			}
		}

		// A jump starts when the finger has dragged down at least JUMP_READY_DISTANCE pixels from
		// where it first touched.
		if (jump == JUMP_NONE) {
			if (pt != null && downPt != null) {
				float screenJumpReadyDistance = JUMP_READY_DISTANCE;
				if (pt.y - downPt.y >= screenJumpReadyDistance) {
					// ジャンプ準備状態へ
					jump = JUMP_READY;
					jumpReadyCnt = 0;
					moveY = JUMP_READY_MOVEY;
				}
			}
		} else if (jump == JUMP_READY) {
			setY(getY() + moveY);

			jumpReadyCnt++;
			if (jumpReadyCnt >= JUMP_READY_TIME) {
				// ジャンプパワーチャージ状態へ
				jump = JUMP_GOING;
				charge = false;
				chargeCnt = chargeCntInit;
				chargeSpecial = false;
				chargeSpecialCnt = chargeSpecialCntInit;
			}
		} else if (jump == JUMP_GOING) {
			// Each counter passes below zero only once per charge; the flag check makes the
			// completion sound play on that transition alone.
			chargeCnt--;
			if (chargeCnt < 0) {
				if (!charge) {
					// パワーアップ
					chargeFlushCount = chargeFlushCountInit;
					chargeFlushCountInc = -1;
					seManager.play(R.raw.se_charge_complete);
				}
				charge = true;
				chargeCnt = 0;
			}
			chargeSpecialCnt--;
			if (chargeSpecialCnt < 0) {
				if (!chargeSpecial) {
					// 特殊パワーアップ
					seManager.play(R.raw.se_charge_complete);
				}
				chargeSpecial = true;
				chargeSpecialCnt = 0;
			}

			// Release is checked only in JUMP_GOING, so lifting the finger during the dip does not
			// launch. chargeCntAfterImage records how many frames were charged.
			if (event == MotionEvent.ACTION_UP) {
				chargeCntAfterImage = chargeCntInit - chargeCnt;
				jump = JUMP_GO;
				jumpGoingCnt = 0;
				moveY = -JUMP_GO_MOVEY;
			}
		} else if (jump == JUMP_GO) {
			setY(getY() + moveY);

			jumpGoingCnt++;
			if (jumpGoingCnt >= JUMP_GO_TIME) {
				// charge stays set through JUMP_GO so hit() can free balls. chargeSpecial is kept
				// until the next charge starts, so it still colours the after-image.
				charge = false;
				// ジャンプ去る状態へ
				jump = JUMP_EXIT;
				moveY = JUMP_EXIT_MOVEY;
			}
		} else if (jump == JUMP_EXIT) {
			setY(getY() + moveY);
			// The fall ends once the bar reaches or passes its rest height, where it snaps back.
			if (initRect.top <= getY()) {
				setY(initRect.top);
				jump = JUMP_NONE;
			}
		}
		chargeCntAfterImage -= 3;
		if (chargeCntAfterImage < 0) {
			chargeCntAfterImage = 0;
		}

		// The bar is protected while rising and falling after a launch, or while not in normal
		// play.
		isNoDamage = jump == JUMP_GO || jump == JUMP_EXIT || readyState != READY_NONE;
		if (isNoDamage) {
			if (!isNoDamagePrev) {
				noDamageInitTime = noDamageInitTimeInit;
			}
			return;
		}

		// フリーボールが存在するときは、無敵
		for (Drawable d : s.getBalls()) {
			// Any of the player's balls waiting in or under free control also makes the bar
			// invulnerable for this frame.
			if (d instanceof Ball) {
				Ball ball = (Ball) d;
				if (ball.getFree() == Ball.FREE_READY || ball.getFree() == Ball.FREE_READY_INFINITY_PRE
						|| ball.getFree() == Ball.FREE_READY_INFINITY || ball.getFree() == Ball.FREE_CONTROL
						|| ball.getFree() == Ball.FREE_CONTROL_INFINITY) {
					isNoDamage = true;
					if (!isNoDamagePrev) {
						noDamageInitTime = noDamageInitTimeInit;
					}
					return;
				}
			}
		}
	}

	/**
	 * Bounces the halo alpha between its limits by flipping the sign of the increment.
	 */
	private void actionNoDamage() {
		alphaNoDamage += alphaNoDamageInc;
		if (alphaNoDamage >= alphaNoDamageMax) {
			alphaNoDamage = alphaNoDamageMax;
			alphaNoDamageInc = -Math.abs(alphaNoDamageInc);
		} else if (alphaNoDamage <= alphaNoDamageMin) {
			alphaNoDamage = alphaNoDamageMin;
			alphaNoDamageInc = Math.abs(alphaNoDamageInc);
		}
	}

	@Override
	public void render() {
		super.render();

		SceneManager sceneManager = s.getSceneManager();
		Canvas canvas = sceneManager.getCanvas();

		// Nothing is drawn while the bar waits off screen.
		if (readyState == READY_PRE) {
			return;
		}

		if (readyState == READY) {
			float ratio = (float) readyTime / READY_TIME;
			// Fades in as readyTime drops; readyTime 15 gives ratio 0.5 and alpha 127.
			paint.setAlpha((int) ((1 - ratio) * 255));
			canvas.drawBitmap(img, getX() + getW() / 2 - img.getWidth() / 2.0f,
					getY() + getH() / 2 - img.getHeight() / 2.0f, paint);
		} else {
			Paint curChargePaint = chargeSpecial ? paintChargeSpecial : paintCharge;
			// When fully charged, eight circles at 45-degree steps are drawn around the centre.
			// Their distance and radius scale with chargeFlushCount/30, so they contract toward
			// the bar and then restart.
			if (charge && jump == JUMP_GOING) {
				float ratio = (float) chargeFlushCount / chargeFlushCountInit;
				canvas.drawBitmap(img, imgRect, r, paint);
				canvas.drawRect(r, curChargePaint);
				for (int angle : new int[] { 0, 45, 90, 135, 180, 225, 270, 315 }) {
					float moveX = (float) (chargeFlushDistance * Math.cos(Math.PI * angle / 180) * ratio);
					float moveY = (float) (chargeFlushDistance * Math.sin(Math.PI * angle / 180) * ratio);
					canvas.drawCircle(r.centerX() + moveX, r.centerY() + moveY, chargeFlushRadius * ratio,
							curChargePaint);
				}

				// This counter advances per render() call, not per action().
				chargeFlushCount += chargeFlushCountInc;
				if (chargeFlushCount <= 0) {
					chargeFlushCount = chargeFlushCountInit;
				}
			} else {
				canvas.drawBitmap(img, imgRect, r, paint);
			}

			// Charging gauge: a blue circle shrinks from 100 to 0 pixels across the normal charge,
			// then a yellow one shrinks from 60 to 0 until the special charge completes.
			if (jump == JUMP_GOING && (!charge || !chargeSpecial)) {
				float chargeWidth;
				if (!charge) {
					chargeWidth = 100f * chargeCnt / chargeCntInit;
					canvas.drawCircle(getX() + getW() / 2, getY() + getH() / 2, chargeWidth / 2, paintCharge);
				} else if (!chargeSpecial) {
					chargeWidth = 60f * chargeSpecialCnt / chargeSpecialCntInit;
					canvas.drawCircle(getX() + getW() / 2, getY() + getH() / 2, chargeWidth / 2, paintChargeSpecial);
				}
			} else if (chargeCntAfterImage > 0) {
				// After release the circle grows back: a full 50-frame charge starts at diameter 0
				// and reaches 100 as the count decays.
				float chargeWidth = 100 - 100f * chargeCntAfterImage / chargeCntInit;
				canvas.drawCircle(getX() + getW() / 2, getY() + getH() / 2, chargeWidth / 2, curChargePaint);
			}

			renderNoDamageEffect(canvas);
		}
	}

	/**
	 * Moves the halo toward fully grown (margin 10 by 5 pixels) while protected and toward hidden
	 * otherwise. It returns without drawing once fully hidden.
	 */
	private void renderNoDamageEffect(Canvas canvas) {
		if (isNoDamage) {
			noDamageInitTime--;
			if (noDamageInitTime <= 0) {
				noDamageInitTime = 0;
			}
		} else {
			noDamageInitTime++;
			if (noDamageInitTime >= noDamageInitTimeInit) {
				noDamageInitTime = noDamageInitTimeInit;
				return;
			}
		}

		float ratio = 1.0f - ((float) noDamageInitTime / noDamageInitTimeInit);
		float W = 10 * ratio;
		float H = 5 * ratio;

		paintNoDamage.setARGB((int) alphaNoDamage, 255, 255, 255);
		rectNoDamage.set(getX() - W, getY() - H, getX() + getW() + W, getY() + getH() + H);
		canvas.drawRoundRect(rectNoDamage, 20, 20, paintNoDamage);
	}

	@Override
	public void hit(Drawable obj, ReflectHelper.AdjustAdjoinInfo hitInfo) {
		// The player's own shots and other players never affect the bar.
		if (obj instanceof ShotBall || obj instanceof Player) {
			// 自分同士の弾が当たった場合、無視する
			return;
		}

		SceneManager sceneManager = s.getSceneManager();

		if (obj instanceof Ball) {
			Ball ballObj = (Ball) obj;
			// Balls already free pass through without sound or state change.
			if (ballObj.isFreeState()) {
				return;
			}

			// Only a hit during the launch powers up a ball: it becomes strong, a charged hit sets
			// it free along moveYDirection with no move type, and a special charge then gives it
			// the character's move type.
			if (jump == JUMP_GO) {
				((Ball) obj).setStrong(true);
				((Ball) obj).setStrongTrigger(this);
				if (charge) {
					((Ball) obj).setFree(Ball.FREE_READY);
					((Ball) obj).setFreeDirection(moveYDirection);
					((Ball) obj).setMoveType(Ball.MOVE_TYPE_NONE);
					if (chargeSpecial) {
						((Ball) obj).setMoveType(specialShotMoveType);
					}
				}
			}
			if (soundWaitTime <= 0) {
				soundWaitTime = soundWaitTimeInit;
				sceneManager.getSeManager().play(R.raw.se_damage1);
			}
		} else if (obj instanceof EnemyBall || obj instanceof Enemy) {
			// Uses the flag from the latest action(); a protected bar only plays the shield sound.
			if (isNoDamage) {
				sceneManager.getSeManager().play(R.raw.se_protect);
				return;
			}

			sceneManager.getSeManager().play(R.raw.se_damage3);

			// Damage is attack minus defence, applied only when attack exceeds defence. For
			// example, defence 0 and attack 3 take permanence from 9 to 6.
			if (defence < obj.getAttack()) {
				// ライフにダメージを与える
				permanence += defence - obj.getAttack();
			}

			if (permanence <= 0) {
				permanence = 0;
			}

			if (permanence <= 0) {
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

			toastLifeBoard.showLifeBoard();

			// Permanence is refilled before the width is recomputed below, so a destroyed bar
			// respawns at full width.
			if (permanence <= 0) {
				permanence = permanenceInit;
				// 耐久度が0の時は画面の外に排除してから復活
				jump = JUMP_NONE;
				readyTimePre = READY_TIME_PRE_WHEN_PERMANENCE_ZERO;
				readyState = READY_PRE;
				active = false;
			}

			float w = getW();
			// Width is full at full permanence and half at zero. For example, width 80 at
			// permanence 3 of 9 gives 80 - 40 × 2/3, about 53.3. The setX call keeps the bar's
			// centre in place.
			float convW = barWidthInit - barWidthInit / 2.0f * (1.0f - (float) permanence / permanenceInit);
			setW(convW);
			setX(getX() + w / 2 - getW() / 2);
		}
	}

	/**
	 * Refills permanence and restores full width around the same centre, without changing ready or
	 * jump state.
	 */
	public void resetPermanence() {
		permanence = permanenceInit;

		float w = getW();
		float convW = barWidthInit - barWidthInit / 2.0f * (1.0f - (float) permanence / permanenceInit);
		setW(convW);
		setX(getX() + w / 2 - getW() / 2);
	}

	public int getJump() {
		return jump;
	}

	public void setJump(int jump) {
		this.jump = jump;
	}

	public boolean isCharge() {
		return charge;
	}

	public void setCharge(boolean charge) {
		this.charge = charge;
	}

	public RectF getInitRect() {
		return initRect;
	}

	public void setInitRect(RectF initRect) {
		// The given rectangle is stored, not copied, so later changes to it move the respawn and
		// landing point.
		this.initRect = initRect;
	}

	public float getMoveYDirection() {
		return moveYDirection;
	}

	public void setMoveYDirection(float moveYDirection) {
		this.moveYDirection = moveYDirection;
	}
}
