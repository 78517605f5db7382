/*
 * Player-side ball: each frame, action() advances a free-aim and launch state machine, counts down
 * the strong power-up, and moves the ball by moveX/moveY. The movement is either straight or one
 * of three special move types: a super strong charge and dash, a wide-range fan of ShotBalls, or a
 * half-circle of missile ShotBalls. hit() turns collision side flags into velocity signs and, on a
 * Bar, recomputes the launch angle from where the ball struck the bar. Speed changes go through
 * updateMove, which rebuilds moveX/moveY from an angle and the scalar move while keeping their
 * current signs, so direction and speed are set separately. render() reads the same state to draw
 * the trail, the charge orbit, the dash lines, the fade-in and the aiming line.
 */
package com.raldebex.hockey.drawable.player.ball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.enemy.movable.MovableBase;
import com.raldebex.hockey.drawable.player.Bar;
import com.raldebex.hockey.drawable.player.DroidOption;
import com.raldebex.hockey.drawable.player.DroidPrisoner;
import com.raldebex.hockey.drawable.player.Player;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.ImageManager;
import com.raldebex.hockey.util.InputManager;
import com.raldebex.hockey.util.ReflectHelper;
import com.raldebex.hockey.util.ReflectHelper.AdjustAdjoinInfo;
import com.raldebex.hockey.util.Util;

import java.util.LinkedList;
import java.util.List;

/**
 * Angles are in degrees and go through calcMove, so 0 points along +x and 90 along +y before
 * updateMove applies the current signs.
 */
public class Ball extends PlayerBall {
	// フリーコントロールの最大角度(角度は左→右へ時計回り)
	private static final int FREE_CONTROL_ANGLE_MAX = 155;
	// フリーコントロールの最小角度(角度は左→右へ時計回り)
	private static final int FREE_CONTROL_ANGLE_MIN = 25;

	/* **********************************************************************
	 * 攻撃力(defaultはデフォ、strongは強い常態、superstrongは特殊状態
	 *************************************************************************/
	// 通常時の攻撃力
	private static final int ATTACK_DEFAULT = 1;
	// 強い時の攻撃力
	private static final int ATTACK_STRONG = 2;
	// 特殊状態時の攻撃力
	private static final int ATTACK_SUPER_STRONG = 10;

	/**
	 * Default move type: action() just adds moveX/moveY each frame. It is also restored when the
	 * strong power-up runs out.
	 */
	public static final int MOVE_TYPE_NONE = 0;
	/** スパーストレングス */
	public static final int MOVE_TYPE_SUPERSTRONG = 1;
	/** ワイドレンジ */
	public static final int MOVE_TYPE_WIDERANGE = 2;
	/** ミサイル */
	public static final int MOVE_TYPE_MISSILE = 3;

	/*****************************
	 * フリーコントロール
	 ***********************************/

	/** フリー0=通常 */
	public static final int FREE_NONE = 0;
	/** 準備中=移動中 */
	public static final int FREE_READY = 1;
	/** コントロールフリー */
	public static final int FREE_CONTROL = 2;
	/** フリーGO */
	public static final int FREE_GO = 3;
	/** フリーEXIT（一時待機） */
	public static final int FREE_EXIT = 4;

	/** 無限モード中(準備中) */
	public static final int FREE_READY_INFINITY = 10;
	/**
	 * Fade-in wait before infinity aiming: action() counts freeReadyInfinityPreTime down from
	 * FREE_READY_INFINITY_PRE_TIME, then switches to FREE_READY_INFINITY. While this state lasts,
	 * render() draws the ball sliding in.
	 */
	public static final int FREE_READY_INFINITY_PRE = 11;
	/** 無限モード中(コントロールフリー) */
	public static final int FREE_CONTROL_INFINITY = 20;

	/** 無限モード、プードタイム */
	public static final int FREE_READY_INFINITY_PRE_TIME = 30;

	/** ボールのサイズ */
	protected static final int BALL_WIDTH = 10;
	/** ボールのサイズ */
	protected static final int BALL_HEIGHT = 10;

	/** ボールの大きさ */
	protected static final float BALL_IMG_WIDTH = 15f;

	/** ボールの大きさ */
	protected static final float BALL_IMG_HEIGHT = 15f;

	/** ストロング持続時間 */
	protected static final int STRONG_CNT = 150;
	/** 特殊効果持続：ストロングの速度アップ持続時間 */
	protected static final int STRONG_CNT_FOR_STRONG = 120;

	/** 初期移動スピード */
	protected static final float MOVE_INIT = 5f;

	/** 波の数 */
	protected static final int WAVE_COUNT = 20;

	/**
	 * 初期移動スピード
	 */
	protected float moveInit = 0;

	/**
	 * Last launch angle in degrees. It is reused whenever the speed changes (strong on or off,
	 * super strong easing), so only the magnitude changes, not the direction.
	 */
	protected int angle = 0;

	protected Bitmap img;

	/**
	 * 威力大か
	 */
	protected boolean strong;

	/**
	 * フリー = 0：フリー解除 1:フリーモード 2:フリーモード回転中
	 */
	protected int free = FREE_NONE;

	/**
	 * フリー状態時の上下方向。プレイヤーと同じ方向へボールを打ち出したい
	 */
	protected float freeDirection;

	/** 無限モード準備の残り時間 */
	protected int freeReadyInfinityPreTime;

	/**
	 * フリーコントロールライン輪郭
	 */
	protected Paint paintControlLine;
	/**
	 * Offset from the ball center back to the start of the aiming line. It is refilled each render
	 * frame by calcMove with length 100 and read again by renderRotateFreeControl for the
	 * arrowhead.
	 */
	protected PointF freeControlLinePt = new PointF();
	private RectF rotateRectFreeControl = new RectF();

	/** フリーコントロールの角度（度数） */
	protected float freeControlAngle = FREE_CONTROL_ANGLE_MIN;
	/** フリーコントロールの回転角度（度数） */
	protected float freeControlAngleInc = 3;

