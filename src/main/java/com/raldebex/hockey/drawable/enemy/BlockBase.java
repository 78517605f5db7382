/*
 * Shared base for image blocks. init loads the bitmap named by the subclass's declareResId, scaled
 * to the block's width and height, and sets up a fill paint and a source rectangle covering that
 * bitmap. render then draws the bitmap into the block's rect r at the current alpha. A resource ID
 * of 0 loads no image, so render draws nothing and the destroy effect's preInit is skipped.
 */
package com.raldebex.hockey.drawable.enemy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.ImageManager;

public abstract class BlockBase extends Enemy {

	/* インスタンス変数 *************************************************************************/

	/** ブロック画像リソースID */
	protected int imgResId;

	/** ブロック画像 */
	protected Bitmap img;

	/** アルファ */
	protected int alpha;

	/** 描画用Paint */
	protected Paint paint;

	/** 表示元画像用Rect */
	protected Rect srcRect = new Rect();

	/* コンストラクタ ***************************************************************************/

	/**
	 * コンストラクタ
	 * 
	 * @param s Scene
	 */
	public BlockBase(Scene s) {
		super(s);
	}

	/* 通常メソッド *****************************************************************************/

	@Override
	public void init() {
		super.init();
		SceneManager sm = s.getSceneManager();
		ImageManager im = ImageManager.getInstance(sm.getContext());
		lifeCur = life;
		// Starts fully opaque; setAlpha changes the alpha used by the next render.
		alpha = 0xff;
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.LTGRAY);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		// Subclasses return 0 here to mean "no image"; declareResId is called again for the actual
		// load.
		if (declareResId() != 0) {
			img = im.getImage(declareResId(), (int) this.getW(), (int) this.getH());
			destroyEffect.preInit();
		}

		// The source rect matches the scaled bitmap size, so drawBitmap maps the whole image onto
		// r.
		srcRect.set(0, 0, (int) this.getW(), (int) this.getH());
		
		// Life display is on by default; life-less subclasses switch it off after calling this
		// init.
		toastLifeBoard.setShowLife(true);

	}

	@Override
	public void action() {
		super.action();
	}

	@Override
	public void render() {
		super.render();
		Canvas c;
		if (img != null) {
			SceneManager sm = s.getSceneManager();
			c = sm.getCanvas();
			paint.setAlpha(alpha);
			c.drawBitmap(img, srcRect, r, paint);
		}
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

}
