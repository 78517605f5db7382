/*
 * Draws a simple jointed figure on a Canvas with caller-supplied Paints and animates it by
 * swinging its parts back and forth. Each part (whole body, left and right arm, left and right
 * foot, head) has an angle, a min, a max and a step. actionDroid advances all of them once per
 * call through setAmountRange, flipping the step's sign at each bound, and drawDroid renders the
 * figure with those angles as nested rotations. All sizes come from an 88-unit-wide design scaled
 * by the target width, and getRenderSize and getRenderRect report the figure's extent for layout.
 */
package com.raldebex.hockey.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * ドロイドくん(モブキャラ)描画クラス.<br>
 *
 *
 */
public class DroidRender {

    /** Rect保持 */
    protected RectF lr = new RectF();

    /** 描画サイズ保持 */
    protected PointF actualSize = new PointF();

    /** コンストラクタ */
    private DroidRender() {}

    /** インタンスクラス */
    protected static DroidRender instance;

    /** インスタンス取得 */
    public synchronized static DroidRender getInstance() {
        // Each call builds a separate renderer, so figures obtained here never share angles or the
        // scratch rectangle.
        return new DroidRender();
    }

    // 全体関係

    /** 角度最小値 */
    protected int allAngleMin = -360;

    /** 角度最大値 */
    protected int allAngleMax = 360;

    /** 角度 */
    protected int allAngle = 0;

    /** 角度インクリメント量 */
    protected int allAngleInc = 0;

    // 腕関係

    /** 角度最小値(左) */
    protected int armAngleLMin = 0;

    /** 角度最大値(左) */
    protected int armAngleLMax = 45;

    /** 角度最小値(右) */
    protected int armAngleRMin = -45;

    /** 角度最大値(右) */
    protected int armAngleRMax = 0;

    /** 角度(左腕) */
    protected int armAngleL = 0;

    /** 角度インクリメント量(左腕) */
    protected int armAngleLInc = 0;

    /** 角度(右腕) */
    protected int armAngleR = 0;

    /** 角度インクリメント量(右腕) */
    protected int armAngleRInc = 0;

    // 足関係

    /** 角度最小値(左足) */
    protected int footAngleLMin = 0;

    /** 角度最大値(左足) */
    protected int footAngleLMax = 45;

    /** 角度最小値(右足) */
    protected int footAngleRMin = -45;

    /** 角度最大値(右足) */
    protected int footAngleRMax = 0;

    /** 角度(左足) */
    protected int footAngleL = 0;

    /** 角度インクリメント量(左足) */
    protected int footAngleLInc = 0;

    /** 角度(右足) */
    protected int footAngleR = 0;

    /** 角度インクリメント量(右足) */
    protected int footAngleRInc = 0;

    // 頭関係

    /** 左右回転か否か */
    protected boolean headAngleLeftRight = false;

    /** 角度最小値 */
    protected int headAngleMin = 0;

    /** 角度最大値 */
    protected int headAngleMax = 20;

    /** 角度 */
    protected int headAngle = 0;

    /** 角度インクリメント量 */
    protected int headAngleInc = 0;

    /** 全体の角度が0付近で0に止めるか否か */
    protected boolean allAngleZeroStop = false;

    /** 腕の角度が0付近で0に止めるか否か */
    protected boolean armAngleZeroStop = false;

    /** 足の角度が0付近で0に止めるか否か */
    protected boolean footAngleZeroStop = false;

    /** 頭の角度が0付近で0に止めるか否か */
    protected boolean headAngleZeroStop = false;

