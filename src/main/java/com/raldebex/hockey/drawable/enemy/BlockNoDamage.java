/*
 * A block with life -1 that reuses the block_1 image. It overrides neither the life display nor
 * the effects. So, unlike the outer and message blocks, it keeps the life display that BlockBase
 * turns on and the damage and destroy effects inherited from Enemy.
 */
package com.raldebex.hockey.drawable.enemy;

import com.raldebex.hockey.R;
import com.raldebex.hockey.scene.Scene;

/**
 * ダメージを受けないブロック
 * 
 *
 */
public class BlockNoDamage extends BlockBase {

	/* コンストラクタ ***************************************************************************/

	/**
	 * コンストラクタ
	 * 
	 * @param s Scene
	 */
	public BlockNoDamage(Scene s) {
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
		// Resets current life to -1 after the base initialisation.
		lifeCur = life;
	}

	/*
	 * @see com.raldebex.hockey.drawable.Drawable#declareResId()
	 */
	@Override
	public int declareResId() {
		// Same image as Block1, so on screen it looks like a one-hit block.
		return R.drawable.block_1;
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

}
