/*
 * Drives a boss enemy through scripted movement and attack routines as a step-by-step state
 * machine. Each call of an action method advances the phase held in the pattern field by one step:
 * it moves the MovableBase, fires balls, spawns effects or minion enemies, and each routine ends
 * by setting PATTERN_MOVE. A caller starts a routine by passing one of the READY codes to
 * setPattern. The READY step records the return position and precomputes per-step deltas, later
 * steps count a timer down by one per call, and a BACK step glides to the recorded position. The
 * attack-shot, teleport, 360 and enemy-making routines read arrays that only their matching Init
 * method allocates, and the changeDroid methods reconfigure the shared DroidRender pose for each
 * phase.
 */
package com.raldebex.hockey.drawable.enemy.movable;

import android.graphics.PointF;
import android.graphics.RectF;

import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.effect.Telepo;
import com.raldebex.hockey.drawable.enemy.Enemy;
import com.raldebex.hockey.drawable.enemy.ball.Ball;
import com.raldebex.hockey.drawable.player.Player;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.DroidRender;
import com.raldebex.hockey.util.RandomManager;
import com.raldebex.hockey.util.ReflectHelper;

import java.util.ArrayList;

/**
 * Every timer below counts down by one per action call, so each Init value is a duration measured
 * in calls.
 */
public class BossHelper {

	/**
	 * PATTERN_MOVE is the idle phase that actionMove acts in; the three BOUNDS codes are return
	 * values of actionMove, not phases it stores.
	 */
	public static final int PATTERN_MOVE = 0;
	public static final int PATTERN_MOVE_BOUNDS_LEFT = 1;
	public static final int PATTERN_MOVE_BOUNDS_RIGHT = 2;
	public static final int PATTERN_MOVE_BOUNDS_NONE = 3;

	/**
	 * Phase codes are grouped per routine: 10s attack shot, 20s teleport shot, 30s 360 attack, 40s
	 * enemy making, 52 to 54 charge attack, 60s ball burst, 70s curve. Each routine reacts only to
	 * its own codes, so under any other code it does nothing.
	 */
	public static final int PATTERN_TELEPO_SHOT_READY = 20;
	public static final int PATTERN_TELEPO_SHOT_DO_MOVE = 21;
	public static final int PATTERN_TELEPO_SHOT_DO_SHOT = 22;
	public static final int PATTERN_TELEPO_SHOT_DO_BACK = 23;

	public static final int PATTERN_ATTACK_SHOT_READY = 10;
	public static final int PATTERN_ATTACK_SHOT_DO_MOVE = 11;
	public static final int PATTERN_ATTACK_SHOT_DO_SHOT = 12;
	public static final int PATTERN_ATTACK_SHOT_DO_BACK = 13;

	public static final int PATTERN_360ATTACK_SHOT_READY = 30;
	public static final int PATTERN_360ATTACK_SHOT_DO_MOVE = 31;
	public static final int PATTERN_360ATTACK_SHOT_DO_SHOT = 32;
	public static final int PATTERN_360ATTACK_SHOT_DO_BACK = 33;

	public static final int PATTERN_ENEMY_MAKE_READY = 40;
	public static final int PATTERN_ENEMY_MAKE_DO_MOVE_READY = 41;
	public static final int PATTERN_ENEMY_MAKE_DO_MOVE = 42;
	public static final int PATTERN_ENEMY_MAKE_DO_MAKE = 43;
	public static final int PATTERN_ENEMY_MAKE_DO_BACK = 44;

	public static final int PATTERN_MOVE_CURVE_NORMAL_READY = 70;
	public static final int PATTERN_MOVE_CURVE_REVERSE_READY = 71;
	public static final int PATTERN_MOVE_CURVE_NORMAL = 72;
	public static final int PATTERN_MOVE_CURVE_REVERSE = 73;

	public static final int PATTERN_ATTACK_READY = 52;
	public static final int PATTERN_ATTACK = 53;
	public static final int PATTERN_ATTACK_AFTER = 54;

	public static final int PATTERN_BALL_ATTACK_READY = 60;
	public static final int PATTERN_BALL_ATTACK = 61;

	/**
	 * The boss being driven; positions, sizes, shot delay, ball firing and the scene are all
	 * reached through it.
	 */
	private MovableBase movable;
	private DroidRender droidRender;

	/**
	 * Current phase, starting at PATTERN_MOVE (0); it is a single value checked by every routine,
	 * so only one routine can be mid-run at a time.
	 */
	private int pattern = 0;

	protected float attackMoveTime = 0; // 전진 시간
	protected float attackMoveTimeInit = 80; // 전진 시간 Init
	protected float attackBackTime = 0;// 후퇴 시간
	protected float attackBackTimeInit = 120;// 후퇴 시간Init
	protected PointF attackMoveAmountPt = new PointF();// 전진 지점까지 이동해야하는양
	protected PointF attackBackPt = new PointF();// 돌아와야하는 곳
	protected PointF attackBackAmountBeforePt = new PointF();// 후퇴전까지 이동해야하는양

	/**
	 * Remaining calls of the ball burst in actionShot, reset to shotTimeInit (120) on its READY
	 * step.
	 */
	protected float shotTime;
	protected float shotTimeInit = 120;

