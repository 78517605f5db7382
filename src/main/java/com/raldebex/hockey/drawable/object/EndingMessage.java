/*
 * Draws the end-of-game summary: three header/value rows in the top-left, filled from the option
 * and score stores, and a closing line in the bottom-right. init reads the strings, the stored
 * score and the matching rank. action drives a 60-frame fade-in. render re-measures and lays out
 * the rows on every frame, and renderDrawString slides each row up into place as it fades in.
 */
package com.raldebex.hockey.drawable.object;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.raldebex.hockey.Application;
import com.raldebex.hockey.R;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.store.MainStore;
import com.raldebex.hockey.store.OptionStore;
import com.raldebex.hockey.util.Constants;
import com.raldebex.hockey.util.Util;

import java.util.Map;

public class EndingMessage extends Obj {

	public EndingMessage(Scene s) {
		super(s);
	}

	public int PADDING_X = 20;
	public int PADDING_Y = 20;
	public int PADDING_END_X = 10;
	public int PADDING_END_Y = 10;
	public float headerWidth = 80;

	public int FONT_SIZE = 18;
	public int FONT_END_SIZE = 35;

	protected int fadeInDistance = 100;
	protected float moveX, moveY;
	protected Paint paint, paintEnd;

	protected RectF rHeader = new RectF();
	protected RectF rValue = new RectF();
	protected RectF rEnd = new RectF();
	protected String headerDifference, headerScore, headerRank;
	protected String valueDifference, valueScore, valueRank;
	protected String endStr;

	protected static final int TRANSPARENT_MAX = 255;
	protected int transparent;
	protected int fadeInTime, fadeOutTime, waitTime;
	protected static final int FADE_IN_TIME = 60;
	protected static final int WAIT_TIME = 450;
	protected static final int FADE_OUT_TIME = 40;

	@Override
	public void init() {
		SceneManager m = s.getSceneManager();
		Context ctx = m.getContext();

		OptionStore os = OptionStore.getInstance(ctx);
		MainStore ms = MainStore.getInstance(ctx);

		dead = false;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Application.getApplication(m.getContext())
				.getOriginalTypeFace(m.getContext()));
		paint.setTextSize(FONT_SIZE);

		paintEnd = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintEnd.setTypeface(Typeface.SERIF);
		paintEnd.setTextSize(FONT_END_SIZE);

		moveX = 0;
		moveY = -0.5f;
		fadeInTime = FADE_IN_TIME;

		headerDifference = ctx.getString(R.string.ending_msg_difference);
		headerScore = ctx.getString(R.string.ending_msg_score);
		headerRank = ctx.getString(R.string.ending_msg_rank);

		valueDifference = os.getDiffrenceName(ctx);
		valueScore = String.valueOf(ms.getScore());

		// Takes the value of the first entry, in the map's iteration order, whose key is at or
		// below the score. If no key matches, the last entry's value is left in valueRank, and an
		// empty map leaves it null.
		for (Map.Entry<Integer, String> r : Constants.RANK_JUDGE_SCORE.entrySet()) {
			valueRank = r.getValue();
			if (r.getKey() <= ms.getScore())
				break;
		}

		endStr = ctx.getString(R.string.ending_msg_end);
	}

	@Override
	public void action() {
		super.action();
		fadeInTime--;

		if (fadeInTime <= 0) {
			fadeInTime = 0;
			transparent = TRANSPARENT_MAX;

		} else {
			// Alpha rises linearly over 60 frames: with 30 frames left it is 255 * 0.5 = 127.
			transparent = (int) (TRANSPARENT_MAX * (1.0f - (float) fadeInTime
					/ (float) FADE_IN_TIME));
		}
	}

	@Override
	public void render() {
		SceneManager m = s.getSceneManager();
		RectF screenRect = m.getScreenRect();
		Canvas c = m.getCanvas();
		float offsetX = PADDING_X, offsetY = PADDING_Y;

		PointF size1 = Util.calcDrawString(headerDifference, paint, strSize);
		PointF size2 = Util.calcDrawString(headerScore, paint, strSize);
		PointF size3 = Util.calcDrawString(headerRank, paint, strSize);
		// The value column starts 20 px to the right of the widest header, so the values line up
		// whatever the header lengths are.
		headerWidth = Math.max(size1.x, size2.x);
		headerWidth = Math.max(headerWidth, size3.x);
		headerWidth += 20;

		// Rows are stacked by each header's measured height. The rects are reset before every call
		// because renderDrawString shifts them.
		rHeader.set(offsetX, offsetY, 0f, 0f);
		rValue.set(headerWidth + offsetX, offsetY, 0f, 0f);
		renderDrawString(c, rHeader, rValue, headerDifference, valueDifference);
		offsetY += size1.y;

		rHeader.set(offsetX, offsetY, 0f, 0f);
		rValue.set(headerWidth + offsetX, offsetY, 0f, 0f);
		renderDrawString(c, rHeader, rValue, headerScore, valueScore);
		offsetY += size2.y;

		rHeader.set(offsetX, offsetY, 0f, 0f);
		rValue.set(headerWidth + offsetX, offsetY, 0f, 0f);
		renderDrawString(c, rHeader, rValue, headerRank, valueRank);
		offsetY += size3.y;

		PointF sizeEnd = Util.calcDrawString(endStr, paintEnd, strSize);
		// The closing line is anchored to the bottom-right corner by subtracting its measured size
		// and the end padding.
		rEnd.set(screenRect.right - sizeEnd.x - PADDING_END_X, screenRect.bottom - sizeEnd.y - PADDING_END_Y, 1, 1); 
		paintEnd.setARGB(transparent, 255, 255, 255);
		Util.drawStringHemming(c, endStr, rEnd, paintEnd, Color.argb(transparent, 0, 160, 233), Color.argb(transparent, 255, 255, 255));
	}

	public void renderDrawString(Canvas c, RectF rHeader, RectF rValue, String strHeader, String strValue) {
		// Pushes the row down by the remaining fade-in fraction of fadeInDistance. With 59 frames
		// left that is 59 / 60 * 100 ≈ 98 px, shrinking to 0 when the fade-in ends.
		rHeader.offset(0, (float) fadeInTime / (float) FADE_IN_TIME * fadeInDistance);
		rValue.offset(0, (float) fadeInTime / (float) FADE_IN_TIME * fadeInDistance);
		paint.setARGB(transparent, 255, 255, 255);
		Util.drawString(c, strHeader, rHeader, paint);
		Util.drawString(c, strValue, rValue, paint);
	}

}
