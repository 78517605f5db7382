/*
 * Fifth boss: it steps through five BossHelper patterns, moving one step each time the movement
 * reports a side bound. Whenever the helper is in plain move mode, it also switches between attack
 * and ball-attack patterns on a timer. The constructor fixes the stats; init builds the paints,
 * resets the cycle and initialises every helper action. After the intro, action runs all the
 * helper steps each frame, and damage turns a defeated boss into an option droid.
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

public class BossFifth extends BossBase {
	private static final int LIFE = 50;
	private static final int RADIAN = 15;
	private static final int ANGLE_INC = 2;
	public static final String COLOR_BODY = "#4F453E";

	/**
	 * Order of patterns taken on successive side bounces; the index wraps to 0 after the last
	 * entry.
	 */
	protected static final int[] patternArray = {
			BossHelper.PATTERN_MOVE_CURVE_NORMAL_READY,
			BossHelper.PATTERN_TELEPO_SHOT_READY,
			BossHelper.PATTERN_ATTACK_SHOT_READY,
			BossHelper.PATTERN_360ATTACK_SHOT_READY,
			BossHelper.PATTERN_ENEMY_MAKE_READY };
	
	protected Paint paint;
	protected Paint paintEye;
	protected Bitmap img;

	/**
	 * Set to -1 in init so the first bounce selects index 0.
	 */
	protected int patternArrayIdx;
	/**
	 * Not reset in init, so it is false only on a fresh object; false means the next timer expiry
	 * picks the attack pattern.
	 */
	protected boolean attackOrShot;
	
	/**
	 * Frames of plain movement before the switch to the next attack or ball-attack pattern.
	 */
	protected float patternTimeAttackInit = 180;
	protected float patternTimeShotInit = 180;
	protected float patternTime;
	
	protected DroidRender droidRender;
	protected BossHelper  bossHelper;
	
	public BossFifth(Scene s) {
		super(s);
		radian = RADIAN;
		angleInc = ANGLE_INC;
		life = LIFE;
		score = 50000;
		move = 1;
		moveX = moveXInit = 1.5f;
		moveY = 1;
		moveXMax = 100;
		attack = 100;
		ballMax = 100;
		
		droidRender = DroidRender.getInstance();
		bossHelper = BossHelper.getInstance(this, droidRender);
	}
	
	public String getBossName() {
		return s.getSceneManager().getContext().getString(R.string.boss_name_fifth);
	}
	
	public void init() {
		super.init();
		
		SceneManager sceneManager = s.getSceneManager();
		ImageManager imageManager = ImageManager.getInstance(sceneManager.getContext());
		
		paint = new Paint(); 
        paint.setStyle(Paint.Style.FILL); 
        paint.setColor(Color.parseColor(COLOR_BODY)); 
        paint.setAntiAlias(true); 
		paint.setFilterBitmap(true);

		paintEye = new Paint(); 
        paintEye.setStyle(Paint.Style.FILL); 
        paintEye.setColor(Color.parseColor("#ffff0000")); 
        paintEye.setAntiAlias(true); 
		paintEye.setFilterBitmap(true);
        
		img = imageManager.getImage(declareResId(), (int)getW(), (int)getH());
		
		shoot = true;
		
		patternArrayIdx = -1;
		patternTime = patternTimeAttackInit;
		
		bossHelper.actionShotInit();
		bossHelper.actionAttackInit();
		bossHelper.actionMoveCurveInit();
		bossHelper.actionTelepoShotInit();
		bossHelper.actionAttackShotInit();
		bossHelper.action360AttackInit();
		bossHelper.actionEnemyMakeInit();
		bossHelper.changeDroidMove();
		
		// Adds the prisoner droid in the body colour if the saved characters contain this boss's
		// id.
		createDroidPrisoner(paint.getColor(), Constants.SAVE_CHAR_NAME_DROIDPRISONER_5);
	}

	public void action() {
		super.action();
		
		droidRender.actionDroid();
		
		// Nothing below runs until the BossBase intro countdown has finished.
		if(!starting) return;
		
		// advance to the next pattern whenever the move reports a turn
		int moveFlag = bossHelper.actionMove();
		if(moveFlag == BossHelper.PATTERN_MOVE_BOUNDS_LEFT) {
			++patternArrayIdx;
			if(patternArrayIdx >= patternArray.length) {
				patternArrayIdx = 0;
			}
			
			bossHelper.setPattern(patternArray[patternArrayIdx]);
			// A curve move begun at the left bound runs reversed; one begun at the right bound
			// stays normal.
			if(patternArray[patternArrayIdx] == BossHelper.PATTERN_MOVE_CURVE_NORMAL_READY) {
				bossHelper.setPattern(BossHelper.PATTERN_MOVE_CURVE_REVERSE_READY);
			}
		}
		else if(moveFlag == BossHelper.PATTERN_MOVE_BOUNDS_RIGHT) {
			++patternArrayIdx;
			if(patternArrayIdx >= patternArray.length) {
				patternArrayIdx = 0;
			}
			
			bossHelper.setPattern(patternArray[patternArrayIdx]);
			if(patternArray[patternArrayIdx] == BossHelper.PATTERN_MOVE_CURVE_NORMAL_READY) {
				bossHelper.setPattern(BossHelper.PATTERN_MOVE_CURVE_NORMAL_READY);
			}
		}
		
        // Example with both timers at 180: after 180 move frames, attackOrShot false picks
        // ATTACK_READY and becomes true; the next 180 pick BALL_ATTACK_READY and set it back to
        // false.
        if(bossHelper.getPattern() == BossHelper.PATTERN_MOVE) {
        	patternTime--;
        	
        	if(patternTime <= 0) {
        		if(attackOrShot) {
        			attackOrShot = !attackOrShot;
        			patternTime = patternTimeShotInit;
        			bossHelper.setPattern(BossHelper.PATTERN_BALL_ATTACK_READY);
        		}
        		else {
        			attackOrShot = !attackOrShot;
        			patternTime = patternTimeAttackInit;
        			bossHelper.setPattern(BossHelper.PATTERN_ATTACK_READY);
        		}
        	}
        }
        
        // All helper steps run every frame after the pattern choice above, so a pattern set this
        // frame is already in place when they run.
        bossHelper.actionShot();		
		bossHelper.actionAttack();
		bossHelper.actionMoveCurve();
		bossHelper.actionTelepoShot();
		bossHelper.actionAttackShot();
		bossHelper.action360Attack();
		bossHelper.actionEnemyMake();
	}
	
	public void render() {
		super.render();
		
		SceneManager sceneManager = s.getSceneManager();
		Canvas c = sceneManager.getCanvas();
		
		// The body paint fills every slot except the eye; the shot flash is drawn afterwards so it
		// sits on top.
		droidRender.drawDroid(c, r, paint, paint, paint, paint, paintEye, paint);
		renderShotFlush(c);
	}
	
	public int declareResId() {
		return R.drawable.enemy;
	}

	public void damage(int attack) {
		super.damage(attack);
		
		// Checked after every hit; it acts only once life has reached zero and the saved
		// characters contain this boss's id.
		createDroidOption(paint, Constants.SAVE_CHAR_NAME_DROIDPRISONER_5);
	}
}
