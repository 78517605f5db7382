/*
 * Static helpers for an Android game: number and text conversion, boolean/int flags, dip/pixel
 * conversion, canvas drawing of rotated content and outlined text, screen-fit sizing, color
 * inversion and package version lookup. The methods share no state. The parse helpers return null
 * instead of throwing. The drawing helpers change the Paint or PointF the caller passes in rather
 * than making their own. calcPixelToDip builds on convertPixelToDip, and both version getters go
 * through getPackageInfo.
 */
package com.raldebex.hockey.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class Util {

    public static String valueOf(int i) {
        return String.valueOf(i);
    }

    public static String valueOf(long l) {
        return String.valueOf(l);
    }

    public static String valueOf(float f) {
        return String.valueOf(f);
    }

    public static String valueOf(double d) {
        return String.valueOf(d);
    }

    /**
     * A null input yields null rather than the text "null" that String.valueOf(Object) would give.
     */
    public static String valueOf(Object obj) {
        return obj == null ? null : obj.toString();
    }

    /**
     * Returns null for empty or non-numeric text and for values outside the int range, since
     * Integer.parseInt reports these with NumberFormatException.
     */
    public static Integer parseIntegerSafely(String val) {
        Integer ret = null;
        try {
            ret = Integer.parseInt(val);
        } catch (NumberFormatException ex) {
        }
        return ret;
    }

    public static Long parseLongSafely(String val) {
        Long ret = null;
        try {
            ret = Long.parseLong(val);
        } catch (NumberFormatException ex) {
        }
        return ret;
    }

    /**
     * The short range is -32768 to 32767, so "40000" returns null.
     */
    public static Short parseShortSafely(String val) {
        Short ret = null;
        try {
            ret = Short.parseShort(val);
        } catch (NumberFormatException ex) {
        }
        return ret;
    }

    /**
     * Only NumberFormatException is caught; malformed text such as "1.2.3" returns null.
     */
    public static Float parseFloatSafely(String val) {
        Float ret = null;
        try {
            ret = Float.parseFloat(val);
        } catch (NumberFormatException ex) {
        }
        return ret;
    }

    public static Double parseDoubleSafely(String val) {
        Double ret = null;
        try {
            ret = Double.parseDouble(val);
        } catch (NumberFormatException ex) {
        }
        return ret;
    }

    /**
     * The byte range is -128 to 127, so "200" returns null.
     */
    public static Byte parseByteSafely(String val) {
        Byte ret = null;
        try {
            ret = Byte.parseByte(val);
        } catch (NumberFormatException ex) {
        }
        return ret;
    }

    public static int convertBoolToNumeric(boolean b) {
        return b ? 1 : 0;
    }

    public static String convertBoolToNumericStr(boolean b) {
        return valueOf(convertBoolToNumeric(b));
    }

    public static boolean convertNumericToBool(int n) {
        return n != 0;
    }

    /**
     * Any string other than exactly "0", including null, "" or "00", maps to true.
     */
    public static boolean convertNumericStrToBool(String s) {
        return !"0".equals(s);
    }

    public static float convertDipToPixel(Context ctx, float dip) {
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 and then truncating to int rounds half up, so the float result is always
        // whole. For example, 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px. Negative inputs
        // truncate toward zero instead.
        float px = (int) (dip * metrics.density + 0.5f);
        return px;
    }

    public static float convertPixelToDip(Context ctx, float pixel) {
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Same rounding in reverse: 100 px at density 3 gives 33.33 + 0.5, which truncates to 33
        // dip.
        float dp = (int) (pixel / metrics.density + 0.5f);
        return dp;
    }

    /**
     * Only the size is converted; the result always starts at 0,0, so the position of r is
     * dropped.
     */
    public static RectF calcPixelToDip(Context ctx, RectF r) {
        return new RectF(0, 0, convertPixelToDip(ctx, r.width()), convertPixelToDip(ctx, r.height()));
    }

    /**
     * Pivots on the center of r. The save/restore pair limits the rotation to whatever the
     * callback draws.
     */
    public static void rotateDraw(Canvas c, RectF r, int angle, OnDrawCallback onDraw) {
        c.save();
        float cx = r.left + r.width() / 2;
        float cy = r.top + r.height() / 2;
        c.rotate(angle, cx, cy);
        if (onDraw != null) {
            onDraw.draw(c);
        }
        c.restore();
    }

    /**
     * Same as the rect version, but with an explicit pivot; Canvas.rotate takes the angle in
     * degrees.
     */
    public static void rotateDraw(Canvas c, float cx, float cy, int angle, OnDrawCallback onDraw) {
        c.save();
        c.rotate(angle, cx, cy);
        if (onDraw != null) {
            onDraw.draw(c);
        }
        c.restore();
    }

    /**
     * Writes the width, and a height of ascent magnitude plus bottom, into the caller's pt and
     * returns it, so nothing is allocated.
     */
    public static PointF calcDrawString(String str, Paint p, PointF pt) {
        FontMetrics fontMetrics = p.getFontMetrics();
        float textWidth = p.measureText(str);
        pt.set(textWidth, Math.abs(fontMetrics.ascent) + fontMetrics.bottom);
        return pt;
    }

    /**
     * The height here leaves out the part below the baseline.
     */
    public static PointF calcDrawStringWithoutBottom(String str, Paint p) {
        FontMetrics fontMetrics = p.getFontMetrics();
        float textWidth = p.measureText(str);
        return new PointF(textWidth, Math.abs(fontMetrics.ascent));
    }

    /**
     * Draws twice: first a 4 px stroke in contourColor, then a fill in textColor on top, so the
     * outline shows around the glyphs. The Paint is left set to FILL and textColor.
     */
    public static void drawStringHemming(Canvas c, String str, RectF r, Paint p, int contourColor, int textColor) {
        p.setColor(contourColor);
        p.setStyle(Style.STROKE);
        p.setStrokeWidth(4.0f); // 枠線の太さ
        drawString(c, str, r, p);
        p.setColor(textColor);
        p.setStyle(Style.FILL);
        p.setStrokeWidth(0.0f); // 塗りつぶし
        drawString(c, str, r, p);
    }

    public static void drawString(Canvas c, String str, RectF r, Paint p) {
        FontMetrics fontMetrics = p.getFontMetrics();
        // Shifting the baseline down by the ascent puts the top of the glyphs at r.top instead of
        // the baseline.
        c.drawText(str, r.left, r.top + Math.abs(fontMetrics.ascent), p);
    }

    public static Bitmap createScaleBitmap(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, false);
    }

    /**
     * Finds the largest size with the width:height ratio of the given size that fits the screen.
     * For example, on a 1080x1920 screen with 480x800, fitting the width gives 1080x1800, which
     * fits; fitting the height gives 1152x1920, which is too wide; so 1080x1800 is returned.
     */
    public static RectF calcScreenFitSize(Context ctx, int width, int height) {
        WindowManager windowmanager = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        Display disp = windowmanager.getDefaultDisplay();
        int scrW = disp.getWidth();
        int scrH = disp.getHeight();
        int conv1W = scrW;
        int conv1H = (int)((float)(height * conv1W) / width);
        int conv2H = scrH;
        int conv2W = (int)((float)(width * conv2H) / height);
        boolean screen1 = false;
        boolean screen2 = false;
        if (conv1H <= scrH) {
            screen1 = true;
        }
        if (conv2W <= scrW) {
            screen2 = true;
        }
        // If both fits hold, the one leaving less spare space wins; a tie, or neither fitting,
        // falls to the height-fitted size.
        if (screen1 && screen2) {
            int space1 = scrH - conv1H;
            int space2 = scrW - conv2W;
            screen1 = space1 < space2;
        }
        RectF ret = new RectF();
        if (screen1) {
            ret.set(0, 0, conv1W, conv1H);
        } else {
            ret.set(0, 0, conv2W, conv2H);
        }
        return ret;
    }

    /**
     * Turns width and height into right and bottom edges.
     */
    public static RectF setRect(RectF r, float x, float y, float w, float h) {
        r.set(x, y, x + w, y + h);
        return r;
    }

    /**
     * Alpha is kept and each color channel is subtracted from 255, so 0xFF102030 becomes
     * 0xFFEFDFCF.
     */
    public static int invertColor(int color) {
        int a = (color >> 24) & 0xff;
        int r = (color >> 16) & 0xff;
        int g = (color >>  8) & 0xff;
        int b = color & 0xff;
        return Color.argb(a, 255 - r, 255 - g, 255 - b);
    }

    /**
     * Returns an empty string when the package info cannot be read.
     */
    public static String getVersionCode(Context ctx) {
        String ret = "";
        PackageInfo packageInfo = getPackageInfo(ctx);
        if (packageInfo != null) {
            ret = String.valueOf(packageInfo.versionCode);
        }
        return ret;
    }

    public static String getVersionName(Context ctx) {
        String ret = "";
        PackageInfo packageInfo = getPackageInfo(ctx);
        if (packageInfo != null) {
            ret = packageInfo.versionName;
        }
        return ret;
    }

    /**
     * Returns null when the package manager throws NameNotFoundException.
     */
    public static PackageInfo getPackageInfo(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (NameNotFoundException e) {
        }
        return packageInfo;
    }

    private Util() {}

    /**
     * The callback used by rotateDraw; it receives the canvas already rotated.
     */
    public interface OnDrawCallback {
        void draw(Canvas c);
    }
}
