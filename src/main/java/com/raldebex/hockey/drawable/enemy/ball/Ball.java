/*
 * Spawns a small enemy ball, aims it once at spawn according to moveType, then moves it every
 * frame and draws it as a spinning sprite over a fading trail. init builds a 10 by 10 hit rect at
 * the current top-left and sets the speed, paints and sprite, then calls one changeMoveType
 * method. Each of those turns a target point into an angle and passes it to updateMove, which uses
 * calcMove to fill moveX and moveY. action kills the ball once it leaves the screen, then records
 * the trail and steps the position for the current moveType. moveType is read in both init and
 * action, while moveYDirection is read only in init.
 */
package com.raldebex.hockey.drawable.enemy.ball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.effect.Damage;
import com.raldebex.hockey.drawable.enemy.Enemy;
import com.raldebex.hockey.drawable.player.DroidPrisoner;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.ImageManager;
import com.raldebex.hockey.util.RandomManager;
import com.raldebex.hockey.util.ReflectHelper;
import com.raldebex.hockey.util.Util;

public class Ball extends EnemyBall {

    public static final int MOVE_TYPE_NONE = 0;

    public static final int MOVE_TYPE_RANDOM = 1;

    public static final int MOVE_TYPE_DIRECT = 2;

    public static final int MOVE_TYPE_DIRECT_CIRCLE = 3;

    public static final int MOVE_TYPE_MISSILE = 4;

    /**
     * Default for angleInc: degrees added to curAngle each frame in the circle movement.
     */
    private static final int ANGLE_INC = 5;

    /**
     * Default for radian, which init copies into curRadian and which is passed to calcCircleX.
     */
    private static final int RADIAN = 3;

    protected static final float BALL_IMG_WIDTH = 15;

    protected static final float BALL_IMG_HEIGHT = 15;

    protected static final int BALL_WIDTH = 10;

    protected static final int BALL_HEIGHT = 10;

    protected static final float MOVE_INIT = 3;

    protected float moveInit = 0;

    /**
     * Sprite rotation in degrees, advanced in render and reset to 0 once it reaches 360.
     */
    protected float ballAngle = 0;

    protected float ballAngleInc = ANGLE_INC;

    protected int moveType = MOVE_TYPE_RANDOM;

    /**
     * Sign applied to the magnitude of moveY in init, so -1 starts the ball moving up and 1 starts
     * it moving down.
     */
    protected float moveYDirection = 1;

    protected float radian = RADIAN;

    /**
     * Per-life copies of radian, angle and angleInc, reset in init so each spawn starts its circle
     * from the configured phase.
     */
    protected float curRadian;

    protected float angle;

    protected float angleInc = ANGLE_INC;

    protected float curAngle;

    protected float curAngleInc;

    protected Bitmap img;

    protected Paint paint;

    /**
     * Reused by updateMove so calcMove allocates no PointF per call.
     */
    protected PointF updateMovePt = new PointF();

    private RectF rotateRect = new RectF();

    /**
     * Invoked by Util.rotateDraw; draws img centred on the hit rect's centre, the same placement
     * as the unrotated branch of render.
     */
    private Util.OnDrawCallback renderRotateDraw = new Util.OnDrawCallback() {

        @Override
        public void draw(Canvas canvas) {

            canvas.drawBitmap(img, getX() + getW() / 2 - img.getWidth() / 2.0F,
                    getY() + getH() / 2 - img.getHeight() / 2.0F, paint);
        }
    };

    /**
     * True while the missile still homes; once cleared in actionMoveTypeMissile it stays false
     * until the next init.
     */
    protected boolean moveTypeMissileOff;

    public Ball(Scene s) {

        super(s);
    }

    @Override
    public void init() {

        super.init();

        final SceneManager sceneManager = s.getSceneManager();

        final ImageManager imageManager = ImageManager.getInstance(sceneManager.getContext());

        sceneManager.getScreenRect();

        // Keeps the top-left set earlier, for example by initNear, and only resizes the rect, so
        // position must be set before init.
        r = new RectF(r.left, r.top, r.left + BALL_WIDTH, r.top + BALL_HEIGHT);

        moveInit = MOVE_INIT;

        move = moveInit;

        // Forces the sign of moveY from moveYDirection before updateMove, which keeps that sign.
        moveY = Math.abs(moveY) * moveYDirection;

        // Sets a 45-degree speed of 3: both magnitudes become cos 45 times 3, about 2.12, with the
        // signs left from moveX and moveY.
        updateMove(45);

        curRadian = radian;

        curAngle = angle;

        curAngleInc = angleInc;

        ballAngle = 0;

        // Overrides the ANGLE_INC default, so the sprite turns 2 degrees per render.
        ballAngleInc = 2;

        paint = new Paint();

        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.FILL);

        paint.setColor(Color.BLUE);

