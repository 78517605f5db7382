/*
 * Shows a name centred on the screen, framed by short horizontal and vertical line segments,
 * through a fade-in, a hold and a fade-out, then sets dead. init places the text rect and the
 * segments from the screen centre and the measured text size. Each action call advances the
 * timers, sets the text's horizontal slide and grows or shrinks the segments. render applies the
 * current alpha and slide only while drawing.
 */
package com.raldebex.hockey.drawable.object;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.Util;

public class IntroduceName extends Obj {

	protected String introduceName;
	protected Paint paintLine;
	protected Paint paintName;

	/**
	 * The HOL pair sets each horizontal segment's half-length and its gap above or below the text.
	 * The VER pair sets the vertical segments' inset from the screen's left edge and their extra
	 * half-height.
	 */
	protected float INTRODUCE_NAME_LR_PADDING_HOL = 80;
	protected float INTRODUCE_NAME_TB_PADDING_HOL = 10;
	protected float INTRODUCE_NAME_LR_PADDING_VER = 20;
	protected float INTRODUCE_NAME_TB_PADDING_VER = 35;
	protected RectF introduceNameR = new RectF();
	protected RectF[] lineRHorizontal = new RectF[6];
	protected RectF[] lineRVertical = new RectF[6];
	/**
	 * This horizontal shift is applied to the name only at draw time. It runs from nearly one
	 * screen width down to 0 during the fade-in, and from 0 to minus one screen width during the
	 * fade-out.
	 */
	protected float fadeInOutDistance = 0;
	protected float fadeInOutDistanceInit = 0;
	/**
	 * These are the RGB values of the first colour passed with the name to drawStringHemming. Its
	 * alpha comes from transparent.
	 */
	protected int textOutlineColorR = 255;
	protected int textOutlineColorG = 105;
	protected int textOutlineColorB = 180;
	
	protected int transparent;
	protected static final int TRANSPARENT_MAX = 221;
	protected int fadeInTime, fadeOutTime, waitTime;
	protected static final int FADE_IN_TIME = 30;
	protected static final int WAIT_TIME = 90;
	protected static final int FADE_OUT_TIME = 30;

	/* コンストラクタ */
	public IntroduceName(Scene s, String message) {
		super(s);
		this.introduceName = message;
	}

	@Override
	public void init() {
		super.init();
		SceneManager m = getScene().getSceneManager();
		RectF screenRect = m.getScreenRect();

		fadeInTime = FADE_IN_TIME;
		waitTime = WAIT_TIME;
		fadeOutTime = FADE_OUT_TIME;
		dead = false;

		paintName = new Paint(Paint.ANTI_ALIAS_FLAG);
		// This colour has zero alpha; render overwrites it every frame using transparent.
		paintName.setColor(0xffffff);
		paintName.setTextSize(50);
		paintName.setTypeface(Typeface.SERIF);

		paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintLine.setColor(0xffffff);

		/* X方向 */
		float paddingHorX = 80;
		/* X方向 */
		float paddingHorY = 3;
		/* Y方向 */
		float paddingVerX = 3;
		/* Y方向 */
		float paddingVerY = 10;

		final PointF strSize = Util.calcDrawStringWithoutBottom(introduceName, paintName);

		// The text rect is centred horizontally, with its top and bottom both one text height
		// above the screen centre.
		introduceNameR.set(screenRect.centerX() - strSize.x / 2, screenRect.centerY() - strSize.y, screenRect.centerX() + strSize.x / 2, screenRect.centerY() - strSize.y);

		for (int i = 0; i < lineRHorizontal.length; i++) {
			lineRHorizontal[i] = new RectF();
			// The first half (i = 0..2) sits above the text and the second half below. Each
			// segment is 160 px long, centred (i - 3) * 80 px from the screen centre and stepped 3
			// px down per index. So the centres above the text are at -240, -160 and -80, and
			// those below are at 0, 80 and 160.
			if (lineRHorizontal.length / 2 > i) {
				lineRHorizontal[i].set((i - lineRHorizontal.length / 2) * paddingHorX + screenRect.centerX() - INTRODUCE_NAME_LR_PADDING_HOL, i
						* paddingHorY + screenRect.centerY() - INTRODUCE_NAME_TB_PADDING_HOL - strSize.y, (i - lineRHorizontal.length / 2) * paddingHorX + screenRect.centerX()
						+ INTRODUCE_NAME_LR_PADDING_HOL, i * paddingHorY + screenRect.centerY() - INTRODUCE_NAME_TB_PADDING_HOL - strSize.y);
			} else {
				lineRHorizontal[i].set((i - lineRHorizontal.length / 2) * paddingHorX + screenRect.centerX() - INTRODUCE_NAME_LR_PADDING_HOL, i * paddingHorY + screenRect.centerY()
						+ INTRODUCE_NAME_TB_PADDING_HOL, (i - lineRHorizontal.length / 2) * paddingHorX + screenRect.centerX() + INTRODUCE_NAME_LR_PADDING_HOL, i * paddingHorY
						+ screenRect.centerY() + INTRODUCE_NAME_TB_PADDING_HOL);
			}
		}
		for (int i = 0, j = 0, k = 0; i < lineRVertical.length; i++) {
			lineRVertical[i] = new RectF();
			// The first half are parked as points at (-10, -10), and j always equals i in this
			// branch. The second half are vertical segments at left + 20, 23 and 26 px. Each spans
			// 70 px plus the text height, shifted 10 px down per index and 40 px up overall.
			if (lineRVertical.length / 2 > i) {
				lineRVertical[j].set(-10, -10, -10, -10);
				j++;
			} else {
				lineRVertical[i].set(k * paddingVerX + screenRect.centerX() - (screenRect.width() / 2 - INTRODUCE_NAME_LR_PADDING_VER), (i - lineRVertical.length / 2) * paddingVerY
						+ screenRect.centerY() - INTRODUCE_NAME_TB_PADDING_VER - strSize.y / 2 - 40, k * paddingVerX + screenRect.centerX() - (screenRect.width() / 2 - INTRODUCE_NAME_LR_PADDING_VER),
						(i - lineRVertical.length / 2) * paddingVerY + screenRect.centerY() + INTRODUCE_NAME_TB_PADDING_VER + strSize.y / 2 - 40);
				k++;
			}
		}
		fadeInOutDistanceInit = screenRect.width();
	}

