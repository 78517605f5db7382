/*
 * A projectile fired for the player, with four movement modes selected by moveType. Callers set
 * position, moveType, angle, Y direction and missile interval before init, because init reads them
 * to size the 10x10 body and compute the first velocity. Each frame, action marks the ball dead
 * once it leaves the screen; otherwise it extends the trail and moves it by moveX/moveY, with a
 * sideways sway or periodic re-aiming for some modes. render draws the trail and a spinning
 * bitmap. hit ignores players, and otherwise plays a sound, spends one life and either bounces or
 * dies and queues its damage effect.
 */
package com.raldebex.hockey.drawable.player.ball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.effect.Damage;
import com.raldebex.hockey.drawable.player.Player;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.ImageManager;
import com.raldebex.hockey.util.RandomManager;
import com.raldebex.hockey.util.ReflectHelper;
import com.raldebex.hockey.util.SeManager;
import com.raldebex.hockey.util.Util;

/**
 * プレイヤーが出す弾
 */
public class ShotBall extends PlayerBall {
    public static final int MOVE_TYPE_RANDOM = 1;
    public static final int MOVE_TYPE_DIRECT = 2;
    public static final int MOVE_TYPE_DIRECT_CIRCLE = 3;
    public static final int MOVE_TYPE_MISSILE = 4;

    /**
     * Speed magnitude; every velocity computed by updateMove has length 5 split by angle.
     */
    protected static final float MOVE_INIT = 5f;
    private static final int ANGLE_INC = 5;
    private static final int RADIAN = 3;

    protected static final int BALL_WIDTH = 10;
    protected static final int BALL_HEIGHT = 10;
    protected static final float BALL_IMG_WIDTH = 15f;
    protected static final float BALL_IMG_HEIGHT = 15f;

    protected Drawable targetEnemy;

    protected Bitmap img;
    protected Paint paint;

    /**
     * Spin of the drawn image in degrees, advanced by ballAngleInc on each render call.
     */
    protected float ballAngle = 0;
    protected float ballAngleInc = 5;
    protected float moveYDirection;
    protected float moveInit = 0f;

    private RectF rotateRect = new RectF();

    /** 移動のタイプ */
    protected int moveType;
    protected boolean moveTypeMissileOff;

    /** ミサイルの進路修正間隔 */
    protected int missileGoTimeInit = 0;
    /** ミサイルの進路修正までの残り時間 */
    protected int missileGoTime;
    /**
     * Heading in degrees; a negative value before init skips the initial updateMove. Direct and
     * missile modes overwrite it with the whole-degree angle toward the target.
     */
    protected float angle;

    protected float angleInc;
    /**
     * Amplitude handed to calcCircleX in the direct-circle mode; the constructor sets it to 3.
     */
    protected float radian;

    protected float curAngle;
    protected float curAngleInc;
    protected float curRadian;

    public ShotBall(Scene s) {
        super(s);
        // 移動方向
        this.moveX = 1f;
        this.moveY = 1f;
        this.moveYDirection = 1f;
        this.radian = RADIAN;
        this.angleInc = ANGLE_INC;
    }

    @Override
    public void init() {
        super.init();

        SceneManager m = s.getSceneManager();
        ImageManager im = ImageManager.getInstance(m.getContext());
        m.getScreenRect();

        // Rebuilds the body as 10x10 at the current top-left, so the position must already be set.
        this.r = new RectF(this.r.left, this.r.top, this.r.left + BALL_WIDTH, this.r.top + BALL_HEIGHT);
        this.moveInit = MOVE_INIT;
        this.move = this.moveInit;
        // Example: with moveYDirection -1, moveY becomes -1, and updateMove then keeps it upward.
        this.moveY = Math.abs(this.moveY) * this.moveYDirection;
        this.curRadian = this.radian;
        this.curAngle = this.angle;
        this.curAngleInc = this.angleInc;
        // Example: angle 90 gives cos 0 and sin 1, so moveX becomes 0 and moveY becomes 5 with the
        // sign from moveYDirection.
        if (this.curAngle >= 0) {
            this.updateMove((int)this.curAngle);
        }
        this.ballAngle = 0;
        this.ballAngleInc = 2;

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.BLUE);
        this.paint.setFilterBitmap(true);

