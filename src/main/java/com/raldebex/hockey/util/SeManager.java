/*
 * Keeps one shared sound-effect player. Resource ids registered with addSE are loaded by load()
 * into a SoundPool with up to five streams, and each map value becomes the pool's sample id. play
 * looks that id up unless silent is set, and unload releases the pool.
 */
package com.raldebex.hockey.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

public class SeManager {
	protected static SeManager instance;
	
	public static synchronized SeManager getInstance(Context context) {
		if (instance == null) {
			instance = new SeManager(context);
		}
		return instance;
	}
	
	private SeManager(Context context) {
		this.context = context;
		soundMap = new SparseArray<Integer>();
	}
	
	protected Context context;
	protected SoundPool soundPool;
	protected SparseArray<Integer> soundMap;
	private static final int SOUND_MAX = 5;
	protected boolean silent;
	
	public void addSE(Integer resId) {
		// The value stays null until load() replaces it with a sample id; ids added after the pool
		// exists are loaded only after unload() and load() run again.
		soundMap.put(resId, null);
	}
	
	public void load() {
		if (soundPool == null) {
			soundPool = new SoundPool(SOUND_MAX, AudioManager.STREAM_MUSIC, 0);
			for (int idx = 0; idx < soundMap.size(); idx++) {
				int soundKey = soundMap.keyAt(idx);
				int soundValue = soundPool.load(context, soundKey, 0);
				soundMap.put(soundKey, soundValue);
			}
			
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				}
			});
		}
	}
	
	public void unload() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
	
	/**
	 * resId must have been added before load(), because the stored Integer is unboxed when passed
	 * to SoundPool.play.
	 */
	public void play(int resId) {
		if (!silent && soundPool != null) {
		soundPool.play(soundMap.get(resId), 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
	
	public void setSilent(boolean silent) {
		this.silent = silent;
	}
}
