/*
 * Runs a death animation for an owner enemy, drawn as a grey tako and ignoring collisions. Each
 * action() call advances a state machine through these steps: the figure grows from a point at the
 * owner's centre to the owner's size while drifting toward the top middle of the screen, and the
 * owner is pulled toward the screen centre. The figure then holds still, then speeds off up and to
 * the left until it marks itself dead. init() must run before the first action(), because it
 * resets the pattern to PATTERN_INIT and builds the paints that render() uses.
 */
package com.raldebex.hockey.drawable.enemy.movable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.ImageManager;
import com.raldebex.hockey.util.ReflectHelper;
import com.raldebex.hockey.util.TakoRender;

public class DeadEffectEnemy extends MovableBase {
	/**
	 * States run in numeric order; each *_PRE state lasts exactly one frame, doing one-off setup
	 * before the timed state that follows it.
	 */
	private static final int PATTERN_INIT = 0;
	private static final int PATTERN_SCALE_ZOOM_PRE = 1;
	private static final int PATTERN_SCALE_ZOOM = 2;
	private static final int PATTERN_WAIT_PRE = 3;
	private static final int PATTERN_WAIT = 4;
	private static final int PATTERN_MOVE_OUT_OF_SCREEN_PRE = 5;
	private static final int PATTERN_MOVE_OUT_OF_SCREEN = 6;
	
	/**
	 * Copied into lifeCur by MovableBase.init; hit() is emptied below, so this value is never
	 * reduced.
	 */
	private static final int LIFE = -1;		// このDeadEffect自体のライフポイント
	
	protected Bitmap img;
	protected Paint paint;
	protected Paint paintEye;
	protected TakoRender takoRender;
	
	private Drawable owner;		// この敵のDeadEffectを取得した敵のインスタンス格納用
	
	private int pattern;		// 行動状態
	
	/**
	 * Frame counts for each timed phase, copied into the running counters in PATTERN_INIT; with
	 * 100 each, the whole effect lasts about 300 frames plus the one-frame setup states.
	 */
	private int scaleZoomTimeInit = 100;	// 初期値
	private int scaleZoomTime;				// 値タイマー限界は0
	
	private int waitTimeInit = 100;
	private int waitTime;
	
	private int moveOutOfScreenTimeInit = 100;
	private int moveOutOfScreenTime;
	
	/**
	 * Per-frame steps computed once in PATTERN_SCALE_ZOOM_PRE by dividing each distance by
	 * scaleZoomTimeInit.
	 */
	private float ownerScaleZoomMoveXInc = 0;
	private float ownerScaleZoomMoveYInc = 0;
	private float scaleZoomMoveXInc = 0;
	private float scaleZoomMoveYInc = 0;
	
	private float moveOutOfScreenXInc = 1.0f;
	private float moveOutOfScreenYInc = 1.0f;
	
	/**
	 * Target full size, overwritten with the owner's size in PATTERN_INIT before the zoom starts.
	 */
	private float width = 50.0f;
	private float height = 50.0f;
	
	/**
	 * Keeps the owner so the first action() can read its rect; the owner is also moved during the
	 * zoom.
	 */
	public DeadEffectEnemy(Scene s, Drawable owner) {
		super(s);
		super.life = LIFE;
		
		this.takoRender = TakoRender.getInstance();
		this.takoRender.setTunoLength(6);
		this.owner = owner;
	}
	
