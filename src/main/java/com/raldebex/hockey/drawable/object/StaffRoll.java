/*
 * Runs the end-credits roll: init splits string resources into lines, each optionally paired with
 * a game model made from a class name, and queues them as MessageInfo entries placed at the bottom
 * centre. Each action frame moves the lines upward one after another through fade-in, wait and
 * fade-out, and drops the finished ones. render draws the started lines and scales each model with
 * its line's opacity. When the last line is gone, action adds a secret-command block message and
 * an ending message once and marks the roll dead. init must run before action or render, since it
 * creates the paint and the entries.
 */
package com.raldebex.hockey.drawable.object;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.raldebex.hockey.Application;
import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.enemy.BlockMessage;
import com.raldebex.hockey.drawable.enemy.movable.BossBase;
import com.raldebex.hockey.drawable.enemy.movable.BossLast;
import com.raldebex.hockey.drawable.player.DroidPrisoner;
import com.raldebex.hockey.exception.AppException;
import com.raldebex.hockey.scene.Scene;
import com.raldebex.hockey.scene.SceneMain;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.util.Util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class StaffRoll extends Obj {

	/**
	 * Phase lengths in frames: a line lives about 60 + 450 + 40 = 550 frames, and the next line
	 * starts only once this one's fade-in is over.
	 */
	protected static final int FADE_IN_TIME = 60;
	protected static final int FADE_OUT_TIME = 40;
	protected static final int WAIT_TIME = 450;
	protected static final int TRANSPARENT_MAX = 255;
	protected int fadeInTime;
	protected int fadeOutTime;
	protected int waitTime;
	protected int transparent;
	/**
	 * Offset applied each frame to every moving line; the -0.5 set in init lifts lines half a
	 * pixel per frame.
	 */
	protected float moveX;
	protected float moveY;
	protected Paint paint;
	/**
	 * Passed to Util.calcDrawString for every text measurement and shared by all lines.
	 */
	protected PointF strSize = new PointF();
	protected IntroduceName introduceName;

	public int PADDING_X = 5;
	// メッセージ表示位置のパディング
	public int PADDING_Y = 120;
	public int PADDING_MBLOCK_X = 80;
	public int PADDING_MBLOCK_Y = 60;
	// スタッフロール文字サイズ
	public int FONT_SIZE = 20;
	protected int angle;
	protected int angleInc = 0;
	/**
	 * Full size of the model drawn beside a line; render scales both by the line's opacity.
	 */
	protected float w = 20;
	protected float h = 20;
	// message と ゲーム内モデルの間の距離
	protected float paddingX = 10;
	protected float paddingY = 2;
	/**
	 * Lines whose fade-out ended in this action; they are removed after the loop so the list is
	 * not changed while it is being iterated.
	 */
	protected ArrayList<MessageInfo> messageInfosRemoves = new ArrayList<MessageInfo>(100);
	protected ArrayList<MessageInfo> messageInfos = new ArrayList<MessageInfo>(100);

	public StaffRoll(Scene s) {
		super(s);
	}

	@Override
	public void init() {
		SceneManager m = this.s.getSceneManager();
		// Staff Roll viewの原点
		RectF screenRect = m.getScreenRect();
		r = new RectF(
				screenRect.right - this.PADDING_X,
				screenRect.top + this.PADDING_Y,
				1, 1);
		dead = false;
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setTypeface(Application.getApplication(m.getContext()).getOriginalTypeFace(m.getContext()));
		this.paint.setTextSize(this.FONT_SIZE);
		this.moveX = 0;
		this.moveY = -0.5f;

		// staff rollメッセージ

		// true ending完了時
		String messageStr = "";
		// Only a SceneMain can report a true ending, and then its extra text is placed before the
		// normal credits.
		if (this.s instanceof SceneMain) {
			SceneMain sceneMain = (SceneMain)this.s;
			if (sceneMain.isTrueEnding()) {
				messageStr += m.getContext().getString(R.string.staff_roll_msg_append);
			}
		}
		messageStr += m.getContext().getString(R.string.staff_roll_msg);

		// Each newline gives one entry, blank lines included, so an empty line still takes a slot
		// and works as spacing between credits.
		String[] messages = messageStr.split("\n");
		for (int i = 0; i < messages.length; i++) {
			String message = messages[i].trim();
			String messageD = null;

			// "[クラス名]" があれば、メッセージの横にそのクラスのモデルを描画する
			int drawableS = messages[i].indexOf("[");
			int drawableE = messages[i].indexOf("]");
			// A line such as 'Name [pkg.ClassName]' keeps the trimmed text before '[' as the
			// message and the trimmed text between the brackets as a fully qualified class name;
			// the search runs on the untrimmed line.
			if (drawableS >= 0 && drawableE >= 0) {
				message = messages[i].substring(0, drawableS).trim();
				messageD = messages[i].substring(drawableS + 1, drawableE).trim();
			}

			Drawable d = null;
			if (messageD != null) {
				// スタッフロールのゲーム内モデルの描画に対応する実装です。
				d = createDrawable(messageD);
				// Bosses in the credits are told not to create a droid prisoner; the BossLast
				// check below runs after this one, so it turns the flag back on.
				if (d instanceof BossBase) {
					((BossBase)d).setCreateDroidPrisoner(false);
				}
				// BossLastだけはdroid prisonerを生成する
				if (d instanceof BossLast) {
					((BossBase)d).setCreateDroidPrisoner(true);
				}
				// Size is set before init so the model is built at credit size; its position is
				// written each frame in render.
				d.setW(this.w);
				d.setH(this.h);
				// レンダリング位置はrender()で決める
				d.init();
			}

			// droid prisonerのショットフラッシュ描画を止める
			for (int j = 0; j < this.s.getPlayers().size(); j++) {
				// Every DroidPrisoner among the scene's players has its shot flash turned off;
				// this runs once per credit line.
				Drawable p = this.s.getPlayers().get(j);
				if (p instanceof DroidPrisoner) {
					((DroidPrisoner)p).setRenderShotFlush(false);
				}
			}

			MessageInfo mi = new MessageInfo(message, d);
			// clear() measures the text with the paint created above and sets the start position
			// and full timers.
			mi.clear();
			this.messageInfos.add(mi);
		}

		// Caption shown while the credits run; it is added to the scene's top objects and is not
		// tracked by this roll.
		this.introduceName = new IntroduceName(
				this.s,
				this.s.getSceneManager().getContext().getString(R.string.staff_roll_caption));
		this.introduceName.setTextOutlineColorR(0);
		this.introduceName.setTextOutlineColorG(160);
		this.introduceName.setTextOutlineColorB(233);
		this.introduceName.init();
		this.s.getObjectsTop().add(this.introduceName);

	}

	@Override
	public void action() {
		super.action();

		this.messageInfosRemoves.clear();
		// Lines are handled top first; each started line moves every frame, and the first line
		// still fading in is the last one touched, so the lines below it stay frozen and unseen.
		// Successive lines therefore start about 60 frames, roughly 30 pixels, apart.
		for (MessageInfo mi : this.messageInfos) {
			mi.fadeInTime--;
			// Opacity rises linearly: at fadeInTime 59, (1 - 59/60) * 255 gives 4, and at 0 it
			// reaches 255.
			mi.transparent = (int)((1 - mi.fadeInTime / (float)FADE_IN_TIME) * TRANSPARENT_MAX);
			if (mi.fadeInTime > 0) {
				mi.r.offset(this.moveX, this.moveY);
				// フェードイン中のメッセージより後ろはまだ動かさない
				break;
			}
			mi.fadeInTime = 0;

			// After the 450-frame wait the line fades over 40 frames, e.g. fadeOutTime 20 gives
			// 20/40 * 255 = 127.
			mi.waitTime--;
			mi.transparent = TRANSPARENT_MAX;
			if (mi.waitTime <= 0) {
				mi.waitTime = 0;
				mi.fadeOutTime--;
				mi.transparent = (int)((mi.fadeOutTime / (float)FADE_OUT_TIME) * TRANSPARENT_MAX);
				if (mi.fadeOutTime <= 0) {
					mi.fadeOutTime = 0;
					mi.dead = true;
					this.messageInfosRemoves.add(mi);
				}
				else {
					mi.r.offset(this.moveX, this.moveY);
				}
			}
			else {
				mi.r.offset(this.moveX, this.moveY);
			}
		}
		// Removed lines are reset with clear(), which puts them back at the start position with
		// full timers.
		for (MessageInfo mi : this.messageInfosRemoves) {
			this.messageInfos.remove(mi);
			mi.clear();
		}

		// 最後のメッセージが終了したら、シークレットコマンドとエンディングメッセージを一度だけ追加して終了する
		if (this.messageInfos.size() <= 0) {
			if (this.dead == false) {
				SceneManager m = this.s.getSceneManager();
				// The commands are joined with '=' into one string for a single BlockMessage; the
				// save-complete command is added only for a true ending.
				StringBuilder messageStr = new StringBuilder();
				messageStr.append(m.getContext().getString(R.string.secret_command_stage_select));
				messageStr.append("=");
				messageStr.append(m.getContext().getString(R.string.secret_command_stage_move));
				messageStr.append("=");
				messageStr.append(m.getContext().getString(R.string.secret_command_repeat));

				// true ending完了時
				if (this.s instanceof SceneMain) {
					SceneMain sceneMain = (SceneMain)this.s;
					if (sceneMain.isTrueEnding()) {
						messageStr.append("=");
						messageStr.append(m.getContext().getString(R.string.secret_command_save_complete));
					}
				}

				addSecretCommand(messageStr.toString());
				addEndingMessage();
			}
			this.dead = true;
		}
	}

	/**
	 * Places a 20 x 20 block message with its top-left corner at the given point and hands it to
	 * the scene's outer objects.
	 */
	private void addSecretCommand(String msg, float left, float top) {
		BlockMessage bm = new BlockMessage(this.s, msg);
		bm.setNoStopAction(false);
		bm.setW(20);
		bm.setH(20);
		bm.getRect().offsetTo(left, top);
		bm.init();
		this.s.getObjectsOuter().add(bm);
	}

	private void addSecretCommand(String msg) {
		SceneManager m = this.s.getSceneManager();
		RectF screenRect = m.getScreenRect();
		// Subtracting half of the 20-pixel size centres the block on the screen.
		addSecretCommand(msg, screenRect.centerX() - 10, screenRect.centerY() - 10);
	}

	private void addEndingMessage() {
		EndingMessage em = new EndingMessage(this.s);
		em.init();
		this.s.getObjectsTop().add(em);
	}

	@Override
	public void render() {
		SceneManager m = this.s.getSceneManager();
		Canvas c = m.getCanvas();

		for (MessageInfo mi : this.messageInfos) {
			// Lines that have not started fading in are skipped.
			if (mi.fadeInTime == FADE_IN_TIME)
				continue;

			PointF size = Util.calcDrawString(mi.message, this.paint, this.strSize);
			setW(size.x);
			setH(size.y);

			// Each line is drawn in white at its own opacity.
			this.paint.setARGB(mi.transparent, 255, 255, 255);

			Util.drawString(c, mi.message, mi.r, this.paint);

			if (mi.d != null) {
				// The model grows with the line's opacity and sits left of the text, vertically
				// centred on it: at opacity 127 the ratio is about 0.5, giving a 10 x 10 box that
				// ends paddingX pixels left of the text.
				float ratio = mi.transparent / (float)TRANSPARENT_MAX;
				float convW = ratio * this.w;
				float convH = ratio * this.h;
				mi.d.getRect().set(
						mi.r.left - this.paddingX - convW,
						mi.r.top + size.y / 2 - (convH / 2) + this.paddingY,
						mi.r.left - this.paddingX,
						mi.r.top + size.y / 2 + (convH / 2) + this.paddingY);
				mi.d.render();
			}
		}
	}

	/**
	 * Instantiates a class by fully qualified name through its public constructor taking a Scene;
	 * every failure, including a class that is not a Drawable, is rethrown as AppException, so a
	 * bad name in the credits text stops init.
	 */
	private Drawable createDrawable(String className) {
		Class c;
		try {
			c = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new AppException(e);
		}

		try {
			Constructor cs = c.getConstructor(Scene.class);

			Drawable ret;
			try {
				ret = (Drawable)cs.newInstance(this.s);
				return ret;
			} catch (IllegalArgumentException e) {
				throw new AppException(e);
			} catch (InstantiationException e) {
				throw new AppException(e);
			} catch (IllegalAccessException e) {
				throw new AppException(e);
			} catch (InvocationTargetException e) {
				throw new AppException(e);
			} catch (ClassCastException e) {
				throw new AppException(e);
			}
		} catch (NoSuchMethodException e) {
			throw new AppException(e);
		}
	}

	// messageのステータスをまとめた内部クラス
	private class MessageInfo {
		// スクリーン上の描画位置
		private RectF r =new RectF();
		// 削除フラグ
		private boolean dead = false;
		// 透明度
		private int transparent;
		// fade in時間
		private int fadeInTime;
		// 待ち時間
		private int waitTime;
		// fade out時間
		private int fadeOutTime;
		private String message;
		private Drawable d;

		private MessageInfo(String message, Drawable d) {
			this.message = message;
			this.d = d;
		}

		/**
		 * Text and model are centred as one block at the bottom: with screen centre 240, text
		 * width 100 and a model, offsetX is 20 + 10 = 30, so left = 240 - 65 + 30 = 205 and the
		 * model later fills 175 to 195.
		 */
		private void clear() {
			SceneManager m = StaffRoll.this.s.getSceneManager();
			RectF screenRect = m.getScreenRect();

			PointF size = Util.calcDrawString(this.message, StaffRoll.this.paint, StaffRoll.this.strSize);

			float offsetX = 0;
			if (this.d != null) {
				offsetX = StaffRoll.this.w + StaffRoll.this.paddingX;
			}

			this.r.set(
					screenRect.centerX() - (size.x + offsetX) / 2 + offsetX,
					screenRect.height() - StaffRoll.this.PADDING_Y,
					screenRect.centerX() - (size.x + offsetX) / 2 + offsetX + size.x,
					screenRect.height() - StaffRoll.this.PADDING_Y + size.y);


			this.fadeInTime = FADE_IN_TIME;
			this.fadeOutTime = FADE_OUT_TIME;
			this.waitTime = WAIT_TIME;
			this.transparent = 0;
			this.dead = false;
		}
	}
}