    /** ドロイドを動作させる */
    public void actionDroid() {

        // 回転角度をそれぞれの制限パラメータにあわせて設定する

        // 全体関係
        int result[] = setAmountRange(allAngle, allAngleMin, allAngleMax,
                allAngleInc);
        // setAmountRange returns the new angle and the possibly flipped step as a two-element
        // array; both must be written back or the bounce direction is lost on the next call.
        allAngle = result[0];
        allAngleInc = result[1];
        if (allAngleZeroStop) {
            // Snaps to 0 when the angle is within one step of it. Example: angle 3, step -5 moves
            // to -2, which lies in -5..5, so it becomes 0; the next step gives -5, again in that
            // band, so with the flag set the part stays parked at 0.
            if (-Math.abs(allAngleInc) <= allAngle
                    && allAngle <= Math.abs(allAngleInc)) {
                allAngle = 0;
            }
        }

        // 腕関係
        result = setAmountRange(armAngleL, armAngleLMin, armAngleLMax,
                armAngleLInc);
        // Left and right arms share the zero-stop flag but keep separate ranges: by default the
        // left swings in 0..45 and the right in -45..0, mirror images.
        armAngleL = result[0];
        armAngleLInc = result[1];
        if (armAngleZeroStop) {
            if (-Math.abs(armAngleLInc) <= armAngleL
                    && armAngleL <= Math.abs(armAngleLInc)) {
                armAngleL = 0;
            }
        }

        result = setAmountRange(armAngleR, armAngleRMin, armAngleRMax,
                armAngleRInc);
        armAngleR = result[0];
        armAngleRInc = result[1];
        if (armAngleZeroStop) {
            if (-Math.abs(armAngleRInc) <= armAngleR
                    && armAngleR <= Math.abs(armAngleRInc)) {
                armAngleR = 0;
            }
        }

        // 足関係
        result = setAmountRange(footAngleL, footAngleLMin, footAngleLMax,
                footAngleLInc);
        // Feet use the same scheme as the arms, with the same mirrored default ranges and one
        // shared zero-stop flag.
        footAngleL = result[0];
        footAngleLInc = result[1];
        if (footAngleZeroStop) {
            if (-Math.abs(footAngleLInc) <= footAngleL
                    && footAngleL <= Math.abs(footAngleLInc)) {
                footAngleL = 0;
            }
        }

        result = setAmountRange(footAngleR, footAngleRMin, footAngleRMax,
                footAngleRInc);
        footAngleR = result[0];
        footAngleRInc = result[1];
        if (footAngleZeroStop) {
            if (-Math.abs(footAngleRInc) <= footAngleR
                    && footAngleR <= Math.abs(footAngleRInc)) {
                footAngleR = 0;
            }
        }

        // 頭関係
        result = setAmountRange(headAngle, headAngleMin, headAngleMax,
                headAngleInc);
        // The head defaults to 0..20; where it pivots is chosen at draw time by
        // headAngleLeftRight.
        headAngle = result[0];
        headAngleInc = result[1];
        if (headAngleZeroStop) {
            if (-Math.abs(headAngleInc) <= headAngle
                    && headAngle <= Math.abs(headAngleInc)) {
                headAngle = 0;
            }
        }
    }

    /** 描画範囲取得 */
    public RectF getRenderRect(int rx, int ry) {
        // 拡大率
        float screenRatio = rx / 88f;
        // 付け足すオフセット（デフォルト値）
        float bodyOffsetX = 3 * screenRatio + 18 * screenRatio;
        // These shift the rect right and down by the space the figure takes left of and above the
        // body: 3+18 units of arm gap and arm sideways, 5+40+14 units of head gap, head and tuno
        // upward.
        float bodyOffsetY = 5 * screenRatio + 40 * screenRatio + 14
                * screenRatio;

        // Example: rx 88 and ry 80 give ratio 1 and a rect from (21, 59) to (109, 139); only rx
        // drives the scale, ry just sets the height.
        return new RectF(0 + bodyOffsetX, 0 + bodyOffsetY, rx + bodyOffsetX,
                ry + bodyOffsetY);
    }

