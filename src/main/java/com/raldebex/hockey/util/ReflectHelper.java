/*
 * Collision support for rectangles: an overlap test, an out-of-bounds test, and adjustAdjoin. When
 * a moved object overlaps another, adjustAdjoin backs it along its last move until it is clear,
 * then probes one pixel at a time to find the touching position and side. The result goes into a
 * caller-supplied AdjustAdjoinInfo. The scratch rectangles and probe results are fields of the
 * singleton, so calls must not overlap.
 */
package com.raldebex.hockey.util;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.raldebex.hockey.drawable.Drawable;

import java.util.List;

public class ReflectHelper {
	
	protected static ReflectHelper instance;
	

	/**
	 * objRect is the position being tested, objRectNonHit the last position known to be clear, and
	 * objMinMovePt the back-off step.
	 */
	private RectF objRect = new RectF();
	private RectF objRectNonHit = new RectF();
	private PointF objMinMovePt = new PointF(0, 0);
	
	/**
	 * Probe results for the X axis, the Y axis and the diagonal, in that order; ret is filled from
	 * one of them.
	 */
	AdjustAdjoinInfo adjustAdjoinRet1 = new AdjustAdjoinInfo();
	AdjustAdjoinInfo adjustAdjoinRet2 = new AdjustAdjoinInfo();
	AdjustAdjoinInfo adjustAdjoinRet3 = new AdjustAdjoinInfo();
	
	protected Context context;
	
