package com.raldebex.hockey;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test-only shadow: Robolectric's FakeSurfaceHolder.lockCanvas() always returns null, so this one
 * hands out a Canvas backed by a Bitmap. Use with @Config(shadows = BitmapSurfaceViewShadow.class).
 */
@Implements(SurfaceView.class)
public class BitmapSurfaceViewShadow extends ShadowSurfaceView {
    private final BitmapHolder holder = new BitmapHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    public static class BitmapHolder extends FakeSurfaceHolder {
        public final Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        public final AtomicInteger posted = new AtomicInteger();
        /** While true the surface is away, and lockCanvas gives null as the platform's does. */
        public volatile boolean away;

        @Override public Canvas lockCanvas() { return away ? null : new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return new Canvas(bitmap); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { posted.incrementAndGet(); }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
    }
}