    /** 実際の描画サイズ取得 */
    public PointF getRenderSize(int rx, int ry) {
        // 拡大率
        float screenRatio = rx / 88f;

        // 本体
        float bodyWidth = 88 * screenRatio;
        // ry is not used here; both returned dimensions follow from rx through the ratio.
        float bodyHeight = 80 * screenRatio;

        // 腕（左右用）
        // 横のオフセット
        float armOffsetX = 3 * screenRatio;
        float armWidth = 18 * screenRatio;

        // 足(左右用)
        // 高さ
        float footHeight = 30 * screenRatio;

        // 頭
        // 上のオフセット
        float headOffsetY = 5 * screenRatio;
        // 高さ
        float headHeight = 40 * screenRatio;

        // チューノ
        // 高さ
        float tunoHeight = 14 * screenRatio;

        // Example: rx 88 gives width 88+2*18+2*3 = 130 and height 80+30+5+40+14 = 169.
        return new PointF(bodyWidth + 2 * armWidth + 2 * armOffsetX, bodyHeight
                + footHeight + headOffsetY + headHeight + tunoHeight);
    }

    /**
     * ドロイドくんを描画する.<br>
     *
     * @param c Canvas
     * @param baseRect 基準サイズ
     * @param paintBody ドロイドくんの色
     * @param paintLeg 腕の色
     * @param paintFoot 足の色
     * @param paintHead 頭の色
     * @param paintEye 目の色
     * @param paintTuno チューノの色
     */
    public void drawDroid(Canvas c, RectF baseRect, final Paint paintBody,
            final Paint paintLeg, final Paint paintFoot, final Paint paintHead,
            final Paint paintEye, final Paint paintTuno) {

        // 拡大率
        float screenRatio = baseRect.width() / 88f;

        // 本体
        final float bodyWidth = 88 * screenRatio;
        // Every dimension below is a length in the 88-wide design times screenRatio, so only
        // baseRect's width sets the scale; its height only affects where the body is centred.
        final float bodyHeight = 80 * screenRatio;
        // 腕（左右用）
        // 腕Yオフセット
        final float armRotYOffset = 3 * screenRatio;
        // 横のオフセット
        final float armOffsetX = 3 * screenRatio;
        final float armWidth = 18 * screenRatio;
        // At 67 units an arm hangs just short of the body's 80-unit height.
        final float armHeight = 67 * screenRatio;
        // 足(左右用)
        // Yオフセット
        final float footRotYOffset = 3 * screenRatio;
        // 横のオフセット
        final float footOffsetX = 12 * screenRatio;
        // 上からの距離
        final float footOffsetHeight = 7 * screenRatio;
        final float footWidth = 18 * screenRatio;
        // The foot rect starts footOffsetHeight (7 units) above the body's bottom edge, so, since
        // feet are drawn after the body, their top 7 units are painted over its lower edge.
        final float footHeight = 30 * screenRatio;
        // 頭
        // 回転軸のX座標
        final float headAngleX = 20 * screenRatio;
        // Always 0 units, so the head arc starts at the body's left edge.
        final float headOffsetWidth = 0 * screenRatio;
        // 頭の上オフセット
        final float headOffsetYHeadRotY = 5 * screenRatio;
        final float headWidth = 88 * screenRatio;
        // The head arc is drawn in a rectangle twice this height and only its upper half is
        // filled, giving a 40-unit-tall dome as wide as the body.
        final float headHeight = 40 * screenRatio;
        // 目
        // 横方向のオフセット
        final float eyeOffsetY = 25 * screenRatio;
        // 上からのオフセット
        final float eyeOffsetYHeadOffsetY = 19 * screenRatio;
        final float eyeWidth = 5 * screenRatio;
        final float eyeHeight = 5 * screenRatio;
        final float eyeWidthInner = 3 * screenRatio;
        // The outer eye radius is 5 units and the inner 3; the inner circle is shifted by half
        // their difference, 1 unit, right and down.
        final float eyeHeightInner = 3 * screenRatio;
        // チューノ
        // チューノの横オフセット
        final float tunoOffsetX = 12 * screenRatio;
        // チューノの上オフセット
        final float tunoOffsetHeight = 48 * screenRatio;
        final float tunoWidth = 10 * screenRatio;
        final float tunoHeight = 14 * screenRatio;
        // The tuno lines are drawn with this thickness, applied to paintTuno only while they are
        // drawn.
        final float tunoStrokeWidth = 3 * screenRatio;

        // ベースX座標開始位置
        final float baseX = baseRect.centerX() - bodyWidth / 2f;
        // ベースY座標開始位置
        final float baseY = baseRect.centerY() - bodyHeight / 2f;

        // サイズを0にしておく
        lr.setEmpty();

        // 回転対応＆"レイヤーごと"の描画可能なようコールバックを使う
        Util.rotateDraw(c, baseX + bodyWidth / 2f, baseY + bodyHeight / 2f,
                allAngle, new Util.OnDrawCallback() {

                    // Everything below is drawn inside the whole-body rotation, so each nested
                    // rotateDraw turns a part about its own pivot on top of the body's angle.
                    @Override
                    public void draw(Canvas c) {
                        // 体
                        c.drawRect(Util.setRect(lr, baseX, baseY, bodyWidth,
                                bodyHeight), paintBody);

                        // 左腕
                        // 左腕の回転軸(Y座標)X座標＆デフォルトのワイド半分
                        Util.rotateDraw(c, baseX - armOffsetX - armWidth / 2f,
                                baseY + armRotYOffset, armAngleL,
                                new Util.OnDrawCallback() {

                                    @Override
                                    public void draw(Canvas c) {
                                        // The arm rect sits armOffsetX left of the body; the pivot
                                        // passed above is at its horizontal centre and 3 units
                                        // below its top, so the angle swings it about a point near
                                        // its upper end.
                                        c.drawRoundRect(Util.setRect(lr, baseX
                                                - armWidth - armOffsetX, baseY,
                                                armWidth, armHeight), 20f, 10f,
                                                paintLeg);
                                    }
                                });

                        // 右腕
                        // 右腕の回転軸(Y座標)X座標＆デフォルトのワイド半分
                        Util.rotateDraw(c, baseX + bodyWidth + armOffsetX
                                + armWidth / 2f, baseY + armRotYOffset,
                                armAngleR, new Util.OnDrawCallback() {

                                    @Override
                                    public void draw(Canvas c) {

                                        // Mirror of the left arm: same width, gap and pivot
                                        // height, measured from the body's right edge.
                                        c.drawRoundRect(Util.setRect(lr, baseX
                                                + bodyWidth + armOffsetX,
                                                baseY, armWidth, armHeight),
                                                20f, 10f, paintLeg);
                                    }
                                });

                        // 左足
                        // 左足の回転軸(Y座標)X座標＆デフォルトのワイド半分
                        Util.rotateDraw(c, baseX + footOffsetX + footWidth / 2f,
                                baseY + bodyHeight - footOffsetHeight
                                        + footRotYOffset, footAngleL,
                                new Util.OnDrawCallback() {

                                    @Override
                                    public void draw(Canvas c) {
                                        // The foot rect is inset 12 units from the body's left
                                        // edge; its pivot is at its centre x and 3 units below its
                                        // top.
                                        c.drawRoundRect(Util.setRect(lr, baseX
                                                + footOffsetX, baseY
                                                + bodyHeight
                                                - footOffsetHeight, footWidth,
                                                footHeight), 20f, 10f,
                                                paintFoot);
                                    }
                                });

                        // 右足
                        // 右足の回転軸(Y座標)X座標＆デフォルトのワイド半分
                        Util.rotateDraw(c, baseX + bodyWidth - footOffsetX
                                - footWidth / 2f, baseY + bodyHeight
                                - footOffsetHeight + footRotYOffset,
                                footAngleR, new Util.OnDrawCallback() {

                                    @Override
                                    public void draw(Canvas c) {
                                        // Mirror of the left foot, inset 12 units from the body's
                                        // right edge.
                                        c.drawRoundRect(
                                                Util.setRect(lr,
                                                        baseX + bodyWidth
                                                                - footOffsetX
                                                                - footWidth,
                                                        baseY + bodyHeight
                                                                - footOffsetHeight,
                                                        footWidth, footHeight),
                                                20f, 10f, paintFoot);
                                    }
                                });

                        // 頭本体

                        // 左右回転か否かで回転軸を変える
                        float headRenderAdjust = headAngleX;
                        // With headAngleLeftRight the pivot is 20 units in from the body's left
                        // edge; otherwise it is 20 units past the right edge (20 + 88), outside
                        // the head.
                        if (headAngleLeftRight) {
                            headRenderAdjust = headAngleX;
                        } else {
                            headRenderAdjust = headAngleX + headWidth;
                        }
                        // 頭のX基準点
                        float headXPoint = baseX + headRenderAdjust;

                        // The pivot's y is 25 units above the body top, the dome's vertical middle
                        // (5-unit gap plus half the 40-unit head).
                        Util.rotateDraw(c, headXPoint, baseY
                                - headOffsetYHeadRotY - headHeight / 2f,
                                headAngle, new Util.OnDrawCallback() {

                                    @Override
                                    public void draw(Canvas c) {
                                        // A sweep of -180 from 0 degrees runs counterclockwise on
                                        // screen through the top, and useCenter true fills the
                                        // wedge, so the upper half of the oval is drawn as a solid
                                        // dome whose flat side sits 5 units above the body.
                                        c.drawArc(
                                                Util.setRect(lr, baseX
                                                        - headOffsetWidth,
                                                        baseY
                                                                - headOffsetYHeadRotY
                                                                - headHeight,
                                                        headWidth,
                                                        headHeight * 2f), 0f,
                                                -180f, true, paintHead);

                                        // 目
                                        // それぞれの座標を基準に描画する
                                        int colorBack = paintEye.getColor();
                                        // paintEye's colour is swapped for a fixed dark colour for
                                        // the outer circles and restored afterwards, so the
                                        // caller's Paint keeps its colour.
                                        paintEye.setColor(0xAA000000);
                                        // Eye centres are 27.5 units in from each body edge and
                                        // 21.5 units above the body top, inside the dome; the
                                        // radius argument is eyeWidth.
                                        c.drawCircle(baseX + eyeOffsetY
                                                + eyeWidth / 2f, baseY
                                                - eyeOffsetYHeadOffsetY
                                                - eyeHeight / 2f, eyeWidth,
                                                paintEye);
                                        c.drawCircle(baseX + bodyWidth
                                                - eyeOffsetY - eyeWidth / 2f,
                                                baseY - eyeOffsetYHeadOffsetY
                                                        - eyeHeight / 2f,
                                                eyeWidth, paintEye);
                                        paintEye.setColor(colorBack);
                                        // The inner circles, in the caller's eye colour, are drawn
                                        // over the dark ones, offset 1 unit right and down.
                                        c.drawCircle(baseX + eyeOffsetY
                                                + eyeWidth / 2f
                                                + (eyeWidth - eyeWidthInner)
                                                / 2f, baseY
                                                - eyeOffsetYHeadOffsetY
                                                - eyeHeight / 2f
                                                + (eyeHeight - eyeHeightInner)
                                                / 2f, eyeWidthInner, paintEye);
                                        c.drawCircle(baseX + bodyWidth
                                                - eyeOffsetY - eyeWidth / 2f
                                                + (eyeWidth - eyeWidthInner)
                                                / 2f, baseY
                                                - eyeOffsetYHeadOffsetY
                                                - eyeHeight / 2f
                                                + (eyeHeight - eyeHeightInner)
                                                / 2f, eyeWidthInner, paintEye);

                                        // チューノ
                                        // ストローク幅も変更しないといかん
                                        float tempWidth = paintTuno
                                                .getStrokeWidth();
                                        // The stroke width is saved before and restored after the
                                        // two lines, since the Paint belongs to the caller.
                                        paintTuno.setStrokeWidth(tunoStrokeWidth);
                                        // Each line starts 53 units above the body top (5 + 48), 8
                                        // units above the dome's top, and runs 10 units toward the
                                        // centre and 14 units down, ending inside the dome; the
                                        // second line mirrors it.
                                        c.drawLine(
                                                baseX + tunoOffsetX,
                                                baseY - headOffsetYHeadRotY
                                                        - tunoOffsetHeight,
                                                baseX + tunoOffsetX
                                                        + tunoWidth,
                                                baseY - headOffsetYHeadRotY
                                                        - tunoOffsetHeight
                                                        + tunoHeight,
                                                paintTuno);
                                        c.drawLine(
                                                baseX + bodyWidth - tunoOffsetX,
                                                baseY - headOffsetYHeadRotY
                                                        - tunoOffsetHeight,
                                                baseX + bodyWidth - tunoOffsetX
                                                        - tunoWidth,
                                                baseY - headOffsetYHeadRotY
                                                        - tunoOffsetHeight
                                                        + tunoHeight,
                                                paintTuno);
                                        paintTuno.setStrokeWidth(tempWidth);
                                    }
                                });
                    }
                });
    }