        paint.setFilterBitmap(true);

        paintWave = new Paint();

        paintWave.setAntiAlias(true);

        paintWave.setStyle(Paint.Style.FILL);

        paintWave.setColor(Color.argb(119, 221, 221, 221));

        // The 15 by 15 sprite is larger than the 10 by 10 hit rect; render centres it, so it
        // overhangs by 2.5 on each side.
        img = imageManager.getImage(declareResId(), (int) BALL_IMG_WIDTH,
                (int) BALL_IMG_HEIGHT);

        moveTypeMissileOff = true;

        // MOVE_TYPE_NONE keeps the 45-degree velocity from above; every other type replaces it
        // with an aimed one.
        switch (moveType) {

            case MOVE_TYPE_NONE:

                break;
            case MOVE_TYPE_RANDOM:

                changeMoveTypeRandom();
                break;

            case MOVE_TYPE_DIRECT:

                changeMoveTypeDirect();
                break;

            case MOVE_TYPE_DIRECT_CIRCLE:

                changeMoveTypeDirectCircle();
                break;

            case MOVE_TYPE_MISSILE:

                changeMoveTypeMissile();
                break;

        }
    }

    private void changeMoveTypeRandom() {

        final SceneManager sceneManager = s.getSceneManager();

        final RectF screenRect = sceneManager.getScreenRect();

        final RandomManager randomManager = RandomManager.getInstance();

        final int x = randomManager.nextInt((int) (screenRect.left + 30), (int) (screenRect.left
                + screenRect.width() - 30 - getW()));

        final int y = (int) (screenRect.top + screenRect.height() - 30 - getH());

        final int angle = (int) (Math.atan2(y - r.centerY(), x - r.centerX()) * 180 / Math.PI);

        if (x - getX() >= 0) {

            moveX = Math.abs(moveX);
        }
        else {

            moveX = -Math.abs(moveX);
        }

        if (y - getY() >= 0) {

            moveY = Math.abs(moveY);
        }
        else {

            moveY = -Math.abs(moveY);
        }

        updateMove(angle);
    }

    /**
     * Aims at the first DroidPrisoner among the players, or at the last player if there is none.
     * The scene must have at least one player, since target is dereferenced. The angle uses
     * centres, while the signs compare top-left positions.
     */
    private void changeMoveTypeDirect() {

        Drawable target = null;

        for (final Drawable p : s.getPlayers()) {

            if (p instanceof DroidPrisoner) {

                target = p;
                break;
            }

            target = p;
        }

        final int angle = (int) (Math.atan2(target.getRect().centerY() - r.centerY(),
                target.getRect().centerX() - r.centerX()) * 180 / Math.PI);

        moveX = target.getX() - getX() >= 0 ? Math.abs(moveX) : -Math.abs(moveX);

        moveY = target.getY() - getY() >= 0 ? Math.abs(moveY) : -Math.abs(moveY);

        updateMove(angle);
    }

    /**
     * Circle and missile start with the same aim as direct movement; they differ only in action.
     */
    private void changeMoveTypeDirectCircle() {

        changeMoveTypeDirect();
    }

    private void changeMoveTypeMissile() {

        changeMoveTypeDirect();
    }

    /**
     * Centres the ball horizontally on the enemy and puts its top two ball heights, 20 for a 10 by
     * 10 ball, below the enemy's top.
     */
    public void initNear(Enemy enemy) {

        setX(enemy.getX() + enemy.getW() / 2 - getW() / 2);

        setY(enemy.getY() + getH() * 2);
    }

    public void initNearCenter(Enemy enemy) {

        setX(enemy.getX() + enemy.getW() / 2 - getW() / 2);

        setY(enemy.getY() + enemy.getH() / 2 - getH() / 2);
    }

    @Override
    public void action() {

        super.action();

        final SceneManager sceneManager = s.getSceneManager();

        final RectF screenRect = sceneManager.getScreenRect();

        // Returning here skips both the trail and the movement for a ball that is already dead.
        if (ReflectHelper.isOutBounds(r, screenRect, 15)) {

            dead = true;

            return;
        }

        actionWave();

        switch (moveType) {

            // An unknown moveType falls through to the straight step.
            default:
            case MOVE_TYPE_NONE:
            case MOVE_TYPE_RANDOM:
            case MOVE_TYPE_DIRECT:

                actionMoveTypeDefault();
                break;

            case MOVE_TYPE_DIRECT_CIRCLE:

                actionMoveTypeDirectCircle();
                break;

            case MOVE_TYPE_MISSILE:

                actionMoveTypeMissile();
                break;

        }
    }

    /**
     * Adds a horizontal offset from calcCircleX on top of the straight step, while y moves
     * straight. curAngle goes up by 5 per frame and goes from 355 through 360 to 0.
     */
    private void actionMoveTypeDirectCircle() {

        curAngle += curAngleInc;

        if (curAngle >= 360) {

            curAngle = 0;
        }

        float addX = calcCircleX(curAngle, curRadian);

        setX(getX() + moveX + addX);

        setY(getY() + moveY);
    }

    /**
     * Re-aims at the same target every frame. The vertical gap compares top y values, and once it
     * is 100 or less the last velocity is kept for good.
     */
    private void actionMoveTypeMissile() {

        Drawable target = null;

        for (final Drawable p : s.getPlayers()) {

            if (p instanceof DroidPrisoner) {

                target = p;
                break;
            }

            target = p;
        }

        // Keep homing until the target is within 100 vertically, then fly straight
        if (moveTypeMissileOff && !(Math.abs(target.getY() - getY()) <= 100)) {

            final int angle = (int) (Math.atan2(target.getRect().centerY() - r.centerY(), target.getRect().centerX() - r.centerX()) * 180 / Math.PI);

            moveX = target.getX() - getX() >= 0 ? Math.abs(moveX) : -Math.abs(moveX);

            moveY = target.getY() - getY() >= 0 ? Math.abs(moveY) : -Math.abs(moveY);

            updateMove(angle);

            setX(getX() + moveX);

            setY(getY() + moveY);
        }
        else {

            setX(getX() + moveX);

            setY(getY() + moveY);

            moveTypeMissileOff = false;
        }
    }

    private void actionMoveTypeDefault() {

        setX(getX() + moveX);

        setY(getY() + moveY);
    }

    @Override
    public void render() {

        super.render();

        final SceneManager sceneManager = s.getSceneManager();

        final Canvas canvas = sceneManager.getCanvas();

        renderWave(canvas);

        paint.setAlpha(255);

        paint.setColor(Color.RED);

        // After the wrap ballAngle is 0, so one frame in each turn takes the unrotated branch.
        ballAngle += ballAngleInc;

        if (ballAngle >= 360) {

            ballAngle = 0;
        }

        if (ballAngle <= 0) {

            canvas.drawBitmap(img, getX() + getW() / 2 - img.getWidth() / 2.0F,
                    getY() + getH() / 2 - img.getHeight() / 2.0F, paint);
        }
        else {

            // The rect bounds the centred bitmap, and it is passed with the integer angle and the
            // callback to Util.rotateDraw.
            rotateRect.set(getX() + getW() / 2 - img.getWidth() / 2.0F,
                    getY() + getH() / 2 - img.getHeight() / 2.0F, getX() + getW() / 2
                            - img.getWidth() / 2.0F + img.getWidth(), getY() + getH() / 2
                            - img.getHeight() / 2.0F + img.getHeight());

            Util.rotateDraw(canvas, rotateRect, (int) ballAngle, renderRotateDraw);
        }
    }

    /**
     * Any hit kills the ball and plays the damage sound. The Damage instance from EnemyBall.init
     * is re-initialised and added to the effects, and the null check covers a ball hit before
     * init.
     */
    @Override
    public void hit(Drawable obj, ReflectHelper.AdjustAdjoinInfo hitInfo) {

        final SceneManager sceneManager = s.getSceneManager();

        sceneManager.getSeManager().play(R.raw.se_damage2);

        dead = true;

        Damage d = getDamageEffect();

        if (d != null) {

            d.init();

            s.getEffectObjects().add(d);
        }
    }

    @Override
    public int declareResId() {

        return R.drawable.enemy_ball;
    }

    /**
     * Only magnitudes come from the angle; the signs come from the current moveX and moveY. For
     * example, with move 3, an angle of 135 gives -2.12 and 2.12, stored as 2.12 and 2.12 with
     * those signs reapplied.
     */
    protected void updateMove(int angle) {

        int xPlusMinus = moveX >= 0 ? 1 : -1;

        int yPlusMinus = moveY >= 0 ? 1 : -1;

        updateMovePt = calcMove(angle, move, updateMovePt);

        moveX = Math.abs(updateMovePt.x) * xPlusMinus;

        moveY = Math.abs(updateMovePt.y) * yPlusMinus;
    }

    /**
     * Converts degrees to radians and scales by move, so an angle of 60 and a move of 3 give 1.5
     * and about 2.6. It writes into ret and returns ret.
     */
    protected PointF calcMove(int angle, float move, PointF ret) {

        float moveX = (float) (Math.cos(angle * Math.PI / 180) * move);

        float moveY = (float) (Math.sin(angle * Math.PI / 180) * move);

        ret.set(moveX, moveY);

        return ret;
    }

    public int getMoveType() {

        return moveType;
    }

    public void setMoveType(int moveType) {

        this.moveType = moveType;
    }

    public float getMoveYDirection() {

        return moveYDirection;
    }

    public void setMoveYDirection(float moveYDirection) {

        this.moveYDirection = moveYDirection;
    }
}