	/**
	 * Curve state: the angle steps by patternMoveCurveAngleInc each call until it reaches the Init
	 * angle (180 for both directions); radius, X step and start Y are fixed on the READY step.
	 */
	private int patternMoveCurveAngle = 0;
	private int patternMoveCurveAngleInc = 0;
	private int patternMoveCurveAngleInitNormal = 180;
	private int patternMoveCurveAngleInitReverse = 180;
	private float patternMoveCurveRadius = 0;
	private float patternMoveCurveXInc = 0;
	private float patternMoveCurveYInit = 0;

	/**
	 * One per-step delta per leg of the attack-shot zigzag, parallel to attackShotMoveXPt; both
	 * are allocated by actionAttackShotInit.
	 */
	protected PointF[] attackShotMoveAmountPt;
	protected float[] attackShotMoveXPt;
	protected float attackShotMovePtLRPadding = 30;// 좌우 간격
	protected float attackShotMovePtTBPadding = 200;// 위아래 간격

	protected PointF attackShotBeforePt = new PointF();
	protected float attackShotMoveTime = 0;
	protected float attackShotMoveTimeInit = 60;
	protected float attackShotWaitTime = 0;
	protected float attackShotWaitTimeInit = 180;
	protected int attackShotMoveCurrentMoveIdx = 0;
	protected float attackShotBackTime = 0;
	protected float attackShotBackTimeInit = 90;
	protected PointF attackShotMoveAmountBackPt = new PointF();

	/**
	 * Teleport targets, allocated by actionTelepoShotInit and refilled randomly on each READY
	 * step.
	 */
	protected PointF[] telepoShotPt;
	protected float telepoShotPtLRPadding = 30;// 좌우 간격
	protected float telepoShotPtTBPadding = 200;// 위아래 간격
	protected int telepoShotPtIdx = 0;
	/**
	 * Holds the return top-left until the last target is finished, then is overwritten with the
	 * per-step return delta.
	 */
	protected PointF telepoShotBackPt = new PointF();
	protected float telepoShotWaitTime = 0;
	protected float telepoShotWaitTimeInit = 20;
	protected float telepoShotAttackTime = 0;
	protected float telepoShotAttackTimeInit = 40;
	protected float telepoShotBackTime = 0;
	protected float telepoShotBackTimeInit = 40;

	/**
	 * Angles in degrees filled by action360AttackInit; null until then.
	 */
	protected int[] attack360Angle = null;
	protected int attack360AngleIdx = 0;
	protected int attack360AllIdx = 0;
	protected int attack360AllLen = 3; 
	/**
	 * Countdown between volleys; it starts at 0, so the first volley of this helper's lifetime
	 * fires on the first shooting call, and later runs start from the value the previous run left.
	 */
	protected float action360Interval = 0;
	protected float action360IntervalInitNormal = 5;
	protected float action360IntervalInitAll = 10;
	protected float action360IntervalInit = action360IntervalInitNormal;
	protected PointF action360MoveAmountPt = new PointF();
	protected float action360MoveTime = 0;
	protected float action360MoveTimeInit = 20;
	protected PointF action360BackPt = new PointF();
	protected PointF action360BackAmountPt = new PointF();
	protected float action360BackTime = 0;
	protected float action360BackTimeInit = 40;
	public static final int ACTION360_TYPE_NORMAL = 0;
	public static final int ACTION360_TYPE_ALL = 1;
	protected int action360Type;

	/**
	 * Minions built once in actionEnemyMakeInit and reused; a minion is respawned only when it is
	 * no longer in the scene's enemy list.
	 */
	protected Enemy[] enemyMakeObj = null;
	protected PointF[] enemyMakePos = null;// 적에비에서 몹을 만드는 곳
	protected int enemyMakePosIdx = 0;
	protected float enemyMakeMoveTime = 0;
	protected float enemyMakeMoveTimeInit = 20;
	protected float enemyMakingTime = 0;
	protected float enemyMakingTimeInit = 20;
	protected PointF enemyMakeMoveAmountPt = new PointF();
	protected PointF enemyMakeBackPt = new PointF();
	protected PointF enemyMakeBackAmountPt = new PointF();
	protected float enemyMakeBackTime = 0;
	protected float enemyMakeBackTimeInit = 40;

	/**
	 * Returns a new helper on every call, so each caller gets its own pattern and timers.
	 */
	public synchronized static BossHelper getInstance(MovableBase movable, DroidRender droidRender) {
		return new BossHelper(movable, droidRender);
	}

	private BossHelper(MovableBase movable, DroidRender droidRender) {
		this.movable = movable;
		this.droidRender = droidRender;
	}