        this.paintWave = new Paint();
        this.paintWave.setAntiAlias(true);
        this.paintWave.setStyle(Paint.Style.FILL);
        this.paintWave.setColor(Color.argb(119, 221, 221, 221));
        // The image is requested at 15x15 while the body is 10x10; render centers it over the
        // body.
        img = im.getImage(declareResId(), (int) BALL_IMG_WIDTH, (int) BALL_IMG_HEIGHT);

        this.moveTypeMissileOff = true;
        // Random, direct and direct-circle modes leave life as it was. A missile gets 1 and any
        // other value gets 2.
        switch (moveType) {
            case ShotBall.MOVE_TYPE_RANDOM:
                this.changeMoveTypeRandom();
                break;
            case ShotBall.MOVE_TYPE_DIRECT:
                this.changeMoveTypeDirect();
                break;
            case ShotBall.MOVE_TYPE_DIRECT_CIRCLE:
                this.changeMoveTypeDirectCircle();
                break;
            case ShotBall.MOVE_TYPE_MISSILE:
                // ミサイルは 1 回のヒットで消える
                this.life = 1;
                this.changeMoveTypeMissile();
                break;
            default:
                this.life = 2;
                break;
        }
    }

    private void changeMoveTypeRandom() {
        SceneManager sm = s.getSceneManager();
        RectF screenRect = sm.getScreenRect();
        RandomManager random = RandomManager.getInstance();
        // Picks a target x inset 30 px from the left edge and 30 px plus the ball width from the
        // right, at a y just below the top. The atan2 angle from the ball's center fixes the split
        // between x and y speed.
        int x = random.nextInt((int) (screenRect.left + 30), (int) (screenRect.left + screenRect.width() - 30 - this.getW()));
        int y = (int) (this.getH() + 30);
        int angle = (int) (Math.atan2(y - r.centerY(), x - r.centerX()) * 180.0 / Math.PI);
        // 目標位置に向けて加算 X,Y の符号を決める
        if (x - this.getX() >= 0) {
            this.moveX = Math.abs(moveX);
        } else {
            this.moveX = -Math.abs(moveX);
        }
        if (y - this.getY() >= 0) {
            this.moveY = Math.abs(moveY);
        } else {
            this.moveY = -Math.abs(moveY);
        }
        // 角度から加算 X,Y を求める
        updateMove(angle);
    }

    /**
     * Returns the enemy whose center is nearest to this ball's center, keeping the first one on
     * ties, or null when the scene has no enemies.
     */
    private Drawable getTargetEnemy() {
        Drawable ret = null;
        float minDistance = Float.MAX_VALUE;
        for (Drawable enemy : s.getEnemies()) {
            RectF enemyRect = enemy.getRect();
            float x = Math.abs(enemyRect.centerX() - r.centerX());
            float y = Math.abs(enemyRect.centerY() - r.centerY());
            float distance = Math.abs((float) Math.sqrt(x * x + y * y));
            if (distance < minDistance) {
                minDistance = distance;
                ret = enemy;
            }
        }
        return ret;
    }

    private void changeMoveTypeDirect() {
        // 一番近い敵を取得
        targetEnemy = getTargetEnemy();
        if (targetEnemy != null) {
            // The angle is truncated to whole degrees. Example: target straight above gives -90,
            // so cos 0 and sin 1 make moveX 0 and moveY -5 after the sign check.
            this.angle = (int) (Math.atan2(targetEnemy.getRect().centerY() - r.centerY(), targetEnemy.getRect().centerX() - r.centerX()) * 180.0 / Math.PI);
            this.moveX = targetEnemy.getX() - this.getX() >= 0 ? Math.abs(moveX) : -Math.abs(moveX);
            this.moveY = targetEnemy.getY() - this.getY() >= 0 ? Math.abs(moveY) : -Math.abs(moveY);
            this.updateMove((int)angle);
        }
        // ターゲットが無い場合変化させない（画面外まで１直線）
    }

    private void changeMoveTypeDirectCircle() {
        // Aims the same way as the direct mode; the sway is added frame by frame in
        // actionMoveTypeDirectCircle.
        this.changeMoveTypeDirect();
    }

    private void changeMoveTypeMissile() {
        // The first re-aim happens after missileGoTimeInit frames, and changeMoveTypeDirect sets
        // the initial heading.
        this.missileGoTime = this.missileGoTimeInit;
        this.changeMoveTypeDirect();
    }

    /**
     * 対象の近くに配置
     * @param target 基準となるオブジェクト
     */
    public void initNear(Drawable target) {
        // Centers the ball horizontally on the target and puts it two ball heights above the
        // target's top.
        this.setX(target.getX() + target.getW() / 2 - this.getW() / 2);
        this.setY(target.getY() - (this.getH() * 2));
    }

    /**
     * 対象の近くに配置
     * @param target 基準となるオブジェクト
     * @param angle 角度
     */
    public void initNear(Drawable target, int angle) {
        // Offsets the spawn point 50 px along the angle. Example: 60 degrees gives |25|
        // horizontally and 43.3 vertically, giving 25 px left and 43.3 px up; 120 degrees gives 25
        // px right.
        float moveX = (float) (50 * Math.cos(angle * Math.PI / 180.0));
        float moveY = (float) (50 * Math.sin(angle * Math.PI / 180.0));
        // 角度から加算 X,Y を求める
        if (angle >= 90) {
            moveX = Math.abs(moveX);
        } else {
            moveX = -Math.abs(moveX);
        }
        moveY = -Math.abs(moveY);
        this.setX(target.getX() + target.getW() / 2 - this.getW() / 2 + moveX);
        this.setY(target.getY() - (this.getH() * 2) + moveY);
    }

    @Override
    public void action() {
        super.action();
        SceneManager m = s.getSceneManager();
        RectF screenRect = m.getScreenRect();
        // 画面外判定
        if (ReflectHelper.isOutBounds(r, screenRect, BALL_IMG_HEIGHT)) {
            this.dead = true;
        } else {
            this.actionWave();
            switch (this.moveType) {
                case MOVE_TYPE_DIRECT_CIRCLE:
                    this.actionMoveTypeDirectCircle();
                    break;
                case MOVE_TYPE_MISSILE:
                    this.actionMoveTypeMissile();
                    break;
                default:
                    this.actionMoveTypeDefault();
                    break;
            }
        }
    }

    private void actionMoveTypeDirectCircle() {
        // Advances the sway phase by angleInc degrees per frame (5 by default) and wraps to 0 at
        // 360.
        this.curAngle = this.curAngle + this.curAngleInc;
        if (this.curAngle >= 360) {
            this.curAngle = 0;
        }
        float addX = this.calcCircleX(this.curAngle, this.curRadian);
        // The sway offset from calcCircleX is added on top of the straight-line velocity and is
        // never stored in moveX.
        this.setX(this.getX() + this.moveX + addX);
        this.setY(this.getY() + this.moveY);
    }

    private void actionMoveTypeMissile() {
        // ターゲットが居なくなった場合、ターゲットを変更 いない場合は処理なし
        if (this.targetEnemy == null || this.targetEnemy.isDead()) {
            this.targetEnemy = this.getTargetEnemy();
            if (this.targetEnemy == null) {
                return;
            }
        }
        // ターゲットへの角度を求める
        this.angle = (int) (Math.atan2(targetEnemy.getRect().centerY() - r.centerY(), targetEnemy.getRect().centerX() - r.centerX()) * 180.0 / Math.PI);

        this.missileGoTime--;
        // With an interval of 3, the missile re-aims every third frame. An interval of 0 or less
        // makes the counter drop to zero or below each frame, so it re-aims every frame.
        if (this.missileGoTime <= 0) {
            this.missileGoTime = this.missileGoTimeInit;
            // 敵のいる位置で方向を変更
            this.moveX = targetEnemy.getX() - this.getX() >= 0 ? Math.abs(moveX) : -Math.abs(moveX);
            this.moveY = targetEnemy.getY() - this.getY() >= 0 ? Math.abs(moveY) : -Math.abs(moveY);
            // 角度からXY加算値を計算
            this.updateMove((int)this.angle);
        }
        // 加算値を加算した座標を設定
        this.setX(this.getX() + this.moveX);
        this.setY(this.getY() + this.moveY);
    }

    private void actionMoveTypeDefault() {
        // 加算値を加算した座標を設定
        this.setX(this.getX() + this.moveX);
        this.setY(this.getY() + this.moveY);
    }

    /**
     * Draws the bitmap centered on the body; render hands it to Util.rotateDraw together with
     * rotateRect and the current spin.
     */
    private Util.OnDrawCallback renderRotateDraw = new Util.OnDrawCallback() {
        @Override
        public void draw(Canvas c) {
            c.drawBitmap(img, ShotBall.this.getX() + ShotBall.this.getW() / 2 - img.getWidth() / 2, ShotBall.this.getY() + ShotBall.this.getH() / 2 - img.getHeight() / 2, paint);
        }
    };

    @Override
    public void render() {
        SceneManager m = s.getSceneManager();
        Canvas canvas = m.getCanvas();

        this.renderWave(canvas);

        this.paint.setAlpha(255);
        this.paint.setColor(Color.RED);
        // Spins 2 degrees per render call and wraps to 0 at 360. The unrotated branch below runs
        // only on the frame the spin wraps, or when the increment makes the angle non-positive.
        this.ballAngle += this.ballAngleInc;
        if (this.ballAngle >= 360) {
            this.ballAngle = 0;
        }
        if (this.ballAngle <= 0) {
            canvas.drawBitmap(img, this.getX() + this.getW() / 2 - img.getWidth() / 2, this.getY() + this.getH() / 2 - img.getHeight() / 2, paint);
        } else {
            // 回転描画したい場所の矩形を取得
            rotateRect.set(
                    this.getX() + this.getW() / 2 - img.getWidth() / 2,
                    this.getY() + this.getH() / 2 - img.getHeight() / 2,
                    this.getX() + this.getW() / 2 - img.getWidth() / 2 + img.getWidth(),
                    this.getY() + this.getH() / 2 - img.getHeight() / 2 + img.getHeight());
            Util.rotateDraw(canvas, rotateRect, (int) this.ballAngle, renderRotateDraw);
        }
    }

    @Override
    public void hit(Drawable obj, ReflectHelper.AdjustAdjoinInfo hitInfo) {
        // プレイヤーとは反射しない
        if (!(obj instanceof Player)) {
            SceneManager m = s.getSceneManager();

            SeManager sm = m.getSeManager();

            int hitPos = hitInfo.getHitPosition();
            sm.play(R.raw.se_damage2);
            // ライフを減らす
            this.life--;
            // Example: the default life of 2 bounces on the first hit and dies on the second,
            // while a missile with life 1 dies on its first hit.
            if (this.life <= 0) {
                // ライフが尽きたら消える
                this.dead = true;
                Damage bd = this.getDamageEffect();
                if (bd != null) {
                    // 初期化して追加
                    bd.init();
                    // The effect is re-initialised before being added to the scene's effect list,
                    // so the same Damage instance is reused.
                    s.getEffectObjects().add(bd);
                }
            } else {
                if (!obj.equals(this)) {
                    // 反射
                    if ((ReflectHelper.AdjustAdjoinInfo.HIT_POS_LEFT & hitPos) != 0) {
                        this.moveX = Math.abs(this.moveX);
                    } else if ((ReflectHelper.AdjustAdjoinInfo.HIT_POS_RIGHT & hitPos) != 0) {
                        this.moveX = -Math.abs(this.moveX);
                    }
                    if ((ReflectHelper.AdjustAdjoinInfo.HIT_POS_TOP & hitPos) != 0) {
                        this.moveY = Math.abs(this.moveY);
                    } else if ((ReflectHelper.AdjustAdjoinInfo.HIT_POS_BOTTOM & hitPos) != 0) {
                        this.moveY = -Math.abs(this.moveY);
                    }
                    // 調整していた場合、座標調整
                    if (hitPos != ReflectHelper.AdjustAdjoinInfo.HIT_POS_ANY) {
                        this.r.offsetTo(hitInfo.getAdjustPos().x, hitInfo.getAdjustPos().y);
                    }
                }
            }
        }
    }

    @Override
    public int declareResId() {
        return R.drawable.player_ball;
    }

    /**
     * 移動値の変更
     * @param angle 新しい角度
     */
    protected void updateMove(int angle) {
        // Signs are captured from the current velocity before it is replaced; the angle's own
        // quadrant only affects magnitudes.
        int xPlusMinus = 1;
        if (this.moveX >= 0) {
            xPlusMinus = 1;
        } else {
            xPlusMinus = -1;
        }
        int i = 1;
        if (this.moveY >= 0) {
            i = 1;
        } else {
            i = -1;
        }
        PointF cm = this.calcMove(angle, this.move);
        // Example: angle 45 with move 5 gives about 3.54 on each axis, keeping the previous signs.
        this.moveX = Math.abs(cm.x) * xPlusMinus;
        this.moveY = Math.abs(cm.y) * i;
    }

    protected PointF calcMove(int rotateDegree, float baseMove) {
        // 移動値を算出
        float moveX = (float) (baseMove * Math.cos(rotateDegree * Math.PI / 180.0));
        float moveY = (float) (baseMove * Math.sin(rotateDegree * Math.PI / 180.0));
        return new PointF(moveX, moveY);
    }

    /**
     * @return 動きのタイプ
     */
    public int getMoveType() {
        return moveType;
    }

    /**
     * @param moveType 動きのタイプ
     */
    public void setMoveType(int moveType) {
        this.moveType = moveType;
    }

    /**
     * @return Y軸の向き（1 or -1）
     */
    public float getMoveYDirection() {
        return moveYDirection;
    }

    /**
     * @param moveYDirection Y軸の向き（1 or -1）
     */
    public void setMoveYDirection(float moveYDirection) {
        // Read only in init, where it sets the sign of moveY before the first updateMove.
        this.moveYDirection = moveYDirection;
    }

    /**
     * @return 進行角度
     */
    public float getAngle() {
        return angle;
    }

    /**
     * @param angle 進行角度
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * @return ミサイルの進路修正までの残り時間
     */
    public int getMissileGoTime() {
        return missileGoTime;
    }

    /**
     * @param missileGoTime ミサイルの進路修正までの残り時間
     */
    public void setMissileGoTime(int missileGoTime) {
        this.missileGoTime = missileGoTime;
    }

    /**
     * @return ミサイルの進路修正間隔
     */
    public int getMissileGoTimeInit() {
        return missileGoTimeInit;
    }

    /**
     * @param missileGoTimeInit ミサイルの進路修正間隔
     */
    public void setMissileGoTimeInit(int missileGoTimeInit) {
        // Takes effect on the next init and on every countdown reset in missile mode.
        this.missileGoTimeInit = missileGoTimeInit;
    }
}