	@Override
	public void action() {
		super.action();
		fadeInTime--;
		// With 15 of 30 frames left, alpha is 221 * 0.5 = 110.
		transparent = (int) (TRANSPARENT_MAX * (1.0f - (float) fadeInTime / (float) FADE_IN_TIME));
		if (fadeInTime > 0) {
			// Because the slide distance is one screen width, the text starts almost a full screen
			// width to the right of centre.
			fadeInOutDistance = fadeInOutDistanceInit * ((float) fadeInTime / FADE_IN_TIME);
			for (int i = 0; i < lineRHorizontal.length; i++) {
				// On each of the 29 fade-in frames with time left, horizontal segments widen by
				// 1.5 px at each end and vertical segments lengthen likewise, giving 43.5 px per
				// end in total.
				lineRHorizontal[i].set(lineRHorizontal[i].left - 1.5f, lineRHorizontal[i].top, lineRHorizontal[i].right + 1.5f, lineRHorizontal[i].bottom);
			}
			for (int i = 0; i < lineRVertical.length; i++) {
				lineRVertical[i].set(lineRVertical[i].left, lineRVertical[i].top - 1.5f, lineRVertical[i].right, lineRVertical[i].bottom + 1.5f);
			}
		} else {
			fadeInTime = 0;
			fadeInOutDistance = 0;
			waitTime--;
			transparent = TRANSPARENT_MAX;

			if (waitTime <= 0) {
				waitTime = 0;
				fadeOutTime--;
				transparent = (int) ((float) fadeOutTime / FADE_OUT_TIME * TRANSPARENT_MAX);

				if (fadeOutTime > 0) {
					// The negative distance moves the text left until it reaches minus one screen
					// width as the fade-out ends.
					fadeInOutDistance = -fadeInOutDistanceInit * (1f - (float) fadeOutTime / FADE_OUT_TIME);
					for (int i = 0; i < lineRHorizontal.length; i++) {
						// Undoes the fade-in growth over the same 29 frames, returning the
						// segments to their init lengths.
						lineRHorizontal[i].set(lineRHorizontal[i].left + 1.5f, lineRHorizontal[i].top, lineRHorizontal[i].right - 1.5f, lineRHorizontal[i].bottom);
					}
					for (int i = 0; i < lineRVertical.length; i++) {
						lineRVertical[i].set(lineRVertical[i].left, lineRVertical[i].top + 1.5f, lineRVertical[i].right, lineRVertical[i].bottom - 1.5f);
					}
				} else {
					fadeOutTime = 0;
					dead = true;
					fadeInOutDistance = -fadeInOutDistanceInit;
				}
			}
		}
	}

	@Override
	public void render() {
		super.render();
		final SceneManager m = s.getSceneManager();
		final Canvas c = m.getCanvas();
		paintLine.setColor(Color.argb(transparent, 255, 255, 255));
		paintName.setColor(Color.argb(transparent, 255, 255, 255));
		// The offset is applied only for this draw and removed right after, so introduceNameR
		// keeps its centred rest position.
		introduceNameR.offset(fadeInOutDistance, 0);
		Util.drawStringHemming(c, introduceName, introduceNameR, paintName, 
				Color.argb(transparent, textOutlineColorR, textOutlineColorG, textOutlineColorB),
				Color.argb(transparent, 255, 255, 255));
		introduceNameR.offset(-fadeInOutDistance, 0);
		for (int i = 0; i < lineRHorizontal.length; i++) {
			c.drawLine(lineRHorizontal[i].left, lineRHorizontal[i].top, lineRHorizontal[i].right, lineRHorizontal[i].bottom, paintLine);
		}
		for (int i = 0; i < lineRVertical.length; i++) {
			c.drawLine(lineRVertical[i].left, lineRVertical[i].top, lineRVertical[i].right, lineRVertical[i].bottom, paintLine);
		}
	}

	/**
	 * @return the textOutlineColorR
	 */
	public int getTextOutlineColorR() {
		return textOutlineColorR;
	}

	/**
	 * @param textOutlineColorR the textOutlineColorR to set
	 */
	public void setTextOutlineColorR(int textOutlineColorR) {
		this.textOutlineColorR = textOutlineColorR;
	}

	/**
	 * @return the textOutlineColorG
	 */
	public int getTextOutlineColorG() {
		return textOutlineColorG;
	}

	/**
	 * @param textOutlineColorG the textOutlineColorG to set
	 */
	public void setTextOutlineColorG(int textOutlineColorG) {
		this.textOutlineColorG = textOutlineColorG;
	}

	/**
	 * @return the textOutlineColorB
	 */
	public int getTextOutlineColorB() {
		return textOutlineColorB;
	}

	/**
	 * @param textOutlineColorB the textOutlineColorB to set
	 */
	public void setTextOutlineColorB(int textOutlineColorB) {
		this.textOutlineColorB = textOutlineColorB;
	}

}
