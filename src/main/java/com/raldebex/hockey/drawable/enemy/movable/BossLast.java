/*
 * A final boss that runs a frame-driven state machine held in the int field pattern: action()
 * advances it each frame while the boss is active, and render() draws it with the shared
 * TakoRender. While pattern is PATTERN_MOVE the boss sways horizontally, and each time it reaches
 * an edge after the opening delay it takes the next entry from the static patterns cycle. Each
 * action* handler reacts only to its own pattern values and sets pattern back to PATTERN_MOVE when
 * its sequence ends. The *Init methods called from init() allocate the arrays those handlers
 * index, so init() must run before action() reaches those patterns.
 */
package com.raldebex.hockey.drawable.enemy.movable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.effect.Telepo;
import com.raldebex.hockey.drawable.enemy.ball.Ball;
import com.raldebex.hockey.drawable.player.ball.ShotBall;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.Constants;
import com.raldebex.hockey.util.ImageManager;
import com.raldebex.hockey.util.RandomManager;
import com.raldebex.hockey.util.TakoRender;

import java.util.ArrayList;

/**
 * The constant groups use separate ranges of ten (move, ball attack, teleport shot, enemy make,
 * curve), so each handler can test pattern without clashing with another handler's values.
 */
public class BossLast extends BossBase {
	/**
	 * RADIAN and ANGLE_INC are copied into the base radian and angleInc fields in the constructor.
	 */
	private static final int RADIAN = 10;
	private static final int ANGLE_INC = 2;
	private static final int LIFE = 100;
	
	/**
	 * Set once, after 44 seconds of wall-clock time have passed since init(), to force the first
	 * pattern choice.
	 */
	private boolean attackStart;
	private long initTime;

	//
	//---- move.
	//
	public static final int PATTERN_MOVE = 0;
	/**
	 * Values returned by actionMove: LEFT or RIGHT when the horizontal step changed on that frame,
	 * NONE otherwise, and always NONE outside PATTERN_MOVE.
	 */
	public static final int PATTERN_MOVE_BOUNDS_LEFT = 1;
	public static final int PATTERN_MOVE_BOUNDS_RIGHT = 2;
	public static final int PATTERN_MOVE_BOUNDS_NONE = 3;

	//
	//---- attack.
	//
	public static final int PATTERN_ATTACK_SHOT_READY = 10;
	public static final int PATTERN_ATTACK_SHOT_DO_MOVE = 11;
	public static final int PATTERN_ATTACK_SHOT_DO_SHOT = 12;
	public static final int PATTERN_ATTACK_SHOT_DO_BACK = 13;

	//
	//---- 360 attack.
	//
	public static final int PATTERN_360ATTACK_SHOT_READY = 30;
	public static final int PATTERN_360ATTACK_SHOT_DO_MOVE = 31;
	public static final int PATTERN_360ATTACK_SHOT_DO_SHOT = 32;
	public static final int PATTERN_360ATTACK_SHOT_DO_BACK = 33;

	//
	//---- telepo attack.
	//
	public static final int PATTERN_TELEPO_SHOT_READY = 20;
	public static final int PATTERN_TELEPO_SHOT_DO_MOVE = 21;
	public static final int PATTERN_TELEPO_SHOT_DO_SHOT = 22;
	public static final int PATTERN_TELEPO_SHOT_DO_BACK = 23;

	//
	//---- enemy make.
	//
	public static final int PATTERN_ENEMY_MAKE_READY = 40;
	public static final int PATTERN_ENEMY_MAKE_DO_MOVE_READY = 41;
	public static final int PATTERN_ENEMY_MAKE_DO_MOVE = 42;
	public static final int PATTERN_ENEMY_MAKE_DO_MAKE = 43;
	public static final int PATTERN_ENEMY_MAKE_DO_BACK = 44;

	//
	//---- move curve.
	//
	public static final int PATTERN_MOVE_CURVE_NORMAL_READY = 70;
	public static final int PATTERN_MOVE_CURVE_REVERSE_READY = 71;
	public static final int PATTERN_MOVE_CURVE_NORMAL = 72;
	public static final int PATTERN_MOVE_CURVE_REVERSE = 73;

	//
	//---- attack patern.
	//
	public static final int PATTERN_ATTACK = 53;
	public static final int PATTERN_ATTACK_AFTER = 54;
	public static final int PATTERN_ATTACK_READY = 52;

	//
	//---- ball attack.
	//
	public static final int PATTERN_BALL_ATTACK_READY = 60;
	public static final int PATTERN_BALL_ATTACK = 61;

