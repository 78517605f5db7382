/*
 * Keeps a fading trail of past positions for the player's balls. A fixed pool of RectF objects is
 * shared between waveListCache and waveList. Every few frames, actionWave moves one rect from the
 * cache into the trail, and it returns the oldest once the trail passes WAVE_COUNT. init returns
 * all of them to the cache, and renderWave draws the trail with older entries fainter.
 */
package com.raldebex.hockey.drawable.player.ball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.effect.Damage;
import com.raldebex.hockey.scene.Scene;

import java.util.ArrayList;

/**
 * 自機ボール
 */
public abstract class PlayerBall extends Drawable {
    protected static final int WAVE_COUNT = 10;

    /** 波 */
    protected Paint paintWave;
    /**
     * Frame counter for the trail; with waveListAddTimingBase at 3, a snapshot is taken on every
     * third actionWave call.
     */
    protected int waveListAddTiming = 0;
    protected int waveListAddTimingBase = 3;
    /** 波キャッシュ */
    protected ArrayList<RectF> waveListCache = new ArrayList<RectF>();
    /** 波 */
    protected ArrayList<RectF> waveList = new ArrayList<RectF>(WAVE_COUNT);

    /** 消滅時のエフェクト */
    protected Damage damageEffect;

    public PlayerBall(Scene s) {
        super(s);
        // The cache is filled with 20 rects, twice WAVE_COUNT, so the trail's at most 11 entries
        // before trimming can always be taken from it without allocating each frame.
        waveListCache = new ArrayList<RectF>(WAVE_COUNT);
        for (int i = 0; i < WAVE_COUNT * 2; i++) {
            waveListCache.add(new RectF());
        }
    }

    /**
     * 初期化
     */
    @Override
    public void init() {
        super.init();

        this.attack = 1;
        this.dead = false;
        this.damageEffect = new Damage(s, this);

        this.paintWave = new Paint();
        this.paintWave.setAntiAlias(true);
        this.paintWave.setStyle(Paint.Style.FILL);
        this.paintWave.setColor(Color.argb(119, 221, 221, 221));
        // Returns every trail rect to the cache before clearing, so repeated init calls keep the
        // pool at 20 rects.
        for (int i = 0; i < waveList.size(); i++) {
            waveListCache.add(waveList.get(i));
        }
        waveList.clear();
    }

    /**
     * 波の計算
     */
    protected void actionWave() {
        this.waveListAddTiming++;
        if ((this.waveListAddTiming % this.waveListAddTimingBase) == 0) {
            this.waveListAddTiming = 0;
            // Reuses the cache's first rect and copies the current bounds into it; the trail stays
            // ordered oldest first.
            RectF r = this.waveListCache.remove(0);
            r.set(this.getRect());
            this.waveList.add(r);
            if (this.waveList.size() > WAVE_COUNT) {
                RectF removeR = this.waveList.remove(0);
                this.waveListCache.add(removeR);
            }
        }
    }

    /**
     * 波の描画
     */
    protected void renderWave(Canvas canvas) {
        int i = 0;
        for (RectF r : this.waveList) {
            // Alpha grows with the index and replaces the 119 alpha set in init. With 10 entries
            // the oldest is drawn at 0 and the newest at 229 (255*9/10).
            paintWave.setAlpha((int) (255f * (i++) / this.waveList.size()));
            // Each entry is a circle of half the rect width, centered horizontally on the rect and
            // offset down from its top by that same half width.
            canvas.drawCircle(r.left + (r.width() / 2), r.top + (r.width() / 2), r.width() / 2, paintWave);
        }
    }

    /**
     * @return 消滅時のエフェクト
     */
    public Damage getDamageEffect() {
        return this.damageEffect;
    }

    /**
     * @return リソースID
     */
    @Override
    public abstract int declareResId();
}
