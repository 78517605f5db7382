/*
 * Shows a text overlay split into pages, where "=" separates pages and "\n" separates lines within
 * a page. init builds one MessageInfo per page and lays each out centred on the screen. action
 * then moves the pages along frame by frame: the current page slides up and fades in, waits for a
 * new tap, then slides further up and fades out while the next page starts fading in. render draws
 * each live page up to the current index with a dark background, plus a blinking triangle while
 * the page waits. When every page is dead the box marks itself dead and, unless noStopAction was
 * set before init, clears the scene's message-box state that init set.
 */
package com.raldebex.hockey.drawable.object;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.raldebex.hockey.Application;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.InputManager;
import com.raldebex.hockey.util.Util;

import java.util.ArrayList;

public class MessageBox extends Obj {
	/**
	 * Each page's fade-in and fade-out lasts this many action frames, and the slide per frame is
	 * the page's text height divided by it.
	 */
	protected static final int FADE_IN_TIME = 30;
	protected static final int FADE_OUT_TIME = 30;
	protected static final int TRANSPARENT_MAX = 255;

	protected int angle;
	protected boolean firstTap;
	protected long lastTap;
	protected int messageInfosIdx;
	protected float moveX;
	protected float moveY;
	protected boolean noStopAction;
	protected Paint paint;
	protected Paint paintBg;
	protected int transparent;

	public int PADDING_OUTER_X = 10;
	public int PADDING_OUTER_Y = 20;
	public int PADDING_PAGE_TRIANGLE_X = 5;
	public int PADDING_PAGE_TRIANGLE_Y = 5;
	public int PADDING_X = 20;
	public int PADDING_Y = 120;
	public int FONT_SIZE = 20;

	protected int angleInc = 0;
	/**
	 * Collects the indices of pages that died in the current frame and is cleared at the start of
	 * each action.
	 */
	protected ArrayList<Integer> messageInfosRemoves = new ArrayList<>(100);
	protected ArrayList<MessageInfo> messageInfos = new ArrayList<>(100);
	protected String message;

	public MessageBox(Scene s, String message) {
		super(s);
		this.message = message;
	}

	@Override
	public void init() {
		SceneManager sm = s.getSceneManager();
		RectF screenR = sm.getScreenRect();

		dead = false;
		r = new RectF(screenR.right - PADDING_X * 2, screenR.top + PADDING_Y, 1, 1);

		moveX = 0;
		moveY = -0.5f;

		// paint has to exist before the pages are built below, because MessageInfo.clear measures
		// every line with it.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Application.getApplication(sm.getContext()).getOriginalTypeFace(sm.getContext()));
		paint.setTextSize(FONT_SIZE);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(Color.parseColor("#ffffff"));

		paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintBg.setColor(Color.parseColor("#55555555"));

		// For example "Hi\nThere=Bye" gives two pages, the first with two lines.
		String[] messages = message.split("=");

		messageInfos.clear();
		messageInfosIdx = 0;
		for (int i=0; i<messages.length; i++) {
			String[] aMessages = messages[i].split("\n");

			MessageInfo mi = new MessageInfo(aMessages);
			mi.clear();
			messageInfos.add(mi);
		}

		firstTap = false;
		lastTap = 0;

		// noStopAction is read here, so setNoStopAction must be called before init to stop this
		// box registering itself with the scene.
		if (!noStopAction) {
			s.setShowingMessageBox(true);
			s.setShowingMessageBoxDrawable(this);
		}
	}

	@Override
	public void action() {
		super.action();

		InputManager input = InputManager.getInstance();

		messageInfosRemoves.clear();
		int idx = -1;
		for (MessageInfo mi: messageInfos) {
			idx++;

			if (mi.dead) continue;
			// Only pages up to messageInfosIdx are processed, because later pages have not started
			// yet.
			if (idx > messageInfosIdx) break;

			mi.fadeInTime--;
			// fadeInTime is already decremented, so 15 of 30 frames left gives (1 - 0.5) * 255 =
			// 127.
			mi.transparent = (int)((1 - mi.fadeInTime / (float)FADE_IN_TIME) * TRANSPARENT_MAX);

			if (mi.fadeInTime > 0) {
				mi.r.offset(mi.fadeInAmountPt.x, mi.fadeInAmountPt.y);
				// While a page is still fading in, the loop stops here, so no later page is
				// touched in this frame.
				break;
			}
			mi.fadeInTime = 0;
			mi.transparent = TRANSPARENT_MAX;

			// wait for a tap before moving on to the next page
			if (mi.isWait) {
				// A tap counts only if it is an ACTION_UP newer than lastTap. lastTap starts at 0
				// and is set on the first waiting frame below, so an event already present when
				// the first page begins waiting does not advance it.
				if (input.getMotionEvent() == MotionEvent.ACTION_UP && lastTap != 0 && lastTap < input.getMotionEventTime()) {
					mi.isWait = false;
					// Raising the index lets the next page begin fading in during this same loop,
					// while this page starts fading out on the next frame.
					messageInfosIdx++;

					lastTap = input.getMotionEventTime();
				}

				if (!firstTap) {
					lastTap = input.getMotionEventTime();
					firstTap = true;
				}

				continue;
			}

			mi.fadeOutTime--;
			// Alpha counts back down, so 15 frames left gives 127.
			mi.transparent = (int)((mi.fadeOutTime / (float)FADE_OUT_TIME) * TRANSPARENT_MAX);

			if (mi.fadeOutTime <= 0) {
				mi.fadeOutTime = 0;
				mi.dead = true;
				messageInfosRemoves.add(idx);
				continue;
			}

			mi.r.offset(mi.fadeOutAmountPt.x, mi.fadeOutAmountPt.y);
		}

		int deadNum = 0;
		for (MessageInfo mi: messageInfos) {
			deadNum += mi.dead ? 1 : 0;
		}

		if (deadNum == messageInfos.size()) {
			if (!noStopAction) {
				s.setShowingMessageBox(false);
				s.setShowingMessageBoxDrawable(null);
			}

			dead = true;
		}
	}


