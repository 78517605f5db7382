/*
 * Scatters small grey dots from a block's area as a hit effect. PreInit splits the block's rect
 * into a grid of 10x10 cells, one fragment per cell, each a 2x2 dot centred in its cell with a
 * random sideways speed and vertical speed. Action spins, fades and moves each fragment and kills
 * it once it leaves the screen; the whole effect dies when every fragment is dead. The fragment
 * list is reused when the grid size is unchanged, so one instance can be reset by calling preInit
 * again.
 */
package com.raldebex.hockey.drawable.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;

import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.RandomManager;

import java.util.ArrayList;
import java.util.List;

public class Damage extends Effect {

	protected float WIDTH = 10;
	protected float HEIGHT = 10;
	protected float IMG_WIDTH = 2;
	protected float IMG_HEIGHT = 2;

	public static class Fragment {
		private RectF rect = new RectF();
		private float movex;
		private float movey;
		private int alpha;
		private int alphaInc = 5;
		private float angle;
		private float angleInc;
		private boolean dead;
	}

	protected static SparseArray<Bitmap> imgs = new SparseArray<Bitmap>();
	protected Paint paint;
	protected int blockNumW;
	protected int blockNumH;
	protected List<Fragment> fragments;
	protected Drawable block;
	protected Bitmap img;

	public Damage(Scene scene, Drawable block) {
		super(scene);

		this.block = block;
		this.blockNumW = 0;
		this.blockNumH = 0;

	}

	public void preInit() {
		RandomManager randomManager = RandomManager.getInstance();

		this.r = new RectF(block.getRect());

		// Example: a 25x12 block gives ceil(2.5)=3 columns and ceil(1.2)=2 rows, so 6 fragments.
		int newBlockNumW = (int) Math.ceil(block.getW() / WIDTH);
		int newBlockNumH = (int) Math.ceil(block.getH() / HEIGHT);
		int blockNum = newBlockNumW * newBlockNumH;

		// Both counts start at 0, so the first call allocates unless the block has zero size. In
		// that case the list is empty and action marks the effect dead on its first frame, since 0
		// equals 0.
		if (newBlockNumH != this.blockNumH || newBlockNumW != this.blockNumW) {
			this.fragments = new ArrayList<Fragment>(blockNum);

			for (int i = 0; i < blockNum; i++) {
				final Fragment fragment = new Fragment();
				this.fragments.add(fragment);
			}
		}

		this.blockNumW = newBlockNumW;
		this.blockNumH = newBlockNumH;

		// Fragments are filled column by column: idx = i * blockNumH + j.
		for (int i = 0, idx = 0; i < blockNumW; i++) {
			for (int j = 0; j < blockNumH; j++, idx++) {
				final Fragment fragment = fragments.get(idx);

				// 中心
				fragment.rect.set(r.left + i * WIDTH, r.top + j * HEIGHT,
						r.left + i * WIDTH + IMG_WIDTH, r.top + j
								* HEIGHT + IMG_HEIGHT);
				 // Centres the dot in its cell: 10/2 - 2/2 shifts it 4 px right and 4 px down.
				 fragment.rect.offset(WIDTH / 2 - IMG_WIDTH / 2, HEIGHT / 2 - IMG_HEIGHT
				 / 2);

				// 左右に散らす
				fragment.movex = randomManager.nextInt(1, 3);

				// Columns in the left half move left. With 3 columns, 3/2 is 1, so only column 0
				// moves left and the middle column moves right.
				if ((i + 1) <= (blockNumW / 2)) {
					fragment.movex = -1 * fragment.movex;
				}

				// 上下に散らす
				fragment.movey = randomManager.nextInt(5, 10);
				fragment.angle = randomManager.nextInt(0, 359);
				fragment.angleInc = randomManager.nextInt(3, 8);

				fragment.alpha = 255;
				// Alpha starts full and drops 5 per frame, reaching 0 after 51 frames and staying
				// there. A fully transparent fragment still counts as alive until it leaves the
				// screen.
				fragment.alphaInc = -5;

				fragment.dead = false;
			}
		}

		this.dead = false;

		// Created once per instance and kept across later preInit calls.
		if (this.paint == null) {
			this.paint = new Paint();
			this.paint.setStyle(Paint.Style.FILL);
			this.paint.setColor(0xFFCCCCCC);
			this.paint.setAlpha(255);
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
		}
	}

	public void init() {
		this.preInit();
	}

	public void action() {
		super.action();

		SceneManager sceneManager = s.getSceneManager();

		RectF rectScreen = sceneManager.getScreenRect();

		int deadCnt = 0;
		for (Fragment fragment : fragments) {
			if (fragment.dead) {
				deadCnt++;
				continue;
			}

			fragment.angle += fragment.angleInc;
			if (fragment.angle >= 360) {
				fragment.angle = 0;
			}

			fragment.alpha += fragment.alphaInc;
			if (fragment.alpha >= 255) {
				fragment.alpha = 255;
				fragment.alphaInc = -1 * Math.abs(fragment.alphaInc);
			} else if (fragment.alpha <= 0) {
				fragment.alpha = 0;
			}

			fragment.rect.offset(fragment.movex, fragment.movey);

			// A fragment falling downward dies once its top passes the screen height.
			if (fragment.movey > 0 && fragment.rect.top > rectScreen.height()) {
				// 画面外に行ったものは除去
				fragment.dead = true;
			}

			// A fragment moving upward dies once its bottom rises above 0.
			if (fragment.movey < 0
					&& (fragment.rect.top + fragment.rect.height()) < 0) {
				// 画面外に行ったものは除去
				fragment.dead = true;
			}

			if (fragment.dead) {
				deadCnt++;
			}
		}

		// All fragments dead, including an empty list, ends the effect.
		if (fragments.size() == deadCnt) {
			this.dead = true;
		}
	}

	public void render() {
		SceneManager sceneManager = s.getSceneManager();
		Canvas canvas = sceneManager.getCanvas();

		for (Fragment fragment : fragments) {
			if (fragment.dead) {
				continue;
			}
			
			paint.setAlpha(fragment.alpha);
			
			// Each dot is a circle of radius IMG_WIDTH / 2, which is 1 px, at the centre of its
			// rect.
			canvas.drawCircle(fragment.rect.centerX(), fragment.rect.centerY(), IMG_WIDTH / 2, paint);
		}
	}

}