	/**
	 * Static, so every BossLast instance shares the position in the cycle and a new instance
	 * continues where the previous one stopped.
	 */
	protected static int patternIdx = 0;
	/**
	 * The cycle of patterns started at the screen edges; at the left edge a NORMAL curve entry is
	 * swapped for REVERSE in action().
	 */
	protected static int[] patterns = { PATTERN_TELEPO_SHOT_READY, 
										PATTERN_MOVE_CURVE_NORMAL_READY,
										PATTERN_MOVE_CURVE_NORMAL_READY,
										PATTERN_TELEPO_SHOT_READY, 
										PATTERN_ENEMY_MAKE_READY };

	/**
	 * Starts at 0, which is PATTERN_MOVE.
	 */
	private int pattern;
	protected Paint	paint;
	protected Paint	paintEye;

	protected Bitmap img;
	/**
	 * Frames counted down in action() before any pattern from the cycle may start.
	 */
	protected float patternReadyTimeInit = 2400.0f;
	/**
	 * Frames of PATTERN_MOVE before the first ball attack; later gaps use patternTimeShotInit.
	 */
	protected float patternTimeAttackInit = 120.0f;
	protected float patternTimeShotInit = 120.0f;
	protected float patternReadyTime;
	protected float patternTime;

	protected float shotTimeInit = 120.0f;
	protected float shotTime;

	// telepo shot.
	protected float telepoShotPtLRPadding = 30.0f;
	protected float telepoShotPtTBPadding = 200.0f;
	/**
	 * Five teleport targets, refilled at random at the start of each teleport shot.
	 */
	protected PointF[] telepoShotPt;
	protected int telepoShotPtIdx;
	/**
	 * Holds the saved left/top until the last target is done, then is overwritten with the
	 * per-frame step back to that position.
	 */
	protected PointF telepoShotBackPt = new PointF();
	protected float telepoShotWaitTime = 0;
	protected float telepoShotWaitTimeInit = 20;
	protected float telepoShotAttackTime = 0;
	protected float telepoShotAttackTimeInit = 30;
	protected float telepoShotBackTime = 0;
	protected float telepoShotBackTimeInit = 40;

	// 360 attack
	protected int[] attack360Angle = null;
	protected int attack360AngleIdx = 0;
	/**
	 * Counts interval expiries: expiries 1 and 2 fire a fan, and expiry 3 (attack360AllLen) resets
	 * the count without firing.
	 */
	protected int attack360AllIdx = 0;
	protected int attack360AllLen = 3;

	protected boolean attackOrShot;

	// for 360 attack.
	protected float action360Interval = 0;
	protected float action360IntervalInit = 20;

	// for move curve.
	private int patternMoveCurveAngle = 0;
	private int patternMoveCurveAngleInc = 0;
	private int patternMoveCurveAngleInitNormal = 180;
	private int patternMoveCurveAngleInitReverse = 180;
	/**
	 * Vertical radius of the curve, set from the gap between the boss's bottom edge and the screen
	 * bottom.
	 */
	private float patternMoveCurveRadius = 0;
	/**
	 * Horizontal step per frame, chosen so the whole curve covers the screen width minus three
	 * boss widths.
	 */
	private float patternMoveCurveXInc = 0;
	private float patternMoveCurveYInit = 0;
	
	// for enemy make.
	protected int[] enemyMakeAngle;
	/**
	 * The nine option objects are built once in actionEnemyMakeInit and reused on every enemy-make
	 * pattern.
	 */
	protected MovableBase[] enemyMakeObj = null;
	
	protected float enemyMakeMoveTime = 0;
	protected float enemyMakeMoveTimeInit = 20;
	protected float enemyMakingTime = 0;
	protected float enemyMakingTimeInit = 180;
	protected PointF enemyMakeMoveAmountPt = new PointF();
	protected PointF enemyMakeBackPt = new PointF();
	protected PointF enemyMakeBackAmountPt = new PointF();
	protected float enemyMakeBackTime = 0;
	protected float enemyMakeBackTimeInit = 40;
	
	/**
	 * Value passed to each option on the next spawn; it cycles 0 to 5.
	 */
	protected int enemyMakeTunoLength = 0;
	protected int enemyMakeTunoLengthMax = 5;

	protected TakoRender render;

	//
	// implements.
	//

	public BossLast(Scene s) {
		// Sets the base life, score, movement and attack values before any image or paint exists;
		// those are created in init().
		super(s);

		radian = RADIAN;
		angleInc = ANGLE_INC;

		// base life / score / move.
		life = LIFE;
		score = 60000;
		move = 1;
		moveXInit = 1;
		moveX = moveXInit;
		moveXMax = 80.0f;
		moveY = 1;

		// attack.
		attack = 100;
		ballMax = 100;

		render = TakoRender.getInstance();
		// Configures the renderer obtained from TakoRender.getInstance, which the changeTako*
		// methods adjust later.
		render.setTunoLength(6);
	}

	@Override
	public String getBossName() {
		SceneManager m = s.getSceneManager();
		return m.getContext().getString(R.string.boss_name_last);
	}

