/*
 * A captive robot that bobs on a circle around where it starts until it is freed or struck by a
 * player ball. After that it follows the player, fires shot balls while a Bar player jumps, and at
 * stage clear records its saved character in MainStore. The constructor sets the base motion and
 * shot values. init copies them into the cur* fields, builds the paints and picks the captive
 * animation. action runs each frame and switches between the bobbing and following branches.
 * actionFinal stores the save once, guarded by storeSaved.
 */
package com.raldebex.hockey.drawable.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.effect.Damage;
import com.raldebex.hockey.drawable.enemy.Enemy;
import com.raldebex.hockey.drawable.player.ball.PlayerBall;
import com.raldebex.hockey.drawable.player.ball.ShotBall;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.store.MainStore;
import com.raldebex.hockey.util.DroidRender;
import com.raldebex.hockey.util.ImageManager;
import com.raldebex.hockey.util.ReflectHelper;
import com.raldebex.hockey.util.SeManager;

/**
 * 捕まっている人
 *
 */
public class DroidPrisoner extends Player
{
	/** 上下に揺れる円運動の半径 */
	private static final int RADIAN = 20;
	/** 回転するスピード */
	private static final int ANGLE_INC = 4;
	
	/** ライフ */
	private static final int LIFE = 10;
	

	/**
	 * Read by Color.parseColor in createPaint as #AARRGGBB, so the default body is translucent
	 * green. A new value only takes effect when createPaint runs again.
	 */
	protected String colorBody = "#5500ff00";
	protected String colorEye = "#ff000000";
	
	/** セーブするキャラ */
	protected String saveCharacterName;
	/** セーブされたか */
	protected boolean saved;
	/** セーブされていることがデータベースに保存されたか */
	protected boolean storeSaved;
	/** 主人公の側にいくか */
	protected boolean escape;
	/** 自由 */
	protected boolean freedom;
	/** プレイヤーとの位置調整 */
	protected float paddingX;

	/** ロボット用 */
	protected DroidRender droidRender;
	/** ロボットの塗りつぶし用 */
	protected Paint paint;
	/** ロボットの目用 */
	protected Paint paintEye;

	/** ロボットの攻撃チャージ時 */
	protected boolean isRenderShotFlush;
	
	/**
	 * Only sets base values. init copies them into the cur* fields, so position and size must also
	 * be set before init runs.
	 */
	public DroidPrisoner(Scene s)
	{
		super(s);
		
		this.damageEffect = new Damage(s, this);
		
		this.radian = RADIAN;
		this.angleInc = ANGLE_INC;
		this.life = LIFE;
		this.defence = 0;
		this.score = 0;
		
		this.move = 1f;
		this.moveX = 0.25f;
		this.moveXMax = 0f;
		this.moveY = 1f;
		this.moveYMax = 0f;
		this.attack = 0;
		
		this.ballMax = 1;
		this.ballMoveType = ShotBall.MOVE_TYPE_DIRECT;
		this.shotDelayTimeInit = 180;
		this.shotDelayTime = this.shotDelayTimeInit;
		
		// The captive and saved poses below change the angle limits on this DroidRender object,
		// and actionDroid and drawDroid then use those limits.
		droidRender = DroidRender.getInstance();
	}
	
	public void init()
	{
		super.init();
		
		SceneManager m = s.getSceneManager();
		ImageManager im = ImageManager.getInstance(m.getContext());

		// initRect keeps the start position. The bobbing in action uses initRect.top as its
		// baseline, and moveIterateX uses initRect as its side bounds.
		initRect = new RectF(getX(), getY(), getX() + getW(), getY() + getH());
		
		r.set(initRect);/* 初期値に応じたRectF */
		
		lifeCur = life;
		
		curMoveX = moveX;
		curMoveXMax = moveXMax;
		curMoveY = moveY;
		curMoveYMax = moveYMax;
		curAngle = angle;
		curAngleInc = angleInc;
		curRadian = radian;
		
		createPaint();

		paintChargeFlush = new Paint();
        paintChargeFlush.setStyle(Paint.Style.FILL);
        paintChargeFlush.setColor(Color.argb(0x88, 0x00, 0xa0, 0xe9));
        paintChargeFlush.setAntiAlias(true);
		
		// Player.init has already rebuilt the ball pool and the effects through super.init, so
		// this only loads the bitmap, scaled to this object's size.
		img = im.getImage(R.drawable.player_ball, (int)getW(), (int)getH());
		
		toastLifeBoard.setShowLife(true);
		
		saved = false;
		escape = false;
		storeSaved = false;

		// The captive pose swings both arms between 160 and 220 degrees (mirrored on the right)
		// and both feet within ±10 degrees.
		changeDroidHelp();
	}
	
