package com.raldebex.hockey.drawable.enemy;

/**
 * ライフを持たない敵（ライフ減りません、表示しません、消えません）
 * 
 *
 */
public interface EnemyWithoutTarget {
}