	@Override
	public void init() {
		super.init();

		SceneManager m = s.getSceneManager();
		ImageManager im = ImageManager.getInstance(m.getContext());

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#d3d3d3")); // 薄墨
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		paintEye = new Paint();
		paintEye.setStyle(Paint.Style.FILL);
		paintEye.setColor(Color.parseColor(COLOR_EYE)); // 珊瑚
		paintEye.setAntiAlias(true);
		paintEye.setFilterBitmap(true);

		// IMAGE.
		img = im.getImage(declareResId(), (int) getW(), (int) getH());

		shoot = true;
		attackOrShot = false;
		patternTime = patternTimeAttackInit;
		patternReadyTime = patternReadyTimeInit;
		// Wall-clock start used by action() for the 44-second fallback that starts the attack
		// patterns.
		initTime = System.currentTimeMillis();
		
		// ドロイドの初期位置.
		
		int[] paddingXArray = {
				0,
				30,
				60,
				-30,
				-60,
		};
		
		// Advances only when createDroidPrisoner returns true, so the prisoners that are created
		// take the offsets 0, 30, 60, -30, -60 in order without gaps. For example, if the first is
		// not created, the second takes offset 0. There are five calls and five offsets, so the
		// index stays in range.
		int paddingIdx = 0;
		
		// 1匹目.
		if (this.createDroidPrisoner(
				Color.parseColor(BossFirst.COLOR_BODY), // ピンク.
			   Constants.SAVE_CHAR_NAME_DROIDPRISONER_1, 
			   paddingXArray[paddingIdx], 
			   ShotBall.MOVE_TYPE_RANDOM)) {
			paddingIdx++;
		}
		
		// 2匹目.
		if (this.createDroidPrisoner(
				Color.parseColor(BossSecond.COLOR_BODY), // 赤褐色.
			   Constants.SAVE_CHAR_NAME_DROIDPRISONER_2,
			   paddingXArray[paddingIdx],
			   ShotBall.MOVE_TYPE_RANDOM)) {
			paddingIdx++;
		}
		
		// 3.
		if (this.createDroidPrisoner(
				Color.parseColor(BossThird.COLOR_BODY), // 鈍ち草色.
			   Constants.SAVE_CHAR_NAME_DROIDPRISONER_3, 
			   paddingXArray[paddingIdx],
			   ShotBall.MOVE_TYPE_DIRECT_CIRCLE)) {
			paddingIdx++;
		}
		
		// 4.
		if (this.createDroidPrisoner(
				Color.parseColor(BossFourth.COLOR_BODY), // 黄金色
			   Constants.SAVE_CHAR_NAME_DROIDPRISONER_4, 
			   paddingXArray[paddingIdx],
			   ShotBall.MOVE_TYPE_DIRECT_CIRCLE)) {
			paddingIdx++;
		}
		
		// 5.
		if (this.createDroidPrisoner(
				Color.parseColor(BossFifth.COLOR_BODY), // 磨墨色（遊び）
			   Constants.SAVE_CHAR_NAME_DROIDPRISONER_5, 
			   paddingXArray[paddingIdx],
			   ShotBall.MOVE_TYPE_DIRECT)) {
			paddingIdx++;
		}

		// shot.
		actionShot();
		
		// move curve.
		actionMoveCurveInit();
		
		// 360 attack.
		action360AttackInit();

		// telepo shot.
		actionTelepoShotInit();
		
		// enemy make.
		actionEnemyMakeInit();
	}
	
