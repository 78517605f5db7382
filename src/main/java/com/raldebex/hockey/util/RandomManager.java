/*
 * Shares one Random through a singleton.
 */
package com.raldebex.hockey.util;

import java.util.Random;

public class RandomManager {
	
	protected static RandomManager instance;

	
	protected Random rnd = new Random();
	
	public static synchronized RandomManager getInstance() {
		if (instance == null) {
			instance = new RandomManager();
		}
		return instance;
	}
	
	/**
	 * Range is min inclusive, max exclusive, so nextInt(2, 5) gives 2, 3 or 4; max must exceed
	 * min.
	 */
	public int nextInt(int min, int max) {
		return rnd.nextInt(max - min) + min;
	}
}
