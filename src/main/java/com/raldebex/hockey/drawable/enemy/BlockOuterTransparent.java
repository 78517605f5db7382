/*
 * An invisible outer-wall block. declareResId returns 0, so BlockBase.init loads no image and
 * render draws nothing, while the block still takes part in hits as an Enemy. Its life is -1, the
 * life display is off, and both the damage and destroy effects are null, so a hit adds no effect
 * to the scene.
 */
package com.raldebex.hockey.drawable.enemy;

import com.raldebex.hockey.drawable.effect.Damage;
import com.raldebex.hockey.scene.Scene;

/**
 * 外壁用透明ブロック
 * <br>
 * ライフ減らない透明ブロック（外壁側用）、メッセージ表記しない
 * 
 *
 */
public class BlockOuterTransparent extends BlockBase implements EnemyWithoutTarget {

	/* コンストラクタ ***************************************************************************/

	/**
	 * コンストラクタ
	 * 
	 * @param s Scene
	 */
	public BlockOuterTransparent(Scene s) {
		super(s);
		life = -1;
		// Cleared in the constructor; BlockBase.init only calls destroyEffect.preInit for a
		// nonzero resource ID, and this class returns 0.
		destroyEffect = null;
	}

	/* 通常メソッド *****************************************************************************/

	/*
	 * @see com.raldebex.hockey.drawable.Drawable#init()
	 */
	@Override
	public void init() {
		super.init();
		life = lifeCur;
		// Must follow super.init(), which turns the life display on.
		toastLifeBoard.setShowLife(false);
	}

	/*
	 * @see com.raldebex.hockey.drawable.Drawable#declareResId()
	 */
	@Override
	public int declareResId() {
		// 0 is the no-image value BlockBase checks before loading a bitmap and the destroy effect.
		return 0;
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
		return null;
	}

}
