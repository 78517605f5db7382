/*
 * Base for the player-side drawables. It holds movement parameters, a pool of ShotBall objects
 * reused by their dead flag, a firing countdown, a charge-flash effect and contact damage.
 * Subclasses set their values in the constructor. init then resets state, creates the Damage and
 * Destroy effects and fills the pool. actionShotBall counts down each frame and calls shot, which
 * takes a free pool ball, places it on this object's top edge and adds it to the scene's balls.
 * hit plays a sound, applies damage and queues either the Damage or the Destroy effect.
 */
package com.raldebex.hockey.drawable.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.effect.Damage;
import com.raldebex.hockey.drawable.effect.Destroy;
import com.raldebex.hockey.drawable.enemy.BlockBase;
import com.raldebex.hockey.drawable.player.ball.PlayerBall;
import com.raldebex.hockey.drawable.player.ball.ShotBall;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.Constants;
import com.raldebex.hockey.util.ReflectHelper;

import java.util.ArrayList;

public abstract class Player extends Drawable
{
	private static final int BALLS_MAX = 3;
	protected static final int SHOT_DELAY_TIME_INIT = 300;

	/**
	 * Starting life for each difficulty: easy 10, normal 5, hard 3. SparseArray.get returns null
	 * for any other key.
	 */
	public static final SparseArray<Integer> LIFE_DIFFRENCE = new SparseArray<Integer>();
	static
	{
		LIFE_DIFFRENCE.put(Constants.DIFFERENCE_EASY, 10);
		LIFE_DIFFRENCE.put(Constants.DIFFERENCE_NORMAL, 5);
		LIFE_DIFFRENCE.put(Constants.DIFFERENCE_HARD, 3);
	}
	
	protected boolean active = false;
	/** 初期化時の座標を保持 */
	protected RectF initRect = new RectF();
    
    protected Damage damageEffect;
    protected Destroy destroyEffect;
	 
	/** 現在の移動量 */
	protected float curMoveX;
    protected float curMoveXMax;
    protected float curMoveY;
    protected float curMoveYMax;

    protected float curAngle;
    protected float curAngleInc;
    protected float curRadian;
    
    protected float moveX;
    protected float moveXMax;
    protected float moveY;
    protected float moveYMax;
    
    protected float radian;
    protected float angle;
    protected float angleInc;
    
    /**
     * When set, moveIterateX pauses at each bound for stopAndGoWaitTime frames.
     */
    protected boolean stopAndGo;
    protected int stopAndGoWaitTime;
    protected int stopAndGoWaitTimeCur;
    
    protected Bitmap img;
    
    /**
     * Reused by updateMove so that no PointF is allocated per call.
     */
    protected PointF updateMovePt;
    
    protected boolean shoot = false;
    protected ArrayList<ShotBall> balls;
    protected int ballMax = BALLS_MAX;
	
	/** 発射間隔 */
	protected int shotDelayTimeInit;
	/** 発射までの残り時間 */
	protected int shotDelayTime;	
	/** ボールの移動方法 */
	protected int ballMoveType;	

    /** チャージ時に表示するエフェクト */
    protected Paint paintChargeFlush;
    /** エフェクト表示開始までの時間 */
    protected int chargeFlushBeginTime;
    /** チャージ時の円のカウント */
    protected int chargeFlushCountInit;
    /** チャージ時の円のカウント */
    protected int chargeFlushCount;
    /** チャージ時の円のカウントの加算値 */
    protected int chargeFlushCountInc;
    /** チャージ時の円の開始距離 */
    protected float chargeFlushDistance;
    /** チャージ時の円の半径 */
    protected float chargeFlushRadius;
	
	/**
	 * Charge-flash defaults: the flash starts 60 frames before a shot, and eight circles move in
	 * from 45 px with a radius of up to 12 px over 30-frame cycles.
	 */
	public Player(Scene s)
	{
		super(s);
		
		this.active = false;
		
		updateMovePt = new PointF();
		
        ballMax = BALLS_MAX;		
        
        chargeFlushBeginTime = 60;
        chargeFlushCountInit = 30;
        chargeFlushCount = 0;
        chargeFlushCountInc = -1;
        
        chargeFlushDistance = 45f;
        chargeFlushRadius = 12f;
        
        ballMoveType = ShotBall.MOVE_TYPE_RANDOM;
	}

	public void init()
	{
		super.init();
		
		dead = false;
		
		active = false;

		damageEffect = new Damage(s, this);
		destroyEffect = new Destroy(s, this);
		
        // The pool always holds five balls, replacing any ballMax a subclass set earlier. Every
        // ball starts dead so that getAliveBall can hand it out.
        ballMax = 5;
        balls = new ArrayList<ShotBall>();        
        for(int ii = 0; ii < ballMax; ii++)
		{
        	ShotBall b = new ShotBall(s);
        	b.setDead(true);
        	balls.add(b);
		}
		
		// Restarts the countdown on each init, so a shot never carries over from before.
		shotDelayTime = shotDelayTimeInit;
		
		setLifeCur(this.getLife());
	}
	