	@Override
	public void action() {
		// The state machine below runs only once starting is true; render animation runs every
		// frame.
		super.action();
		
		render.actionTako();

		if (starting) {
			// Counts down to 0 and stays there. While it is above 0, edge hits do not start a
			// pattern.
			patternReadyTime -= 1;
			if (patternReadyTime <= 0) {
				patternReadyTime = 0;
			}

			int moveFlag = actionMove();
			if (!attackStart) {
				// Once 44 s have passed, this forces ready time to 0 and reports a left-edge hit,
				// so a pattern starts on this frame even if no edge was reached or the current
				// pattern is not MOVE.
				final long offsetMillis = 44000L;
				if (System.currentTimeMillis() - initTime >= offsetMillis) {
					patternReadyTime = 0;
					moveFlag = PATTERN_MOVE_BOUNDS_LEFT;
					attackStart = true;
				}
			}
			
			if (patternReadyTime <= 0) {
				// 一度動きを最端にやる.
				if (moveFlag == PATTERN_MOVE_BOUNDS_LEFT) {
					// Picks the next cycle entry. Curving from the left edge must move right, so a
					// NORMAL curve (leftward) becomes REVERSE.
					pattern = BossLast.patterns[BossLast.patternIdx];
					
					if (pattern == BossLast.PATTERN_MOVE_CURVE_NORMAL_READY) {
						pattern = BossLast.PATTERN_MOVE_CURVE_REVERSE_READY;
					}
					
					// Wraps to 0 after the fifth entry, so the cycle repeats: telepo, curve,
					// curve, telepo, enemy make.
					BossLast.patternIdx++;
					if (BossLast.patternIdx >= BossLast.patterns.length) {
						BossLast.patternIdx = 0;
					}
					
				}
				// 移動中はリセットしない.
				else if (moveFlag == PATTERN_MOVE_BOUNDS_RIGHT) {
					// At the right edge the entry is used as it is; a NORMAL curve there moves
					// left.
					pattern = BossLast.patterns[BossLast.patternIdx];
					
					BossLast.patternIdx++;
					if (BossLast.patternIdx >= BossLast.patterns.length) {
						BossLast.patternIdx = 0;
					}
				}
			}

			// pattern
			// 移動パターン時にアタックの時間をカウントする.
			if (pattern == BossLast.PATTERN_MOVE) {
				// Only PATTERN_MOVE uses this counter; every 120 frames spent moving start a
				// 120-frame ball attack.
				patternTime -= 1;
				if (patternTime <= 0) {
					patternTime = patternTimeShotInit;
					
					// actionShot runs later in this same frame and moves READY on to
					// PATTERN_BALL_ATTACK at once.
					pattern = BossLast.PATTERN_BALL_ATTACK_READY;
				}
			}
			
			// 他のパターンはそれぞれがカウントする.
			actionShot();
			
			// The handlers run in this order on every frame. Each one ignores patterns that are
			// not its own, so a pattern set by an earlier handler can start in a later handler on
			// the same frame.
			actionMoveCurve();
			
			actionTelepoShot();
			
			actionEnemyMake();
		}
	}

	@Override
	public void render() {
		super.render();

		SceneManager m = s.getSceneManager();
		Canvas c = m.getCanvas();

        // 胴体.
		render.drawTako(c, r, paint, paint, paint, paint, paintEye, paint);

		// Drawn after the body so the shot flash appears on top.
		renderShotFlush(c);
	}

	@Override
	public void damage(int attack) {
		super.damage(attack);

		// On death, all nine enemy-make options are marked dead together with the boss.
		if (dead) {
	        for (int i = 0; i < enemyMakeObj.length; i++) {
	        	BossOption pt = (BossOption)enemyMakeObj[i];
        		pt.setDead(true);
	        }
			return;
		}
	}

	@Override
	public int declareResId() {
		return R.drawable.enemy;
	}
	
	/**
	 * Animation ranges for ordinary movement: arms and feet swing between 0 and 45 degrees on the
	 * left and between -45 and 0 on the right, at 3 degrees per step.
	 */
	public void changeTakoMove() {
		render.setArmAngleLMin(0);
		render.setArmAngleLMax(45);
		render.setArmAngleLInc(3);
		render.setArmAngleRMin(-45);
		render.setArmAngleRMax(0);
		render.setArmAngleRInc(-3);
		render.setFootAngleLMin(0);
		render.setFootAngleLMax(45);
		render.setFootAngleLInc(3);
		render.setFootAngleRMin(-45);
		render.setFootAngleRMax(0);
		render.setFootAngleRInc(-3);
		render.setAllAngleZeroStop(true);
		render.setArmAngleZeroStop(false);
		render.setFootAngleZeroStop(false);
		render.setHeadAngleZeroStop(true);
	}
	
	/**
	 * Animation used while teleporting, travelling or returning; it also sets a head step of -3.
	 */
	public void changeTakoAttackMove() {
		render.setFootAngleLInc(3);
		render.setFootAngleRInc(-3);
		render.setHeadAngleInc(-3);
		render.setArmAngleLMin(0);
		render.setArmAngleLMax(45);
		render.setArmAngleLInc(3);
		render.setArmAngleRMin(-45);
		render.setArmAngleRMax(0);
		render.setArmAngleRInc(-3);
		render.setAllAngleZeroStop(true);
		render.setArmAngleZeroStop(true);
		render.setFootAngleZeroStop(false);
		render.setHeadAngleZeroStop(false);
	}
	
	/**
	 * Raises the arms to between 90 and 160 degrees (mirrored on the right) while shooting or
	 * spawning options.
	 */
	public void changeTakoShot() {
		render.setArmAngleLMin(90);
		render.setArmAngleLMax(160);
		render.setArmAngleLInc(3);
		render.setArmAngleRMin(-160);
		render.setArmAngleRMax(-90);
		render.setArmAngleRInc(-3);
		render.setAllAngleZeroStop(true);
		render.setArmAngleZeroStop(false);
		render.setFootAngleZeroStop(true);
		render.setHeadAngleZeroStop(true);
	}
	
	/**
	 * Spins the whole body between -360 and 360 degrees at 7 degrees per step during a curve.
	 */
	public void changeTakoCurve() {
		render.setAllAngleMin(-360);
		render.setAllAngleMax(+360);
		render.setAllAngleInc(7);
		render.setAllAngleZeroStop(false);
		render.setArmAngleZeroStop(true);
		render.setFootAngleZeroStop(true);
		render.setHeadAngleZeroStop(true);
	}
	
