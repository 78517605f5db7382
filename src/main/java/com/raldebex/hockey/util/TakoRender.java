/*
 * Animates and draws a round-bodied figure on an Android Canvas: a body circle, two arms, two feet
 * and an optional set of posts or a crown. Each angle (whole body, each arm, each foot, head
 * group) bounces between its min and max by its step, advancing once per actionTako call through
 * setAmountRange. An optional zero-stop snaps an angle to 0 when it comes within one step of it.
 * changeDoMove, changeDoShot and changeRotate switch poses by rewriting ranges, steps and
 * zero-stop flags. drawTako reads the current angles and passes each part's pivot and angle to
 * Util.rotateDraw with a callback that draws that part.
 */
package com.raldebex.hockey.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class TakoRender {
	protected static TakoRender instance;
	
	/**
	 * Builds a new renderer on every call, so each caller holds its own animation state.
	 */
	public static synchronized TakoRender getInstance() {
		return new TakoRender();
	}
	
	/**
	 * Fills crownPt once so drawTako can overwrite x/y on each frame without allocating points.
	 */
	private TakoRender() {
		for (int idx = 0; idx < crownPt.length; idx++) {
			crownPt[idx] = new PointF();
		}
	}
	
	protected RectF lr = new RectF();
	// 胴回転
	protected int allAngleMin = -360;
	protected int allAngleMax = 360;
	/**
	 * allAngleInc starts at 0, so the body stays still until changeRotate or the move timer in
	 * actionTako gives it a step.
	 */
	protected int allAngle = 0;
	protected int allAngleInc = 0;
	/**
	 * Starts at 0, so the first actionTako with doMove set counts down to -1, resets to
	 * allAngleWhenMoveIntervalInit and starts a spin at once.
	 */
	protected int allAngleWhenMoveInterval;		// 移動時の胴回転の間隔(frame)

	// 左足(腕)回転
	protected int armAngleLMin = 0;
	protected int armAngleLMax = 20;
	protected int armAngleRMin = -20;
	protected int armAngleRMax = 0;
	protected int armAngleL = 0;
	/**
	 * The sign of each step is the direction; setAmountRange flips it at the range bounds.
	 */
	protected int armAngleLInc = 3;
	protected int armAngleR = 0;
	protected int armAngleRInc = 3;
	protected int footAngleLMin = 0;
	protected int footAngleLMax = 20;
	protected int footAngleRMin = -20;
	protected int footAngleRMax = 0;
	protected int footAngleL = 0;
	protected int footAngleLInc = 3;
	protected int footAngleR = 0;
	protected int footAngleRInc = 3;
	
	// 頭回転
	protected boolean headAngleLeftRight = false;
	protected int headAngleMin = 0;
	protected int headAngleMax = 20;
	protected int headAngle = 0;
	/**
	 * A step of 0 keeps the head group fixed until setHeadAngleInc gives it one.
	 */
	protected int headAngleInc = 0;
	
	// 以下は、角度0でストップ機能
	protected boolean allAngleZeroStop = false;
	/**
	 * After each step, if |angle| <= |step| the angle is set to 0. With step 4 at angle 0, the
	 * next step gives 4, which snaps back to 0, so the angle stays pinned while the flag is on. If
	 * 0 lies outside the range (shot arms at 100..170), the snap never fires.
	 */
	protected boolean armAngleZeroStop = false;
	protected boolean footAngleZeroStop = false;
	protected boolean headAngleZeroStop = false;
	
	protected boolean doMove = false;
	protected boolean doShot = false;
	
	/**
	 * Reload value for the move countdown: 600 actionTako calls between spins.
	 */
	protected int allAngleWhenMoveIntervalInit = 600;
	
	/**
	 * Seven crown outline points relative to the crown's left base (negative y is up).
	 * crownCircleIdx holds the indices of the three points that also get a knob circle.
	 */
	protected PointF crownPt[] = new PointF[7];
	protected int crownCircleIdx[] = new int[3];
	
	public int getTunoLength() {
		return tunoLength;
	}

	public void setTunoLength(int tunoLength) {
		this.tunoLength = tunoLength;
	}

	/**
	 * Picks the ornament set in drawTako: 1 center post, 2 two side posts, 3 both, 4 the pair plus
	 * one horizontal post on each side, 5 as 4 plus a center post, 6 the crown. Any other value
	 * draws none.
	 */
	protected int tunoLength = 0;
	
	/**
	 * If doMove is already set, this only clears doShot and leaves ranges as they are. Otherwise
	 * it starts moving: arms and feet swing ±20 at step 3, and the body and head zero-stop. The
	 * move countdown is not reset here.
	 */
	public void changeDoMove() {
		if (doMove) {
			doShot = false;
		} else {
			doMove = true;
			armAngleLMin = 0;
			armAngleLMax = 20;
			armAngleLInc = 3;
			armAngleRMin = -20;
			armAngleRMax = 0;
			armAngleRInc = 3;
			footAngleLMin = 0;
			footAngleLMax = 20;
			footAngleLInc = 3;
			footAngleRMin = -20;
			footAngleRMax = 0;
			footAngleRInc = 3;
			allAngleZeroStop = true;
			armAngleZeroStop = false;
			footAngleZeroStop = false;
			headAngleZeroStop = true;
		}
	}
	
	/**
	 * If doShot is already set, this only clears doMove. Otherwise arms go to 100..170 and
	 * -170..-100 at step 5, and feet zero-stop. An arm at 10 lies below its new range, so
	 * setAmountRange moves it +5 per call and it reaches 100 after 18 calls. Foot ranges are left
	 * unchanged.
	 */
	public void changeDoShot() {
		if (doShot) {
			doMove = false;
		} else {
			doShot = true;
			armAngleLMin = 100;
			armAngleLMax = 170;
			armAngleLInc = 5;
			armAngleRMin = -170;
			armAngleRMax = -100;
			armAngleRInc = 5;
			allAngleZeroStop = true;
			armAngleZeroStop = false;
			footAngleZeroStop = true;
			headAngleZeroStop = true;
		}
	}
	
	/**
	 * Spins the body at 9 per call. From 0 it reaches 360 after 40 calls, is clamped there and
	 * turns back at -9. Limbs make small swings at step 1. Only the head keeps zero-stop.
	 */
	public void changeRotate() {
		allAngleInc = 9;
		armAngleLMin = -20;
		armAngleLMax = -10;
		armAngleLInc = 1;
		armAngleRMin = 10;
		armAngleRMax = 20;
		armAngleRInc = 1;
		footAngleLMin = -20;
		footAngleLMax = -10;
		footAngleLInc = 1;
		footAngleRMin = 10;
		footAngleRMax = 20;
		footAngleRInc = 1;
		allAngleZeroStop = false;
		armAngleZeroStop = false;
		footAngleZeroStop = false;
		headAngleZeroStop = true;
	}

	/**
	 * Call once per frame before drawTako. It runs the move timer first, then steps body, arms,
	 * feet and head in that order.
	 */
	public void actionTako() {
		if (doMove) {
			allAngleWhenMoveInterval--;
			// When the countdown expires, the body restarts at -360 with step 4 and zero-stop. It
			// climbs -356, -352, and so on, reaches -4 after 89 calls, snaps to 0 and stays there
			// until the next expiry.
			if (allAngleWhenMoveInterval <= 0) {
				allAngleWhenMoveInterval = allAngleWhenMoveIntervalInit;
				allAngle = -360;
				allAngleInc = 4;
				allAngleZeroStop = true;
			}
		}
		int[] amountRet;
		// The returned pair is the new angle and the possibly flipped step; both must be stored,
		// or the direction change at a bound is lost.
		amountRet = setAmountRange(allAngle, allAngleMin, allAngleMax, allAngleInc);
		allAngle = amountRet[0];
		allAngleInc = amountRet[1];
		if (allAngleZeroStop) {
			// Zero-stop check; the same rule repeats below for the arms, feet and head.
			if (-Math.abs(allAngleInc) <= allAngle && allAngle <= Math.abs(allAngleInc)) {
				allAngle = 0;
			}
		}
		
		amountRet = setAmountRange(armAngleL, armAngleLMin, armAngleLMax, armAngleLInc);
		armAngleL = amountRet[0];
		armAngleLInc = amountRet[1];
		if (armAngleZeroStop) {
			if (-Math.abs(armAngleLInc) <= armAngleL && armAngleL <= Math.abs(armAngleLInc)) {
				armAngleL = 0;
			}
		}
		amountRet = setAmountRange(armAngleR, armAngleRMin, armAngleRMax, armAngleRInc);
		armAngleR = amountRet[0];
		armAngleRInc = amountRet[1];
		if (armAngleZeroStop) {
			if (-Math.abs(armAngleRInc) <= armAngleR && armAngleR <= Math.abs(armAngleRInc)) {
				armAngleR = 0;
			}
		}
		amountRet = setAmountRange(footAngleL, footAngleLMin, footAngleLMax, footAngleLInc);
		footAngleL = amountRet[0];
		footAngleLInc = amountRet[1];
		if (footAngleZeroStop) {
			if (-Math.abs(footAngleLInc) <= footAngleL && footAngleL <= Math.abs(footAngleLInc)) {
				footAngleL = 0;
			}
		}
		amountRet = setAmountRange(footAngleR, footAngleRMin, footAngleRMax, footAngleRInc);
		footAngleR = amountRet[0];
		footAngleRInc = amountRet[1];
		if (footAngleZeroStop) {
			if (-Math.abs(footAngleRInc) <= footAngleR && footAngleR <= Math.abs(footAngleRInc)) {
				footAngleR = 0;
			}
		}
		amountRet = setAmountRange(headAngle, headAngleMin, headAngleMax, headAngleInc);
		headAngle = amountRet[0];
		headAngleInc = amountRet[1];
		if (headAngleZeroStop) {
			if (-Math.abs(headAngleInc) <= headAngle && headAngle <= Math.abs(headAngleInc)) {
				headAngle = 0;
			}
		}
	}
	
	/**
	 * All sizes are in an 85-unit-wide design grid scaled by ratioW = r.width()/85. For a width of
	 * 170, ratioW is 2, giving a body box of 170 by 164 centered in r. The body circle's radius is
	 * bodyW/2, so bodyH only affects the vertical layout.
	 */
	public void drawTako(Canvas c, RectF r, final Paint paintBody
			, final Paint paintLeg, final Paint paintFoot, final Paint paintHead, final Paint paintEye, final Paint paintTuno) {
		// タコ全体
		final float ratioW = r.width() / 85;
		final float bodyW = 85 * ratioW;
		final float bodyH = 82 * ratioW;

		final float armRotateY = 3 * ratioW;
		final float armWPad = 1 * ratioW;
		final float armHPad = 52 * ratioW;
		final float armW = 20 * ratioW;
		final float armH = 68 * ratioW;
		
		final float footRotateY = 3 * ratioW;
		final float footWPad = 21 * ratioW;
		final float footHPad = 19 * ratioW;
		final float footW = 20 * ratioW;
		final float footH = 35 * ratioW;
		
		final float headRotateX = 20 * ratioW;
		final float headHPad = 5 * ratioW;
		final float headW = 88 * ratioW;
		final float headH = 40 * ratioW;
		
		final float tunoWPad = 16 * ratioW;
		final float tunoW = 4 * ratioW;
		final float tunoH = 12 * ratioW;
		final float tunoCircleW = 6 * ratioW;
		
		// 王冠
		final float crownW = 50 * ratioW;
		// Crown points are computed only for ornament set 6. Indices 2, 4 and 6 are recorded for
		// knob circles, filling all three slots of crownCircleIdx.
		if (tunoLength == 6) {
			int op = 0;
			int circleId = 0;
			crownPt[op].x = 0; crownPt[op].y = 0;
			op++;
			crownPt[op].x = crownW; crownPt[op].y = 0;
			op++;
			crownPt[op].x = crownW + 10 * ratioW; crownPt[op].y = -20 * ratioW;
			crownCircleIdx[circleId++] = op;
			op++;
			crownPt[op].x = crownW - 10 * ratioW; crownPt[op].y = -20 * ratioW + 5 * ratioW;
			op++;
			crownPt[op].x = 25 * ratioW; crownPt[op].y = -30 * ratioW;
			crownCircleIdx[circleId++] = op;
			op++;
			crownPt[op].x = 10 * ratioW; crownPt[op].y = -20 * ratioW + 5 * ratioW;
			op++;
			crownPt[op].x = -10 * ratioW; crownPt[op].y = -20 * ratioW;
			crownCircleIdx[circleId++] = op;
		}
		
		// Top-left corner of the body box; every part below is positioned from it.
		final float baseX = r.centerX() - bodyW / 2;
		final float baseY = r.centerY() - bodyH / 2;
		lr.setEmpty();
		
		// The limb and head calls sit inside the body's callback, so they run within its
		// rotateDraw. Their pivots are given in the same body-box coordinates.
		Util.rotateDraw(c, baseX + bodyW/2, baseY + bodyH/2, allAngle, new Util.OnDrawCallback() {
			@Override
			public void draw(Canvas c) {
				// 胴
				c.drawCircle(baseX + bodyW / 2, baseY + bodyH / 2, bodyW / 2, paintBody);

				// 左足(腕)
				Util.rotateDraw(c, baseX - armWPad + armW / 2, baseY + bodyH - armHPad + armRotateY, armAngleL, new Util.OnDrawCallback() {
					@Override
					public void draw(Canvas c) {
						// Left arm oval: 1 unit outside the left edge, its top 52 units above the
						// body bottom and 68 tall, so it extends 16 below. Its pivot is centered
						// horizontally, 3 units below its top.
						RectF legLR = new RectF(baseX - armWPad, baseY + bodyH - armHPad
								, baseX - armWPad + armW, baseY + bodyH - armHPad + armH);
						c.drawOval(legLR, paintLeg);
					}
				});
				
				// 右足(腕)
				Util.rotateDraw(c, baseX + bodyW + armWPad - armW / 2, baseY + bodyH - armHPad + armRotateY, armAngleR, new Util.OnDrawCallback() {
					@Override
					public void draw(Canvas c) {
						// Mirror of the left arm: it spans from 19 units inside the right edge to
						// 1 unit outside it.
						RectF legLR = new RectF(baseX + bodyW + armWPad - armW, baseY + bodyH - armHPad
								, baseX + bodyW + armWPad - armW + armW, baseY + bodyH - armHPad + armH);
						c.drawOval(legLR, paintLeg);
					}
				});
				
				// 左足
				Util.rotateDraw(c, baseX + footWPad + footW / 2, baseY + bodyH - footHPad + footRotateY, footAngleL, new Util.OnDrawCallback() {
					@Override
					public void draw(Canvas c) {
						// Left foot: 21 units in from the left edge, its top 19 units above the
						// body bottom and 35 tall, with the pivot 3 units below its top.
						RectF footLR = new RectF(baseX + footWPad, baseY + bodyH - footHPad
								, baseX + footWPad + footW, baseY + bodyH - footHPad + footH);
						c.drawOval(footLR, paintFoot);
					}
				});

				// 右足
				Util.rotateDraw(c, baseX + bodyW - footWPad - footW / 2, baseY + bodyH - footHPad + footRotateY, footAngleR, new Util.OnDrawCallback() {
					@Override
					public void draw(Canvas c) {
						// Mirror of the left foot, measured 21 units in from the right edge.
						RectF footLR = new RectF(baseX + bodyW - footWPad - footW, baseY + bodyH - footHPad
								, baseX + bodyW - footWPad - footW + footW, baseY + bodyH - footHPad + footH);
						c.drawOval(footLR, paintFoot);
					}
				});
				
				// 頭
				Util.rotateDraw(c, baseX + (headAngleLeftRight ? headRotateX : (headW + headRotateX)), baseY - headHPad - headH / 2, headAngle, new Util.OnDrawCallback() {
					@Override
					public void draw(Canvas c) {
						// 角
						float strokeWidthBk = paintTuno.getStrokeWidth();
						// The stroke width is saved before this and restored at the end, so the
						// caller's paint is unchanged. The group pivots 25 units above the body
						// top, at baseX + 108 units when headAngleLeftRight is false and at baseX
						// + 20 units when it is true.
						paintTuno.setStrokeWidth(tunoW);
						// Center post from 12 units below the body top to 12 above, with a knob at
						// the top end.
						if (tunoLength == 1 || tunoLength == 3) {
							c.drawLine(baseX + bodyW / 2 - tunoW / 2, baseY + tunoH
									, baseX + bodyW / 2 - tunoW / 2, baseY - tunoH, paintTuno);
							c.drawCircle(baseX + bodyW / 2 - tunoW / 2, baseY - tunoH, tunoCircleW, paintTuno);
						}
						// Two posts 16 units either side of center, each with a top knob.
						if (tunoLength == 2 || tunoLength == 3) {
							c.drawLine(baseX + bodyW / 2 - tunoW / 2 - tunoWPad, baseY + tunoH
									, baseX + bodyW / 2 - tunoW / 2 - tunoWPad, baseY - tunoH, paintTuno);
							c.drawCircle(baseX + bodyW / 2 - tunoW / 2 - tunoWPad, baseY - tunoH, tunoCircleW, paintTuno);
							c.drawLine(baseX + bodyW / 2 - tunoW / 2 + tunoWPad, baseY + tunoH
									, baseX + bodyW / 2 - tunoW / 2 + tunoWPad, baseY - tunoH, paintTuno);
							c.drawCircle(baseX + bodyW / 2 - tunoW / 2 + tunoWPad, baseY - tunoH, tunoCircleW, paintTuno);
						}
						// Sets 4 and 5 add a horizontal post at mid-height on each side. The left
						// one runs from 8 units outside the edge to 4 inside it, and the right one
						// from 8 outside to the edge.
						if (tunoLength == 4 || tunoLength == 5) {
							c.drawLine(baseX + bodyW / 2 - tunoW / 2 - tunoWPad, baseY + tunoH
									, baseX + bodyW / 2 - tunoW / 2 - tunoWPad, baseY - tunoH, paintTuno);
							c.drawCircle(baseX + bodyW / 2 - tunoW / 2 - tunoWPad, baseY - tunoH, tunoCircleW, paintTuno);
							c.drawLine(baseX + bodyW / 2 - tunoW / 2 + tunoWPad, baseY + tunoH
									, baseX + bodyW / 2 - tunoW / 2 + tunoWPad, baseY - tunoH, paintTuno);
							c.drawCircle(baseX + bodyW / 2 - tunoW / 2 + tunoWPad, baseY - tunoH, tunoCircleW, paintTuno);
							c.drawLine(baseX - tunoW * 2, baseY + bodyH / 2, baseX + tunoW, baseY + bodyH / 2, paintTuno);
							c.drawCircle(baseX - tunoW * 2, baseY + bodyH / 2, tunoCircleW, paintTuno);
							c.drawLine(baseX + bodyW + tunoW * 2, baseY + bodyH / 2, baseX + bodyW, baseY + bodyH / 2, paintTuno);
							c.drawCircle(baseX + bodyW + tunoW * 2, baseY + bodyH / 2, tunoCircleW, paintTuno);
						}
						// The center post for set 5 has its knob raised to 1.5 × 12 = 18 units
						// above the top, past the line's end.
						if (tunoLength == 5) {
							c.drawLine(baseX + bodyW / 2 - tunoW / 2, baseY + tunoH
									, baseX + bodyW / 2 - tunoW / 2, baseY - tunoH, paintTuno);
							c.drawCircle(baseX + bodyW / 2 - tunoW / 2, baseY - 1.5f * tunoH, tunoCircleW, paintTuno);
						}
						// 王冠
						if (tunoLength == 6) {
							// The path starts at the crown's left base (body center minus 25
							// units) and then visits all seven points, the first of which is the
							// same spot.
							Path path = new Path();
							path.moveTo(baseX + bodyW / 2 - crownW / 2, baseY);
							for (int idx = 0; idx < crownPt.length; idx++) {
								path.lineTo(crownPt[idx].x + baseX + bodyW / 2 - crownW / 2, crownPt[idx].y + baseY);
							}
							path.close();
							c.drawPath(path, paintTuno);
							for (int idx = 0; idx < crownCircleIdx.length; idx++) {
								c.drawCircle(crownPt[crownCircleIdx[idx]].x + baseX + bodyW / 2 - crownW / 2
										, crownPt[crownCircleIdx[idx]].y + baseY, tunoCircleW, paintTuno);
							}
						}
						paintTuno.setStrokeWidth(strokeWidthBk);
					}
				});
			}
		});
	}
	
	/**
	 * Inside [valMin, valMax] the value takes one step, is clamped at a bound it reaches, and the
	 * step turns to point back inward. Example: 18 in 0..20 with step 3 gives 21, clamped to 20
	 * with step -3. Outside the range it moves by |step| toward the range without changing the
	 * step. A step of 0 leaves the value unchanged.
	 */
	private int[] setAmountRange(int val, int valMin, int valMax, int valInc) {
		if (valMin <= val && val <= valMax) {
			val += valInc;
			if (val >= valMax) {
				val = valMax;
				valInc = -Math.abs(valInc);
			} else if (val <= valMin) {
				val = valMin;
				valInc = Math.abs(valInc);
			}
		} else {
			if (val > valMax) {
				val += -Math.abs(valInc);
			} else if (val < valMin) {
				val += Math.abs(valInc);
			}
		}
		return new int[] {val, valInc};
	}

	/**
	 * Plain accessors. Setters do not check min <= max, and new values take effect on the next
	 * actionTako.
	 */
	public int getArmAngleLMin() {
		return armAngleLMin;
	}

	public void setArmAngleLMin(int armAngleLMin) {
		this.armAngleLMin = armAngleLMin;
	}

	public int getArmAngleLMax() {
		return armAngleLMax;
	}

	public void setArmAngleLMax(int armAngleLMax) {
		this.armAngleLMax = armAngleLMax;
	}

	public int getArmAngleRMin() {
		return armAngleRMin;
	}

	public void setArmAngleRMin(int armAngleRMin) {
		this.armAngleRMin = armAngleRMin;
	}

	public int getArmAngleRMax() {
		return armAngleRMax;
	}

	public void setArmAngleRMax(int armAngleRMax) {
		this.armAngleRMax = armAngleRMax;
	}

	public int getArmAngleL() {
		return armAngleL;
	}

	public void setArmAngleL(int armAngleL) {
		this.armAngleL = armAngleL;
	}

	public int getArmAngleLInc() {
		return armAngleLInc;
	}

	public void setArmAngleLInc(int armAngleLInc) {
		this.armAngleLInc = armAngleLInc;
	}

	public int getArmAngleR() {
		return armAngleR;
	}

	public void setArmAngleR(int armAngleR) {
		this.armAngleR = armAngleR;
	}

	public int getArmAngleRInc() {
		return armAngleRInc;
	}

	public void setArmAngleRInc(int armAngleRInc) {
		this.armAngleRInc = armAngleRInc;
	}

	public int getFootAngleLMin() {
		return footAngleLMin;
	}

	public void setFootAngleLMin(int footAngleLMin) {
		this.footAngleLMin = footAngleLMin;
	}

	public int getFootAngleLMax() {
		return footAngleLMax;
	}

	public void setFootAngleLMax(int footAngleLMax) {
		this.footAngleLMax = footAngleLMax;
	}

	public int getFootAngleRMin() {
		return footAngleRMin;
	}

	public void setFootAngleRMin(int footAngleRMin) {
		this.footAngleRMin = footAngleRMin;
	}

	public int getFootAngleRMax() {
		return footAngleRMax;
	}

	public void setFootAngleRMax(int footAngleRMax) {
		this.footAngleRMax = footAngleRMax;
	}

	public int getFootAngleL() {
		return footAngleL;
	}

	public void setFootAngleL(int footAngleL) {
		this.footAngleL = footAngleL;
	}

	public int getFootAngleLInc() {
		return footAngleLInc;
	}

	public void setFootAngleLInc(int footAngleLInc) {
		this.footAngleLInc = footAngleLInc;
	}

	public int getFootAngleR() {
		return footAngleR;
	}

	public void setFootAngleR(int footAngleR) {
		this.footAngleR = footAngleR;
	}

	public int getFootAngleRInc() {
		return footAngleRInc;
	}

	public void setFootAngleRInc(int footAngleRInc) {
		this.footAngleRInc = footAngleRInc;
	}

	public boolean isHeadAngleLeftRight() {
		return headAngleLeftRight;
	}

	public void setHeadAngleLeftRight(boolean headAngleLeftRight) {
		this.headAngleLeftRight = headAngleLeftRight;
	}

	public int getHeadAngleMin() {
		return headAngleMin;
	}

	public void setHeadAngleMin(int headAngleMin) {
		this.headAngleMin = headAngleMin;
	}

	public int getHeadAngleMax() {
		return headAngleMax;
	}

	public void setHeadAngleMax(int headAngleMax) {
		this.headAngleMax = headAngleMax;
	}

	public int getHeadAngle() {
		return headAngle;
	}

	public void setHeadAngle(int headAngle) {
		this.headAngle = headAngle;
	}

	public int getHeadAngleInc() {
		return headAngleInc;
	}

	public void setHeadAngleInc(int headAngleInc) {
		this.headAngleInc = headAngleInc;
	}

	public void setAllAngleZeroStop(boolean allAngleZeroStop) {
		this.allAngleZeroStop = allAngleZeroStop;
	}

	public int getAllAngleMin() {
		return allAngleMin;
	}

	public void setAllAngleMin(int allAngleMin) {
		this.allAngleMin = allAngleMin;
	}

	public int getAllAngleMax() {
		return allAngleMax;
	}

	public void setAllAngleMax(int allAngleMax) {
		this.allAngleMax = allAngleMax;
	}

	public int getAllAngle() {
		return allAngle;
	}

	public void setAllAngle(int allAngle) {
		this.allAngle = allAngle;
	}

	public int getAllAngleInc() {
		return allAngleInc;
	}

	public void setAllAngleInc(int allAngleInc) {
		this.allAngleInc = allAngleInc;
	}

	public boolean isAllAngleZeroStop() {
		return allAngleZeroStop;
	}

	public boolean isArmAngleZeroStop() {
		return armAngleZeroStop;
	}

	public void setArmAngleZeroStop(boolean armAngleZeroStop) {
		this.armAngleZeroStop = armAngleZeroStop;
	}

	public boolean isFootAngleZeroStop() {
		return footAngleZeroStop;
	}

	public void setFootAngleZeroStop(boolean footAngleZeroStop) {
		this.footAngleZeroStop = footAngleZeroStop;
	}

	public boolean isHeadAngleZeroStop() {
		return headAngleZeroStop;
	}

	public void setHeadAngleZeroStop(boolean headAngleZeroStop) {
		this.headAngleZeroStop = headAngleZeroStop;
	}
}
