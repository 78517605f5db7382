/*
 * Draws a small icon for the current special attack type just right of the given life board, and
 * slides and fades it in or out from the left. action steps the animation counters. render pins r
 * to lifeBoard's right edge and y every frame, then draws the chosen bitmap shifted by distance
 * with alpha transparent. The type is set from outside through setSpecialAttackType and compared
 * with Ball's move-type constants.
 */
package com.raldebex.hockey.drawable.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.player.ball.Ball;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.ImageManager;

public class SpecialAttackBoard extends Obj implements Drawable.LifeChangeListener {
	public int PADDING_X = 5;
	public int PADDING_Y = 3;
	public int IMG_WIDTH = 14;
	public int IMG_HEIGHT = 14;

	protected static final int FADE_SPEED = 100;
	protected Paint paint;
	protected Drawable lifeBoard;
	protected int transparent = 0;
	protected int fadeSpeed = 0;
	protected float distance;
	protected int distanceBase;
	protected int life;
	protected Bitmap imgSuperStrong;
	protected Bitmap imgMissile;
	protected Bitmap imgWiderange;

	protected int specialAttackType;

	public SpecialAttackBoard(Scene s, Drawable lifeBoard) {
		super(s);

		this.lifeBoard = lifeBoard;
	}

	@Override
	public void init() {
		SceneManager sm = s.getSceneManager();
		RectF screenR = sm.getScreenRect();

		// The first box is IMG_WIDTH by IMG_HEIGHT at the top-left; render later moves it next to
		// lifeBoard.
		r = new RectF(screenR.left + PADDING_X, screenR.top + PADDING_Y, screenR.left + PADDING_X + IMG_WIDTH, screenR.top + PADDING_Y + IMG_HEIGHT);
		// status: 0 = still, 1 = sliding in, 2 = sliding out
		status = 1;

		// A negative base makes the icon start to the left and slide rightward into place.
		distanceBase = -50;
		distance = distanceBase;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);

		ImageManager imageManager = sm.getImageManager();
		// Each icon is fetched at IMG_WIDTH by IMG_HEIGHT, so all three draw at the same size.
		imgSuperStrong = imageManager.getImage(R.drawable.character_superstrong, IMG_WIDTH, IMG_HEIGHT);
		imgMissile = imageManager.getImage(R.drawable.character_missile, IMG_WIDTH, IMG_HEIGHT);
		imgWiderange = imageManager.getImage(R.drawable.character_widerange, IMG_WIDTH, IMG_HEIGHT);
	}

	@Override
	public void action() {
		super.action();

		SceneManager sm = s.getSceneManager();
		RectF screenR = sm.getScreenRect();

		if (status == 0) {
			distance = 0;
		} else {
			fadeSpeed++;
			if (status == 1) {
				// Sliding in at fadeSpeed 40 gives distance -50 * 0.6 = -30 and alpha 0.4 * 255 =
				// 102. After 100 frames status returns to 0 and distance to 0.
				distance = distanceBase * (1 - (fadeSpeed / (float)FADE_SPEED));
				transparent = (int)((fadeSpeed / (float)FADE_SPEED) * 255);
			} else if (status == 2) {
				// Sliding out moves distance from 0 toward -50 while alpha drops to 0.
				distance = distanceBase * (fadeSpeed / (float)FADE_SPEED);
				transparent = (int)(((FADE_SPEED - fadeSpeed) / (float)FADE_SPEED) * 255);
			}
			if (fadeSpeed >= FADE_SPEED) {
				fadeSpeed = 0;
				status = 0;
			}
		}

		setY(screenR.top + screenR.height() - getH() - PADDING_Y);
	}

	@Override
	public void render() {
		SceneManager sm = s.getSceneManager();
		Canvas c = sm.getCanvas();

		// lifeBoard's rectangle and y decide where the icon goes, so lifeBoard must be laid out
		// before this renders.
		float offsetX = lifeBoard.getRect().right + PADDING_X;
		r.offsetTo(offsetX, lifeBoard.getY());

		paint.setAlpha(transparent);

		// special attack type: 1 = super strong, 3 = missile, otherwise wide range
		if (specialAttackType == Ball.MOVE_TYPE_SUPERSTRONG) {
			c.drawBitmap(imgSuperStrong, r.left + distance, r.top, paint);
		} else if (specialAttackType == Ball.MOVE_TYPE_MISSILE) {
			c.drawBitmap(imgMissile, r.left + distance, r.top, paint);
		} else {
			c.drawBitmap(imgWiderange, r.left + distance, r.top, paint);
		}

		if (status == 1) {
			r.offset(-distance - offsetX, 0);
		} else if (status == 2) {
			r.offset(distance - offsetX, 0);
		}
	}

	@Override
	public void onChange(int life) {
		this.life = life;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}


	public int getSpecialAttackType() {
		return specialAttackType;
	}


	public void setSpecialAttackType(int specialAttackType) {
		this.specialAttackType = specialAttackType;
	}
}