	/**
	 * Advances the sway angle with a wrap at 360 and steps x through moveIterateX. y is placed on
	 * a circle around the top of the initial rect. The return value tells action() whether an edge
	 * was met.
	 */
	public int actionMove() {
		if (pattern == BossLast.PATTERN_MOVE) {
			setCurAngle(getCurAngle() + getCurAngleInc());
			if (getCurAngle() >= 360) {
				setCurAngle(0);
			}

			float moveXBak = getCurMoveX();
			setCurMoveX(moveIterateX(this.getInitRect(), getCurMoveXMax(), getCurMoveX()));
			float moveY = calcCircleY(getCurAngle(), getCurRadian());
			setY(this.getInitRect().top + moveY);
			// The previous step's sign tells which side was reached: a step of 0 or more gives
			// RIGHT, a negative step gives LEFT.
			if (moveXBak != getCurMoveX() &&
				moveXBak >= 0) {
				return BossLast.PATTERN_MOVE_BOUNDS_RIGHT;
			} else if (moveXBak != getCurMoveX() &&
					   moveXBak < 0) {
				return BossLast.PATTERN_MOVE_BOUNDS_LEFT;
			}
		}

		return BossLast.PATTERN_MOVE_BOUNDS_NONE;
	}

	public void actionShotInit() {

	}

	/**
	 * Two-stage ball attack. READY sets the shot delay to 20 and arms shotTime at 120. Each later
	 * frame fires through actionShotBall until shotTime reaches 0, then the delay goes back to 200
	 * and the boss moves again.
	 */
	public void actionShot() {
		if (pattern == PATTERN_BALL_ATTACK_READY) {
			// 弾発射係数を設定する.
			setShotDelayTimeInit(20);
			setShotDelayTime(getShotDelayTimeInit());
			
			pattern = PATTERN_BALL_ATTACK;
			shotTime = shotTimeInit;
		}
		else if (pattern == PATTERN_BALL_ATTACK) {
			shotTime -= 1;
			if (shotTime <= 0) {
				// 弾発射係数を設定する.
				setShotDelayTimeInit(200);
				setShotDelayTime(getShotDelayTimeInit());
				
				// The frame on which shotTime reaches 0 fires no ball.
				pattern = PATTERN_MOVE;
				
				// 移動時に変更.
				changeTakoMove();
			} else {
				setBallMoveType(Ball.MOVE_TYPE_DIRECT);
				
	            actionShotBall();
			}
		}
	}


	public void actionTelepoShotInit() {
        // Must run before the first PATTERN_TELEPO_SHOT_READY, which writes into these five
        // points.
        telepoShotPt = new PointF[5];
        for (int i = 0; i < telepoShotPt.length; i++) {
        	telepoShotPt[i] = new PointF();
        }
	}

