/*
 * Shared base type for visual effects; it adds nothing to Drawable beyond passing the scene up.
 */
package com.raldebex.hockey.drawable.effect;

import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.scene.Scene;

public abstract class Effect extends Drawable {

	public Effect(Scene scene) {
		super(scene);
	}
}
