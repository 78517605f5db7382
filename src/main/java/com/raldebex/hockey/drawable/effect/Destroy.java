/*
 * Breaks a target into rotating tiles of its own image that fly outward and fall off the screen.
 * PreInit cuts the target's rect into 10x10 cells, gives each tile a random sideways and vertical
 * speed and a spin, and loads the target's image scaled to one tile. The grid is rebuilt only when
 * its size changes or alwaysPosCalc is set. Otherwise an earlier set of fragments, with their
 * positions and dead flags, is kept as it was. Action moves and spins the tiles, and the effect
 * dies when all of them are off screen.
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
import com.raldebex.hockey.util.ImageManager;
import com.raldebex.hockey.util.RandomManager;
import com.raldebex.hockey.util.Util;

import java.util.ArrayList;
import java.util.List;

public class Destroy extends Effect {

	protected float WIDTH = 10;
	protected float HEIGHT = 10;
	protected float IMG_WIDTH = 10;
	protected float IMG_HEIGHT = 10;

	public static class Fragment {
		private RectF rect = new RectF();
		private float movex;
		private float movey;
		private float angle;
		private float angleInc;
		private boolean dead;
	}

	protected static SparseArray<Bitmap> imgs = new SparseArray<Bitmap>();
	protected Paint paint;
	protected int blockNumW;
	protected int blockNumH;
	protected List<Fragment> fragments;
	protected Drawable target;
	protected Bitmap img;

	protected boolean alwaysPosCalc;

	public Destroy(Scene scene, Drawable target) {
		super(scene);

		this.target = target;
		this.blockNumW = 0;
		this.blockNumH = 0;

	}

	public void preInit() {
		SceneManager sceneManager = s.getSceneManager();
		ImageManager imageManager = ImageManager.getInstance(sceneManager
				.getContext());
		RandomManager randomManager = RandomManager.getInstance();

		this.r = new RectF(target.getRect());

		int newBlockNumW = (int) Math.ceil(target.getW() / WIDTH);
		int newBlockNumH = (int) Math.ceil(target.getH() / HEIGHT);

		// When none of these conditions holds, nothing below runs, so the fragments, paint and
		// image from the earlier call stay as they are.
		if (this.alwaysPosCalc || newBlockNumH != this.blockNumH
				|| newBlockNumW != this.blockNumW) {

			this.blockNumW = newBlockNumW;
			this.blockNumH = newBlockNumH;
			int blockNum = this.blockNumW * this.blockNumH;

			this.fragments = new ArrayList<Fragment>(blockNum);

			for (int i = 0; i < blockNum; i++) {
				final Fragment fragment = new Fragment();
				this.fragments.add(fragment);
			}

			for (int i = 0, idx = 0; i < blockNumW; i++) {
				for (int j = 0; j < blockNumH; j++, idx++) {
					final Fragment fragment = fragments.get(idx);

					// 中心
					fragment.rect.set(r.left + i * WIDTH, r.top + j
							* HEIGHT, r.left + i * WIDTH + IMG_WIDTH,
							r.top + j * HEIGHT + IMG_HEIGHT);
					// IMG sizes equal the cell sizes here, so this offset is 0 and each tile fills
					// its cell exactly.
					fragment.rect.offset(WIDTH / 2 - IMG_WIDTH / 2, HEIGHT / 2
							- IMG_HEIGHT / 2);

					// 左右に散らす
					fragment.movex = randomManager.nextInt(1, 3);

					// Same split as Damage: columns up to blockNumW / 2 (integer division) fly
					// left, and the rest fly right.
					if ((i + 1) <= (blockNumW / 2)) {
						fragment.movex = -1 * fragment.movex;
					}

					// 上下に散らす
					fragment.movey = randomManager.nextInt(5, 10);
					fragment.angle = randomManager.nextInt(0, 359);
					fragment.angleInc = randomManager.nextInt(3, 8);
				}
			}

			this.paint = new Paint();
			this.paint.setStyle(Paint.Style.FILL);
			this.paint.setColor(0xFFCCCCCC);
			// A fill alpha of 170 draws every tile partly transparent.
			this.paint.setAlpha(170);
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);

			// The cache is static and keyed by the target's resource id, so the first Destroy for
			// an id loads the 10x10 image and every later instance reuses it.
			this.img = Destroy.imgs.get(target.declareResId());

			if (img == null) {
				this.img = imageManager.getImage(
						target.declareResId(),
						(int) IMG_WIDTH, (int) IMG_HEIGHT);

				Destroy.imgs.put(target.declareResId(), this.img);
			}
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

			fragment.rect.offset(fragment.movex, fragment.movey);

			// A tile falling downward dies once its top passes the screen height; the next check
			// handles upward motion.
			if (fragment.movey > 0 && fragment.rect.top > rectScreen.height()) {
				// 画面外に行ったものは除去
				fragment.dead = true;
			}

			if (fragment.movey < 0
					&& (fragment.rect.top + fragment.rect.height()) < 0) {
				// 画面外に行ったものは除去
				fragment.dead = true;
			}

			if (fragment.dead) {
				deadCnt++;
			}
		}

		// The effect ends when the count of dead tiles equals the list size.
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
			
			final Fragment frag = fragment;
			// Each tile is drawn at its rect's top-left, rotated by its current angle truncated to
			// whole degrees.
			Util.rotateDraw(canvas, fragment.rect, (int) fragment.angle, new Util.OnDrawCallback() {
				
				@Override
				public void draw(Canvas canvas) {
					canvas.drawBitmap(img, frag.rect.left, frag.rect.top, paint);
				}
			});
		}
	}

	public boolean isAlwaysPosCalc() {
		return alwaysPosCalc;
	}

	/**
	 * Set this before init so that preInit always rebuilds fresh fragments at the target's current
	 * position.
	 */
	public void setAlwaysPosCalc(boolean alwaysPosCalc) {
		this.alwaysPosCalc = alwaysPosCalc;
	}

}
