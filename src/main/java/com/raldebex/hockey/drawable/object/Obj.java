/*
 * Extends Drawable with a status number, held through a plain getter and setter, and one PointF
 * created per object to receive measured string sizes.
 */
package com.raldebex.hockey.drawable.object;

import android.graphics.PointF;

import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.scene.Scene;

/**
 * 画面上の表示物（ボード、メッセージ等）の基底クラス.<br>
 * status: 0 = still, 1 = sliding in, 2 = sliding out.
 */
public abstract class Obj extends Drawable {

	/** 表示状態 */
	protected int status;

	/** 文字列サイズ計算用（Util.calcDrawStringが上書きする） */
	protected PointF strSize = new PointF();

	public Obj(Scene s) {
		super(s);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
