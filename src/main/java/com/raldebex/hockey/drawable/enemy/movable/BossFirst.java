/*
 * First boss: after the intro it moves through BossHelper and, whenever the helper is in plain
 * move mode, switches every 60 frames between an attack pattern and a ball-attack pattern. init
 * builds the paints, resets the timer and toggle, and initialises only the attack and shot helper
 * actions that action later drives. Damage turns a defeated boss into an option droid.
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

public class BossFirst extends BossBase {
	/**
	 * 30 lies inside the BossBase speed-up bands, so any hit leaving lifeCur at 30 or less raises
	 * speed to at least 1.6 times moveXInit.
	 */
	private static final int LIFE = 30;
	private static final int RADIAN = 15;
	private static final int ANGLE_INC = 2;
	
	public static final String COLOR_BODY = "#ffa07a";
	
	protected Paint paint;
	protected Paint paintEye;
	protected Bitmap img;

	protected boolean attackOrShot;
	
	protected float patternTimeAttackInit = 60;
	protected float patternTimeShotInit = 60;
	protected float patternTime;
	
	protected DroidRender droidRender;
	protected BossHelper  bossHelper;
	
	public BossFirst(Scene s) {
		super(s);
		radian = RADIAN;
		angleInc = ANGLE_INC;
		life = LIFE;
		score = 10000;
		move = 1;
		moveX = moveXInit = 1;
		moveXMax = 100;
		moveY = 1;
		attack = 100;
		
		droidRender = DroidRender.getInstance();
		bossHelper = BossHelper.getInstance(this, droidRender);
	}
	
	public String getBossName() {
		return s.getSceneManager().getContext().getString(R.string.boss_name_first);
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
		// Reset so the first timer expiry after init always chooses the attack pattern.
		attackOrShot = false;
		patternTime = patternTimeAttackInit;
		
		bossHelper.actionAttackInit();
		bossHelper.actionShotInit();
		bossHelper.changeDroidMove();
		
		// Adds the prisoner droid only if the saved characters contain this boss's id.
		createDroidPrisoner(paint.getColor(), Constants.SAVE_CHAR_NAME_DROIDPRISONER_1);
	}

	public void action() {
		super.action();
		
		droidRender.actionDroid();
		
		if(!starting) return;
		
		// The bounce flag is ignored; this boss changes pattern only on its timer.
		bossHelper.actionMove();
		
        // With 60-frame timers: 60 move frames lead to ATTACK_READY, the next 60 to
        // BALL_ATTACK_READY, and so on in turn.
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
        
        // Both run every frame after the pattern choice above.
        bossHelper.actionShot();		
		bossHelper.actionAttack();
	}
	
	public void render() {
		super.render();
		
		SceneManager sceneManager = s.getSceneManager();
		Canvas c = sceneManager.getCanvas();
		
		// The body paint fills every slot except the eye, then the shot flash is drawn on top.
		droidRender.drawDroid(c, r, paint, paint, paint, paint, paintEye, paint);
		renderShotFlush(c);
	}
	
	public int declareResId() {
		return R.drawable.enemy;
	}

	public void damage(int attack) {
		super.damage(attack);
		
		// Checked after every hit; it acts only once life is zero or less.
		createDroidOption(paint, Constants.SAVE_CHAR_NAME_DROIDPRISONER_1);
	}
}
