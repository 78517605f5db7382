/*
 * Holds the game's fixed values as static constants: a life-bonus clear count, the 320 by 470 DIP
 * reference size, a game-over score divisor, three difficulty levels, save names, a tag, and a
 * score-to-rank table.
 */
package com.raldebex.hockey.util;

import java.util.LinkedHashMap;

/**
 * 定数クラス.<br>
 * ゲーム(プログラム)で使うstaticな定数をまとめる.<br>
 *
 *
 */
public class Constants {
    /** ライフを失わずにクリアした時に1UPするクリア数 */
    public static final int NO_LOST_LIFE_CLEAR_COUNT_1UP = 3;

    /** 横の基準サイズ（DIPサイズ） */
    public static final int BASE_DIP_WIDTH = 320;

    /** 縦の基準サイズ（DIPサイズ） */
    public static final int BASE_DIP_HEIGHT = 470;

    /** スコア削ったり増やしたりする時割る数値（ゲームオーバー時） */
    public static final int SCORE_CALC_GAMEOVER_DIVIDE = 3;

    /** 難易度:かんたん */
    public static final int DIFFERENCE_EASY = 1;

    /** 難易度:ふつう */
    public static final int DIFFERENCE_NORMAL = 2;

    /** 難易度:むずかしい */
    public static final int DIFFERENCE_HARD = 3;

    /** プレイ状態保存:ドロイドくん */
    public static final String SAVE_CHAR_NAME_DROIDPRISONER_1 = "DroidPrisoner_1";

    /** プレイ状態保存:ドロイドくん */
    public static final String SAVE_CHAR_NAME_DROIDPRISONER_2 = "DroidPrisoner_2";

    /** プレイ状態保存:ドロイドくん */
    public static final String SAVE_CHAR_NAME_DROIDPRISONER_3 = "DroidPrisoner_3";

    /** プレイ状態保存:ドロイドくん */
    public static final String SAVE_CHAR_NAME_DROIDPRISONER_4 = "DroidPrisoner_4";

    /** プレイ状態保存:ドロイドくん */
    public static final String SAVE_CHAR_NAME_DROIDPRISONER_5 = "DroidPrisoner_5";

    /** ステージ名の文字列 */
    public static final String STAGE_NAME_ENDING = "ending";

    /** 自動的にFont設定を外すためのタグ */
    public static final String TAG_AUTO_FONT_IGNORE = "autoFontIgnore";

    /** ランク判定 */
    public static final LinkedHashMap<Integer, String> RANK_JUDGE_SCORE;

    static {
        // A LinkedHashMap keeps insertion order, so iteration visits the thresholds from highest
        // (1000000, SS) down to lowest (20480, E).
        RANK_JUDGE_SCORE = new LinkedHashMap<Integer, String>();
        RANK_JUDGE_SCORE.put(1000000, "SS");
        RANK_JUDGE_SCORE.put(500000, "S");
        RANK_JUDGE_SCORE.put(400000, "A");
        RANK_JUDGE_SCORE.put(300000, "B");
        RANK_JUDGE_SCORE.put(200000, "C");
        RANK_JUDGE_SCORE.put(100000, "D");
        // Only these seven thresholds are keys; a score is not itself a key, so finding its rank
        // means comparing it against the keys in order.
        RANK_JUDGE_SCORE.put(20480, "E");
    };
}