	public void actionTelepoShot() {
		SceneManager m = this.getScene().getSceneManager();
		RectF screenRect = m.getScreenRect();
		
		if (pattern == PATTERN_TELEPO_SHOT_READY) {
			// Targets are offset from the current centre by up to rx to the right and up to ry
			// downward, so they lie between the centre and the screen's right and bottom edges
			// minus the padding.
			float rx = screenRect.right - getRect().centerX() - telepoShotPtLRPadding;
			float ry = screenRect.bottom - getRect().centerY() - telepoShotPtTBPadding;

			RandomManager rm = RandomManager.getInstance();
	        for (int i = 0; i < telepoShotPt.length; i++) {
	        	float x = getRect().centerX() + rm.nextInt(0, (int)rx);
	        	float y = getRect().centerY() + rm.nextInt(0, (int)ry);
	        	telepoShotPt[i].set(x, y);
	        }
	        telepoShotPtIdx = 0;

	        // 戻り位置を保存する.
	        telepoShotBackPt.set(getRect().left, getRect().top);

	        // パターンを変更する.
			pattern = PATTERN_TELEPO_SHOT_DO_MOVE;

	        // The boss stays hidden for 20 frames before it appears at each target.
	        telepoShotWaitTime = telepoShotWaitTimeInit;

			// 弾発射係数を設定する.
			setShotDelayTimeInit(200);
			setShotDelayTime(getShotDelayTimeInit());

			// 移動.
			setX(telepoShotPt[telepoShotPtIdx].x - getW() / 2.0f);
			// The boss is placed at the target before the Telepo effect is built from it, and is
			// then parked at the negative screen extents until the wait ends.
			setY(telepoShotPt[telepoShotPtIdx].y - getH() / 2.0f);

			// TELEPO EFFECT
			Telepo telepo = new Telepo(this.getScene(), this);
			telepo.init();
			this.getScene().getEffectObjects().add(telepo);

			setX(-screenRect.right);
			setY(-screenRect.bottom);
			// Called after each jump, both to the hidden spot and to the target.
			clearLastRect();
			
			// 攻撃時に変更.
			changeTakoAttackMove();
		} else if (pattern == PATTERN_TELEPO_SHOT_DO_MOVE) {
			// When the wait runs out, the boss appears at the current target and shoots for 30
			// frames with a shot delay of 10.
			telepoShotWaitTime -= 1;
			if (telepoShotWaitTime <= 0) {
				setX(telepoShotPt[telepoShotPtIdx].x - getW() / 2.0f);
				setY(telepoShotPt[telepoShotPtIdx].y - getH() / 2.0f);
				clearLastRect();

				pattern = PATTERN_TELEPO_SHOT_DO_SHOT;
				
				// 攻撃時に変更.
				changeTakoShot();

				telepoShotAttackTime = telepoShotAttackTimeInit;

				// 弾発射係数を設定する.
				setShotDelayTimeInit(10);
				setShotDelayTime(getShotDelayTimeInit());
			}
		} else if (pattern == PATTERN_TELEPO_SHOT_DO_SHOT) {
			telepoShotAttackTime -= 1;
			if (telepoShotAttackTime <= 0) {
				// At 0 the next target is taken. For frames 29 down to 1, action360AttackShotAll
				// is called instead, so each target gets 29 calls.
				telepoShotPtIdx++;

				if (telepoShotPtIdx >= telepoShotPt.length) {
					pattern = PATTERN_TELEPO_SHOT_DO_BACK;

					// Turns the saved position into a step spread over 40 frames; for example, a
					// saved left of 100 and a current left of 300 give -5 per frame.
					telepoShotBackPt.set((telepoShotBackPt.x - getRect().left) / telepoShotBackTimeInit, 
							  (telepoShotBackPt.y - getRect().top) / telepoShotBackTimeInit);
					
					// 攻撃時に変更.
					changeTakoAttackMove();

					telepoShotBackTime = telepoShotBackTimeInit;

					// Reset here so the next teleport shot starts at the first target.
					telepoShotPtIdx = 0;

					// 弾発射係数を設定する.
					setShotDelayTimeInit(200);
					setShotDelayTime(getShotDelayTimeInit());
				} else {
					pattern = PATTERN_TELEPO_SHOT_DO_MOVE;
	
					telepoShotWaitTime = telepoShotWaitTimeInit;
	
					// 移動.
					setX(telepoShotPt[telepoShotPtIdx].x - getW() / 2.0f);
					setY(telepoShotPt[telepoShotPtIdx].y - getH() / 2.0f);

					// TELEPO EFFECT
					Telepo telepo = new Telepo(this.getScene(), this);
					telepo.init();
					this.getScene().getEffectObjects().add(telepo);

					setX(-screenRect.right);
					setY(-screenRect.bottom);
					clearLastRect();
					
					// 攻撃時に変更.
					changeTakoAttackMove();
				}
			} else {
				action360AttackShotAll();
			}
		} else if (pattern == PATTERN_TELEPO_SHOT_DO_BACK) {
			// Applies the step on each of the 40 frames. Unlike the enemy-make return, there is no
			// final snap, so the end position carries any float rounding.
			setX(getX() + telepoShotBackPt.x);
			setY(getY() + telepoShotBackPt.y);

			telepoShotBackTime -= 1;
			if (telepoShotBackTime <= 0) {
				// 移動時に変更.
				changeTakoMove();
				
				pattern = PATTERN_MOVE;
				
				// 弾発射係数を設定する.
				setShotDelayTimeInit(200);
				setShotDelayTime(getShotDelayTimeInit());
			}
		}
	}
	
	public void action360AttackInit() {
		// Thirteen angles at 15-degree spacing, i * 15, give directions from 0 to 180 inclusive.
		int length = 13;
		
		attack360Angle = new int[length];
		for (int i = 0; i < length; i++) {
			attack360Angle[i] = i * 15;
		}
	}

	/**
	 * Returns true only on the expiry that resets the volley count; the teleport shot ignores the
	 * result.
	 */
	public boolean action360AttackShotAll() {
		boolean ret = false;
		action360Interval -= 1;
		// Acts once every 20 calls.
		if (action360Interval <= 0) {
			action360Interval = action360IntervalInit;

			attack360AllIdx++;
			if (attack360AllIdx < attack360AllLen) {
	        	for (int i = 0;
	        		 i < attack360Angle.length; i++) {
	        		Ball b = getAliveBall();
	        		// Fires only while getAliveBall has balls to give; the first null ends this
	        		// fan early, so a fan can have fewer than 13 balls.
	        		if (b != null) {
	        			b.setMoveType(Ball.MOVE_TYPE_NONE);
	        			b.initNearCenter(this);
	        			b.init();

	            		// Each ball's per-frame velocity points along its fan angle, with a radius
	            		// of 2.0 passed to calcCircleX and calcCircleY.
	            		float mx = calcCircleX(attack360Angle[i], 2.0f);
	            		float my = calcCircleY(attack360Angle[i], 2.0f);
	            		b.setMoveX(mx);
	            		b.setMoveY(my);
	            		
	            		this.getScene().getEnemiesBall().add(b);
	        		} else {
	        			break;
	        		}
	        	}
			} else {
				attack360AllIdx = 0;
				ret = true;
			}
		}
		return ret;
	}
	
