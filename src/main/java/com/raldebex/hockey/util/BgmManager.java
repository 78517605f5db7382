/*
 * Keeps one MediaPlayer per raw resource id in a SparseArray and plays at most one of them as the
 * current track, tracked by currentMp and currentResId. A track must first be registered with
 * addBgm so play can find it. Play stops the previous track first, and stop swaps the stopped
 * player for a freshly created one under the same id so that track can start again. The fades step
 * a shared volume that play resets to full, and the silent flag makes play, pause, stop and the
 * fades do nothing.
 */
package com.raldebex.hockey.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.SparseArray;

/**
 *
 * Bgmデータ管理クラス.<br>
 *
 *
 */
public class BgmManager {

    /** サウンド保持管理 */
    private SparseArray<MediaPlayer> players;

    /** コンテキスト */
    protected Context context;

    /** 音量 */
    private float currentVolume;

    /** 再生中音楽 */
    private MediaPlayer currentMp;

    /** 再生中音楽ID */
    private int currentResId;

    /** 消音フラグ */
    protected boolean silent;

    /** コンストラクタ */
    private BgmManager(Context con) {
        context = con;
        players = new SparseArray<MediaPlayer>();
    }

    /** インタンスクラス */
    protected static BgmManager instance;

    /** インスタンス取得 */
    public synchronized static BgmManager getInstance(Context context) {
        // Only the first caller's context is stored; later calls return the same manager and
        // ignore their argument, so every player is created from that first context.
        if (instance == null) {
            instance = new BgmManager(context);
        }
        return instance;
    }

    /** Bgm保持管理追加 */
    public void addBgm(Integer resId) {
        // MediaPlayer.create returns an already prepared player, or null when creation fails, so a
        // stored entry may be null.
        players.put(resId, MediaPlayer.create(context, resId));
    }

    /** Bgm保持情報取得 */
    public MediaPlayer getBgm(Integer resId) {
        return players.get(resId);
    }

    /** 音楽読み込み準備 */
    public MediaPlayer prepare(Integer resId) {
        // Returns null for an unregistered id; a state error from prepareAsync is swallowed, so
        // the caller gets the player either way.
        MediaPlayer mp = players.get(resId);
        if (mp != null) {
            synchronized (mp) {
                try {
                    if (!mp.isPlaying()) {
                        mp.prepareAsync();
                    }
                } catch (IllegalStateException e) {
                }
            }
        }
        return mp;
    }

    /** 一括読み込み */
    public void load() {
        int size = players.size();
        for (int i = 0; i < size; i++) {
        }
    }

    /** 一括破棄 */
    public void unload() {
        // stop runs first, so the current player is stopped and recreated, and that new instance
        // is then released with the rest before the array is emptied.
        stop();
        int size = players.size();
        for (int i = 0; i < size; i++) {
            MediaPlayer mp = players.valueAt(i);
            mp.release();
        }
        players.clear();
    }

    /** 破棄 */
    public void unload(int resId) {
        MediaPlayer mp = players.get(resId);
        if (mp != null) {
            mp.release();
            players.remove(resId);
        }
    }

    /** 再生中確認 */
    public boolean isPlay() {
        return currentMp != null && currentMp.isPlaying();
    }

    /** 現在の再生中音楽ID取得 */
    public int getCurrentResId() {
        return currentResId;
    }

    /** 音楽再生 */
    public void play(int resId, boolean loop) {
        // The previous track is stopped (and recreated) before this one starts at full volume; an
        // unregistered id leaves nothing current.
        if (!silent) {
            stop();
            currentVolume = 1.0f;
            MediaPlayer mp = players.get(resId);
            if (mp != null) {
                synchronized (mp) {
                    mp.setLooping(loop);
                    mp.setVolume(currentVolume, currentVolume);
                    try {
                        mp.start();
                    } catch (IllegalStateException e) {
                    }
                    currentMp = mp;
                    currentResId = resId;
                }
            }
        }
    }

    /** 音楽再生後に次の曲を再生 */
    public void play(int resId, final int nextResId) {
        if (!silent) {
            stop();
            currentVolume = 1.0f;
            MediaPlayer mp = players.get(resId);
            if (mp != null) {
                synchronized (mp) {
                    mp.setLooping(false);
                    mp.setVolume(currentVolume, currentVolume);
                    try {
                        mp.start();
                        // On completion, play(nextResId, false) stops this player, which replaces
                        // it in the array, so the listener does not carry over to the recreated
                        // instance.
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                play(nextResId, false);
                            }
                        });
                    } catch (IllegalStateException e) {
                    }
                    currentMp = mp;
                    currentResId = resId;
                }
            }
        }
    }

    /** 音楽再生 */
    public void play() {
        if (!silent && currentMp != null && !currentMp.isPlaying()) {
            synchronized (currentMp) {
                try {
                    currentMp.start();
                } catch (IllegalStateException e) {
                }
            }
        }
    }

    /** 音楽一時停止 */
    public void pause() {
        if (!silent && currentMp != null && currentMp.isPlaying()) {
            synchronized (currentMp) {
                currentMp.pause();
            }
        }
    }

    /** 音楽停止 */
    public void stop() {
        // Acts on the current track, playing or paused, so the next play starts from the top.
        if (!silent && currentMp != null) {
            synchronized (currentMp) {
                currentMp.stop();
                // indexOfValue compares by reference and finds the key the current player was
                // stored under; unload then addBgm swap in a freshly prepared player, because a
                // stopped MediaPlayer cannot start again without being prepared.
                int mediaIndex = players.indexOfValue(currentMp);
                int key = players.keyAt(mediaIndex);
                unload(key);
                addBgm(key);
                currentMp = null;
                currentResId = 0;
            }
        }
    }

    /** 音量フェードイン */
    public boolean fadeInVolume() {
        boolean end = true;
        // Acts only while the volume is below 1.0; since play sets it to 1.0, a fade in has an
        // effect only after fadeOutVolume has lowered it.
        if (!(currentVolume >= 1.0f)) {
            if (!silent && currentMp != null && currentMp.isPlaying()) {
                synchronized (currentMp) {
                    // Each call adds about 1/60, so roughly 60 calls go from 0 to full; the clamp
                    // absorbs float rounding on the last step.
                    currentVolume += 0.016666668f;
                    if (currentVolume >= 1.0f) {
                        currentVolume = 1.0f;
                    }
                    try {
                        currentMp.setVolume(currentVolume, currentVolume);
                    } catch (IllegalStateException e) {
                    }
                }
                // True once full volume is reached or when there is nothing to fade, so callers
                // can repeat until it returns true.
                if (!(currentVolume >= 1.0f)) {
                    end = false;
                }
            }
        }
        return end;
    }

    /** 音量フェードアウト */
    public boolean fadeOutVolume() {
        boolean end = true;
        if (!silent && currentMp != null && currentMp.isPlaying()) {
            synchronized (currentMp) {
                // Same step downward; the track keeps playing at zero volume when this reaches 0.
                currentVolume += -0.016666668f;
                if (currentVolume <= 0) {
                    currentVolume = 0.0f;
                }
                try {
                    currentMp.setVolume(currentVolume, currentVolume);
                } catch (IllegalStateException e) {
                }
            }
            if (!(currentVolume <= 0)) {
                end = false;
            }
        }
        return end;
    }

    /** 消音制御 */
    public void setSilent(boolean silent) {
        // Setting this does not stop a track already playing; it only makes later play, pause,
        // stop and fade calls leave the player alone.
        this.silent = silent;
    }

}
