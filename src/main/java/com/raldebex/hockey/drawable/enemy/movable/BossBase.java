/*
 * Shared boss behaviour: init resets an intro countdown and builds a name banner, action shows the
 * banner on its first call and counts the intro down before lowering the defence, and damage
 * raises horizontal speed as life falls. Subclasses call super.init and super.action first, then
 * check starting before running their own patterns. On defeat, createDroidOption adds a
 * player-side option droid in the boss's place. At spawn, createDroidPrisoner adds an offscreen
 * prisoner droid; each acts only when the saved character list contains the given id.
 */
package com.raldebex.hockey.drawable.enemy.movable;

import android.graphics.Paint;
import android.graphics.RectF;

import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.object.IntroduceName;
import com.raldebex.hockey.drawable.player.DroidOption;
import com.raldebex.hockey.drawable.player.DroidPrisoner;
import com.raldebex.hockey.drawable.player.ball.ShotBall;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.store.MainStore;

public abstract class BossBase extends MovableBase {
	protected static final String COLOR_EYE = "#ff7f50";
	/**
	 * Base horizontal speed that damage multiplies; subclasses set it together with moveX in their
	 * constructors.
	 */
	protected float moveXInit = 1;
	protected float startingTime = 0;
	/**
	 * Intro length in action calls: with 180, starting turns true on the 180th call after init.
	 */
	protected float startingTimeInit = 180;
	protected boolean starting;
	protected boolean startingIntroduce;
	protected IntroduceName introduceName;
	protected DeadEffectEnemy deadEffectEnemy;
	/**
	 * Gate for createDroidPrisoner; when false that method adds nothing and returns false.
	 */
	protected boolean createDroidPrisoner = true;
	
	public BossBase(Scene s) {
		super(s);
	}
	
	public String getBossName() {
		return "";
	}
	
	public void init() {
		super.init();
		startingTime = startingTimeInit;
		starting = false;
		
		// Built in init rather than the constructor, so it picks up the subclass's getBossName,
		// which reads a string resource through the scene.
		introduceName = new IntroduceName(s, getBossName());
		introduceName.init();
		// Defence is held at 100 for the intro and set to 0 in action once the countdown ends.
		defence = 100;
		
		starting = false;
		startingIntroduce = false;
	}
	
	public void action() {
		super.action();
		
		// The banner is added once per init, since startingIntroduce is only cleared there.
		if(!startingIntroduce) {
			startingIntroduce = true;
			s.getObjectsTop().add(introduceName);
		}
		
		// invulnerable until the intro countdown runs out
		if(!starting) {
			--startingTime;
			if(startingTime <= 0) {
				startingTime = 0;
				starting = true;
				defence = 0;
			}
			return;
		}
	}
	
	public void damage(int attack) {
		super.damage(attack);
		
		// speed up horizontal movement as life drops, keeping the direction
		float plusMinus = curMoveX >= 0 ? 1 : -1;
		
		// Bands are checked from the lowest up, so the first match wins; above 40 the speed is
		// left as it was. Example: moveXInit 1.5, moving left, lifeCur 15 gives -1.5 × 1.8 = -2.7.
		if(lifeCur <= 10) {
			curMoveX = moveXInit * plusMinus * 2.0f;
		}
		else if(lifeCur <= 20) {
			curMoveX = moveXInit * plusMinus * 1.8f;
		}
		else if(lifeCur <= 30) {
			curMoveX = moveXInit * plusMinus * 1.6f;
		}
		else if(lifeCur <= 40) {
			curMoveX = moveXInit * plusMinus * 1.4f;
		}
	}
	
	protected int getDamageSE() {
		return R.raw.se_damage4;
	}

	public void addDeadEffect(Drawable target) {
		deadEffectEnemy = new DeadEffectEnemy(s, target);
		deadEffectEnemy.init();
		s.getEnemies().add(deadEffectEnemy);
	}

	protected void createDroidOption(Paint p, String prisonerId) {
		// Acts only once life is at or below zero; indexOf is a plain substring test on the saved
		// characters string.
		if(lifeCur <= 0)  {
			MainStore mainStore = MainStore.getInstance(s.getSceneManager().getContext());
			String saveCharacters = mainStore.getSaveCharacters();
			if(saveCharacters.indexOf(prisonerId) >= 0)  {
				DroidOption droidOption = new DroidOption(s);
				droidOption.getRect().set(r);
				// Hex of the paint's ARGB int, so an opaque #ffa07a body becomes #ffffa07a.
				droidOption.setColorBody("#" + Integer.toHexString(p.getColor()));
				droidOption.setColorEye("#000000");
				droidOption.setShoot(false);
				droidOption.setWait(true);
				droidOption.init();
				s.getPlayers().add(droidOption);
				
				addDeadEffect(droidOption);
			}
		}
	}

	protected boolean createDroidPrisoner(int color, String prisonerId) {
		return createDroidPrisoner(color, prisonerId, 0, ShotBall.MOVE_TYPE_RANDOM);
	}

	protected boolean createDroidPrisoner(int color, String prisonerId, int paddingX, int ballMoveType) {
		if(!createDroidPrisoner) return false;
		
		SceneManager sceneManager = s.getSceneManager();
		RectF screenRect = sceneManager.getScreenRect();
		MainStore mainStore = MainStore.getInstance(s.getSceneManager().getContext());
		String saveCharacters = mainStore.getSaveCharacters();
		if(saveCharacters.indexOf(prisonerId) >= 0)  {
			DroidPrisoner droidPrisoner = new DroidPrisoner(s);
			// A 20 by 20 box below and left of the screen, shifted right by paddingX; with left 0,
			// bottom 800 and padding 0 it spans (-210, 900) to (-190, 920).
			droidPrisoner.getRect().set(
					screenRect.left - 200 - 10 + paddingX, screenRect.bottom + 100,
					screenRect.left - 200 - 10 + paddingX + 20, screenRect.bottom + 100 + 20
			);
			droidPrisoner.setColorBody("#" + Integer.toHexString(color));
			droidPrisoner.setColorEye("#000000");
			droidPrisoner.setLife(-1);
			droidPrisoner.setFreedom(true);
			droidPrisoner.setBallMoveType(ballMoveType);
			droidPrisoner.setPaddingX(paddingX);
			droidPrisoner.setRenderShotFlush(true);
			droidPrisoner.init();
			s.getPlayers().add(droidPrisoner);
			// True only when the droid was actually added.
			return true;
		}
		return false;
	}

	public boolean isCreateDroidPrisoner() {
		return createDroidPrisoner;
	}

	public void setCreateDroidPrisoner(boolean createDroidPrisoner) {
		this.createDroidPrisoner = createDroidPrisoner;
	}
}
