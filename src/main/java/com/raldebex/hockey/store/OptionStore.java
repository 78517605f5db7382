/*
 * Reads game options from the app's default shared preferences through one lazily created
 * instance; nothing is written, and a missing key gives a default.
 */
package com.raldebex.hockey.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.raldebex.hockey.R;
import com.raldebex.hockey.util.Constants;
import com.raldebex.hockey.util.Util;

/**
 * オプションデータ用格納クラス
 *
 */
public class OptionStore {
	protected static OptionStore instance;

	public static synchronized OptionStore getInstance(Context ctx) {
		if (instance == null) {
			instance = new OptionStore(ctx);
		}
		return instance;
	}

	protected SharedPreferences spref;
	
	public OptionStore(Context ctx) {
		spref = PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	
	public int getDiffrence() {
		// Difficulty is stored as a string, so it is parsed; when the parse returns null, normal
		// is used.
		String v = spref.getString("difference", String.valueOf(Constants.DIFFERENCE_NORMAL));
		Integer iv = Util.parseIntegerSafely(v);
		if (iv == null) iv = Constants.DIFFERENCE_NORMAL;
		return iv;
	}

	/**
	 * タイトル表示用のゲーム難易度文字列取得
	 */
	public String getDiffrenceName(Context ctx) {
		int d = getDiffrence();
		String ret = null;
		// Returns null for a value that matches none of the three cases.
		switch(d) {
		case Constants.DIFFERENCE_EASY:
			ret = ctx.getString(R.string.txt_difference_easy);
			break;
		case Constants.DIFFERENCE_NORMAL:
			ret = ctx.getString(R.string.txt_difference_normal);
			break;
		case Constants.DIFFERENCE_HARD:
			ret = ctx.getString(R.string.txt_difference_hard);
			break;
		}
		return ret;
	}

	/**
	 * 画面フィット設定の取得
	 */
	public boolean isScreenFit() {
		// Defaults to true, so the game loop uses the scaling matrix until this is turned off.
		return spref.getBoolean("screenFit", true);
	}

	/**
	 * FPS表示設定の取得
	 */
	public boolean isShowFps() {
		return spref.getBoolean("fps", false);
	}
	
	/**
	 * BGM設定の取得
	 */
	public boolean isPlayBgm() {
		// BGM and SE both default to off.
		return spref.getBoolean("bgm", false);
	}
	
	/**
	 * SE設定の取得
	 */
	public boolean isPlaySe() {
		return spref.getBoolean("se", false);
	}
}