	public int declareResId()
	{
		return R.drawable.player;
	}
	
	/**
	 * 向きを計算して角度から移動量を変更する
	 */
	protected void updateMove(int angle)
	{
		// Keeps the current sign of each axis and replaces only the size. For angle 60 and move 2,
		// x becomes 1 and y about 1.73; if moveX was -0.3, it becomes -1.
		int xPlusMinus;
		int yPlusMinus;
		
		xPlusMinus = (moveX >= 0)? 1 : -1;
		yPlusMinus = (moveY >= 0)? 1 : -1;
		
		updateMovePt = calcMove(angle, this.move, updateMovePt);
		
		moveX = Math.abs(updateMovePt.x) * xPlusMinus;
		moveY = Math.abs(updateMovePt.y) * yPlusMinus;
	}
	
	protected PointF calcMove(int angle, float move, PointF ret)
	{
		// Converts degrees to radians and writes the result into ret, which is returned so the
		// caller can reuse one PointF.
		float moveX = (float)(Math.cos(angle * Math.PI / 180d) * move);
		float moveY = (float)(Math.sin(angle * Math.PI / 180d) * move);
		
		ret.set(moveX, moveY);
		
		return ret;
	}
	
	/**
	 * 移動と限界を超えたら向きを戻す
	 */
	public float moveIterateX(RectF baseRect, float bound, float moveAmount)
	{
		/*stopAndGoに従う*/
		if(stopAndGo)
		{
			stopAndGoWaitTimeCur--;
			if(stopAndGoWaitTimeCur > 0)
			{
				return moveAmount;
			}
			else
			{
				stopAndGoWaitTimeCur = 0;
			}
		}
		
		setX(getX() + moveAmount);
		// The right limit is baseRect.right + bound - width and the left limit is baseRect.left -
		// bound. For left 100, right 140, width 40 and bound 20, x bounces within 80..120. On
		// crossing a limit, x is clamped, the sign flips and the stop wait restarts.
		if(moveAmount >= 0)
		{
			if(baseRect.right + bound - getW() <= getX())
			{
				setX(baseRect.right + bound - getW());
				moveAmount = Math.abs(moveAmount) * -1f;
				stopAndGoWaitTimeCur = stopAndGoWaitTime;
			}
		}
		else
		{
			if((baseRect.left - bound) >= getX())
			{
				setX(baseRect.left - bound);
				moveAmount = Math.abs(moveAmount);
				stopAndGoWaitTimeCur = stopAndGoWaitTime;
			}
		}
		
		return moveAmount;
	}
	
	protected void renderShotFlush(Canvas c)
	{
		// Draws only in the last chargeFlushBeginTime frames before a shot. The ratio falls from 1
		// towards 1/30, so the eight circles, 45 degrees apart, move inward and shrink. When the
		// count reaches 0 it reloads to 30. The constructor's count of 0 draws zero-size circles
		// once, then reloads to 30.
		if(shotDelayTime <= chargeFlushBeginTime)
		{
			float ratio = (float)chargeFlushCount / (float)chargeFlushCountInit;
			
			for(int angleDeg : new int[]{0, 45, 90, 135, 180, 225, 270, 315})
			{
				float moveX = (float)(Math.cos(angleDeg * Math.PI / 180d) * chargeFlushDistance * ratio);
				float moveY = (float)(Math.sin(angleDeg * Math.PI / 180d) * chargeFlushDistance * ratio);

				c.drawCircle(r.centerX() + moveX, r.centerY() + moveY, chargeFlushRadius * ratio, paintChargeFlush);
			}
			chargeFlushCount += chargeFlushCountInc;
			if(chargeFlushCount <= 0)
			{
				chargeFlushCount = chargeFlushCountInit;
			}
		}
		else
		{
			// Outside the charge window the count is held at its start, so each flash begins at
			// full size.
			chargeFlushCount = chargeFlushCountInit;
		}
	}
	
	public void actionShotBall()
	{
        // Fires once every shotDelayTimeInit calls; for example, with 180 it fires on every 180th
        // frame while shoot is set.
        if(shoot)
        {
			shotDelayTime--;
			if(shotDelayTime <= 0)
			{
				shotDelayTime = shotDelayTimeInit;
				shot(ballMoveType);
			}
        }
	}
	
	public ShotBall getAliveBall()
	{
		ShotBall ret = null;
		// Returns the first pool ball whose dead flag is set, meaning it is free to launch, or
		// null when all five are in flight.
		for(ShotBall b : balls)
		{
			if(b.isDead())
			{
				ret = b;
				break;
			}
		}
		if(ret == null)
		{
			ret = null;
		}
		return ret;
	}
	
