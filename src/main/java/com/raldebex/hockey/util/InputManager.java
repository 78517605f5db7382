/*
 * Holds the most recent touch input in a singleton: the event code, the raw MotionEvent, the down
 * and current touch points, and the down, move and up timestamps. Writers store values through the
 * update methods and readers fetch them through the getters. Nothing here derives or checks a
 * value, so each getter returns whatever was last stored, or null or zero before the first update.
 */
package com.raldebex.hockey.util;

import android.graphics.PointF;
import android.view.MotionEvent;

public class InputManager {
	
	protected static InputManager instance;
	
	
	/**
	 * Both updateMotionEventObj and updateMotionEvent(MotionEvent) write this same field.
	 */
	private MotionEvent motionEvent;
	private int event;
	
	private PointF downTouchPoint;
	private PointF touchPoint;   // タッチ点.
	private PointF lastTouchPoint;   // タッチ点.
	
	private long motionEventTimeDown;
	private long motionEventTimeMove;
	private long motionEventTimeUp;
	
	private long motionEventTime;
	
	
	public static synchronized InputManager getInstance() {
		if (instance == null) {
			instance = new InputManager();
		}
		return instance;
	}

	private InputManager() {
	}
	
	
	public void updateMotionEventObj(MotionEvent motionEvent) {
		this.motionEvent = motionEvent;
	}
	
	public void updateMotionEvent(int event) {
		this.event = event;
	}
	
	public void updateMotionEvent(MotionEvent motionEvent) {
		this.motionEvent = motionEvent;
	}
	
	public void updateDownTouchPoint(PointF pt) {
		this.downTouchPoint = pt;
	}
	
	public void updateTouchPoint(PointF pt) {
		// Both fields receive the same PointF reference, so getLastTouchPoint and getTouchPoint
		// return one object after this call.
		this.lastTouchPoint = pt;
		this.touchPoint = pt;
	}
	
	public void updateMotionEventTime(long motionEventTime) {
		this.motionEventTime = motionEventTime;
	}
	
	public void updateMotionEventTimeDown(long motionEventTime) {
		this.motionEventTimeDown = motionEventTime;
	}
	
	public void updateMotionEventTimeMove(long motionEventTime) {
		this.motionEventTimeMove = motionEventTime;
	}
	
	public void updateMotionEventTimeUp(long motionEventTime) {
		this.motionEventTimeUp = motionEventTime;
	}
	
	public MotionEvent getMotionEventObj() {
		return this.motionEvent;
	}
	
	public int getMotionEvent() {
		return this.event;
	}
	
	public PointF getDownTouchPoint() {
		return this.downTouchPoint;
	}
	
	public PointF getLastTouchPoint() {
		return this.lastTouchPoint;
	}
	
	public PointF getTouchPoint() {
		return this.touchPoint;
	}
	
	public long getMotionEventTime() {
		return this.motionEventTime;
	}
	
	public long getMotionEventTimeDown() {
		return this.motionEventTimeDown;
	}
	
	public long getMotionEventTimeMove() {
		return this.motionEventTimeMove;
	}
	
	public long getMotionEventTimeUp() {
		return this.motionEventTimeUp;
	}

}