    /**
     * 角度設定.<br>
     *
     * @param angle 設定角度
     * @param minAngle 最小値
     * @param maxAngle 最大値
     * @param inc 角度増加量
     * @return 戻り値[0]=設定角度 戻り値[1]=角度増加量
     */
    private int[] setAmountRange(int angle, int minAngle, int maxAngle, int inc) {
        // 回転角度を設定する
        if (minAngle <= angle && angle <= maxAngle) {
            // Inside the range the step is added; on reaching or passing a bound the angle is
            // clamped there and the step's sign is set to point back. Example: angle 40, range
            // 0..45, step 10 gives 50, clamped to 45 with step -10.
            angle += inc;
            if (angle >= maxAngle) {
                angle = maxAngle;
                inc = -Math.abs(inc);
            } else if (angle <= minAngle) {
                angle = minAngle;
                inc = Math.abs(inc);
            }
        } else if (angle > maxAngle) {
            // Outside the range, which the setters allow, the angle moves back toward it by |inc|
            // per call without changing inc. Example: angle 60, max 45, step 10 gives 50, then 40,
            // which is back inside.
            angle += -Math.abs(inc);
        } else if (angle < minAngle) {
            angle += Math.abs(inc);
        }
        // A step of 0 leaves the angle unchanged in every branch, which is how every part starts,
        // since all steps default to 0.
        return new int[] { angle, inc };
    }

