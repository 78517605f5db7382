/*
 * Counts down a five-minute limit one frame at a time and draws the remaining seconds at the
 * bottom right, fading in with a slide from the right. action decrements the frame counter, marks
 * the board dead at zero, steps the fade and rebuilds the text and position. render draws nothing
 * until action has built the text once. Listeners can be registered through the add, remove and
 * clear methods.
 */
package com.raldebex.hockey.drawable.object;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.raldebex.hockey.Application;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TimeBoard extends Obj {

	protected Paint paint;
	protected float distance;
	protected int distanceBase;
	protected int transparent = 0;
	protected static final int FADE_SPEED = 100;
	protected int fadeSpeed = 0;
	protected String time;
	protected int timeNum;
	protected static final int FRAME_PER_SECOND = 60;
	/**
	 * 60 frames per second times 300 seconds gives 18000 frames.
	 */
	protected static final int TIME_NUM = FRAME_PER_SECOND * 60 * 5;

	/**
	 * 時間表示位置のパディング
	 */
	public int PADDING_X = 15;
	public int PADDING_Y = 6;

	/**
	 * 文字サイズ
	 */
	public int FONT_SIZE = 14;

	/**
	 * Listeners are kept in a list: adding one twice keeps both entries, and remove drops only the
	 * first match.
	 */
	protected List<TimeChangeListener> timeChangeListeners = new ArrayList<TimeChangeListener>(3);

	public TimeBoard(Scene s) {
		super(s);
	}

	public void addTimeChangeListener(TimeChangeListener timeChangeListener) {
		this.timeChangeListeners.add(timeChangeListener);
	}

	public void removeTimeChangeListener(TimeChangeListener timeChangeListener) {
		this.timeChangeListeners.remove(timeChangeListener);
	}
	public void clearTimeChangeListener() {
		this.timeChangeListeners.clear();
	}

	@Override
	public void init() {
		SceneManager m = this.s.getSceneManager();
		RectF screenRect = m.getScreenRect();

		r = new RectF(
				1,
				screenRect.top + this.PADDING_Y,
				1, 1);
		// status 0:表示中 1:フェードイン 2:フェードアウト
		status = 1;

		// A positive base starts the text up to 50 pixels right of its resting place, so fade-in
		// slides it left into place.
		this.distanceBase = 50;
		this.distance = this.distanceBase;

		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setTypeface(Application.getApplication(m.getContext()).getOriginalTypeFace(m.getContext()));
		this.paint.setTextSize(this.FONT_SIZE);

		this.dead = false;
		this.timeNum = TIME_NUM;
	}

	@Override
	public void action() {
		super.action();

		SceneManager m = this.s.getSceneManager();
		RectF screenRect = m.getScreenRect();

		this.timeNum--;
		// Clamped at zero so the shown time never goes negative; dead is set once time runs out.
		if (this.timeNum <= 0) {
			this.timeNum = 0;
			this.dead = true;
		}

		if (this.status == 0) {
			this.distance = 0;
		}
		else {
			this.fadeSpeed++;
			if (this.status == 1) {
				this.transparent = (int)((this.fadeSpeed / (float)FADE_SPEED) * 255);
				this.distance = this.distanceBase * (1 - this.fadeSpeed / (float)FADE_SPEED);
			}
			else if (this.status == 2) {
				this.transparent = (int)(((FADE_SPEED - this.fadeSpeed) / (float)FADE_SPEED) * 255);
				this.distance = this.distanceBase * (this.fadeSpeed / (float)FADE_SPEED);
			}

			// A fade ends after 100 frames; after a fade-out the opacity stays at 0.
			if (this.fadeSpeed >= FADE_SPEED) {
				this.fadeSpeed = 0;
				this.status = 0;
			}
		}

		// Frames are shown as whole seconds rounded up and zero-padded to six digits: 17999 frames
		// gives ceil(299.98) = 300, shown as 'Time 000300'; the fixed locale keeps the number
		// format independent of the device.
		this.time = String.format(Locale.JAPAN, "Time %06d", (int)Math.ceil(this.timeNum / (float)FRAME_PER_SECOND));

		PointF size = Util.calcDrawString(this.time, this.paint, this.strSize);
		setW(size.x);
		setH(size.y);
		// Right-aligned: the text's right edge sits PADDING_X from the screen's right edge.
		setX(screenRect.left + screenRect.width() - getW() - this.PADDING_X);
		setY(screenRect.top + screenRect.height() - getH() * 2 - this.PADDING_Y);
	}

	@Override
	public void render() {
		// action()がまだ呼ばれていない場合
		if (time == null)
		{
			return;
		}

		SceneManager m = this.s.getSceneManager();

		Canvas c = m.getCanvas();

		this.paint.setColor(Color.argb(this.transparent, 255, 255, 255));

		if (this.status == 1) {
			this.r.offset(this.distance, 0);
		}
		else if (this.status == 2) {
			this.r.offset(-this.distance, 0);
		}

		Util.drawString(c, this.time, this.r, this.paint);

		if (this.status == 1) {
			this.r.offset(-this.distance, 0);
		}
		else if (this.status == 2) {
			this.r.offset(this.distance, 0);
		}
	}

	@Override
	public int getStatus() {
		return this.status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * Returns seconds rounded up, while setTimeNum takes seconds and stores frames, so
	 * setTimeNum(10) then getTimeNum() gives 10.
	 */
	public int getTimeNum() {
		return (int)Math.ceil(this.timeNum / (float)FRAME_PER_SECOND);
	}
	public void setTimeNum(int timeNum) {
		this.timeNum = timeNum * FRAME_PER_SECOND;
	}


	public interface TimeChangeListener {
		/**
		 * 時間変化を通知
		 * @param time time
		 */
		public void onChange(int time);
	}
}
