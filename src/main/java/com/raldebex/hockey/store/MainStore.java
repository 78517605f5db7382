/*
 * Keeps the current play state, such as score, high score, chosen stage, lives and character, in
 * private preferences, shared through one lazily created instance. Getters read stored values
 * directly. Each setter only stages its change in one shared editor opened by beginUpdate, and
 * nothing is written until commitUpdate, so getters never see staged values. The initFor methods
 * batch setters into one commit to reset state for a new game, a continue, a game over, a stage
 * pick or a repeat. Each takes full life from a lookup by the difficulty held in the option store.
 */
package com.raldebex.hockey.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldebex.hockey.drawable.player.Player;
import com.raldebex.hockey.map.MapManager;
import com.raldebex.hockey.util.Constants;

/**
 * メインデータ用格納クラス
 *
 */
public class MainStore {
	protected static MainStore instance;

	/**
	 * The context given on the first call picks the preferences; contexts passed on later calls
	 * are ignored.
	 */
	public static synchronized MainStore getInstance(Context ctx) {
		if (instance == null) {
			instance = new MainStore(ctx);
		}
		return instance;
	}

	/** プリファレンス一時格納 */
	protected SharedPreferences.Editor e = null;
	protected SharedPreferences spref;

	public MainStore(Context ctx) {
		spref = ctx.getSharedPreferences("mainStore", Context.MODE_PRIVATE);
	}

	/**
	 * 一括更新宣言
	 */
	public void beginUpdate() {
		// Reuses a pending editor, so every setter between a begin and a commit joins the same
		// batch.
		if (e == null) {
			e = spref.edit();
		}
	}

	/**
	 * 一括更新確定
	 */
	public void commitUpdate() {
		if (e != null) {
			// commit writes synchronously on the calling thread; with no pending editor this does
			// nothing.
			e.commit();
			e = null;
		}
	}

	public int getScore() {
		return spref.getInt("score", 0);
	}

	public void setScore(int score) {
		// Staged only: getScore still returns the old value until commitUpdate.
		beginUpdate();
		e.putInt("score", score);
	}
	
	/**
	 * ハイスコア
	 */
	public int getHighScore() {
		return spref.getInt("highscore", 0);
	}

	public void setHighScore(int highScore) {
		beginUpdate();
		e.putInt("highscore", highScore);
	}

	/**
	 * 選択したステージマップ
	 */
	public String getStage() {
		return spref.getString("stage", null);
	}

	public void setStage(String stage) {
		beginUpdate();
		e.putString("stage", stage);
	}

	/**
	 * 選択したステージマップのステージ名
	 */
	public String getStageName() {
		return spref.getString("stageName", null);
	}

	public void setStageName(String stageName) {
		beginUpdate();
		e.putString("stageName", stageName);
	}
	
	public int getLife() {
		return spref.getInt("life", 0);
	}

	public void setLife(int life) {
		beginUpdate();
		e.putInt("life", life);
	}

	public int getCharacter() {
		return spref.getInt("character", 1);
	}

	public void setCharacter(int character) {
		beginUpdate();
		e.putInt("character", character);
	}

	/** セーブ可能なキャラ一覧 カンマ区切りの文字列で取得する */
	public String getSaveCharacters() {
		// An empty string means no save characters, and addSaveCharacters relies on this.
		return spref.getString("savecharacters", "");
	}
	/** セーブ可能なキャラ一覧 カンマ区切りの文字列で設定する */
	public void setSaveCharacters(String savecharacters) {
		beginUpdate();
		e.putString("savecharacters", savecharacters);
	}
	
	/** セーブ可能なキャラを追加する。最後に書き込む */
	public void addSaveCharacters(String v) {
		StringBuilder ret = new StringBuilder();
		
		// Moves v to the end without duplicating it: "a,b" plus "a" gives "b,a". The empty entry of
		// an empty list is skipped, so "" plus "a" gives "a".
		String[] charactersArray = getSaveCharacters().split(",");
		for(String s : charactersArray) {
			if (v.equals(s) || s.isEmpty()) continue;
			ret.append(s).append(",");
		}
		
		// v goes last with no trailing comma; the new list is staged, not committed.
		ret.append(v);
		setSaveCharacters(ret.toString());
	}

	/** このステージをリピート可能か */
	public boolean isRepeat() {
		return spref.getBoolean("repeat", false);
	}

	public void setRepeat(boolean repeat) {
		beginUpdate();
		e.putBoolean("repeat", repeat);
	}
	
	/** このステージが始まるときの生命数 */
	public int getLifeWhenStageStart() {
		return spref.getInt("lifeWhenStageStart", 0);
	}