	/**
	 * Reused bounds for the rotated ball draw, so render does not allocate a RectF per frame.
	 */
	private RectF rotateRect = new RectF();

	/** ボールの回転角度 */
	protected float ballAngle = 0;

	/** アングルの増分 */
	protected float ballAngleInc = 5f;

	protected Paint paint;
	protected Paint paintWave;
	protected Paint paintWaveLine;

	/**
	 * Frames left for strong. It is decremented only while free is FREE_NONE, so aiming pauses the
	 * power-up.
	 */
	protected int strongCnt;

	/**
	 * While set, action() keeps the ball on this bar's top edge and applies only horizontal
	 * motion. It is cleared when the bar reports JUMP_EXIT.
	 */
	protected Bar strongTrigger;

	/**
	 * Trail of past ball rects, oldest first, holding at most WAVE_COUNT entries.
	 */
	protected List<RectF> waveList = new LinkedList<RectF>();
	/**
	 * Frame counter: a rect is added when it is a multiple of waveListAddTimingBase, which init
	 * sets to 2, so a sample is taken every other frame.
	 */
	protected int waveListAddTiming = 0;
	protected int waveListAddTimingBase = 1;

	/** 反射回数 */
	protected int reflectCount = 0;

	/**
	 * Copied into attack when strength changes: default on init and on expiry, strong in
	 * setStrong, super strong at the start of the charge.
	 */
	protected int attackDefault = ATTACK_DEFAULT;
	protected int attackStrong = ATTACK_STRONG;
	protected int attackSuperStrong = ATTACK_SUPER_STRONG;

	/** 移動タイプ */
	protected int moveType;

	// 対象
	protected Drawable missileTargetEnemy = null;
	// 初期化中か？
	protected boolean missileInit = false;
	// ミサイルが敵方向に移動し始める時間
	protected int missilePreTime = 0;
	/**
	 * Frames the main ball holds still after a missile launch before moving on its own.
	 */
	protected int missilePreTimeInit = 50;

	/**
	 * missileCount and missileTime are reset on each launch; missileTime then cycles from
	 * missileTimeInit down to zero in actionMoveTypeMissile.
	 */
	protected int missileCount = 0;
	/**
	 * Number of ShotBalls spawned per missile launch, spread over a half circle.
	 */
	protected int missileCountMax = 6;
	protected int missileTime = 0;
	protected int missileTimeInit = 20;

	// スーパーストロング
	/** 状態：0=通常、10=直後（リックにいきなり大きくなる） */
	protected int superStrongType = SUPERSTRONG_TYPE_NONE;

	/** 大ボール状態：準備時間 */
	protected int superStrongPreTime = 0;
	/** 大ボール状態：準備時間 */
	protected int superStrongPreTimeInit = 20;
	/** 大ボール状態：回転角度 */
	protected int superStrongPreAngle = 0;
	/** 大ボール状態：回転角度加算値 */
	protected int superStrongPreAngleInc = 40;
	/** 大ボール状態：円の半径 */
	protected int superStrongPreAngleRadian = 0;
	/** 大ボール状態：円の半径の加算値 */
	protected int superStrongPreAngleRadianInc = -1;
	/** 円の半径の最小値 */
	protected int superStrongPreAngleRadianMin = 2;
	/** 円の半径の最大値 */
	protected int superStrongPreAngleRadianMax = 5;

	/** 後モード */
	protected int superStrongAfterTime = 0;
	/** 後モードの初期値 */
	protected int superStrongAfterTimeInit = 15;

	/** 遅くなる残り時間 */
	protected int superStrongCntNokoriTime = 60;

	/**
	 * Copy of the ball rect taken when the super strong charge begins.
	 */
	protected RectF superStrongInitRect = new RectF();
	protected Rect superStrongRenderSrcRect = new Rect();
	protected Rect superStrongRenderDesRect = new Rect();

	/** スーパー線 */
	protected RectF[] superStrongLinePt = new RectF[10];
	/**
	 * Count of used slots in superStrongLinePt. The current segment is at index superStrongLineLen
	 * - 1, so the count must be at least 1 during the dash.
	 */
	protected int superStrongLineLen = 0;

	/**
	 * Previous frame's moveX/moveY. A sign change against the current move marks a bounce and
	 * starts a new dash segment.
	 */
	protected float superStrongLineLastMoveX = 0;
	protected float superStrongLineLastMoveY = 0;

	// ワイドレンジ
	protected boolean widerangeInit = false;
	/** ボールが移動し始めるまでの待機時間 */
	protected int widerangePreTime = 0;
	/**
	 * Frames the main ball waits after the fan is fired. The check is < 0, so the ball moves on
	 * the 41st frame.
	 */
	protected int widerangePreTimeInit = 40;

	/** 角度変更待ち時間 */
	private int reflectChangeAngleWaitTime = 0;

	/** 角度変更待ち時間 */
	private int reflectChangeAngleWaitTimeInit = 20;

	/** プレイヤー */
	protected Player owner = null;

	/**
	 * コンストラクタ
	 * 
	 * @param s
	 * @param owner
	 */
	public Ball(Scene s, Player owner) {
		super(s);

		// Player whose touch fires the aimed ball; when it is a Bar, it also gets resetPermanence
		// when the ball leaves the screen.
		this.owner = owner;
	}

	/**
	 * 初期化
	 */
	public void init() {
		super.init();

		SceneManager m = s.getSceneManager();

		ImageManager im = ImageManager.getInstance(m.getContext());

		RectF screen = m.getScreenRect();

		// 矩形
		r = new RectF(
				// 左横位置
				0,
				// 上縦位置
				0,
				// 右横位置
				0 + BALL_WIDTH,
				// 下縦位置
				0 + BALL_HEIGHT);

		// 初期移動スピード
		moveInit = MOVE_INIT;

		// move is the scalar speed. updateMove(45) splits it into equal components, about 3.54
		// each for speed 5, keeping the current signs.
		move = moveInit;

		updateMove(45);

		// ボールの回転角度
		ballAngle = 0;

		// アングルの増分
		ballAngleInc = 0;

		waveListAddTiming = 0;
		waveListAddTimingBase = 2;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLUE);
		paint.setFilterBitmap(true);

