/*
 * Abstract base for a game scene that keeps its Drawables in eight lists by role and runs each
 * phase over all of them in one fixed order: objects, outer objects, effects, enemies, enemy
 * balls, players, balls, top objects. Subclasses implement init, action and render and drive the
 * lists through the *AllDrawable helpers. Dead drawables leave the lists only through
 * removeAllDrawable, so a scene that never calls it keeps them. The message-box fields, player and
 * hit map are state held here for subclasses to use.
 */
package com.raldebex.hockey.scene;

import android.view.MotionEvent;
import android.view.View;

import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.player.Player;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Scene {

	/**
	 * Passed through actionFinalAllDrawable as finalType to each drawable's actionFinal.
	 */
	public static final int FINAL_TYPE_CLEAR = 1, FINAL_TYPE_GAMEOVER = 2;

	/**
	 * 标识显示提示框
	 */
	boolean showingMessageBox;

	/**
	 * 当前提示框
	 */
	Drawable showingMessageBoxDrawable;

	/**
	 * 使用的player
	 */
	protected Player player;

	/**
	 * 缓存已移除的Drawable
	 */
	protected ArrayList<Drawable> removedDrawables = new ArrayList<Drawable>(100);
	/**
	 * 碰撞检测的map
	 */
	protected HashMap<Drawable, Drawable> hits = new HashMap<Drawable, Drawable>(100);

	/**
	 * 场景的管理者
	 */
	protected SceneManager m;

	/**
	 * 玩家
	 */
	protected ArrayList<Drawable> players;

	/**
	 * 玩家攻击
	 */
	protected ArrayList<Drawable> balls;

	/**
	 * 敌人
	 */
	protected ArrayList<Drawable> enemies;

	/**
	 * 敌人攻击
	 */
	protected ArrayList<Drawable> enemiesBall;

	/**
	 * 外层物件
	 */
	protected ArrayList<Drawable> objectsOuter;

	/**
	 * 普通物件
	 */
	protected ArrayList<Drawable> objects;

	/**
	 * 顶层的物件
	 */
	protected ArrayList<Drawable> objectsTop;

	/**
	 * 特效组件
	 */
	protected ArrayList<Drawable> effectObjects;

	/**
	 * Capacities of 100, and 200 for effects, only presize the backing arrays; they do not cap how
	 * many drawables a list holds.
	 */
	public Scene(SceneManager m) {
		this.m = m;
		players = new ArrayList<Drawable>(100);
		balls = new ArrayList<Drawable>(100);
		enemies = new ArrayList<Drawable>(100);
		enemiesBall = new ArrayList<Drawable>(100);
		objectsOuter = new ArrayList<Drawable>(100);
		objects = new ArrayList<Drawable>(100);
		objectsTop = new ArrayList<Drawable>(100);
		effectObjects = new ArrayList<Drawable>(200);
	}

	public SceneManager getSceneManager() {
		return m;
	}

	/**
	 * 设置提示框要显示的drawable
	 */
	public void setShowingMessageBoxDrawable(Drawable val) {
		this.showingMessageBoxDrawable = val;
	}

	/**
	 * 设置是否显示提示框
	 */
	public void setShowingMessageBox(boolean val) {
		this.showingMessageBox = val;
	}

	/**
	 * 初始化指定的Drawable
	 */
	protected void initDrawables(ArrayList<Drawable> list) {
		// Size is read once, so drawables added during the pass wait for the next one, and the
		// list must not shrink while the loop runs; the action, render and final loops below
		// follow the same rule.
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Drawable d = list.get(i);
			d.init();
		}
	}

	/**
	 * 动作驱动指定的Drawable
	 */
	protected void actionDrawables(ArrayList<Drawable> list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Drawable d = list.get(i);
			d.action();
		}
	}

	/**
	 * 渲染指定的Drawable
	 */
	protected void renderDrawables(ArrayList<Drawable> list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Drawable d = list.get(i);
			d.render();
		}
	}

	/**
	 * 结束驱动指定的Drawable
	 */
	protected void actionFinalDrawables(ArrayList<Drawable> list, int finalType) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Drawable d = list.get(i);
			d.actionFinal(finalType);
		}
	}

	/**
	 * 移除指定的Drawable
	 */
	protected void removeDrawables(ArrayList<Drawable> list) {
		// Dead drawables are collected first and removed afterwards, because removing inside the
		// indexed loop would shift later elements and skip them; removedDrawables is a shared
		// scratch list cleared on each call.
		removedDrawables.clear();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Drawable d = list.get(i);
			if (d.isDead()) {
				removedDrawables.add(d);
			}
		}
		for (Drawable d : removedDrawables) {
			list.remove(d);
		}
	}

	/**
	 * Every phase visits the lists in the same order; a new list has to be added to all five
	 * *AllDrawable methods to take part in every phase.
	 */
	protected void initAllDrawable() {
		initDrawables(objects);
		initDrawables(objectsOuter);
		initDrawables(effectObjects);
		initDrawables(enemies);
		initDrawables(enemiesBall);
		initDrawables(players);
		initDrawables(balls);
		initDrawables(objectsTop);
	}

	protected void actionAllDrawable() {
		actionDrawables(objects);
		actionDrawables(objectsOuter);
		actionDrawables(effectObjects);
		actionDrawables(enemies);
		actionDrawables(enemiesBall);
		actionDrawables(players);
		actionDrawables(balls);
		actionDrawables(objectsTop);
	}

	protected void renderAllDrawable() {
		renderDrawables(objects);
		renderDrawables(objectsOuter);
		renderDrawables(effectObjects);
		renderDrawables(enemies);
		renderDrawables(enemiesBall);
		renderDrawables(players);
		renderDrawables(balls);
		renderDrawables(objectsTop);
	}

	/**
	 * Hands every drawable the scene's end reason, FINAL_TYPE_CLEAR or FINAL_TYPE_GAMEOVER.
	 */
	protected void actionFinalAllDrawable(int finalType) {
		actionFinalDrawables(objects, finalType);
		actionFinalDrawables(objectsOuter, finalType);
		actionFinalDrawables(effectObjects, finalType);
		actionFinalDrawables(enemies, finalType);
		actionFinalDrawables(enemiesBall, finalType);
		actionFinalDrawables(players, finalType);
		actionFinalDrawables(balls, finalType);
		actionFinalDrawables(objectsTop, finalType);
	}

	protected void removeAllDrawable() {
		removeDrawables(objects);
		removeDrawables(objectsOuter);
		removeDrawables(effectObjects);
		removeDrawables(enemies);
		removeDrawables(enemiesBall);
		removeDrawables(players);
		removeDrawables(balls);
		removeDrawables(objectsTop);
	}

	/**
	 * Does nothing by default; scenes that take touch input override it.
	 */
	public void onTouchScreen(View v, MotionEvent event) {

	}

	public Player getPlayer() {
		return player;
	}

	/**
	 * These getters return the live lists, so changes made through them show up in the next phase
	 * directly.
	 */
	public ArrayList<Drawable> getPlayers() {
		return players;
	}

	public ArrayList<Drawable> getBalls() {
		return balls;
	}

	public ArrayList<Drawable> getEnemies() {
		return enemies;
	}

	public ArrayList<Drawable> getEnemiesBall() {
		return enemiesBall;
	}

	public ArrayList<Drawable> getObjects() {
		return objects;
	}

	public ArrayList<Drawable> getObjectsOuter() {
		return objectsOuter;
	}

	public ArrayList<Drawable> getObjectsTop() {
		return objectsTop;
	}

	public ArrayList<Drawable> getEffectObjects() {
		return effectObjects;
	}

	/**
	 * init时运行
	 */
	public abstract void init();

	/**
	 * 变化时运行
	 */
	public abstract void action();

	/**
	 * 渲染时运行
	 */
	public abstract void render();

}