	/** このステージが始まるときの生命数をセットする。 */
	public void setLifeWhenStageStart(int lifeWhenStageStart) {
		beginUpdate();
		e.putInt("lifeWhenStageStart", lifeWhenStageStart);
	}

	/** このステージをロス無しでクリアした回数。 */
	public int getNoLostLifeClearCount() {
		return spref.getInt("noLostLifeClearCount", 0);
	}

	public void setNoLostLifeClearCount(int noLostLifeClearCount) {
		beginUpdate();
		e.putInt("noLostLifeClearCount", noLostLifeClearCount);
	}

	/**
	 * 新しくゲームを開始する場合のデータ格納を行う
	 */
	public void initForGameStart(Context ctx, int character) {
		OptionStore os = OptionStore.getInstance(ctx);
		// プレイデータの初期化
		int life = Player.LIFE_DIFFRENCE.get(os.getDiffrence());
		// Every value below goes through one editor and one commit, and the high score is left
		// unchanged. Life at stage start is set equal to the new life, so a stage counts as no
		// loss from full life.
		this.beginUpdate();
		this.setScore(0);		// スコアは0
		this.setStage(null);	// 選択したステージは無し
		this.setStageName(null);
		this.setRepeat(false);
		this.setLife(life);
		this.setCharacter(character);	// 選んだキャラ
		this.setNoLostLifeClearCount(0);
		this.setLifeWhenStageStart(life);
		this.setSaveCharacters("");
		this.commitUpdate();
	}

	/**
	 * ゲームの続きからを開始する場合のデータ格納を行う
	 */
	public void initForGameContinue(Context ctx) {
		OptionStore os = OptionStore.getInstance(ctx);
		//　ライフが切れていたらスコアとライフを初期化する
		if (this.getLife() <= 0) {
			int life = Player.LIFE_DIFFRENCE.get(os.getDiffrence());
			this.beginUpdate();
			this.setScore(0);		// スコアは0
			this.setLife(life);
			this.setRepeat(false);
			this.setNoLostLifeClearCount(0);
			this.setLifeWhenStageStart(life);
			this.commitUpdate();
		} else {
			// ライフが残っているならリピートだけオフに
			this.setRepeat(false);
			this.commitUpdate();
		}
	}

	/**
	 * ゲーム中に、現在の残機にゲームオーバーになったときの処理
	 */
	public void initForGameOverContinue(Context ctx) {
		OptionStore os = OptionStore.getInstance(ctx);
		// プレイデータの初期化
		MainStore ms = this.getInstance(ctx);
		int life = Player.LIFE_DIFFRENCE.get(os.getDiffrence());
		ms.beginUpdate();
		// スコアを3分の1(小数点は切り捨て)減らす
		int nowScore = ms.getScore();
		// Integer division drops the fraction of the loss, so the kept score rounds up: with a
		// divisor of 3, a score of 100 loses 33 and becomes 67.
		int calcScore = nowScore / Constants.SCORE_CALC_GAMEOVER_DIVIDE;
		ms.setScore(nowScore - calcScore);
		// ライフ全回復してやる
		ms.setLife(life);// ライフ全回復
		ms.setNoLostLifeClearCount(0);
		ms.setLifeWhenStageStart(life);
		ms.commitUpdate();
	}

	/**
	 * ステージ選択の場合のデータ格納を行う
	 */
	public void initForStageSelection(Context ctx, MapManager.MapInfo mi) {
		OptionStore os = OptionStore.getInstance(ctx);
		// プレイデータの初期化
		int life = Player.LIFE_DIFFRENCE.get(os.getDiffrence());
		this.beginUpdate();
		this.setScore(0);		// スコアは0
		// Stage and stage name both come from the picked map info, unlike a new game, which clears
		// them.
		this.setStage(mi.getName());
		this.setStageName(mi.getStageName());
		this.setLife(life);// ライフ全回復してやる
		this.setRepeat(false);	// リピートは無効
		this.setNoLostLifeClearCount(0);
		this.setLifeWhenStageStart(life);
		this.commitUpdate();
	}

	/**
	 * リピートプレイの場合のデータ格納を行う
	 */
	public void initForRepeatContinue(Context ctx, MapManager.MapInfo mi) {
		OptionStore os = OptionStore.getInstance(ctx);
		// プレイデータの初期化
		int life = Player.LIFE_DIFFRENCE.get(os.getDiffrence());
		// Unlike stage selection, this keeps the stored stage, stage name and repeat flag as they
		// are.
		this.beginUpdate();
		this.setScore(0);		// スコアは0
		this.setLife(life);// ライフ全回復
		this.setNoLostLifeClearCount(0);
		this.setLifeWhenStageStart(life);
		this.commitUpdate();
	}
}
