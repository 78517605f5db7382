/*
 * Base for enemy projectiles that keeps a fading trail of recent bounding rects using a fixed pool
 * of RectF objects. The constructor fills waveListCache with 20 rects, and actionWave moves one
 * into waveList every third call, returning the oldest once waveList holds more than 10. The two
 * lists always hold 20 rects between them, and init returns them all to the cache. renderWave
 * draws the trail, and subclasses supply declareResId.
 */
package com.raldebex.hockey.drawable.enemy.ball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.effect.Damage;
import com.raldebex.hockey.scene.Scene;

import java.util.ArrayList;

public abstract class EnemyBall extends Drawable {

    protected static final int WAVE_COUNT = 10;

    protected int waveListAddTiming = 0;

    protected int waveListAddTimingBase = 3;

    protected ArrayList<RectF> waveListCache = new ArrayList<RectF>();

    protected ArrayList<RectF> waveList = new ArrayList<RectF>(WAVE_COUNT);

    protected Paint paintWave;

    protected Damage damageEffect;

    public EnemyBall(Scene s) {

        super(s);

        // Capacity is 10 but 20 rects are added; waveList holds at most 11 at any time, so
        // remove(0) on the cache never runs on an empty list.
        waveListCache = new ArrayList<RectF>(WAVE_COUNT);

        for (int i = 0; i < WAVE_COUNT * 2; i++) {

            waveListCache.add(new RectF());
        }
    }

    @Override
    public void init() {

        super.init();

        attack = 1;

        dead = false;

        damageEffect = new Damage(s, this);

        paintWave = new Paint();

        paintWave.setAntiAlias(true);

        paintWave.setStyle(Paint.Style.FILL);

        paintWave.setColor(Color.argb(119, 221, 221, 221));

        // Returns the trail rects to the pool before clearing, so repeated init never shrinks the
        // pool.
        for (int i = 0; i < waveList.size(); i++) {

            waveListCache.add(waveList.get(i));
        }

        waveList.clear();
    }

    protected void actionWave() {

        waveListAddTiming++;

        // With a base of 3, a trail entry is added every third frame, so 10 entries cover about 30
        // frames.
        if (waveListAddTiming % waveListAddTimingBase == 0) {

            waveListAddTiming = 0;

            RectF rect = waveListCache.remove(0);

            rect.set(getRect());

            waveList.add(rect);

            if (waveList.size() > WAVE_COUNT) {

                rect = waveList.remove(0);

                waveListCache.add(rect);
            }
        }
    }

    protected void renderWave(Canvas canvas) {

        int i = 0;

        for (final RectF r : waveList) {

            // The oldest entry, at index 0, gets alpha 0 and is invisible, and with 10 entries the
            // newest gets 229. The circle uses the width for both the vertical centre and the
            // radius, so it fits square rects such as Ball's 10 by 10.
            paintWave.setAlpha((int) (255.0F * i / waveList.size()));

            canvas.drawCircle(r.left + r.width() / 2, r.top + r.width() / 2, r.width() / 2,
                    paintWave);

            i++;
        }
    }

    public Damage getDamageEffect() {

        return damageEffect;
    }

    @Override
    public abstract int declareResId();

}