		paintControlLine = new Paint();
		paintControlLine.setAntiAlias(true);
		paintControlLine.setStyle(Paint.Style.FILL);
		paintControlLine.setStrokeWidth(4);
		paintControlLine.setColor(Color.argb(187, 0, 160, 233));

		paintWave = new Paint();
		paintWave.setAntiAlias(true);
		paintWave.setStyle(Paint.Style.FILL);
		paintWave.setColor(Color.argb(119, 221, 221, 221));
		paintWaveLine = new Paint();
		paintWaveLine.setAntiAlias(true);
		paintWaveLine.setStyle(Paint.Style.FILL);
		paintWaveLine.setColor(Color.argb(119, 221, 221, 221));
		paintWaveLine.setStrokeWidth(4);

		// 通常時の攻撃力
		attack = attackDefault;

		// The image is 15 px square while the hit rect is 10 px, so every draw centers the bitmap
		// on the rect with a 2.5 px overhang per side.
		img = im.getImage(R.drawable.ball, (int) BALL_IMG_WIDTH, (int) BALL_IMG_HEIGHT);

		// Dash segment slots are allocated once here and later reused through set() in action.
		for (int i = 0; i < superStrongLinePt.length; i++) {
			superStrongLinePt[i] = new RectF();
		}

		superStrongLineLen = 0;
	}

	public void initNearBarByInitPos(Bar b) {
		// Centers the ball horizontally on the bar's initial rect and puts its top two ball
		// heights above the bar's top (20 px for a 10 px ball), leaving one ball height of gap.
		setX(b.getInitRect().left + b.getW() / 2 - getW() / 2);
		setY(b.getInitRect().top - getH() * 2);
	}

	public void initNearBar(Bar b) {
		// Same placement as above, but taken from the bar's current position.
		setX(b.getX() + b.getW() / 2 - getW() / 2);
		setY(b.getY() - getH() * 2);
	}

	// ラリーが続かないデバッグ
	String debugMarkPosmsg = "";
	boolean debugMarkPos = false;
	int debugTimePos = 120;
	boolean debugInitPos = false;

	/**
	 * After debugTimePos frames, this switches once to a straight upward move of 30 px per frame,
	 * leaves free mode, and then moves the ball on each call.
	 */
	private void actionForDebug() {
		// ラリーが続かないデバッグ
		// 一時的に停止
		debugTimePos--;
		if (debugTimePos <= 0) {
			debugTimePos = 0;
			if (debugInitPos == false) {
				debugInitPos = true;
				moveX = -0;
				moveY = -30;
				free = FREE_NONE;
			}
			setX(getX() + moveX);
			setY(getY() + moveY);
		}
	}

	/**
	 * アクション
	 */
	public void action() {
		super.action();

		// Cooldown for the bar angle rewrite in hit(): it drops by one per action call and is
		// floored at zero.
		reflectChangeAngleWaitTime--;
		if (reflectChangeAngleWaitTime <= 0) {
			reflectChangeAngleWaitTime = 0;
		}

		SceneManager m = s.getSceneManager();
		RectF screen = m.getScreenRect();

		// タッチ位置を取得
		InputManager input = InputManager.getInstance();

		// Leaving the screen, with the image width as margin, ends the ball.
		if (ReflectHelper.isOutBounds(r, screen, BALL_IMG_WIDTH)) {// 画面外へ移動
			// 死亡へ
			dead = true;
			// プレイヤーがバーの場合
			if (owner instanceof Bar) {
				((Bar) owner).resetPermanence();
			}
		} else {// 画面内にいる
			// While strong, a rect is sampled every waveListAddTimingBase frames and the oldest is
			// dropped past WAVE_COUNT. Once strong ends, one sample is removed per frame, so the
			// trail shrinks away over up to 20 frames.
			if (strong == true) {
				waveListAddTiming++;
				if (waveListAddTiming % waveListAddTimingBase == 0) {
					waveListAddTiming = 0;

					waveList.add(new RectF(getRect()));

					if (waveList.size() > WAVE_COUNT) {
						waveList.remove(0);
					}
				}
			} else {
				if (waveList.size() > 0) {
					waveList.remove(0);
				}
			}

			// strongTriggerがセットされたら、ボールの位置をバーの少し上へ固定、
			// バーがジャンプしたら戻る
			if (strongTrigger != null) {
				// ボールを移動
				setX(this.getX() + moveX);

				// バーの真上に移動する
				setY(strongTrigger.getY() - getH());

				// バーがジャンプしたらボールを戻す
				if (strongTrigger != null && strongTrigger.getJump() == Bar.JUMP_EXIT) {
					// The ball is released once the bar has jumped, and normal movement resumes on
					// the next frame.
					strongTrigger = null;
				}
			} else {

				// ストロングがセットされたら一定時間カウント解除
				if (strong == true && strongCnt <= 0) {
					// 移動初期化
					move = moveInit;
					// Expiry: speed goes back to moveInit along the last angle, attack returns to
					// default, and the super strong state and move type are cleared, so no special
					// motion continues.
					updateMove(angle);
					// 通常時の攻撃力
					attack = attackDefault;
					strong = false;

					// スーパーストロングのタイプも初期化
					this.superStrongType = SUPERSTRONG_TYPE_NONE;
					// スーパーラインの初期化も
					superStrongLineLen = 0;
					// 動きタイプ
					this.moveType = MOVE_TYPE_NONE;
				} else {
					// フリー状態か判定
					if (free == FREE_NONE) {
						strongCnt--;
					}
				}

				// フリー準備から解除するところ
				if (free == FREE_READY_INFINITY_PRE) {
					freeReadyInfinityPreTime--;
					if (freeReadyInfinityPreTime <= 0) {
						freeReadyInfinityPreTime = 0;
						free = FREE_READY_INFINITY;
					}
				} else if (free == FREE_READY || free == FREE_READY_INFINITY) {
					// Only a regular FREE_READY arms the pending move type; the infinity path goes
					// straight to aiming. Aiming always restarts at 25 degrees sweeping upward,
					// and strongCnt is refilled to 150 frames.
					if (free == FREE_READY) {
						// 特殊効果発動
						if (moveType == MOVE_TYPE_SUPERSTRONG) {
							superStrongType = SUPERSTRONG_TYPE_PRE_READY;
						} else if (moveType == MOVE_TYPE_MISSILE) {
							missileInit = false;
							missilePreTime = missilePreTimeInit;
						} else if (moveType == MOVE_TYPE_WIDERANGE) {
							widerangeInit = false;
							widerangePreTime = widerangePreTimeInit;
						}
					}

					freeControlAngle = FREE_CONTROL_ANGLE_MIN;
					freeControlAngleInc = Math.abs(freeControlAngleInc);
					free = free == FREE_READY_INFINITY ? FREE_CONTROL_INFINITY
							: FREE_CONTROL;

					// 一定時間後にフリー状態を解除
					strongCnt = STRONG_CNT;
				} else if (free == FREE_CONTROL || free == FREE_CONTROL_INFINITY) {
					// Fires only when the owner is active and the latest input is a fresh
					// ACTION_DOWN, meaning its down time is newer than both the last move and the
					// last up, so a held or dragged finger does not refire.
					if (owner.isActive() && input.getMotionEventTimeMove() < input.getMotionEventTimeDown()
							&& input.getMotionEventTimeUp() < input.getMotionEventTimeDown()
							&& input.getMotionEvent() == MotionEvent.ACTION_DOWN) {
						free = FREE_GO;
					} else {
						// The aim sweeps 3 degrees per frame between 25 and 155, bouncing at each
						// end. A regular aim fires on its own when it drops back below 25, 88
						// frames after arming; infinity aiming keeps sweeping until touched.
						freeControlAngle += freeControlAngleInc;

						if (freeControlAngle > FREE_CONTROL_ANGLE_MAX) {
							freeControlAngle = FREE_CONTROL_ANGLE_MAX;
							freeControlAngleInc = Math.abs(freeControlAngleInc) * -1;
						} else if (freeControlAngle < FREE_CONTROL_ANGLE_MIN) {
							freeControlAngle = FREE_CONTROL_ANGLE_MIN;
							freeControlAngleInc = Math.abs(freeControlAngleInc);

							if (free == FREE_CONTROL) {
								free = FREE_GO;
							}
						}
					}
				} else if (free == FREE_GO) {// フリー：方向決定
					// The horizontal sign comes from the aim side (negative below 90), the
					// vertical sign from freeDirection, and then updateMove sets the magnitudes.
					// Example: aim 60 at speed 5 gives moveX -2.5 and moveY about 4.33 with the
					// sign of freeDirection.
					moveX = freeControlAngle < 90 ? -Math.abs(moveX) : Math.abs(moveX);
					moveY = Math.abs(moveY) * freeDirection;
					updateMove((int) freeControlAngle);
					// No movement happens on the launch frame; on the next call, FREE_EXIT becomes
					// FREE_NONE and the ball moves in that same call.
					free = FREE_EXIT;
					angle = (int) freeControlAngle;
					// SE
					m.getSeManager().play(R.raw.se_ball_shot);
				} else if (free == FREE_EXIT) {
					free = FREE_NONE;
				}

				// Movement happens only outside free mode. The missile and wide-range init calls
				// run every frame but act once per launch, through flags reset when FREE_READY
				// arms them.
				if (free == FREE_NONE) {
					// 動きタイプ別の処理
					switch (this.moveType) {
					// 特殊ストロング
					case MOVE_TYPE_SUPERSTRONG:
						actionMoveTypeSuperStrongInit();
						actionMoveTypeSuperStrong();
						break;
					// ワイドレンジ
					case MOVE_TYPE_WIDERANGE:
						actionMoveTypeWiderangeInit();
						actionMoveTypeWiderange();
						break;
					// ミサイル
					case MOVE_TYPE_MISSILE:
						actionMoveTypeMissileInit();
						actionMoveTypeMissile();
						break;
					// 通常の移動スピード
					default:
						setX(this.getX() + moveX);
						setY(this.getY() + moveY);
						break;
					}
				}
			}
		}
	}

	/************************************************************************
	 * スーパーストロング
	 */

	public static final int SUPERSTRONG_TYPE_NONE = 0;
	/** スーパーストロング準備開始 */
	public static final int SUPERSTRONG_TYPE_PRE_READY = 10;
	/** スーパーストロング準備中 */
	public static final int SUPERSTRONG_TYPE_PRE = 11;
	/** スーパーストロング中 */
	public static final int SUPERSTRONG_TYPE_ATTACK = 20;
	/** スーパーストロング後モード中 */
	public static final int SUPERSTRONG_TYPE_AFTER = 30;

	/**
	 * スーパーストロング初期化
	 */
	private void actionMoveTypeSuperStrongInit() {
	}

	/**
	 * アクション：特殊ストロング：太陽？とか
	 */
	private void actionMoveTypeSuperStrong() {
		// 後待機時間になったら状態を変更する
		if (strongCnt <= superStrongCntNokoriTime) {
			// Once strongCnt falls to superStrongCntNokoriTime (60), the state is forced to AFTER
			// whatever it was, which starts the easing phase.
			superStrongType = SUPERSTRONG_TYPE_AFTER;
		}

		if (superStrongType == SUPERSTRONG_TYPE_PRE_READY) {
			// 準備開始
			strongCnt = STRONG_CNT_FOR_STRONG;
			attack = attackSuperStrong;
			// 移動スピードを倍に
			move = moveInit * 2;
			updateMove(angle);
			// 準備時間
			superStrongPreTime = superStrongPreTimeInit;

			// 後モードの時間もセット（無限動作を防ぐ）
			superStrongAfterTime = superStrongAfterTimeInit;

			// 次状態へ
			superStrongType = SUPERSTRONG_TYPE_PRE;

			// ボールの初期位置を覚えておく
			superStrongInitRect.set(r);

			// ボール大の回転角度
			superStrongPreAngle = 0;
			superStrongPreAngleRadian = superStrongPreAngleRadianMax;

			// ラインの情報はゼロになる
			superStrongLineLen = 0;
		} else
		// 大モード
		if (superStrongType == SUPERSTRONG_TYPE_PRE
				|| superStrongType == SUPERSTRONG_TYPE_ATTACK
				|| superStrongType == SUPERSTRONG_TYPE_AFTER) {
			// 回転角度の加算
			superStrongPreAngle += superStrongPreAngleInc;

			// 円の半径
			if (superStrongPreAngle >= 360) {
				// The orbit turns 40 degrees per frame, so one lap takes 9 frames. Each lap
				// shrinks the radius by 1, from 5 down to the floor of 2.
				superStrongPreAngle = 0;

				superStrongPreAngleRadian += superStrongPreAngleRadianInc;

				// 最小値
				if (superStrongPreAngleRadian <= superStrongPreAngleRadianMin) {
					superStrongPreAngleRadian = superStrongPreAngleRadianMin;
				}
			}

			// 準備中
			if (superStrongType == SUPERSTRONG_TYPE_PRE) {
				// The charge lasts 21 frames, because the counter starts at 20 and switches only
				// once it goes below zero. The dash then starts its first segment at the ball
				// center.
				superStrongPreTime--;
				if (superStrongPreTime < 0) {
					superStrongPreTime = 0;
					// ボール通常サイズに戻る
					// 無敵アタック開始へ
					superStrongType = SUPERSTRONG_TYPE_ATTACK;

					// 線情報
					superStrongLineLen = 1;

					// 線の右上の位置を更新
					RectF lineR = superStrongLinePt[superStrongLineLen - 1];
					lineR.set(r.centerX(), r.centerY(), r.centerX(), r.centerY());
				}
			}
			// 無敵ダッシュ中
			else if (superStrongType == SUPERSTRONG_TYPE_ATTACK || superStrongType == SUPERSTRONG_TYPE_AFTER) {

				// 後待機時間中：徐々に遅くなる
				if (superStrongType == SUPERSTRONG_TYPE_AFTER) {
					// Easing: speed slides linearly from double back to moveInit as strongCnt runs
					// from 60 to 0. With moveInit 5, a count of 60 gives 10, 30 gives 7.5 and 0
					// gives 5.
					if (superStrongCntNokoriTime >= strongCnt) {
						float per = 1 - (float) strongCnt / (float) superStrongCntNokoriTime;
						float mMax = moveInit * 2;
						move = mMax - (mMax - moveInit) * per;
						// 移動スピードを標準へ
						updateMove(angle);
					}
				}

				// 折れ線の判定
				if ((superStrongLineLastMoveX >= 0 ? 1 : -1) != (moveX >= 0 ? 1 : -1)
						|| (superStrongLineLastMoveY >= 0 ? 1 : -1) != (moveY >= 0 ? 1 : -1)) {// １つ折れ線追加
					// A sign flip on either axis versus the last frame means a bounce, so a new
					// segment starts at the ball center. After 10 segments the count wraps to 1
					// and slot 0 is overwritten, so at most 10 segments are kept.
					superStrongLineLen++;
					// 超えたら先頭に戻す
					if (superStrongLineLen > superStrongLinePt.length) {
						superStrongLineLen = 1;
					}

					// 線の右上の位置を更新
					RectF lineR = superStrongLinePt[superStrongLineLen - 1];
					lineR.set(r.centerX(), r.centerY(), r.centerX(), r.centerY());
				}
				// 移動
				setX(this.getX() + moveX);
				setY(this.getY() + moveY);

				// 線の右上の位置を更新
				RectF lineR = superStrongLinePt[superStrongLineLen - 1];
				// The current segment's end follows the ball by the same move added this frame.
				lineR.set(lineR.left, lineR.top, lineR.right + moveX, lineR.bottom + moveY);
			}
		}

		// 前の移動距離を保持
		superStrongLineLastMoveX = moveX;
		// Stored on every call, including the charge frames, so the first comparison in ATTACK
		// uses the charge-time speeds.
		superStrongLineLastMoveY = moveY;
	}

	/**
	 * アクション：特殊ミサイル：ミサイル発射
	 */
	private void actionMoveTypeMissileInit() {
		// Runs once per arming. It spawns missileCountMax ShotBalls at 180/6*(i+1) degrees (30, 60
		// and so on up to 180), each placed ten times its starting move away from the ball center
		// and released after staggered delays of 20, 25 and so on up to 45 frames.
		if (missileInit == false) {
			missileInit = true;
			missileCount = 0;
			missileTime = missileTimeInit;
			for (int i = 0; i < missileCountMax; i++) {
				// 円軌道に移動する用
				float mx = calcCircleX(180f / (float) missileCountMax * (i + 1), 0.8f);
				float my = calcCircleY(180f / (float) missileCountMax * (i + 1), 0.8f);

				// 小さいボールを生成
				ShotBall b = new ShotBall(s);
				b.setMoveType(ShotBall.MOVE_TYPE_MISSILE);
				b.setMissileGoTimeInit(20 + i * 5);
				b.setMoveYDirection(this.getFreeDirection());
				b.setAngle(-1);
				b.initNear(this);
				b.init();
				// 円軌道に移動する用
				b.setMoveX(mx);
				b.setMoveY(my);
				b.setX(r.centerX() - b.getW() / 2 + mx * 10);
				b.setY(r.centerY() - b.getH() / 2 + my * 10);

				// Spawned balls join the scene's ball list.
				s.getBalls().add(b);
			}
		}
	}

	/**
	 * アクション：特殊ミサイル：ミサイル発射
	 */
	private void actionMoveTypeMissile() {
		// 繰り返し前待機時間
		missileTime--;
		if (missileTime <= 0) {
			missileTime = missileTimeInit;
		}

		// The main ball holds still for missilePreTimeInit (50) frames after arming and moves from
		// the 51st frame on.
		missilePreTime--;

		// 待機時間後に移動
		if (missilePreTime < 0) {
			missilePreTime = 0;
			setX(this.getX() + moveX);
			setY(this.getY() + moveY);
		}
	}

	/**
	 * アクション：ワイドレンジ：ボールを扇状に発射
	 */
	private void actionMoveTypeWiderangeInit() {
		// Once per arming, this fires 13 ShotBalls at 0 to 180 degrees in 15-degree steps. The
		// horizontal sign is -1 below 90 and +1 from 90 on; the vertical sign follows
		// freeDirection through setMoveYDirection.
		if (widerangeInit == false) {
			widerangeInit = true;

			ShotBall b;

			// 0度から180度まで15度ずつ
			int[] shotAngle = { 0, 15, 30, 45, 60, 75, 90, 105, 120, 135, 150, 165, 180 };

			for (int i = 0; i < shotAngle.length; i++) {
				b = new ShotBall(s);
				b.setMoveX(shotAngle[i] >= 90 ? 1 : -1);
				b.setMoveY(1f);
				b.setMoveYDirection(this.getFreeDirection());
				b.setAngle(shotAngle[i]);
				b.initNear(this, shotAngle[i]);
				b.init();
				s.getBalls().add(b);
			}
		}
	}

	/**
	 * アクション：ワイドレンジ：待機時間後に移動
	 */
	private void actionMoveTypeWiderange() {
		widerangePreTime--;
		if (widerangePreTime < 0) {
			widerangePreTime = 0;
			setX(this.getX() + moveX);
			setY(this.getY() + moveY);
		}
	}

	/** レンダリング */
	public void render() {
		SceneManager m = s.getSceneManager();
		Canvas c = m.getCanvas();

		// 準備中はフェードインして近づいてくる
		if (free == FREE_READY_INFINITY_PRE) {
			// Fade-in: per falls from 1 to 0 as the countdown runs out, so the ball starts 50 px
			// away along freeDirection and fully transparent. At 15 of 30 frames it is 25 px away
			// with alpha 127.
			float per = (float) freeReadyInfinityPreTime / (float) FREE_READY_INFINITY_PRE_TIME;
			// 移動距離
			float diff = 50 * per;
			// 徐々に不透明になる
			paint.setAlpha((int) ((1 - per) * 255));

			c.drawBitmap(img,
					// x
					getX()
					// 比率計算
							+ getW() / 2
							// w
							- img.getWidth() / 2,
					// y
					getY()
					// 比率計算
							+ getH() / 2
							// h
							- img.getHeight() / 2 + freeDirection * diff,
					paint);
		} else {
			// Alpha is reset here because the fade-in branch lowers it on the shared paint.
			paint.setAlpha(255);

			if (strong) {
				paint.setColor(Color.RED);
			} else {
				paint.setColor(Color.BLUE);
			}

			// init sets ballAngleInc to 0, so ballAngle stays at 0 and the unrotated branch is
			// taken unless the increment is set to a non-zero value.
			ballAngle += ballAngleInc;
			if (ballAngle >= 360) {
				ballAngle = 0;
			}

			if (ballAngle <= 0) {

				// 準備中の場合、丸くなる
				if (moveType == MOVE_TYPE_SUPERSTRONG && superStrongType == SUPERSTRONG_TYPE_PRE) {
					// During the charge, the image is drawn shifted around the ball center on the
					// shrinking orbit radius.
					float mx = calcCircleX(superStrongPreAngle, superStrongPreAngleRadian);
					float my = calcCircleY(superStrongPreAngle, superStrongPreAngleRadian);
					c.drawBitmap(img,
							// x
							getX()
									// 比率計算
									+ getW() / 2
									// w
									- img.getWidth() / 2 + mx,
							// y
							getY()
									// 比率計算
									+ getH() / 2
									// h
									- img.getHeight() / 2 + my, paint);
				} else if (moveType == MOVE_TYPE_SUPERSTRONG
						&& (superStrongType == SUPERSTRONG_TYPE_ATTACK || superStrongType == SUPERSTRONG_TYPE_AFTER)) {
					// 線の数だけ総描
					for (int i = 0; i < superStrongLineLen; i++) {
						// Each stored dash segment is drawn as a line with the trail paint.
						RectF line = superStrongLinePt[i];
						c.drawLine(line.left, line.top, line.right, line.bottom, paintWaveLine);
						// レンダリング
						c.drawBitmap(img,
								// x
								getX()
										// 比率計算
										+ getW() / 2
										// w
										- img.getWidth() / 2,
								// y
								getY()
										// 比率計算
										+ getH() / 2
										// h
										- img.getHeight() / 2, paint);
					}
				} else {
					renderWave(c);
					// レンダリング
					c.drawBitmap(img,
							// x
							getX()
									// 比率計算
									+ getW() / 2
									// w
									- img.getWidth() / 2,
							// y
							getY()
									// 比率計算
									+ getH() / 2
									// h
									- img.getHeight() / 2, paint);
				}
			} else {
				renderWave(c);

				// Bounds of the centered 15 px image, handed to Util.rotateDraw together with
				// ballAngle and the callback that draws the image.
				rotateRect.set(
						// x
						getX()
								// 比率計算
								+ getW() / 2
								// w
								- img.getWidth() / 2,
						// y
						getY()
								// 比率計算
								+ getH() / 2
								// h
								- img.getHeight() / 2,
						// right
						getX()
								// 比率計算
								+ getW() / 2
								// w
								- img.getWidth() / 2 + img.getWidth(),
						// bottom
						getY()
								// 比率計算
								+ getH() / 2
								// y
								- img.getHeight() / 2 + img.getHeight());

				Util.rotateDraw(c, // canvas
						rotateRect, // rect
						(int) ballAngle, // 回転角度
						renderRotateDraw
				// 回転後のdraw処理
				);
			}

			// フリー
			if (free == FREE_CONTROL || free == FREE_CONTROL_INFINITY) {
				// Aiming line: calcMove with length 100 gives the offset back from the ball
				// center. At 25 degrees that is about 90.6 px left and 42.3 px up; at 155 it is
				// the same distance to the right. The line therefore starts on the side the ball
				// will launch towards horizontally.
				freeControlLinePt = calcMove((int) freeControlAngle, 100, freeControlLinePt);
				float freeControlLineStartPosX = (getX() + getW() / 2 - freeControlLinePt.x);
				float freeControlLineStartPosX2 = (getX() + getW() / 2);
				float freeControlLineStartPosY = (getY() + getH() / 2 - freeControlLinePt.y);
				float freeControlLineStartPosY2 = (getY() - getH() / 2);
				c.drawLine(freeControlLineStartPosX, freeControlLineStartPosY,
						freeControlLineStartPosX2, freeControlLineStartPosY2, paintControlLine);

				// アンカー
				rotateRectFreeControl.set(freeControlLineStartPosX - 8, freeControlLineStartPosY - 8,
						freeControlLineStartPosX + 16 - 8, freeControlLineStartPosY + 16 - 8);

				// 回転描画
				Util.rotateDraw(c, // canvas
						rotateRectFreeControl, // rect
						(int) (freeControlAngle - 90f), // 回転角度
						renderRotateFreeControl);
			}
		}

	}

	/**
	 * Callback for Util.rotateDraw that draws the ball image centered on the hit rect, the same
	 * way the unrotated draws do.
	 */
	private Util.OnDrawCallback renderRotateDraw = new Util.OnDrawCallback() {
		public void draw(Canvas c) {
			c.drawBitmap(img,
					// x
					getX()
							// 比率計算
							+ getW() / 2
							// w
							- img.getWidth() / 2,
					// y
					getY()
							// 比率計算
							+ getH() / 2
							// h
							- img.getHeight() / 2, paint);
		}
	};

	private Util.OnDrawCallback renderRotateFreeControl = new Util.OnDrawCallback() {
		public void draw(Canvas c) {
			float triCenterX = (getX() + getW() / 2 - freeControlLinePt.x);
			// The triangle's apex sits 8 px above the line start and its 16 px wide base 8 px
			// below, so it is centered in the anchor box set in render().
			float triCenterY = (getY() + getH() / 2 - freeControlLinePt.y) - 8;
			Path path = new Path();
			path.moveTo(triCenterX, triCenterY);
			path.lineTo(triCenterX - 8, triCenterY + 16);
			path.lineTo(triCenterX + 8, triCenterY + 16);
			c.drawPath(path, paintControlLine);
		}
	};

	/**
	 * レンダリング ：波
	 * 
	 * @param c
	 */
	protected void renderWave(Canvas c) {
		int i = 0;
		for (RectF r : waveList) {
			// Alpha rises with list order: the oldest sample gets 0 and the newest 255*(n-1)/n,
			// about 242 with 20 samples. The radius is half the sample width, since the rects are
			// square.
			paintWave.setAlpha((int) (255f * (float) i / (float) waveList.size()));
			c.drawCircle(r.left + r.width() / 2, r.top + r.width() / 2, r.width() / 2, paintWave);
			i++;
		}
	}

	/**
	 * 移動量を更新した一時的に（使いまわし）
	 */
	protected PointF updateMovePt = new PointF();

	/**
	 * 当たり判定 override
	 * 
	 * @param obj
	 */
	public void hit(Drawable obj, AdjustAdjoinInfo hitInfo) {
		// 当たり方向の判定
		if (obj != null && obj instanceof com.raldebex.hockey.drawable.enemy.ball.Ball) {
			// ボールは何もしない
		} else
		// 当たり方向の判定
		if (obj != null && obj instanceof MovableBase) {
			// 何もしない
		} else
		// 当たり方向の判定
		if (obj != null && (obj instanceof DroidOption || obj instanceof DroidPrisoner)) {
			// 何もしない
		} else
		// 当たり方向の判定
		if (isFreeState()) {
			// フリー状態時
		} else {
			// 反射回数
			if (hitInfo.getHitPosition() != 0 && obj instanceof Bar) {
				// Counts only Bar hits that have a side flag set.
				reflectCount++;
			}

			boolean adjustPos = false;

			// Any Player hit is handled as a landing on top: the ball is moved onto the object's
			// top edge and bounces upward, and the adjusted position from hitInfo is skipped.
			if (obj != null && obj instanceof Player) {
				hitInfo.setHitPosition(AdjustAdjoinInfo.HIT_POS_BOTTOM);
				setY(obj.getY() - getH());
				adjustPos = true;
			}

			// 方向別の衝突処理
			if (obj != null && obj.isDead() && this.strong == true) {// 相手が倒れた場合で、強い時はそのまま
			} else {
				// Side flags are bit masks and choose signs only, never magnitudes: LEFT makes
				// moveX positive, RIGHT negative, TOP makes moveY positive and BOTTOM negative.
				// When the ball is strong and the object is already dead, the velocity is left
				// unchanged.
				if ((AdjustAdjoinInfo.HIT_POS_LEFT & hitInfo.getHitPosition()) != 0) {
					moveX = Math.abs(moveX);
				} else if ((AdjustAdjoinInfo.HIT_POS_RIGHT & hitInfo.getHitPosition()) != 0) {
					moveX = -Math.abs(moveX);
				}

				if ((AdjustAdjoinInfo.HIT_POS_TOP & hitInfo.getHitPosition()) != 0) {
					moveY = Math.abs(moveY);
				} else if ((AdjustAdjoinInfo.HIT_POS_BOTTOM & hitInfo.getHitPosition()) != 0) {
					// 下
					moveY = -Math.abs(moveY);
				}

				if (adjustPos == false
						&& hitInfo.getHitPosition() != AdjustAdjoinInfo.HIT_POS_ANY) {
					// Snaps to the collision helper's adjusted position, unless the ball was
					// already placed on a Player or the hit had no specific side.
					r.offsetTo(hitInfo.getAdjustPos().x, hitInfo.getAdjustPos().y);
				}
			}

			// Rewrites the angle after a Bar hit, at most once every 20 frames. The angle runs
			// from 40 at either bar edge to 90 at the center, mirrored by adding 50 on the right
			// half. With a 100 px bar centered at 200, a ball at 180 gives diffX 20, per 0.6,
			// angle 70 and a negative moveX; a ball at 220 gives diffX 70, per -0.4, angle 20 + 50
			// = 70 and a positive moveX.
			if (obj != null && obj instanceof Bar && reflectChangeAngleWaitTime <= 0) {
				// リセット
				reflectChangeAngleWaitTime = reflectChangeAngleWaitTimeInit;

				// 角度の再設定
				int angleMin = 40;

				if (this.getStrongTrigger() != null) {
					angleMin = 40;
				}

				float ballX = getX() + getW() / 2;
				float barX = obj.getX() + obj.getW() / 2;
				float barWidth = obj.getW() / 2;
				float diffX = barX - ballX;
				if (barX < ballX) {
					diffX = Math.abs(barX - ballX) + barWidth;
				}
				float per = 1 - (diffX / barWidth);
				angle = (int) (50 * per + angleMin);
				if (barX < ballX) {
					angle += 50;
				}

				// 方向調整
				moveX = barX < ballX ? Math.abs(moveX) : -Math.abs(moveX);
				updateMove(this.angle);
			}

		}
	}

	public boolean isFreeState() {
		// Every non-NONE state counts, including FREE_EXIT and the infinity states, so hit()
		// ignores collisions during them.
		return free != FREE_NONE;
	}

	public int declareResId() {
		return R.drawable.enemy_ball;
	}

	protected void updateMove(int angle) {
		// Signs are read before recomputing, so zero counts as positive, and the angle supplies
		// only the magnitudes. Example: angle 70 at move 5 gives |moveX| about 1.71 and |moveY|
		// about 4.70.
		int xPlusMinus = moveX >= 0 ? 1 : -1;
		int yPlusMinus = moveY >= 0 ? 1 : -1;
		updateMovePt = calcMove(angle, move, updateMovePt);
		moveX = Math.abs(updateMovePt.x) * xPlusMinus;
		moveY = Math.abs(updateMovePt.y) * yPlusMinus;
	}

	/**
	 * 移動量計算
	 * 
	 * @param angle
	 * @return
	 */
	protected PointF calcMove(int angle, float mv, PointF ret) {
		// Converts degrees to radians. Components are negative for angles past 90; updateMove
		// takes their absolute values, while render uses them as signed offsets for the aiming
		// line.
		float mvX = (float) (Math.cos((double) angle * Math.PI / 180d) * mv);
		float mvY = (float) (Math.sin((double) angle * Math.PI / 180d) * mv);
		ret.set(mvX, mvY);
		return ret;
	}

	public void changeModeFreeInfinity(Player player) {
		Bar b = null;
		if (player instanceof Bar) {
			b = (Bar) player;
		}
		// init() rebuilds the hit rect at the origin and resets speed and attack, so the bar
		// placement must come after it.
		setFree(FREE_READY_INFINITY_PRE);
		freeReadyInfinityPreTime = FREE_READY_INFINITY_PRE_TIME;
		setFreeDirection(b.getMoveYDirection());
		init();
		// 位置セット
		initNearBarByInitPos(b);
	}

	/***********************************************************************
	 * 状態取得
	 */
	public boolean isStrong() {
		return strong;
	}

	public void setStrong(boolean strong) {
		this.strong = strong;
		// Turning strong on cancels any special move type and sets 150 frames, 1.3 times speed
		// (6.5 with moveInit 5) along the last angle, and attack 2. Turning it off only clears the
		// flag and leaves speed and attack unchanged.
		if (strong) {
			// 動きタイプは通常へ
			moveType = MOVE_TYPE_NONE;
			// スーパーストロングも通常へ
			superStrongType = SUPERSTRONG_TYPE_NONE;
			// 時間設定
			strongCnt = STRONG_CNT;
			// ストロングの移動倍率
			move = moveInit * 1.3f;
			// 変換
			updateMove(angle);
			// 強い時の攻撃力
			attack = attackStrong;
		}
	}

	public Bar getStrongTrigger() {
		return strongTrigger;
	}

	public void setStrongTrigger(Bar strongTrigger) {
		// While this is non-null, action() keeps the ball riding on this bar.
		this.strongTrigger = strongTrigger;
	}

	public int getFree() {
		return free;
	}

	public void setFree(int free) {
		// Raw state write with no side effects. FREE_READY arms a launch, which action() then
		// turns into aiming.
		this.free = free;
	}

	public float getFreeDirection() {
		return freeDirection;
	}

	public void setFreeDirection(float freeDirection) {
		this.freeDirection = freeDirection;
	}

	public int getMoveType() {
		return moveType;
	}

	/**
	 * @param moveType
	 *            設定する moveType
	 */
	public void setMoveType(int moveType) {
		// Read when FREE_READY arms a special and on every FREE_NONE frame to choose the movement.
		// setStrong(true) and strong expiry reset it to MOVE_TYPE_NONE.
		this.moveType = moveType;
	}
}