	/**
	 * ロボットの動きを変更する
	 */
	private void changeDroidHelp()
	{
		droidRender.setArmAngleLMin(160);
		droidRender.setArmAngleLMax(220);
		droidRender.setArmAngleLInc(3);
		droidRender.setArmAngleRMin(-220);
		droidRender.setArmAngleRMax(-160);
		droidRender.setArmAngleRInc(-3);
		
		droidRender.setFootAngleLMin(-10);
		droidRender.setFootAngleLMax(10);
		droidRender.setFootAngleLInc(1);
		droidRender.setFootAngleRMin(-10);
		droidRender.setFootAngleRMax(10);
		droidRender.setFootAngleRInc(-1);
		
		droidRender.setAllAngleZeroStop(true);
		droidRender.setArmAngleZeroStop(false);
		droidRender.setFootAngleZeroStop(false);
		droidRender.setHeadAngleZeroStop(false);
	}
	
	/**
	 * ロボットの動きを変更する
	 */
	private void changeDroidSave()
	{
		droidRender.setArmAngleLMin(-10);
		droidRender.setArmAngleLMax(220);
		droidRender.setArmAngleLInc(2);
		droidRender.setArmAngleRMin(-220);
		droidRender.setArmAngleRMax(-10);
		droidRender.setArmAngleRInc(-1);
		
		droidRender.setHeadAngleInc(-1);
		
		droidRender.setAllAngleZeroStop(true);
		droidRender.setArmAngleZeroStop(false);
		droidRender.setFootAngleZeroStop(true);
		droidRender.setHeadAngleZeroStop(false);
	}
	
	public void action()
	{
		super.action();
		
		droidRender.actionDroid();

		// Following mode aims at a point below the player. Take centerX 300, width 40, paddingX
		// 50: the target x is 330, and the target y is the player's bottom plus 2.5 times this
		// height. Each frame it steps 0.5 px in x and 1 px in y. Both sides are cut to int before
		// comparing, so it stops inside the same whole pixel.
		if(freedom || escape)
		{
			float PLAYER_PADDING_X = paddingX;
			float PLAYER_PADDING_Y = this.getH() * 1.5f;

			float playerBaseX = this.s.getPlayer().getRect().centerX() - this.getW() / 2f + PLAYER_PADDING_X;
			float playerBaseY = s.getPlayer().getRect().bottom + this.getH() + PLAYER_PADDING_Y;

			if ((int)playerBaseX < (int)this.getX())
			{
				moveX = -0.5f;
				curMoveX = -0.5f;
			}
			else if ((int)playerBaseX > (int)this.getX())
			{
				moveX = 0.5f;
				curMoveX = 0.5f;
			}
			else
			{
				curMoveX = 0f;
			}
			if ((int)playerBaseY < (int)this.getY())
			{
				moveY = -1f;
				curMoveY = -1f;
			}
			else if ((int)playerBaseY > (int)this.getY())
			{
				moveY = 1f;
				curMoveY = 1f;
			}
			else
			{
				curMoveY = 0f;
			}

			this.setX(this.getX() + curMoveX);
			this.setY(this.getY() + curMoveY);
			
			// The countdown stops at 0 instead of going negative, so a shot is ready as soon as
			// the Bar reports JUMP_GO. It then fires and waits shotDelayTimeInit (180) frames
			// again.
			shotDelayTime--;
			if(shotDelayTime <= 0)
			{
				shotDelayTime = 0;
			}
			Player p = s.getPlayer();
			if(p instanceof Bar)
			{
				Bar b = (Bar)p;
				if(b.getJump() == Bar.JUMP_GO && shotDelayTime <= 0)
				{
					shot(ballMoveType);
					shotDelayTime = shotDelayTimeInit;
				}
			}
		}
		else
		{
			// Captive mode: the angle grows by 4 each frame and wraps at 360, so one bob takes 90
			// frames.
			curAngle += curAngleInc;
			if (curAngle >= 360f)
			{
				curAngle = 0f;
			}

			float moveY = calcCircleY(curAngle, curRadian);
			setY(initRect.top + moveY);

			// curMoveXMax is 0, so both side limits equal initRect.left. A step of +0.25 is
			// clamped back and reversed, which keeps x pinned at the start column.
			curMoveX = moveIterateX(initRect, curMoveXMax, curMoveX);
		}
		
		// Re-evaluated every frame, so it turns false again if enemies reappear.
		saved = isSaved();
	}
	