	public void actionMoveCurveInit() {

	}
	
	/**
	 * Half-circle dash across the screen. READY fixes the radius, the horizontal step and the
	 * starting y. Each later frame adds 2 degrees and moves x by one step, for 90 frames, then
	 * returns to PATTERN_MOVE.
	 */
	public void actionMoveCurve() {
		SceneManager m = this.getScene().getSceneManager();
		RectF screenRect = m.getScreenRect();
		
		if (pattern == PATTERN_MOVE_CURVE_NORMAL_READY ||
			pattern == PATTERN_MOVE_CURVE_REVERSE_READY) {
			if (pattern == PATTERN_MOVE_CURVE_NORMAL_READY) {
				pattern = PATTERN_MOVE_CURVE_NORMAL;
			} else {
				pattern = PATTERN_MOVE_CURVE_REVERSE;
			}
			
			// init
			patternMoveCurveAngle = 0;
			patternMoveCurveAngleInc = 2;
			// The radius is the distance from the boss's bottom edge to the screen bottom, so y
			// follows calcCircleY of the angle with this radius, added to the starting y.
			patternMoveCurveRadius = screenRect.bottom - getY() - getH();
			
			if (pattern == PATTERN_MOVE_CURVE_NORMAL) {
				// 180 / 2 is integer division and gives 90 frames. For example, a 720-wide screen
				// and an 80-wide boss give (720 - 240) / 90 = 5.33 px per frame. Both branches use
				// the same formula.
				patternMoveCurveXInc = (screenRect.width() - (getW() * 3)) / 
								       (patternMoveCurveAngleInitNormal / patternMoveCurveAngleInc);
			} else {
				patternMoveCurveXInc = (screenRect.width() - (getW() * 3)) / 
									   (patternMoveCurveAngleInitNormal / patternMoveCurveAngleInc);
			}
			patternMoveCurveYInit = getY();

			// 移動時に変更.
			changeTakoCurve();
		}
		else if (pattern == PATTERN_MOVE_CURVE_NORMAL) {
			patternMoveCurveAngle += patternMoveCurveAngleInc;
			// On the frame the angle reaches 180 it is reset to 0 before y is computed, so that
			// last frame uses angle 0.
			if (patternMoveCurveAngle >= patternMoveCurveAngleInitNormal) {
				patternMoveCurveAngle = 0;
				pattern = PATTERN_MOVE;
			}
			float moveY = calcCircleY(patternMoveCurveAngle, patternMoveCurveRadius);
			setX(getX() - patternMoveCurveXInc);
			setY(patternMoveCurveYInit + moveY);
		}
		else if (pattern == PATTERN_MOVE_CURVE_REVERSE) {
			patternMoveCurveAngle += patternMoveCurveAngleInc;
			if (patternMoveCurveAngle >= patternMoveCurveAngleInitReverse) {
				patternMoveCurveAngle = 0;
				pattern = PATTERN_MOVE;
			}
			float moveY = calcCircleY(patternMoveCurveAngle, patternMoveCurveRadius);
			setX(getX() + patternMoveCurveXInc);
			setY(patternMoveCurveYInit + moveY);
		}

	}
	
	public void actionEnemyMakeInit() {
		// Nine options, each with its own angle in steps of 360 / 9 = 40 degrees (0, 40 … 320).
		enemyMakeAngle = new int[9];
		enemyMakeObj = new MovableBase[enemyMakeAngle.length];

		for (int i = 0; i < enemyMakeAngle.length; i++) {
        	enemyMakeAngle[i] = (360 / enemyMakeAngle.length) * i;
        	enemyMakeObj[i] = new BossOption(s, this);
        }
	}
	