    public int getArmAngleLMin() {
        return armAngleLMin;
    }

    /**
     * Changing a bound does not move the current angle; if the angle now lies outside,
     * setAmountRange walks it back in on later calls.
     */
    public void setArmAngleLMin(int armAngleLMin) {
        this.armAngleLMin = armAngleLMin;
    }

    public int getArmAngleLMax() {
        return armAngleLMax;
    }

    public void setArmAngleLMax(int armAngleLMax) {
        this.armAngleLMax = armAngleLMax;
    }

    public int getArmAngleRMin() {
        return armAngleRMin;
    }

    public void setArmAngleRMin(int armAngleRMin) {
        this.armAngleRMin = armAngleRMin;
    }

    public int getArmAngleRMax() {
        return armAngleRMax;
    }

    public void setArmAngleRMax(int armAngleRMax) {
        this.armAngleRMax = armAngleRMax;
    }

    public int getArmAngleL() {
        return armAngleL;
    }

    public void setArmAngleL(int armAngleL) {
        this.armAngleL = armAngleL;
    }

    public int getArmAngleLInc() {
        return armAngleLInc;
    }

    /**
     * Only the step's magnitude survives a bounce; the sign given here sets the first direction,
     * and a 0 step freezes the arm.
     */
    public void setArmAngleLInc(int armAngleLInc) {
        this.armAngleLInc = armAngleLInc;
    }

