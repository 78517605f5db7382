/*
 * Holds the app-wide custom font, loaded from assets in onCreate, and applies it through a view
 * tree while keeping each text view's pixel text size. It also sends resource loading and release
 * to the loader from ResourceLoader.getInstance; release runs on termination. Other code reaches
 * this object through getApplication with any context.
 */
package com.raldebex.hockey;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raldebex.hockey.util.Constants;
import com.raldebex.hockey.util.ResourceLoader;

/**
 * Application
 *
 */
public class Application extends android.app.Application {

    /** オリジナルフォント */
    protected Typeface originalTypeface = null;

    /**
     * アプリケーションを取得します。
     * @param c コンテキスト
     * @return
     */
    public static Application getApplication(Context c) {
        // The cast throws ClassCastException if the application context is not an instance of this
        // class.
        return (Application) c.getApplicationContext();
    }

    /*
     * (非 Javadoc)
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {

        // オリジナルフォント
        originalTypeface = Typeface.createFromAsset(getAssets(), "fonts/GD-DOTFONT-DQ-OTF_008.ttf");
    }

    /*
     * (非 Javadoc)
     * @see android.app.Application#onTerminate()
     */
    @Override
    public void onTerminate() {
        
        // This uses the same synchronized path as loadResource, so a release cannot run alongside
        // a load on this object.
        releaseResource();
    }

    /**
     * オリジナルフォントを適用します。
     * @param v
     */
    public void applyOriginalFont(View v) {

        if (v instanceof Button) {
            Button b = (Button)v;
            // The size is read before the typeface changes so that the same pixel value can be set
            // again afterwards.
            float px = b.getTextSize();
            // Views tagged TAG_AUTO_FONT_IGNORE keep both their font and their text size.
            if (!Constants.TAG_AUTO_FONT_IGNORE.equals(b.getTag())) {
                b.setTypeface(originalTypeface);
                // getTextSize returns pixels, and that number is set back as pixels.
                b.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            }
        } else if (v instanceof TextView) {
            TextView t = (TextView)v;
            float px = t.getTextSize();
            if (!Constants.TAG_AUTO_FONT_IGNORE.equals(t.getTag())) {
                t.setTypeface(originalTypeface);
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            }
        } else if (v instanceof EditText) {
            EditText t = (EditText)v;
            float px = t.getTextSize();
            if (!Constants.TAG_AUTO_FONT_IGNORE.equals(t.getTag())) {
                t.setTypeface(originalTypeface);
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;
            // Each child is visited recursively, so for example a layout holding a TextView and a
            // nested layout with a Button gets the font on both; views that are neither text views
            // nor groups are left unchanged.
            for (int i = 0; i < vg.getChildCount(); i++) {
                View vv = vg.getChildAt(i);
                applyOriginalFont(vv);
            }
        }
    }

    /**
     * オリジナルフォントを取得します。
     * @return
     */
    public Typeface getOriginalTypeFace(Context c) {
        // This is null until onCreate has assigned the font.
        return originalTypeface;
    }

    /**
     * リソースを読み込みます。
     */
    public synchronized void loadResource() {

        // The loader is fetched again on each call instead of being kept in a field.
        ResourceLoader rl = ResourceLoader.getInstance(getApplicationContext());
        rl.load();
    }

    /**
     * リソースを解放します。
     */
    public synchronized void releaseResource() {

        ResourceLoader rl = ResourceLoader.getInstance(getApplicationContext());
        rl.release();
    }
}