	/**
	 * Stages: save the position, glide 20 frames to the screen centre, keep the options out for
	 * 180 frames, glide back over 40 frames, then snap to the saved point.
	 */
	public void actionEnemyMake() {
		SceneManager m = this.getScene().getSceneManager();
		RectF screenRect = m.getScreenRect();
		
		if (pattern == PATTERN_ENEMY_MAKE_READY) {
			pattern = PATTERN_ENEMY_MAKE_DO_MOVE_READY;
			// x and y are saved here and used as the return target in PATTERN_ENEMY_MAKE_DO_BACK.
			enemyMakeBackPt.set(getX(), getY());
		}
		else if (pattern == PATTERN_ENEMY_MAKE_DO_MOVE_READY) {
			// The step is computed on the frame after the position is saved. It covers the
			// distance from the boss centre to the screen centre in 20 equal parts.
			float rx = screenRect.centerX() - getRect().centerX();
			float ry = screenRect.centerY() - getRect().centerY();
			
			enemyMakeMoveAmountPt.set(rx / enemyMakeMoveTimeInit, 
									   ry / enemyMakeMoveTimeInit);
			
			pattern = PATTERN_ENEMY_MAKE_DO_MOVE;
			enemyMakeMoveTime = enemyMakeMoveTimeInit;

			// 弾発射係数を設定する.
			setShotDelayTimeInit(200);
			setShotDelayTime(getShotDelayTimeInit());
			
			// 攻撃時に変更.
			changeTakoAttackMove();
			
	        // All options are marked dead before the move to the centre; they are re-initialised
	        // when spawned.
	        for (int i = 0; i < enemyMakeObj.length; i++) {
	        	BossOption pt = (BossOption)enemyMakeObj[i];
	        	pt.setDead(true);
	        }
		}
		else if (pattern == PATTERN_ENEMY_MAKE_DO_MOVE) {
			setX(getX() + enemyMakeMoveAmountPt.x);
			setY(getY() + enemyMakeMoveAmountPt.y);

			enemyMakeMoveTime -= 1;
			if (enemyMakeMoveTime <= 0) {
				pattern = PATTERN_ENEMY_MAKE_DO_MAKE;
				
				// 攻撃時に変更.
				changeTakoShot();

				enemyMakingTime = enemyMakingTimeInit;

				// 発射係数を設定する.
				setShotDelayTimeInit(10);
				setShotDelayTime(getShotDelayTimeInit());

		        for (int i = 0; i < enemyMakeObj.length; i++) {
		        	BossOption pt = (BossOption)enemyMakeObj[i];

		        	ArrayList<Drawable> enemies = getScene().getEnemies();
		        	// An option still held in the enemies list is skipped, so the same object is
		        	// never added twice.
		        	if (!enemies.contains(pt)) {
		        		pt.getRect().set(getRect());
			        	
		        		pt.setLife(1);
		        		pt.setW(25.0f);
		        		pt.setH(25.0f);
		        		pt.setAngle(enemyMakeAngle[i]);
		        		pt.setShoot(true);
		        		pt.setBallMoveType(Ball.MOVE_TYPE_MISSILE);
		        		pt.setShotDelayTimeInit(360);
			        	pt.init();
			        	
			        	// Set after pt.init(), so the value chosen at the end of the previous
			        	// spawn applies to this one.
			        	pt.setTunoLength(enemyMakeTunoLength);
			        	
		        		// Centres the 25x25 option on the boss; the earlier copy of the boss rect
		        		// gives only a starting rect for init().
		        		pt.getRect().offsetTo(r.centerX() - pt.getW() / 2.0f, 
		        							  r.centerY() - pt.getH() / 2.0f);
		        		
		        		enemies.add(pt);
		        	}
		        }
			}
		}
		else if (pattern == PATTERN_ENEMY_MAKE_DO_MAKE) {
			enemyMakingTime -= 1;
			if (enemyMakingTime <= 0) {
				// Moves to the next value for the next spawn, wrapping after 5 back to 0.
				enemyMakeTunoLength++;
				if (enemyMakeTunoLength > enemyMakeTunoLengthMax) {
					enemyMakeTunoLength = 0;
				}
				
				// Step back over 40 frames from the centre to the point saved at the start.
				enemyMakeBackAmountPt.set((enemyMakeBackPt.x - getX()) / enemyMakeBackTimeInit, 
										  (enemyMakeBackPt.y - getY()) / enemyMakeBackTimeInit);
				
				enemyMakeBackTime = enemyMakeBackTimeInit;
				
				// 発射係数を設定する.
				setShotDelayTimeInit(200);
				setShotDelayTime(getShotDelayTimeInit());
				pattern = PATTERN_ENEMY_MAKE_DO_BACK;
			}
		}
		else if (pattern == PATTERN_ENEMY_MAKE_DO_BACK) {
			setX(getX() + enemyMakeBackAmountPt.x);
			setY(getY() + enemyMakeBackAmountPt.y);
			
			enemyMakeBackTime -= 1;
			if (enemyMakeBackTime <= 0) {
				// Snaps to the exact saved point so that float steps leave no drift.
				setX(enemyMakeBackPt.x);
				setY(enemyMakeBackPt.y);
				
				// 移動時に変更.
				changeTakoMove();
				pattern = PATTERN_MOVE;
				
				// 発射係数を設定する.
				setShotDelayTimeInit(200);
				setShotDelayTime(getShotDelayTimeInit());
			}
		}
	}

}