    public int getArmAngleR() {
        return armAngleR;
    }

    public void setArmAngleR(int armAngleR) {
        this.armAngleR = armAngleR;
    }

    public int getArmAngleRInc() {
        return armAngleRInc;
    }

    public void setArmAngleRInc(int armAngleRInc) {
        this.armAngleRInc = armAngleRInc;
    }

    public int getFootAngleLMin() {
        return footAngleLMin;
    }

    public void setFootAngleLMin(int footAngleLMin) {
        this.footAngleLMin = footAngleLMin;
    }

    public int getFootAngleLMax() {
        return footAngleLMax;
    }

    public void setFootAngleLMax(int footAngleLMax) {
        this.footAngleLMax = footAngleLMax;
    }

    public int getFootAngleRMin() {
        return footAngleRMin;
    }

    public void setFootAngleRMin(int footAngleRMin) {
        this.footAngleRMin = footAngleRMin;
    }

    public int getFootAngleRMax() {
        return footAngleRMax;
    }

    public void setFootAngleRMax(int footAngleRMax) {
        this.footAngleRMax = footAngleRMax;
    }

    public int getFootAngleL() {
        return footAngleL;
    }

    public void setFootAngleL(int footAngleL) {
        this.footAngleL = footAngleL;
    }

    public int getFootAngleLInc() {
        return footAngleLInc;
    }