	public static synchronized ReflectHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ReflectHelper(context);
		}
		return instance;
	}

	private ReflectHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * True only when r lies wholly past one edge of boundsRect grown by padding; with a bounds
	 * bottom of 100 and padding 5, r.top 106 is out and 105 is not.
	 */
	public static boolean isOutBounds(RectF r, RectF boundsRect, float padding) {
		if (r.top > boundsRect.bottom + padding
				|| r.bottom < boundsRect.top - padding
				|| r.left > boundsRect.right + padding
				|| r.right < boundsRect.left - padding) {
			return true;
		}
		return false;
	}
	
	public boolean isHit(RectF obj1, RectF obj2) {
		float obj1L = obj1.left;
		float obj1R = obj1.right;
		float obj1T = obj1.top;
		float obj1B = obj1.bottom;
		
		float obj2L = obj2.left;
		float obj2R = obj2.right;
		float obj2T = obj2.top;
		float obj2B = obj2.bottom;
		
		// Strict comparisons, so rectangles that share only an edge, such as right 10 against left
		// 10, do not count as hitting.
		return obj1L < obj2R && obj2L < obj1R
		&& obj1T < obj2B && obj2T < obj1B;
	}
	
	public AdjustAdjoinInfo adjustAdjoin(Drawable obj,
			List<Drawable> objList,
			RectF outerRect,
			AdjustAdjoinInfo ret) {
		
		boolean isHit;
		
		// Because ret is cleared first, a null or empty list or a move with no overlap returns
		// HIT_POS_NONE, no object and adjustPos (0, 0).
		ret.clear();
		
		if (objList == null || objList.size() <= 0) {
			return ret;
		}
		
		objRect.set(obj.getRect());
		objRectNonHit.set(objRect);
		
		PointF p = obj.getLastMove();
		float nowX = 0, nowY = 0;
		int i = 0, ilen = 0;
		Drawable obj2;
		
		// With no movement there is no direction to back off along, so only the first overlapping
		// object is reported, with HIT_POS_ANY.
		if (p.x == 0 && p.y == 0) {
			for (i = 0, ilen = objList.size(); i < ilen; i++) {
				obj2 = objList.get(i);
				if (obj != obj2) {
					isHit = false;
					if (isHit(objRect, obj2.getRect())) {
						isHit = true;
					} else if (isHit(obj2.getRect(), objRect)) {
						isHit = true;
					}
					
					if (isHit) {
						// 衝突相手を設定.
						ret.setHitObj(obj2);
						ret.setHitPosition(AdjustAdjoinInfo.HIT_POS_ANY);
						return ret;
					}
				}
			}
			// 対象なしの場合はとりあえず返す.
			return ret;
		}
		
		// 最小移動量の設定処理.
		objMinMovePt.set(0, 0);
		// 上下左右移動と斜め移動の補正処理.
		if (Math.abs(p.x) > Math.abs(p.y)) {
			// 左右に移動量が多い場合.
			objMinMovePt.x = (p.x > 0) ? 1 : -1;
			// The dominant axis gets a step of 1 and the other axis its proportional share, so
			// each back-off retraces the move; p = (8, -2) gives a step of (1, -0.25), and p =
			// (-3, 3) takes the diagonal branch, giving (-1, 1).
			objMinMovePt.y = (p.y > 0) ?
					Math.abs(p.y / p.x) : -Math.abs(p.y / p.x);
			
		} else if (Math.abs(p.x) < Math.abs(p.y)) {
			// 上下に移動量が多い場合.
			objMinMovePt.x = (p.x > 0) ?
					Math.abs(p.x / p.y) : -Math.abs(p.x / p.y);
			objMinMovePt.y = (p.y > 0) ? 1 : -1;
			
		} else {
			if (p.x != 0 && p.y != 0 && Math.abs(p.x) == Math.abs(p.y)) {
				// 斜め移動の場合.
				objMinMovePt.x = (p.x > 0) ? 1 : -1;
				objMinMovePt.y = (p.y > 0) ? 1 : -1;
			}
		}
		
		float sumX = 0;
		float sumY = 0;
		// Becomes true once a back-off step has run; if the first test is already clear, the loop
		// returns ret as cleared.
		boolean hitNothing = false;
		
		// 移動量が大きい場合は最初だけ分割して判定する.
		boolean isFirstHitTime = false;
		// A component of 7 or more either way triggers the split check.
		if (Math.abs(p.x) >= 7 || Math.abs(p.y) >= 7) {
			isFirstHitTime = true;
		}
		
		// 衝突回避検証ループ.
		while (true) {
			
			// 当たっているアイテムがあるかどうかの判定.
			isHit = false;
			// Each pass tests objRect against every other object; the loop ends only through a
			// return.
			for (i = 0, ilen = objList.size(); i < ilen; i++) {
				obj2 = objList.get(i);
				if (obj != obj2) {
					if (isHit(objRect, obj2.getRect())) {
						isHit = true;
						break;
					} else if (isHit(obj2.getRect(), objRect)) {
						isHit = true;
						break;
					}
				}
			}
			
			// Runs once, and only when the end position is clear: it tests the positions a
			// quarter, a half and three quarters of p back, which for p = (8, 0) is 2, 4 and 6
			// pixels. isHit is not reset between them, so one overlap makes it true, and objRect
			// stays at the three-quarter position for further back-off.
			if (isFirstHitTime && !isHit) {
				// 3段階で補足判定.
				isFirstHitTime = false;
				
				float xBak = objRect.left;
				float yBak = objRect.top;
				float pxSplit = p.x / 4;
				float pySplit = p.y / 4;
				
				for (int j = 0; j < 3; j++) {
					objRect.offsetTo(xBak, yBak);
					
					objRect.offset(-pxSplit * (j + 1), -pySplit * (j + 1));
					
					sumX = pxSplit * (j + 1);
					sumY = pySplit * (j + 1);
					
					// 当たっているアイテムがあるかどうかの判定.
					for (i = 0, ilen = objList.size(); i < ilen; i++) {
						obj2 = objList.get(i);
						if (obj != obj2) {
							if (isHit(objRect, obj2.getRect())) {
								isHit = true;
								break;
							} else if (isHit(obj2.getRect(), objRect)) {
								isHit = true;
								break;
							}
						}
					}
				}
			}
			
			// 長方形だと斜めに衝突している場合、一気に戻しすぎな場合があるので調整.
			// 当たっているアイテムがなかった場合はこれ以上調整しない.
			if (!isHit) {
				// Reached only after a back-off, so objRect is the first clear position on the
				// retreat and the probes start from it.
				if (hitNothing) {
					objRectNonHit.set(objRect);
					
					// X方向の調整.
					adjustAdjoinRet1.clear();
					sumX = 0;
					nowX = (p.x > 0) ? 1 : -1;
					while (p.x != 0 && !isHit) {
						// Inside the probes hitNothing is reused to mean that the latest one-pixel
						// step touched an object.
						hitNothing = false;
						
						// Xを1ずつ移動する処理.
						objRect.offset(nowX, 0);
						// Steps toward p.x until an object is touched, then steps back and records
						// RIGHT or LEFT; otherwise it stops after |p.x| pixels, so p.x = -3 tries
						// at most three steps.
						sumX += nowX;
						
						for (i = 0, ilen = objList.size(); i < ilen; i++) {
							obj2 = objList.get(i);
							if (obj != obj2) {
								if (isHit(objRect, obj2.getRect())
										|| isHit(obj2.getRect(), objRect)) {
									objRect.offset(-nowX, 0);
									hitNothing = true;
									
									if (p.x > 0) {
										adjustAdjoinRet1.setHitPosition(AdjustAdjoinInfo.HIT_POS_RIGHT);
										adjustAdjoinRet1.setHitObj(obj2);
									} else if (p.x < 0) {
										adjustAdjoinRet1.setHitPosition(AdjustAdjoinInfo.HIT_POS_LEFT);
										adjustAdjoinRet1.setHitObj(obj2);
									}
									break;
								}
							}
						}
						if (hitNothing) {
							// 当たったので論理的に正解な座標を設定.
							objRectNonHit.set(objRect);
							break;
						}
						if (Math.abs(p.x) <= Math.abs(sumX)) {
							break;
						}
					}
					
					// The Y probe starts from objRectNonHit, which the X probe moved only if it
					// touched something.
					objRect.set(objRectNonHit);
					
					// Y方向の調整.
					adjustAdjoinRet2.clear();
					sumY = 0;
					nowY = (p.y > 0) ? 1 : -1;
					while (p.y != 0 && !isHit) {
						hitNothing = false;
						
						// Yを1ずつ移動する処理.
						objRect.offset(0, nowY);
						// Same stepping on the Y axis, recording BOTTOM for a positive p.y and TOP
						// for a negative one.
						sumY += nowY;
						
						for (i = 0, ilen = objList.size(); i < ilen; i++) {
							obj2 = objList.get(i);
							if (obj != obj2) {
								if (isHit(objRect, obj2.getRect())
										|| isHit(obj2.getRect(), objRect)) {
									objRect.offset(0, -nowY);
									hitNothing = true;
									
									if (p.y > 0) {
										adjustAdjoinRet2.setHitPosition(AdjustAdjoinInfo.HIT_POS_BOTTOM);
										adjustAdjoinRet2.setHitObj(obj2);
									} else if (p.y < 0) {
										adjustAdjoinRet2.setHitPosition(AdjustAdjoinInfo.HIT_POS_TOP);
										adjustAdjoinRet2.setHitObj(obj2);
									}
									
									break;
								}
							}
						}
						if (hitNothing) {
							// 当たったので論理的に正解な座標を設定.
							objRectNonHit.set(objRect);
							break;
						}
						if (Math.abs(p.y) <= Math.abs(sumY)) {
							break;
						}
					}
					
					// The diagonal probe runs only when neither axis alone reached another object,
					// and starts from the clear position; its side bits are OR-ed together, e.g.
					// LEFT | BOTTOM.
					if ((adjustAdjoinRet1.getHitObj() == null)
							&& (adjustAdjoinRet2.getHitObj() == null)) {
						objRect.set(objRectNonHit);
						adjustAdjoinRet3.clear();
						sumX = 0;
						sumY = 0;
						nowX = (p.x > 0) ? 1 : -1;
						nowY = (p.y > 0) ? 1 : -1;
						while (p.x != 0 && p.y != 0 && !isHit) {
							hitNothing = false;
							
							// XとYを1ずつ移動する処理.
							objRect.offset(nowX, nowY);
							sumX += nowX;
							sumY += nowY;
							
							for (i = 0, ilen = objList.size(); i < ilen; i++) {
								obj2 = objList.get(i);
								if (obj != obj2) {
									if (isHit(objRect, obj2.getRect())
											|| isHit(obj2.getRect(), objRect)) {
										objRect.offset(-nowX, -nowY);
										hitNothing = true;
										
										if (p.y > 0) {
											adjustAdjoinRet3.setHitPosition(adjustAdjoinRet3.getHitPosition() | AdjustAdjoinInfo.HIT_POS_BOTTOM);
											adjustAdjoinRet3.setHitObj(obj2);
										} else if (p.y < 0) {
											adjustAdjoinRet3.setHitPosition(adjustAdjoinRet3.getHitPosition() | AdjustAdjoinInfo.HIT_POS_TOP);
											adjustAdjoinRet3.setHitObj(obj2);
										}
										if (p.x > 0) {
											adjustAdjoinRet3.setHitPosition(adjustAdjoinRet3.getHitPosition() | AdjustAdjoinInfo.HIT_POS_RIGHT);
											adjustAdjoinRet3.setHitObj(obj2);
										} else if (p.x < 0) {
											adjustAdjoinRet3.setHitPosition(adjustAdjoinRet3.getHitPosition() | AdjustAdjoinInfo.HIT_POS_LEFT);
											adjustAdjoinRet3.setHitObj(obj2);
										}
										
										break;
									}
								}
							}
							if (hitNothing) {
								// 当たったので論理的に正解な座標を設定.
								objRectNonHit.set(objRect);
								break;
							}
							// Stops at whichever component is used up first; p = (5, 2) allows at
							// most two diagonal steps.
							if (Math.abs(p.y) <= Math.abs(sumY) || Math.abs(p.x) <= Math.abs(sumX)) {
								break;
							}
						}
					}
					
					// If both axes touched, the axis whose probe took fewer steps is reported; X
					// touching on step 2 and Y on step 5 reports the X side, and equal counts
					// report Y. In every other case the checks below replace this choice.
					if (Math.abs(sumX) < Math.abs(sumY)) {
						ret.copy(adjustAdjoinRet1);
					} else {
						ret.copy(adjustAdjoinRet2);
					}
					
					if ((adjustAdjoinRet1.getHitObj() != null) &&
							(adjustAdjoinRet2.getHitObj() != null)) {
						// 両方向で当たっている場合はそのまま.
					} else {
						if (adjustAdjoinRet1.getHitObj() != null) {
							ret.copy(adjustAdjoinRet1);
						} else if (adjustAdjoinRet2.getHitObj() != null) {
							ret.copy(adjustAdjoinRet2);
						} else {
							// 斜め補正を使う場合.
							ret.copy(adjustAdjoinRet3);
						}
					}
					
					// 補正後の座標を設定.
					ret.getAdjustPos().set(objRectNonHit.left, objRectNonHit.top);
					return ret;
				}
				return ret;
			}
			
			// 最小移動量で座標変更.
			objRect.offset(-objMinMovePt.x, -objMinMovePt.y);
			sumX += objMinMovePt.x;
			sumY += objMinMovePt.y;
			
			// The next clear test now goes on to the probes instead of returning.
			hitNothing = true;
		}
	}
	
	/**
	 * hitPosition is a bit set (LEFT 1, RIGHT 2, TOP 4, BOTTOM 8, ANY 16, NONE 0), so the diagonal
	 * probe can combine two sides, for example TOP | LEFT = 5.
	 */
	public static class AdjustAdjoinInfo {
        public static final int HIT_POS_NONE = 0;
        public static final int HIT_POS_LEFT = Integer.parseInt("00001", 2);
        public static final int HIT_POS_RIGHT = Integer.parseInt("00010", 2);
        public static final int HIT_POS_TOP = Integer.parseInt("00100", 2);
        public static final int HIT_POS_BOTTOM = Integer.parseInt("01000", 2);
        public static final int HIT_POS_ANY = Integer.parseInt("10000", 2);

        private int hitPosition = HIT_POS_NONE;

        private Drawable hitObj;

        private PointF adjustPos;

        public AdjustAdjoinInfo() {
            adjustPos = new PointF();
        }

        public void clear() {
            hitPosition = HIT_POS_NONE;
            hitObj = null;
            adjustPos.set(0, 0);
        }

        public void copy(AdjustAdjoinInfo src) {
            hitPosition = src.getHitPosition();
            hitObj = src.getHitObj();
            adjustPos.set(src.getAdjustPos());
        }

        public int getHitPosition() {
            return hitPosition;
        }

        public void setHitPosition(int hitPosition) {
            this.hitPosition = hitPosition;
        }

        public Drawable getHitObj() {
            return hitObj;
        }

        public void setHitObj(Drawable hitObj) {
            this.hitObj = hitObj;
        }

        public PointF getAdjustPos() {
            return adjustPos;
        }

        /**
         * Replacing the PointF means later clear and copy calls write into the caller's object.
         */
        public void setAdjustPos(PointF adjustPos) {
            this.adjustPos = adjustPos;
        }
    }
}