	public void render()
	{
		super.render();

		final SceneManager m = s.getSceneManager();
		final Canvas c = m.getCanvas();
		// Every body part uses the same body paint; only the eyes use paintEye.
		droidRender.drawDroid(c, r, paint, paint, paint, paint, paintEye, paint);

		if(isRenderShotFlush())
		{
			renderShotFlush(c);
		}
	}
	
	public void hit(Drawable d, ReflectHelper.AdjustAdjoinInfo hitInfo)
	{
		// Enemies, other prisoners and players neither damage nor free it. Anything else goes
		// through Player.hit, where a PlayerBall still does no damage but sets escape and starts
		// following mode.
		if (d instanceof Enemy)
		{
		}
		else if (d instanceof DroidPrisoner)
		{
		}
		else if (d instanceof Player)
		{
		}
		else
		{
			super.hit(d, hitInfo);
			
			if(d instanceof PlayerBall)
			{
				escape = true;
			}
		}
	}
	
	public void actionFinal(int finalType)
	{
		// Freed prisoners are skipped. Otherwise the save needs a clear result, no enemies left
		// and escape set, and storeSaved keeps the sound and store write to a single time.
		if(!freedom)
		{
		SceneManager m = s.getSceneManager();
		SeManager se = m.getSeManager();

		if(Scene.FINAL_TYPE_CLEAR == finalType && saved)
		{
			if(escape)
			{
				if(!storeSaved)
				{
					se.play(R.raw.se_save_success);
					storeSaveCharacter();
					storeSaved = true;
				}
			}
		}
		}
	}
	
	/**
	 * セーブデータに保存する
	 */
	private void storeSaveCharacter()
	{
		// An empty or null name writes nothing and leaves the animation unchanged. Otherwise the
		// name is stored, escape is set, and the robot switches to the saved pose.
		if(!TextUtils.isEmpty(saveCharacterName))
		{
			MainStore ms = MainStore.getInstance(s.getSceneManager().getContext());
			ms.beginUpdate();
			ms.addSaveCharacters(saveCharacterName);
			ms.commitUpdate();

			escape = true;
			changeDroidSave();
		}
	}
	
	/**
	 * 敵がいなくなったら画面クリア
	 */
	private boolean isSaved()
	{
		boolean ret = true;
		if(s.getEnemies().size() > 0)
		{
			ret = false;
		}
		return ret;		
	}
	
	/**
	 * Draws the robot at half the requested size and centres it. For width 100 and a render width
	 * of 40, dw is 30. It needs createPaint to have run so the paints exist.
	 */
	public Bitmap createImage(Context ctx, int width, int height)
	{
		RectF renderR = droidRender.getRenderRect(width/2,  height/2);
		PointF renderP = droidRender.getRenderSize(width/2,  height/2);
		float dw = (width - renderP.x) / 2f;
		float dh = (height - renderP.y) / 2f;

		renderR.offset(dw,  dh);
		Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(img);

		droidRender.drawDroid(c, renderR, paint, paint, paint, paint, paintEye, paint);
		
		return img;
	}

	/**
	 * Builds the body and eye paints from the current colour strings.
	 */
	public void createPaint()
	{
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor(colorBody));
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		paintEye = new Paint();
		paintEye.setStyle(Paint.Style.FILL);
		paintEye.setColor(Color.parseColor(colorEye));
		paintEye.setAntiAlias(true);
		paintEye.setFilterBitmap(true);
	}

	public String getColorBody() {
		return colorBody;
	}

	public void setColorBody(String colorBody) {
		this.colorBody = colorBody;
	}

	public String getColorEye() {
		return colorEye;
	}

	public void setColorEye(String colorEye) {
		this.colorEye = colorEye;
	}

	public String getSaveCharacterName()
	{
		return saveCharacterName;
	}

	public void setSaveCharacterName(String saveCharacterName)
	{
		this.saveCharacterName = saveCharacterName;
	}

	public boolean isFreedom()
	{
		return freedom;
	}

	/**
	 * Setting freedom also turns on shoot, which Player.actionShotBall checks.
	 */
	public void setFreedom(boolean freedom)
	{
		this.freedom = freedom;
		
		this.shoot = true;
	}

	public float getPaddingX()
	{
		return paddingX;
	}

	public void setPaddingX(float paddingX)
	{
		this.paddingX = paddingX;
	}

	/**
	 * render draws the charge circles only while this is true.
	 */
	public boolean isRenderShotFlush()
	{
		return isRenderShotFlush;
	}

	public void setRenderShotFlush(boolean isRenderShotFlush)
	{
		this.isRenderShotFlush = isRenderShotFlush;
	}
}