    public void setFootAngleLInc(int footAngleLInc) {
        this.footAngleLInc = footAngleLInc;
    }

    public int getFootAngleR() {
        return footAngleR;
    }

    public void setFootAngleR(int footAngleR) {
        this.footAngleR = footAngleR;
    }

    public int getFootAngleRInc() {
        return footAngleRInc;
    }

    public void setFootAngleRInc(int footAngleRInc) {
        this.footAngleRInc = footAngleRInc;
    }

    public boolean isHeadAngleLeftRight() {
        return headAngleLeftRight;
    }

    /**
     * Read only by drawDroid, where it moves the head's pivot between a point over the body and
     * one past its right edge.
     */
    public void setHeadAngleLeftRight(boolean headAngleLeftRight) {
        this.headAngleLeftRight = headAngleLeftRight;
    }

    public int getHeadAngleMin() {
        return headAngleMin;
    }

    public void setHeadAngleMin(int headAngleMin) {
        this.headAngleMin = headAngleMin;
    }

    public int getHeadAngleMax() {
        return headAngleMax;
    }

    public void setHeadAngleMax(int headAngleMax) {
        this.headAngleMax = headAngleMax;
    }

    public int getHeadAngle() {
        return headAngle;
    }

    public void setHeadAngle(int headAngle) {
        this.headAngle = headAngle;
    }

    public int getHeadAngleInc() {
        return headAngleInc;
    }

    public void setHeadAngleInc(int headAngleInc) {
        this.headAngleInc = headAngleInc;
    }

    /**
     * Checked after each actionDroid step; once set, a whole-body angle passing near 0 is snapped
     * there.
     */
    public void setAllAngleZeroStop(boolean allAngleZeroStop) {
        this.allAngleZeroStop = allAngleZeroStop;
    }

    public int getAllAngleMin() {
        return allAngleMin;
    }

    /**
     * The defaults of -360..360 allow a full turn either way before the step reverses.
     */
    public void setAllAngleMin(int allAngleMin) {
        this.allAngleMin = allAngleMin;
    }

    public int getAllAngleMax() {
        return allAngleMax;
    }

    public void setAllAngleMax(int allAngleMax) {
        this.allAngleMax = allAngleMax;
    }

    public int getAllAngle() {
        return allAngle;
    }

    public void setAllAngle(int allAngle) {
        this.allAngle = allAngle;
    }

    public int getAllAngleInc() {
        return allAngleInc;
    }

    public void setAllAngleInc(int allAngleInc) {
        this.allAngleInc = allAngleInc;
    }

    public boolean isAllAngleZeroStop() {
        return allAngleZeroStop;
    }

    public boolean isArmAngleZeroStop() {
        return armAngleZeroStop;
    }

    /**
     * One flag covers both arms.
     */
    public void setArmAngleZeroStop(boolean armAngleZeroStop) {
        this.armAngleZeroStop = armAngleZeroStop;
    }

    public boolean isFootAngleZeroStop() {
        return footAngleZeroStop;
    }

    /**
     * One flag covers both feet.
     */
    public void setFootAngleZeroStop(boolean footAngleZeroStop) {
        this.footAngleZeroStop = footAngleZeroStop;
    }

    public boolean isHeadAngleZeroStop() {
        return headAngleZeroStop;
    }

    public void setHeadAngleZeroStop(boolean headAngleZeroStop) {
        this.headAngleZeroStop = headAngleZeroStop;
    }
}