	@Override
	public void init(){
		super.init();
		SceneManager m = s.getSceneManager();
		ImageManager im = ImageManager.getInstance( m.getContext() );
		
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor( Color.parseColor("#d3d3d3") );
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		
		paintEye = new Paint();
		paintEye.setStyle(Paint.Style.FILL);
		paintEye.setColor( Color.parseColor("#000000") );
		paintEye.setAntiAlias(true);
		paintEye.setFilterBitmap(true);
		
		img = im.getImage( declareResId(), (int)getW(), (int)getH() );
		pattern = PATTERN_INIT;
		// Starts in rotate mode; PATTERN_WAIT_PRE switches the tako to move mode later.
		takoRender.changeRotate();
	}
	@Override
	public void action(){
		super.action();
		SceneManager m = s.getSceneManager();
		RectF screenRect = m.getScreenRect();
		takoRender.actionTako();
		
		if ( pattern == PATTERN_INIT) {
			scaleZoomTime = this.scaleZoomTimeInit;
			waitTime = this.waitTimeInit;
			moveOutOfScreenTime = this.moveOutOfScreenTimeInit;
			
			// Collapses the rect to 1x1 at the owner's centre so the zoom starts from a point.
			r.set(owner.getRect().centerX(), owner.getRect().centerY(), owner.getRect().centerX()+1, owner.getRect().centerY()+1);
			width = owner.getRect().width();
			height = owner.getRect().height();
			
			pattern = PATTERN_SCALE_ZOOM_PRE;
		} else if (pattern == PATTERN_SCALE_ZOOM_PRE) {
			float distanceX = screenRect.centerX() - getRect().centerX();
			// The target centre Y is two owner heights below the screen top; with a 50 px owner
			// that is top + 100.
			float distanceY = screenRect.top + height + height - getRect().centerY();
			// Example: if the centre is 200 px left of the screen centre, 200 / 100 frames gives a
			// 2 px step per frame.
			scaleZoomMoveXInc = distanceX / scaleZoomTimeInit;
			scaleZoomMoveYInc = distanceY / scaleZoomTimeInit;
			
			// オーナーが行くための計算
			distanceX = screenRect.centerX() - owner.getRect().centerX();
			distanceY = screenRect.centerY() - owner.getRect().centerY();
			ownerScaleZoomMoveXInc = distanceX / scaleZoomTimeInit;
			ownerScaleZoomMoveYInc = distanceY / scaleZoomTimeInit;
			
			pattern = PATTERN_SCALE_ZOOM;
		} else if (pattern == PATTERN_SCALE_ZOOM) {
			scaleZoomTime--;
			if (scaleZoomTime <= 0) {
				scaleZoomTime = 0;
				pattern = PATTERN_WAIT_PRE;
			}
			// Example: the first zoom frame leaves scaleZoomTime at 99, so ratio is 0.01 and a 50
			// px owner gives a 0.5 px figure; at 0 the ratio is 1 and the figure is full size.
			float ratio = 1.0f - (float)scaleZoomTime / scaleZoomTimeInit;
			
			float centerX = r.centerX();
			float centerY = r.centerY();
			float zoomW = width * ratio;
			float zoomH = height * ratio;
			setW(zoomW);
			setH(zoomH);
			// The new size is placed around the previous centre and then shifted by the step, so
			// the centre moves by exactly one increment per frame while the size grows.
			setX(centerX - zoomW / 2.0f);
			setY(centerY - zoomH / 2.0f);
			setX(getX() + scaleZoomMoveXInc);
			setY(getY() + scaleZoomMoveYInc);
			
			// After 100 frames of these steps, the owner's centre has moved by the full distance
			// to the screen centre, provided nothing else moves it.
			owner.setX(owner.getX() + ownerScaleZoomMoveXInc);
			owner.setY(owner.getY() + ownerScaleZoomMoveYInc);
		} else if (pattern == PATTERN_WAIT_PRE) {
			takoRender.changeDoMove();
			pattern = PATTERN_WAIT;
		} else if (pattern == PATTERN_WAIT) {
			waitTime--;
			if (waitTime <= 0) {
				waitTime = 0;
				pattern = PATTERN_MOVE_OUT_OF_SCREEN_PRE;
			}
		} else if (pattern == PATTERN_MOVE_OUT_OF_SCREEN_PRE) {
			pattern = PATTERN_MOVE_OUT_OF_SCREEN;
		} else if (pattern == PATTERN_MOVE_OUT_OF_SCREEN) {
			// 画面外へ移動
			moveOutOfScreenTime--;
			if (moveOutOfScreenTime <= 0) {
				moveOutOfScreenTime = 0;
				// dead is set on the last frame, but that frame's movement below is still applied.
				super.dead = true;
			}
			// The speed grows by 0.5 each frame (1.5, 2.0, 2.5 and so on), so the figure
			// accelerates up and to the left.
			moveOutOfScreenXInc += 0.5f;
			moveOutOfScreenYInc += 0.5f;
			setX(getX() - moveOutOfScreenXInc);
			setY(getY() - moveOutOfScreenYInc);
		}
		
	}
	@Override
	public void render(){
		super.render();
		SceneManager m = s.getSceneManager();
		Canvas c = m.getCanvas();
		// Draws from r, so the size and position set in action() decide what appears; every body
		// part uses one grey paint, with a separate black paint for the eyes.
		takoRender.drawTako(c, r, paint, paint, paint, paint, paintEye, paint);
		
		renderShotFlush(c);
	}
	@Override
	public void hit(Drawable d, ReflectHelper.AdjustAdjoinInfo hitInfo) {}
	
	@Override
	public int declareResId() {
		return R.drawable.enemy;
	}
	
}
