/*
 * Paces a loop at a fixed frame rate: start and stop bracket one frame's work, then adjustTime
 * sleeps off the rest of the frame budget and records the rate actually reached.
 */
package com.raldebex.hockey.util;

public class FPSTimer {

	public final static long NANO_SEC = 1000000000L;

	private long startTime;
	private long stopTime;

	private int actualFps = 0;

	private int fps;
	private long nanoPerFps;

	public FPSTimer(int fps) {
		this.fps = fps;
		// Budget per frame in nanoseconds; fps 60 gives 16666667.
		this.nanoPerFps = Math.round(NANO_SEC / (float) fps);
	}

	public void start() {
		this.startTime = System.nanoTime();
	}

	public void stop() {
		this.stopTime = System.nanoTime();
	}

	public boolean adjustTime() {
		boolean ret = false;
		long diff = this.stopTime - this.startTime;
		if (diff <= nanoPerFps) {
			try {
				long sleepDiff = nanoPerFps - diff;
				// Sleeps whole milliseconds, truncated, so 6,666,667 ns left over sleeps 6 ms.
				Thread.sleep((int) (sleepDiff / (float) (1000 * 1000)));
			} catch (InterruptedException e) {
				// 処理なし.
			}
			diff = nanoPerFps;
			ret = true;
		}
		// A frame that finished early counts as exactly one budget, so only overruns lower the
		// figure; a 25 ms frame reports 40.
		this.actualFps = Math.round(NANO_SEC / (float) diff);
		return ret;
	}

	public void clear() {
		this.startTime = 0;
		this.stopTime = 0;
	}
	
	/**
	 * 処理が時間内に終わらず、処理をスキップする場合はtrueを返す
	 */
	public boolean skip() {
		long diff = this.stopTime - this.startTime;
		return diff > nanoPerFps;
	}

	public int getActualFps() {
		return actualFps;
	}
}