	/**
	 * Walking pose: arms swing over 0..45 and -45..0 in steps of 3 with their zero-stop flag
	 * cleared, while body, feet and head have it set.
	 */
	public void changeDroidMove() {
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

	/**
	 * Same arm ranges as changeDroidMove, plus foot and head increments, with the flags swapped:
	 * arms zero-stop, feet and head do not.
	 */
	public void changeDroidAttackMove() {
		droidRender.setFootAngleLInc(3);
		droidRender.setFootAngleRInc(-3);
		droidRender.setHeadAngleInc(-3);
		droidRender.setArmAngleLMin(0);
		droidRender.setArmAngleLMax(45);
		droidRender.setArmAngleLInc(3);
		droidRender.setArmAngleRMin(-45);
		droidRender.setArmAngleRMax(0);
		droidRender.setArmAngleRInc(-3);
		droidRender.setAllAngleZeroStop(true);
		droidRender.setArmAngleZeroStop(true);
		droidRender.setFootAngleZeroStop(false);
		droidRender.setHeadAngleZeroStop(false);
	}

	/**
	 * Arms raised to 90..160 and -160..-90; the zero-stop flags match changeDroidMove.
	 */
	public void changeDroidShot() {
		droidRender.setArmAngleLMin(90);
		droidRender.setArmAngleLMax(160);
		droidRender.setArmAngleLInc(3);
		droidRender.setArmAngleRMin(-160);
		droidRender.setArmAngleRMax(-90);
		droidRender.setArmAngleRInc(-3);
		droidRender.setAllAngleZeroStop(true);
		droidRender.setArmAngleZeroStop(false);
		droidRender.setFootAngleZeroStop(true);
		droidRender.setHeadAngleZeroStop(true);
	}

	/**
	 * Spins the whole body over -360..360 by 7 per step; arm, foot and head ranges are left as the
	 * previous pose set them.
	 */
	public void changeDroidCurve() {
		droidRender.setAllAngleMin(-360);
		droidRender.setAllAngleMax(360);
		droidRender.setAllAngleInc(7);

		droidRender.setAllAngleZeroStop(false);
		droidRender.setArmAngleZeroStop(true);
		droidRender.setFootAngleZeroStop(true);
		droidRender.setHeadAngleZeroStop(true);
	}

	/**
	 * @return PATTERN_MOVE_BOUNDS_LEFT or PATTERN_MOVE_BOUNDS_RIGHT when the X movement bounced, otherwise
	 *         PATTERN_MOVE_BOUNDS_NONE
	 */
	public int actionMove() {
		// Unless the helper is idle in PATTERN_MOVE, nothing moves and PATTERN_MOVE_BOUNDS_NONE is
		// returned.
		if (pattern == PATTERN_MOVE) {
			movable.setCurAngle(movable.getCurAngle() + movable.getCurAngleInc());
			// Wraps to 0 rather than subtracting 360, so any overshoot past 360 is dropped.
			if (movable.getCurAngle() >= 360) {
				movable.setCurAngle(0);
			}
			float moveXBak = movable.getCurMoveX();
			// moveIterateX derives the next horizontal offset from the start rect, the maximum
			// offset and the current one.
			movable.setCurMoveX(movable.moveIterateX(movable.getInitRect(), movable.getCurMoveXMax(),
					movable.getCurMoveX()));

			// Y is not accumulated: each call recomputes it from the start rect top plus the
			// circle offset for the current angle.
			float moveY = movable.calcCircleY(movable.getCurAngle(), movable.getCurRadian());
			movable.setY(movable.getInitRect().top + moveY);

			// A change in the offset is reported by the sign it had before the call: non-negative
			// gives RIGHT, negative gives LEFT.
			if (moveXBak != movable.getCurMoveX() && moveXBak >= 0) {
				return PATTERN_MOVE_BOUNDS_RIGHT;
			} else if (moveXBak != movable.getCurMoveX() && moveXBak < 0) {
				return PATTERN_MOVE_BOUNDS_LEFT;
			}
		}

		return PATTERN_MOVE_BOUNDS_NONE;
	}

	public void actionAttackInit() {
	}

	public void actionAttack() {
		SceneManager sceneManager = movable.getScene().getSceneManager();
		RectF screenRect = sceneManager.getScreenRect();

		// Charges toward where the player is now; if the player's rect is outside the screen the
		// charge is cancelled and the boss goes straight back to idle.
		if (pattern == PATTERN_ATTACK_READY) {
			Player player = movable.getScene().getPlayer();
			RectF playerRect = player.getRect();
			if (ReflectHelper.isOutBounds(playerRect, screenRect, 0)) {
				pattern = PATTERN_MOVE;
			} else {
				// The per-step delta brings the boss centre onto the player's centre in
				// attackMoveTimeInit (80) calls, e.g. a 160 px gap gives 2 px per call; the player
				// is not tracked after this.
				float diffX = playerRect.centerX() - movable.getRect().centerX();
				float diffY = playerRect.centerY() - movable.getRect().centerY();
				attackMoveAmountPt.set(diffX / attackMoveTimeInit, diffY / attackMoveTimeInit);
				attackMoveTime = attackMoveTimeInit;

				// The top-left is recorded so the return leg aims at the exact starting position.
				attackBackPt.set(movable.getRect().left, movable.getRect().top);

				pattern = PATTERN_ATTACK;

				changeDroidAttackMove();
			}
		} else if (pattern == PATTERN_ATTACK) {
			movable.setX(movable.getX() + attackMoveAmountPt.x);
			movable.setY(movable.getY() + attackMoveAmountPt.y);

			attackMoveTime -= 1;

			if (attackMoveTime <= 0) {
				changeDroidMove();
				pattern = PATTERN_ATTACK_AFTER;

				// The return delta is taken from the actual position after the charge, spread over
				// attackBackTimeInit (120) calls.
				float diffX = attackBackPt.x - movable.getRect().left;
				float diffY = attackBackPt.y - movable.getRect().top;
				attackBackAmountBeforePt.set(diffX / attackBackTimeInit, diffY / attackBackTimeInit);
				attackBackTime = attackBackTimeInit;
			}
		} else if (pattern == PATTERN_ATTACK_AFTER) {
			movable.setX(movable.getX() + attackBackAmountBeforePt.x);
			movable.setY(movable.getY() + attackBackAmountBeforePt.y);

			attackBackTime -= 1;

			if (attackBackTime <= 0) {
				changeDroidMove();
				pattern = PATTERN_MOVE;
			}
		}
	}

	public void actionShotInit() {
	}

	public void actionShot() {
		if (pattern == PATTERN_BALL_ATTACK_READY) {
			// The shot delay drops to 20 for the burst, and the current countdown is set to that
			// value so the new delay applies at once.
			movable.setShotDelayTimeInit(20);
			movable.setShotDelayTime(movable.getShotDelayTimeInit());
			pattern = PATTERN_BALL_ATTACK;
			shotTime = shotTimeInit;
		} else if (pattern == PATTERN_BALL_ATTACK) {
			shotTime -= 1;
			if (shotTime <= 0) {
				// Back to 200, the value the attack-shot, teleport, 360 and enemy-making routines
				// also restore when they finish.
				movable.setShotDelayTimeInit(200);
				movable.setShotDelayTime(movable.getShotDelayTimeInit());
				pattern = PATTERN_MOVE;
				changeDroidMove();
			} else {
				// actionShotBall is called on every remaining step, with the move type set to
				// DIRECT before each call.
				movable.setBallMoveType(Ball.MOVE_TYPE_DIRECT);
				movable.actionShotBall();
			}
		}
	}

	public void actionMoveCurveInit() {

	}

	public void actionMoveCurve() {
		SceneManager sceneManager = movable.getScene().getSceneManager();
		RectF screenRect = sceneManager.getScreenRect();

		// READY only fixes the direction and parameters; motion starts on the next call.
		if (pattern == PATTERN_MOVE_CURVE_NORMAL_READY || pattern == PATTERN_MOVE_CURVE_REVERSE_READY) {
			if (pattern == PATTERN_MOVE_CURVE_NORMAL_READY) {
				pattern = PATTERN_MOVE_CURVE_NORMAL;
			} else {
				pattern = PATTERN_MOVE_CURVE_REVERSE;
			}

			patternMoveCurveAngle = 0;
			patternMoveCurveAngleInc = 2;
			// The radius is the gap between the boss's bottom edge and the screen bottom when the
			// curve starts.
			patternMoveCurveRadius = screenRect.bottom - movable.getY() - movable.getH();
			// 180 / 2 is integer division giving 90 steps, so curMoveXMax is spread over the whole
			// curve, e.g. a maximum of 180 gives 2 px per call.
			patternMoveCurveXInc = movable.getCurMoveXMax() / (patternMoveCurveAngleInitNormal / patternMoveCurveAngleInc);
			patternMoveCurveYInit = movable.getY();

			changeDroidCurve();
		} else if (pattern == PATTERN_MOVE_CURVE_NORMAL) {
			// The angle runs 2, 4, ... 178; on the call it reaches 180 it is reset to 0 and the
			// phase ends, yet this call still moves, so the last Y uses angle 0.
			patternMoveCurveAngle += patternMoveCurveAngleInc;
			if (patternMoveCurveAngle >= patternMoveCurveAngleInitNormal) {
				patternMoveCurveAngle = 0;
				pattern = PATTERN_MOVE;
			}
			float moveY = movable.calcCircleY(patternMoveCurveAngle, patternMoveCurveRadius);
			// The normal curve moves left by the X step; the reverse branch moves right by the
			// same step.
			movable.setX(movable.getX() - patternMoveCurveXInc);
			movable.setY(patternMoveCurveYInit + moveY);

		} else if (pattern == PATTERN_MOVE_CURVE_REVERSE) {
			patternMoveCurveAngle += patternMoveCurveAngleInc;
			if (patternMoveCurveAngle >= patternMoveCurveAngleInitReverse) {
				patternMoveCurveAngle = 0;
				pattern = PATTERN_MOVE;
			}
			float moveY = movable.calcCircleY(patternMoveCurveAngle, patternMoveCurveRadius);
			movable.setX(movable.getX() + patternMoveCurveXInc);
			movable.setY(patternMoveCurveYInit + moveY);

		}
	}

	/**
	 * Builds the three X targets of the zigzag: padded left, padded right minus the boss width so
	 * its right edge stays inside, then left again. The screen rect is read only here.
	 */
	public void actionAttackShotInit() {
		SceneManager sceneManager = movable.getScene().getSceneManager();
		RectF screenRect = sceneManager.getScreenRect();

		attackShotMoveXPt = new float[] { screenRect.left + attackShotMovePtLRPadding,
				screenRect.right - attackShotMovePtLRPadding - movable.getW(),
				screenRect.left + attackShotMovePtLRPadding };

		// One delta slot per target, filled on each READY step of actionAttackShot.
		attackShotMoveAmountPt = new PointF[attackShotMoveXPt.length];
		for (int i = 0; i < attackShotMoveXPt.length; i++) {
			attackShotMoveAmountPt[i] = new PointF();
		}
	}

	public void actionAttackShot() {
		SceneManager sceneManager = movable.getScene().getSceneManager();
		RectF screenRect = sceneManager.getScreenRect();

		if (pattern == PATTERN_ATTACK_SHOT_READY) {
			float curX = movable.getRect().left;
			// The drop to 200 px above the screen bottom is split evenly over the legs, e.g.
			// bottom 800 and centre 150 give (800 - 200 - 150) / 3 = 150 px, 2.5 px per call over
			// 60 calls.
			float baseYDistance = (screenRect.bottom - attackShotMovePtTBPadding - movable.getRect().centerY())
					/ attackShotMoveXPt.length;
			for (int i = 0; i < attackShotMoveXPt.length; i++) {
				// Each leg's X delta is measured from the previous target, starting from the
				// current left edge, e.g. left 100 with targets 30, 390, 30 gives -70, +360, -360
				// px.
				attackShotMoveAmountPt[i].set((attackShotMoveXPt[i] - curX) / attackShotMoveTimeInit, baseYDistance
						/ attackShotMoveTimeInit);
				curX = attackShotMoveXPt[i];
			}

			attackShotBeforePt.set(movable.getRect().left, movable.getRect().top);

			pattern = PATTERN_ATTACK_SHOT_DO_MOVE;
			attackShotMoveCurrentMoveIdx = 0;
			attackShotMoveTime = attackShotMoveTimeInit;
			// The shot delay is 5 during each leg, 20 during each pause and 200 after the routine.
			movable.setShotDelayTimeInit(5);
			movable.setShotDelayTime(movable.getShotDelayTimeInit());
			changeDroidAttackMove();
		} else if (pattern == PATTERN_ATTACK_SHOT_DO_MOVE) {
			// The step on which the timer reaches 0 still moves but does not shoot.
			movable.setX(movable.getX() + attackShotMoveAmountPt[attackShotMoveCurrentMoveIdx].x);
			movable.setY(movable.getY() + attackShotMoveAmountPt[attackShotMoveCurrentMoveIdx].y);

			attackShotMoveTime -= 1;

			if (attackShotMoveTime <= 0) {
				pattern = PATTERN_ATTACK_SHOT_DO_SHOT;
				changeDroidShot();
				attackShotWaitTime = attackShotWaitTimeInit;
				movable.setShotDelayTimeInit(20);
				movable.setShotDelayTime(movable.getShotDelayTimeInit());
			} else {
				movable.setBallMoveType(Ball.MOVE_TYPE_DIRECT);
				movable.actionShotBall();
			}
		} else if (pattern == PATTERN_ATTACK_SHOT_DO_SHOT) {
			// Pauses for attackShotWaitTimeInit (180) calls, firing RANDOM-type balls, before the
			// next leg.
			attackShotWaitTime -= 1;
			if (attackShotWaitTime <= 0) {
				attackShotMoveCurrentMoveIdx++;
				// After the third pause the boss glides back to attackShotBeforePt over 90 calls;
				// the leg index is reset so the next run starts at leg 0.
				if (attackShotMoveCurrentMoveIdx >= attackShotMoveAmountPt.length) {
					pattern = PATTERN_ATTACK_SHOT_DO_BACK;
					changeDroidAttackMove();
					attackShotMoveAmountBackPt.set((attackShotBeforePt.x - movable.getRect().left)
							/ attackShotBackTimeInit, (attackShotBeforePt.y - movable.getRect().top)
							/ attackShotBackTimeInit);
					attackShotBackTime = attackShotBackTimeInit;
					attackShotMoveCurrentMoveIdx = 0;
					movable.setShotDelayTimeInit(200);
					movable.setShotDelayTime(movable.getShotDelayTimeInit());
				} else {
					pattern = PATTERN_ATTACK_SHOT_DO_MOVE;
					attackShotMoveTime = attackShotMoveTimeInit;
					movable.setShotDelayTimeInit(5);
					movable.setShotDelayTime(movable.getShotDelayTimeInit());
					changeDroidAttackMove();
				}
			} else {
				movable.setBallMoveType(Ball.MOVE_TYPE_RANDOM);
				movable.actionShotBall();
			}
		} else if (pattern == PATTERN_ATTACK_SHOT_DO_BACK) {
			movable.setX(movable.getX() + attackShotMoveAmountBackPt.x);
			movable.setY(movable.getY() + attackShotMoveAmountBackPt.y);
			attackShotBackTime -= 1;
			if (attackShotBackTime <= 0) {
				changeDroidMove();
				pattern = PATTERN_MOVE;
				movable.setShotDelayTimeInit(200);
				movable.setShotDelayTime(movable.getShotDelayTimeInit());
			}
		}
	}

	public void actionTelepoShotInit() {
		// Five target slots; the array must exist before the READY step of actionTelepoShot.
		telepoShotPt = new PointF[5];
		for (int i = 0; i < telepoShotPt.length; i++) {
			telepoShotPt[i] = new PointF();
		}
	}

	public void actionTelepoShot() {
		SceneManager sceneManager = movable.getScene().getSceneManager();
		RectF screenRect = sceneManager.getScreenRect();

		if (pattern == PATTERN_TELEPO_SHOT_READY) {
			// Targets lie right of and below the boss centre: X offsets come from nextInt(0, rx),
			// bounded by the room left of a 30 px right margin, and Y offsets from nextInt(0, ry),
			// bounded by a 200 px bottom margin.
			float rx = screenRect.right - movable.getRect().centerX() - telepoShotPtLRPadding;
			float ry = screenRect.bottom - movable.getRect().centerY() - telepoShotPtTBPadding;
			RandomManager randomManager = RandomManager.getInstance();
			for (int i = 0; i < telepoShotPt.length; i++) {
				float x = movable.getRect().centerX() + randomManager.nextInt(0, (int) rx);
				float y = movable.getRect().centerY() + randomManager.nextInt(0, (int) ry);
				telepoShotPt[i].set(x, y);
			}

			telepoShotPtIdx = 0;
			telepoShotBackPt.set(movable.getRect().left, movable.getRect().top);
			pattern = PATTERN_TELEPO_SHOT_DO_MOVE;
			telepoShotWaitTime = telepoShotWaitTimeInit;
			movable.setShotDelayTimeInit(200);
			movable.setShotDelayTime(movable.getShotDelayTimeInit());

			// The boss is placed on the target before the Telepo effect is created from it, then
			// parked off screen at (-right, -bottom) so it stays hidden during the wait.
			movable.setX(telepoShotPt[telepoShotPtIdx].x - movable.getW() / 2);
			movable.setY(telepoShotPt[telepoShotPtIdx].y - movable.getH() / 2);

			Telepo telepo = new Telepo(movable.getScene(), movable);
			telepo.init();
			movable.getScene().getEffectObjects().add(telepo);

			movable.setX(-screenRect.right);
			movable.setY(-screenRect.bottom);

			movable.clearLastRect();

			changeDroidAttackMove();
		} else if (pattern == PATTERN_TELEPO_SHOT_DO_MOVE) {
			// Stays hidden for telepoShotWaitTimeInit (20) calls, then appears centred on the
			// current target.
			telepoShotWaitTime -= 1;
			if (telepoShotWaitTime <= 0) {
				movable.setX(telepoShotPt[telepoShotPtIdx].x - movable.getW() / 2);
				movable.setY(telepoShotPt[telepoShotPtIdx].y - movable.getH() / 2);
				movable.clearLastRect();
				pattern = PATTERN_TELEPO_SHOT_DO_SHOT;
				changeDroidShot();
				telepoShotAttackTime = telepoShotAttackTimeInit;
				movable.setShotDelayTimeInit(10);
				movable.setShotDelayTime(movable.getShotDelayTimeInit());
			}
		} else if (pattern == PATTERN_TELEPO_SHOT_DO_SHOT) {
			// Fires MISSILE-type balls for telepoShotAttackTimeInit (40) calls at each target.
			telepoShotAttackTime -= 1;
			if (telepoShotAttackTime <= 0) {
				telepoShotPtIdx++;
				if (telepoShotPtIdx >= telepoShotPt.length) {
					pattern = PATTERN_TELEPO_SHOT_DO_BACK;
					// The stored return top-left is replaced by the per-step delta from the last
					// target over 40 calls, e.g. a 200 px gap gives 5 px per call.
					telepoShotBackPt.set(
							(telepoShotBackPt.x - movable.getRect().left) / telepoShotBackTimeInit,
							(telepoShotBackPt.y - movable.getRect().top) / telepoShotBackTimeInit);
					changeDroidAttackMove();
					telepoShotBackTime = telepoShotBackTimeInit;
					telepoShotPtIdx = 0;
					movable.setShotDelayTimeInit(200);
					movable.setShotDelayTime(movable.getShotDelayTimeInit());
				} else {
					pattern = PATTERN_TELEPO_SHOT_DO_MOVE;
					telepoShotWaitTime = telepoShotWaitTimeInit;
					// The next jump repeats the READY sequence: place the boss, create the effect,
					// then hide it off screen.
					movable.setX(telepoShotPt[telepoShotPtIdx].x - movable.getW() / 2);
					movable.setY(telepoShotPt[telepoShotPtIdx].y - movable.getH() / 2);

					Telepo telepo = new Telepo(movable.getScene(), movable);
					telepo.init();
					movable.getScene().getEffectObjects().add(telepo);

					movable.setX(-screenRect.right);
					movable.setY(-screenRect.bottom);
					movable.clearLastRect();
					changeDroidAttackMove();
				}
			} else {
				movable.setBallMoveType(Ball.MOVE_TYPE_MISSILE);
				movable.actionShotBall();
			}
		} else if (pattern == PATTERN_TELEPO_SHOT_DO_BACK) {
			// Adds the delta now stored in telepoShotBackPt, not a position.
			movable.setX(movable.getX() + telepoShotBackPt.x);
			movable.setY(movable.getY() + telepoShotBackPt.y);
			telepoShotBackTime -= 1;
			if (telepoShotBackTime <= 0) {
				changeDroidMove();
				pattern = PATTERN_MOVE;
				movable.setShotDelayTimeInit(200);
				movable.setShotDelayTime(movable.getShotDelayTimeInit());
			}
		}
	}


	public int getAction360Type() {
		return action360Type;
	}

	/**
	 * ACTION360_TYPE_NORMAL, ACTION360_TYPE_ALL
	 * 
	 * @param action360Type
	 */
	public void setAction360Type(int action360Type) {
		this.action360Type = action360Type;
	}

	public void action360AttackInit() {
		// 13 angles from 0 to 180 in 15-degree steps.
		int length = 13;
		attack360Angle = new int[length];
		for (int i = 0; i < length; i++) {
			attack360Angle[i] = i * 15;
		}
	}

	public void action360Attack() {
		SceneManager sceneManager = movable.getScene().getSceneManager();
		RectF screenRect = sceneManager.getScreenRect();

		if (pattern == PATTERN_360ATTACK_SHOT_READY) {
			// The delta centres the boss rect on the screen centre in action360MoveTimeInit (20)
			// calls.
			float rx = screenRect.centerX() - movable.getRect().width() / 2 - movable.getX();
			float ry = screenRect.centerY() - movable.getRect().height() / 2 - movable.getY();

			action360MoveAmountPt.set(rx / action360MoveTimeInit, ry / action360MoveTimeInit);
			action360BackPt.set(movable.getRect().left, movable.getRect().top);

			pattern = PATTERN_360ATTACK_SHOT_DO_MOVE;
			action360MoveTime = action360MoveTimeInit;

			movable.setShotDelayTimeInit(200);
			movable.setShotDelayTime(movable.getShotDelayTimeInit());
			changeDroidAttackMove();

		} else if (pattern == PATTERN_360ATTACK_SHOT_DO_MOVE) {
			movable.setX(movable.getX() + action360MoveAmountPt.x);
			movable.setY(movable.getY() + action360MoveAmountPt.y);
			action360MoveTime -= 1;
			if (action360MoveTime <= 0) {
				pattern = PATTERN_360ATTACK_SHOT_DO_SHOT;
				changeDroidShot();
				// The interval between volleys is fixed when the move ends: 10 calls for ALL, 5
				// for NORMAL.
				if( action360Type == ACTION360_TYPE_ALL )
				{
					action360IntervalInit = action360IntervalInitAll;
				}
				else
				{
					action360IntervalInit = action360IntervalInitNormal;
				}
				movable.setShotDelayTimeInit(10);
				movable.setShotDelayTime(movable.getShotDelayTimeInit());
			}
		} else if (pattern == PATTERN_360ATTACK_SHOT_DO_SHOT) {
			// Shooting continues until the chosen routine reports completion, then the boss glides
			// back over action360BackTimeInit (40) calls.
			boolean completeAttack = false;
			if( action360Type == ACTION360_TYPE_ALL )
			{
				completeAttack = action360AttackShotAll();
			}
			else
			{
				completeAttack = action360AttackShot();
			}
			
			if (completeAttack) {
				pattern = PATTERN_360ATTACK_SHOT_DO_BACK;
				action360BackAmountPt.set((action360BackPt.x - movable.getRect().left) / action360BackTimeInit,
						(action360BackPt.y - movable.getRect().top) / action360BackTimeInit);
				changeDroidAttackMove();
				action360BackTime = action360BackTimeInit;

				movable.setShotDelayTimeInit(200);
				movable.setShotDelayTime(movable.getShotDelayTimeInit());
			}
		} else if (pattern == PATTERN_360ATTACK_SHOT_DO_BACK) {
			movable.setX(movable.getX() + action360BackAmountPt.x);
			movable.setY(movable.getY() + action360BackAmountPt.y);
			action360BackTime -= 1;
			if (action360BackTime <= 0) {
				changeDroidMove();
				pattern = PATTERN_MOVE;
				movable.setShotDelayTimeInit(200);
				movable.setShotDelayTime(movable.getShotDelayTimeInit());
			}
		}
	}

	public boolean action360AttackShot() {
		boolean result = false;

		// The index is advanced before use, so a run fires indices 1 to 12 (15 to 180 degrees),
		// one ball per interval, and the next interval returns true with the index back at 0.
		action360Interval -= 1;
		if (action360Interval <= 0) {
			action360Interval = action360IntervalInit;
			attack360AngleIdx++;
			if (attack360AngleIdx >= attack360Angle.length) {
				attack360AngleIdx = 0;
				result = true;
			} else {
				int i = attack360AngleIdx;
				// When no ball is available this angle is skipped, although the index has already
				// moved on.
				Ball ball = movable.getAliveBall();
				if (ball != null) {
					ball.setMoveType(Ball.MOVE_TYPE_NONE);
					// Each ball is restarted near the boss centre with no built-in motion, then
					// given a velocity from calcCircleX and calcCircleY at the angle with radius
					// 2.
					ball.initNearCenter(movable);
					ball.init();
					float mx = movable.calcCircleX(attack360Angle[i], 2);
					float my = movable.calcCircleY(attack360Angle[i], 2);
					ball.setMoveX(mx);
					ball.setMoveY(my);
					movable.getScene().getEnemiesBall().add(ball);
				}
			}
		}

		return result;
	}

	public boolean action360AttackShotAll() {
		boolean result = false;

		action360Interval -= 1;
		if (action360Interval <= 0) {
			action360Interval = action360IntervalInit;
			// With attack360AllLen at 3 and the increment done first, a run fires two volleys (at
			// counts 1 and 2), and the third interval returns true.
			attack360AllIdx++;
			if (attack360AllIdx >= attack360AllLen) {
				attack360AllIdx = 0;
				result = true;
			} else {
				// One volley tries every angle but stops at the first missing ball, so a short
				// supply leaves the later angles unfired.
				for (int i = 0; i < attack360Angle.length; i++) {
					Ball ball = movable.getAliveBall();
					if (ball != null) {
						ball.setMoveType(Ball.MOVE_TYPE_NONE);
						ball.initNearCenter(movable);
						ball.init();
						float mx = movable.calcCircleX(attack360Angle[i], 2);
						float my = movable.calcCircleY(attack360Angle[i], 2);
						ball.setMoveX(mx);
						ball.setMoveY(my);
						movable.getScene().getEnemiesBall().add(ball);
					} else {
						break;
					}
				}
			}
		}

		return result;
	}

	public void actionEnemyMakeInit() {
		SceneManager sceneManager = movable.getScene().getSceneManager();
		RectF screenRect = sceneManager.getScreenRect();
		float paddingY = 100;
		// Three spawn points: a quarter width left of centre, the centre, and a quarter width
		// right, all 100 px above the screen's vertical centre.
		enemyMakePos = new PointF[] { new PointF(screenRect.centerX() - screenRect.width() / 4,
				screenRect.centerY() - paddingY), new PointF(screenRect.centerX(), screenRect.centerY() - paddingY),
				new PointF(screenRect.centerX() + screenRect.width() / 4, screenRect.centerY() - paddingY) };
		// Minion objects are created once here and reused across runs.
		enemyMakeObj = new Enemy[] { new VerticalEnemy(movable.getScene()), new VerticalEnemy(movable.getScene()),
				new VerticalEnemy(movable.getScene()) };

		enemyMakePosIdx = 0;
	}

	public void actionEnemyMake() {
		SceneManager sceneManager = movable.getScene().getSceneManager();
		sceneManager.getScreenRect();

		if (pattern == PATTERN_ENEMY_MAKE_READY) {
			pattern = PATTERN_ENEMY_MAKE_DO_MOVE_READY;
			// Starts at -1 so the increment in the next phase selects slot 0.
			enemyMakePosIdx = -1;
			enemyMakeBackPt.set(movable.getRect().left, movable.getRect().top);
		} else if (pattern == PATTERN_ENEMY_MAKE_DO_MOVE_READY) {
			enemyMakePosIdx++;
			// After the last slot the boss glides back to enemyMakeBackPt over
			// enemyMakeBackTimeInit (40) calls.
			if (enemyMakePosIdx >= enemyMakePos.length) {
				pattern = PATTERN_ENEMY_MAKE_DO_BACK;
				enemyMakeBackAmountPt.set((enemyMakeBackPt.x - movable.getRect().left) / enemyMakeBackTimeInit,
						(enemyMakeBackPt.y - movable.getRect().top) / enemyMakeBackTimeInit);
				changeDroidMove();
				enemyMakeBackTime = enemyMakeBackTimeInit;
				movable.setShotDelayTimeInit(200);
				movable.setShotDelayTime(movable.getShotDelayTimeInit());
			} else {
				// The delta centres the boss on the slot point in enemyMakeMoveTimeInit (20)
				// calls.
				float rx = enemyMakePos[enemyMakePosIdx].x - movable.getRect().width() / 2 - movable.getX();
				float ry = enemyMakePos[enemyMakePosIdx].y - movable.getRect().height() / 2 - movable.getY();

				enemyMakeMoveAmountPt.set(rx / enemyMakeMoveTimeInit, ry / enemyMakeMoveTimeInit);
				pattern = PATTERN_ENEMY_MAKE_DO_MOVE;
				enemyMakeMoveTime = enemyMakeMoveTimeInit;

				movable.setShotDelayTimeInit(200);
				movable.setShotDelayTime(movable.getShotDelayTimeInit());

				changeDroidAttackMove();
			}
		} else if (pattern == PATTERN_ENEMY_MAKE_DO_MOVE) {
			movable.setX(movable.getX() + enemyMakeMoveAmountPt.x);
			movable.setY(movable.getY() + enemyMakeMoveAmountPt.y);
			enemyMakeMoveTime -= 1;
			if (enemyMakeMoveTime <= 0) {
				pattern = PATTERN_ENEMY_MAKE_DO_MAKE;
				changeDroidShot();
				enemyMakingTime = enemyMakingTimeInit;
				movable.setShotDelayTimeInit(10);
				movable.setShotDelayTime(movable.getShotDelayTimeInit());
			}
		} else if (pattern == PATTERN_ENEMY_MAKE_DO_MAKE) {
			// After enemyMakingTimeInit (20) calls, the slot's minion is placed, or skipped if it
			// is still in the scene's enemy list; either way the next slot follows.
			enemyMakingTime -= 1;
			if (enemyMakingTime <= 0) {
				Enemy enemy = enemyMakeObj[enemyMakePosIdx];
				ArrayList<Drawable> enemies = movable.getScene().getEnemies();
				if (!enemies.contains(enemy)) {
					// The minion starts from the boss's rect, is configured and its init() run,
					// and only then shifted by half the size difference to centre it on the boss,
					// e.g. a 100 px boss and 30 px minion give a 35 px offset.
					enemy.getRect().set(movable.getRect());
					enemy.setLife(2);
					enemy.setW(30);
					enemy.setH(30);
					enemy.setShoot(true);
					enemy.setBallMoveType(Ball.MOVE_TYPE_RANDOM);
					enemy.setShotDelayTimeInit(180);
					enemy.init();
					enemy.getRect().offset(movable.getW() / 2 - enemy.getW() / 2,
							movable.getH() / 2 - enemy.getH() / 2);
					enemies.add(enemy);
					pattern = PATTERN_ENEMY_MAKE_DO_MOVE_READY;
				} else {
					pattern = PATTERN_ENEMY_MAKE_DO_MOVE_READY;
				}
			}
		} else if (pattern == PATTERN_ENEMY_MAKE_DO_BACK) {
			movable.setX(movable.getX() + enemyMakeBackAmountPt.x);
			movable.setY(movable.getY() + enemyMakeBackAmountPt.y);
			enemyMakeBackTime -= 1;
			if (enemyMakeBackTime <= 0) {
				changeDroidMove();
				pattern = PATTERN_MOVE;
				movable.setShotDelayTimeInit(200);
				movable.setShotDelayTime(movable.getShotDelayTimeInit());
			}
		}
	}

	public int getPattern() {
		return pattern;
	}

	/**
	 * A routine is started by passing its READY code; a mid-routine code skips the READY
	 * precomputation and uses whatever deltas and timers are left.
	 */
	public void setPattern(int pattern) {
		this.pattern = pattern;
	}

}
