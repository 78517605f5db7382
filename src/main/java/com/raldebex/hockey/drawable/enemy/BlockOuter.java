/*
 * An outer-wall block drawn with the block_outer image. Its life is -1, it turns the life display
 * off after BlockBase.init, and it provides no damage effect. It also implements the
 * EnemyWithoutTarget marker interface, and init copies lifeCur back into life so both stay at -1.
 */
package com.raldebex.hockey.drawable.enemy;

import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.effect.Damage;
import com.raldebex.hockey.scene.Scene;

/**
 * 外壁用ブロック <br>
 * ライフ減らないブロック、メッセージ表記しない
 * 
 *
 */
public class BlockOuter extends BlockBase implements EnemyWithoutTarget {

	/* コンストラクタ ***************************************************************************/

	/**
	 * コンストラクタ
	 * 
	 * @param s Scene
	 */
	public BlockOuter(Scene s) {
		super(s);
		life = -1;
	}

	/* 通常メソッド *****************************************************************************/

	/*
	 * @see com.raldebex.hockey.drawable.Drawable#init()
	 */
	@Override
	public void init() {
		super.init();
		life = lifeCur;
		// Overrides the true set in BlockBase.init, so this line must come after super.init().
		toastLifeBoard.setShowLife(false);
	}

	/*
	 * @see com.raldebex.hockey.drawable.Drawable#declareResId()
	 */
	@Override
	public int declareResId() {
		return R.drawable.block_outer;
	}

	/*
	 * @see com.raldebex.hockey.drawable.Drawable#action()
	 */
	@Override
	public void action() {
		super.action();
	}

	/*
	 * @see com.raldebex.hockey.drawable.Drawable#render()
	 */
	@Override
	public void render() {
		super.render();
	}

	/*
	 * @see com.raldebex.hockey.drawable.enemy.Enemy#getDamageEffect()
	 */
	@Override
	public Damage getDamageEffect() {
		// With null, Enemy.hit adds no damage effect when this wall is hit but not destroyed.
		return null;
	}

}