	/**
	 * 自機の隣の衝突しない距離にあるものを初期化する
	 */
	public void initNearOwn(ShotBall b, boolean isAbove)
	{
		// Both cases centre the ball horizontally. true puts the ball's top at this object's
		// bottom edge; false puts the ball's bottom at this object's top edge.
		if(isAbove)
		{
			b.setX(this.getX() + this.getW() / 2f - b.getW() / 2f);
			b.setY(this.getY() + this.getH());
		}
		else
		{
			b.setX(this.getX() + this.getW() / 2f - b.getW() / 2f);
			b.setY(this.getY() - b.getH());
		}
	}
	protected ShotBall shot(int type)
	{
		ShotBall ret = null;

		// When no pool ball is free nothing is fired and null is returned. Otherwise the ball's
		// movement is set, it is placed on the top edge and initialised, and it is added to the
		// scene's balls.
		ret = getAliveBall();
		if(ret != null)
		{
			ret.setAngle(-1f);
			ret.setMoveY(1f);
	        ret.setMoveYDirection(-1f);
	        ret.setMoveType(type);

	        initNearOwn(ret, false);
	        
			ret.init();
			s.getBalls().add(ret);
		}
		
		return ret;
	}
	
	public void hit(Drawable d, ReflectHelper.AdjustAdjoinInfo hitInfo)
	{
		// Hits from itself, from players, from player balls and from blocks cost no life.
		if(d.equals(this))
		{
			
		}
		else if(d instanceof Player || d instanceof PlayerBall)
		{
			// プレイヤーかプレイヤーの球ではライフを減らさない
		}
		else if(d instanceof BlockBase)
		{
			// ブロックで減らさない
		}
		else
		{
			// Damage follows the other object's getAttack. If that leaves this object dead, the
			// Destroy effect is queued; otherwise the Damage effect is. Both are re-initialised
			// before being added to the scene's effects.
			SceneManager m = s.getSceneManager();
	        m.getSeManager().play(R.raw.se_damage1);
			
			damage(d.getAttack());
			if(dead)
			{
				Destroy bd = getDestroyEffect();
				if(bd != null)
				{
					bd.init();
					s.getEffectObjects().add(bd);
				}
			}
			else
			{
				Damage bd = getDamageEffect();
				if(bd != null)
				{
					bd.init();
					s.getEffectObjects().add(bd);
				}
			}
		}
	}

	public Destroy getDestroyEffect()
	{
		return destroyEffect;
	}

	public Damage getDamageEffect()
	{
		return damageEffect;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public float getMoveX()
	{
		return moveX;
	}

	public void setMoveX(float moveX)
	{
		this.moveX = moveX;
	}

	public float getMoveXMax()
	{
		return moveXMax;
	}

	public void setMoveXMax(float moveXMax)
	{
		this.moveXMax = moveXMax;
	}

	public float getMoveY()
	{
		return moveY;
	}

	public void setMoveY(float moveY)
	{
		this.moveY = moveY;
	}

	public float getMoveYMax()
	{
		return moveYMax;
	}

	public void setMoveYMax(float moveYMax)
	{
		this.moveYMax = moveYMax;
	}

	public float getRadian()
	{
		return radian;
	}

	public void setRadian(float radian)
	{
		this.radian = radian;
	}

	public float getAngle()
	{
		return angle;
	}

	public void setAngle(float angle)
	{
		this.angle = angle;
	}

	public float getAngleInc()
	{
		return angleInc;
	}

	public void setAngleInc(float angleInc)
	{
		this.angleInc = angleInc;
	}

	public boolean isStopAndGo()
	{
		return stopAndGo;
	}

	public void setStopAndGo(boolean stopAndGo)
	{
		this.stopAndGo = stopAndGo;
	}

	public int getStopAndGoWaitTime()
	{
		return stopAndGoWaitTime;
	}

	public void setStopAndGoWaitTime(int stopAndGoWaitTime)
	{
		this.stopAndGoWaitTime = stopAndGoWaitTime;
	}

	public int getStopAndGoWaitTimeCur()
	{
		return stopAndGoWaitTimeCur;
	}

	public void setStopAndGoWaitTimeCur(int stopAndGoWaitTimeCur)
	{
		this.stopAndGoWaitTimeCur = stopAndGoWaitTimeCur;
	}

	public boolean isShoot()
	{
		return shoot;
	}

	public void setShoot(boolean shoot)
	{
		this.shoot = shoot;
	}

	public int getShotDelayTimeInit()
	{
		return shotDelayTimeInit;
	}

	public void setShotDelayTimeInit(int shotDelayTimeInit)
	{
		this.shotDelayTimeInit = shotDelayTimeInit;
	}

	public int getShotDelayTime()
	{
		return shotDelayTime;
	}

	public void setShotDelayTime(int shotDelayTime)
	{
		this.shotDelayTime = shotDelayTime;
	}

	public int getBallMoveType()
	{
		return ballMoveType;
	}

	public void setBallMoveType(int ballMoveType)
	{
		this.ballMoveType = ballMoveType;
	}
}
