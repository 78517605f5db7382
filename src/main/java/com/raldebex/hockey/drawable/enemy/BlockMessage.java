/*
 * A block that pops up a MessageBox when a player ball that is not in the free state strikes it.
 * Its life is -1, and it supplies no damage effect. Its hit override never calls the inherited
 * damage path. The box is added to the scene's top-object list only when that exact instance is
 * not already there; in that case it is initialised and a hit sound is played.
 */
package com.raldebex.hockey.drawable.enemy;

import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.effect.Damage;
import com.raldebex.hockey.drawable.object.MessageBox;
import com.raldebex.hockey.drawable.player.ball.Ball;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.ReflectHelper;

import java.util.Iterator;

/**
 * ライフ減らないメッセージブロッククラス、メッセージ登録用にメッセージ描画クラスを保持する
 * 
 *
 */
public class BlockMessage extends BlockBase implements EnemyWithoutTarget {

	/* インスタンス変数 *************************************************************************/

	/** メッセージボックス */
	protected MessageBox mb;

	/* コンストラクタ ***************************************************************************/

	/**
	 * コンストラクタ
	 * 
	 * @param s Scene
	 * @param message メッセージ
	 */
	public BlockMessage(Scene s, String message) {
		super(s);
		// Life -1 is the value shared by the life-less blocks in this package.
		life = -1;
		mb = new MessageBox(s, message);
	}

	/* 通常メソッド *****************************************************************************/

	/*
	 * @see com.raldebex.hockey.drawable.Drawable#init()
	 */
	@Override
	public void init() {
		super.init();
		// BlockBase.init has just set lifeCur from life, so copying it back keeps both at -1.
		life = lifeCur;
		// Must follow super.init(), which turns the life display on.
		toastLifeBoard.setShowLife(false);
	}

	/*
	 * @see com.raldebex.hockey.drawable.Drawable#declareResId()
	 */
	@Override
	public int declareResId() {
		return R.drawable.block_message;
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
		// Returning null means this block provides no damage effect.
		return null;
	}

	/*
	 * @see com.raldebex.hockey.drawable.enemy.Enemy#hit(com.raldebex.hockey.drawable.Drawable, com.raldebex.hockey.util.ReflectHelper.AdjustAdjoinInfo)
	 */
	@Override
	public void hit(Drawable d, ReflectHelper.AdjustAdjoinInfo hitInfo) {

		SceneManager sm = s.getSceneManager();
		if (d instanceof Ball) {

			Ball pb = ((Ball) d);
			// Balls in the free state are ignored here, the same rule Enemy.hit applies.
			if (!pb.isFreeState()) {

				boolean isShow = false;
				// チェックして、まだ表示されていないなら、メッセージボックスを追加表示
				Iterator<Drawable> it = s.getObjectsTop().iterator();
				// The check compares references, so it finds this block's own MessageBox instance
				// only.
				while (it.hasNext()) {
					Drawable dd = it.next();
					if (dd == mb) {
						isShow = true;
						break;
					}
				}
				// If the box has left the list, a later hit re-initialises it and adds it again.
				if (!isShow) {
					mb.init();
					s.getObjectsTop().add(mb);
					sm.getSeManager().play(R.raw.se_damage1);
				}
			}

		}
	}

	/**
	 * メッセージボックスが常にアクションするかを取得します
	 * 
	 * @return true = 常にアクションする
	 */
	public boolean isNoStopAction() {
		// Delegates to the message box, so the flag is stored on mb rather than on the block.
		return mb.isNoStopAction();
	}

	/**
	 * メッセージボックスが常にアクションするかをセットします
	 * 
	 * @param noStopAction true = 常にアクションする
	 */
	public void setNoStopAction(boolean noStopAction) {
		mb.setNoStopAction(noStopAction);
	}

}
