/*
 * Defines a two-hit block: a BlockBase whose starting life is 2, worth a score of 20, and drawn
 * with the block_2 image. Loading, rendering and per-frame action all come from BlockBase.
 */
package com.raldebex.hockey.drawable.enemy;

import com.raldebex.hockey.R;
import com.raldebex.hockey.scene.Scene;

public class Block2 extends BlockBase {

	/* コンストラクタ ***************************************************************************/

	/**
	 * 
	 * コンストラクタ
	 * 
	 * @param s Scene
	 */
	public Block2(Scene s) {
		super(s);
		life = 2;
		// Score is life times 10, so 2 × 10 = 20 here.
		score = life * 10;
	}

	/* 通常メソッド *****************************************************************************/

	/*
	 * @see com.raldebex.hockey.drawable.Drawable#init()
	 */
	@Override
	public void init() {
		super.init();
		// Sets current life back to the full value of 2 after the base initialisation.
		lifeCur = life;
	}

	/*
	 * @see com.raldebex.hockey.drawable.Drawable#declareResId()
	 */
	@Override
	public int declareResId() {
		return R.drawable.block_2;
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