	@Override
	public void render() {
		SceneManager sm = s.getSceneManager();
		Canvas c = sm.getCanvas();

		int idx = -1;
		for (MessageInfo mi: messageInfos) {
			idx++;

			if (mi.dead) continue;
			if (idx > messageInfosIdx) break;

			// The background stays 51 alpha levels below the text. A fully shown page gets
			// background alpha 204, and the background stays at 0 until the text alpha passes 51.
			int bgA = mi.transparent - 51;
			if (bgA < 0) bgA = 0;

			paintBg.setARGB(bgA, 34, 34, 34);
			c.drawRect(mi.rOuter, paintBg);
			paint.setAlpha(mi.transparent);

			if (mi.isWait) {
				// The triangle blinks on a 30-frame cycle: it is drawn while the counter is 15 or
				// more, hidden below that, and reset to pageTriangleFlushTimeInit at 0.
				mi.pageTriangleFlushTime--;

				if (mi.pageTriangleFlushTime >= mi.pageTriangleFlushTimeInit / 2) {
					int size = 15;
					// Builds a small downward-pointing triangle, 15 units wide, near the
					// lower-right corner of rOuter.
					float bottom = mi.rOuter.right - PADDING_PAGE_TRIANGLE_X - size / 2f;
					float right = mi.rOuter.bottom - PADDING_PAGE_TRIANGLE_Y - size;
					Path path = new Path();
					path.moveTo(bottom, right);
					path.lineTo(bottom - size / 2f, right - size);
					path.lineTo(bottom + size / 2f, right - size);
					c.drawPath(path, paint);
				}

				if (mi.pageTriangleFlushTime <= 0) mi.pageTriangleFlushTime = mi.pageTriangleFlushTimeInit;
			}

			RectF dr = mi.r;
			float drTop = dr.top;

			// Each line gets a rectangle as tall as its measured text, and the lines are stacked
			// downward by moving dr.
			for (String str: mi.message) {
				PointF size = Util.calcDrawString(str, paint, strSize);

				RectF ddr = new RectF();
				ddr.set(dr);
				ddr.top = dr.top;
				ddr.bottom = ddr.top + size.y;

				Util.drawString(c, str, ddr, paint);

				dr.offset(0, size.y);
			}

			// Puts mi.r back at its top, so only action's animation changes the page's vertical
			// position between frames.
			dr.offsetTo(dr.left, drTop);
		}
	}

	/**
	 * Holds one page's lines, its layout rectangles and its animation counters.
	 */
	private class MessageInfo {
		private int transparent;
		private String[] message;
		private RectF rOuter = new RectF();
		private RectF rBase = new RectF();
		private RectF r = new RectF();
		private boolean isWait = true;
		private PointF fadeInAmountPt = new PointF();
		private int fadeInTime;
		private PointF fadeOutAmountPt = new PointF();
		private int fadeOutTime;
		private int pageTriangleFlushTimeInit = 30;
		private int pageTriangleFlushTime;
		private boolean dead = false;

		private MessageInfo(String[] message) {
			this.message = message;
		}

		/**
		 * Trims every line in place and sums their measured heights into messageAreaH, then
		 * centres the layout vertically on the screen. rOuter reaches PADDING_OUTER_Y above the
		 * text and twice that below: for messageAreaH 60 and a screen centre at 240 it spans 190
		 * to 310.
		 */
		private void clear() {
			SceneManager sm = s.getSceneManager();
			RectF screenR = sm.getScreenRect();

			float messageAreaH = 0;

			int i = 0;
			for (String msg: message) {
				message[i] = msg.trim();

				PointF size = Util.calcDrawString(message[i], paint, strSize);
				messageAreaH += size.y;

				i++;
			}

			rOuter.set(screenR.left + PADDING_OUTER_X, screenR.centerY() - messageAreaH / 2f - PADDING_OUTER_Y,
					screenR.left + PADDING_OUTER_X + screenR.width() - PADDING_OUTER_X * 2, screenR.centerY() - messageAreaH / 2f + messageAreaH + PADDING_OUTER_Y * 2);

			rBase.set(screenR.left + PADDING_X, screenR.centerY() - messageAreaH / 2f,
					screenR.left + PADDING_X + screenR.width() - PADDING_X * 2, screenR.centerY() - messageAreaH / 2f + messageAreaH);
			r.set(rBase);
			// The page starts one text height below rBase and moves up by the fade amounts on each
			// fade-in and fade-out frame; 60 units of text gives 2 units per frame.
			r.offset(0, messageAreaH);

			//fadeIn
			fadeInAmountPt.set(0, -messageAreaH / FADE_IN_TIME);

			//fadeOut
			fadeOutAmountPt.set(0, -messageAreaH / FADE_OUT_TIME);

			fadeInTime = FADE_IN_TIME;
			fadeOutTime = FADE_OUT_TIME;
			transparent = 0;

			isWait = true;
			dead = false;

			pageTriangleFlushTime = pageTriangleFlushTimeInit;
		}
	}

	public boolean isNoStopAction() {
		return noStopAction;
	}

	public void setNoStopAction(boolean noStopAction) {
		this.noStopAction = noStopAction;
	}
}
