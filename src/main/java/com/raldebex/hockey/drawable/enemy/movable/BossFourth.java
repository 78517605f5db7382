/*
 * Fourth boss: after the intro it reacts to side bounces reported by BossHelper, starting an
 * enemy-spawn pattern at the left bound and a 360-degree attack at the right bound. init
 * initialises only the enemy-make and 360 attack helper actions, and action drives only those two
 * each frame. Damage turns a defeated boss into an option droid.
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

public class BossFourth extends BossBase {
	private static final int LIFE = 45;
	private static final int RADIAN = 15;
	private static final int ANGLE_INC = 2;
	public static final String COLOR_BODY = "#ffd700";
	
	protected Paint paint;
	protected Paint paintEye;
	protected Bitmap img;

	protected DroidRender droidRender;
	protected BossHelper  bossHelper;
	
	public BossFourth(Scene s) {
		super(s);
		radian = RADIAN;
		angleInc = ANGLE_INC;
		life = LIFE;
		score = 40000;
		move = 1;
		moveX = moveXInit = 1.5f;
		// Half the vertical step used by BossFirst and BossFifth.
		moveY = 0.5f;
		moveXMax = 100;
		attack = 100;
		ballMax = 100;
		
		droidRender = DroidRender.getInstance();
		bossHelper = BossHelper.getInstance(this, droidRender);
	}

	public String getBossName() {
		return s.getSceneManager().getContext().getString(R.string.boss_name_fourth);
	}
	
	
	public void init() {
		super.init();
		
		SceneManager sceneManager = s.getSceneManager();
		sceneManager.getScreenRect();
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
		
		// Only the two helper actions this boss drives are initialised.
		bossHelper.action360AttackInit();
		bossHelper.actionEnemyMakeInit();
		bossHelper.changeDroidMove();
		
		// Adds the prisoner droid only if the saved characters contain this boss's id.
		createDroidPrisoner(paint.getColor(), Constants.SAVE_CHAR_NAME_DROIDPRISONER_4);
	}

	@Override
	public void action() {
		super.action();
		
		droidRender.actionDroid();
		
		if(!starting) return;
		
		// on one turn spawn enemies, on the other a 360 attack alternating its type
		int moveFlag = bossHelper.actionMove();
		if(moveFlag == BossHelper.PATTERN_MOVE_BOUNDS_LEFT) {
			bossHelper.setPattern(BossHelper.PATTERN_ENEMY_MAKE_READY);
		}
		else if(moveFlag == BossHelper.PATTERN_MOVE_BOUNDS_RIGHT) {
			// The stored type flips on each right bounce, so successive 360 attacks alternate
			// between the normal and all types.
			if(bossHelper.getAction360Type() == BossHelper.ACTION360_TYPE_NORMAL) {
				bossHelper.setPattern(BossHelper.PATTERN_360ATTACK_SHOT_READY);
				bossHelper.setAction360Type(BossHelper.ACTION360_TYPE_ALL);
			}
			else {
				bossHelper.setPattern(BossHelper.PATTERN_360ATTACK_SHOT_READY);
				bossHelper.setAction360Type(BossHelper.ACTION360_TYPE_NORMAL);
			}
		}
        
		// Run every frame after the bounce check, so a pattern set above is already in place when
		// they run.
		bossHelper.actionEnemyMake();
		bossHelper.action360Attack();
	}
	
	@Override
	public void render() {
		super.render();
		
		SceneManager sceneManager = s.getSceneManager();
		Canvas c = sceneManager.getCanvas();
		
		// The body paint fills every slot except the eye, then the shot flash is drawn on top.
		droidRender.drawDroid(c, r, paint, paint, paint, paint, paintEye, paint);
		renderShotFlush(c);
	}
	
	@Override
	public int declareResId() {
		return R.drawable.enemy;
	}

	@Override
	public void damage(int attack) {
		super.damage(attack);
		
		// Checked after every hit; it acts only once life is zero or less and the saved characters
		// contain this boss's id.
		createDroidOption(paint, Constants.SAVE_CHAR_NAME_DROIDPRISONER_4);
	}
}
