/*
 * Runs the game loop on its own thread: each frame swaps in any pending scene, calls its action,
 * then draws it on a locked canvas of the surface with a fixed matrix, and holds the frame to a 60
 * fps budget. When a frame runs late, the next frame skips drawing. Other threads steer the loop
 * only through the pause and doProcess fields. pauseThread sets a pause type that the loop acts on
 * after drawing, resumeThread clears it and wakes the loop through threadLock, and stopThread ends
 * the loop and joins it. Loop failures are logged and shown in an error dialog posted through the
 * handler.
 */
package com.raldebex.hockey.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.raldebex.hockey.R;
import com.raldebex.hockey.exception.MapParseException;
import com.raldebex.hockey.store.OptionStore;
import com.raldebex.hockey.util.BgmManager;
import com.raldebex.hockey.util.FPSTimer;
import com.raldebex.hockey.util.ImageManager;
import com.raldebex.hockey.util.SeManager;
import com.raldebex.hockey.util.UIUtil;
import com.raldebex.hockey.view.MainScreenSurfaceView;

/**
 * メイン画面の処理を司るクラス
 *
 */
public class SceneManager implements Runnable {
	/** ポーズしない */
	public static final int PAUSE_TYPE_NONE = 0;
	/** ポーズする */
	public static final int PAUSE_TYPE_PAUSE = 1;
	/** ゲームオーバーを呼ぶ。その後ポーズする */
	public static final int PAUSE_TYPE_GAMEOVER = 2;
	/** ポーズするが画面は変更しない */
	public static final int PAUSE_TYPE_WITHOUTSCREEN = 3;
	//画像の管理を司るクラス。
	protected ImageManager imgManager;
	//BGMの管理を司るクラス。
	protected BgmManager bgmManager;
	//SEの管理を司るクラス。
	protected SeManager seManager;
	//実行中のSceneクラス
	protected Scene activeScene;
	//次に表示するSceneクラス
	protected Scene nextScene;
	//canvas版
	protected Canvas canvas;
	//このsurface上に自分を描きます。
	protected SurfaceView surface;

	// スレッド
	protected Thread thread;
	/**
	 * Monitor that doPause waits on and resumeThread notifies; both hold it, since Java only
	 * allows wait and notify while the lock is held.
	 */
	protected Object threadLock = new Object(); // スレッドロックオブジェクト
	// ゲームオーバーかどうか
	protected boolean gameover;
	// ループ処理するかどうか 
	protected boolean doProcess;
	// ループが停止しているかどうか
	protected int pause = 0;
	// surfaceRect(画面の大きさのRect)を画面のRectに合わせるときの横方向の移動量
	public float amountTranslateX = 0.0f;
	// surfaceRect(画面の大きさのRect)を画面のRectに合わせるときの縦方向の移動量
	public float amountTranslateY = 0.0f;
	// surfaceRect(画面の大きさのRect)を画面のRectに合わせるときの拡大量
	public float amountScale = 0.0f;

	// 画面のRect
	protected RectF surfaceRectF;
	// 画面のRectを現すオブジェクト
	protected RectF screenRectF = new RectF(0f, 0f, 320f, 470f);

	// フレームレートの管理
	protected FPSTimer fpsTimer;

	/**
	 * Called on the loop thread, not the UI thread, when doPause meets PAUSE_TYPE_PAUSE; the
	 * game-over callback below is called the same way for PAUSE_TYPE_GAMEOVER.
	 */
	private MainScreenSurfaceView.OnPauseCallback pauseCallback;
	private MainScreenSurfaceView.OnGameoverCallback gameoverCallback;
	private MainScreenSurfaceView.OnScoreCallback scoreCallback;

	/**
	 * Created on the thread that builds this manager, so Runnables posted by showErrorMessage run
	 * on that thread's looper rather than on the loop thread.
	 */
	protected Handler handler = new Handler();

	/**
	 * コンストラクタ
	 * @param surface 対象のSurfaceViewクラス
	 */
	public SceneManager(SurfaceView surface) {
		// The surface must be stored first because getContext reads it, and the three managers
		// below are fetched through that context.
		this.setSurface(surface);
		
		// 画像管理クラスの生成と設定
		imgManager = ImageManager.getInstance(getContext());
		// BGM管理クラスの生成と設定
		bgmManager = BgmManager.getInstance(getContext());
		// SE管理クラスの生成と設定
		seManager = SeManager.getInstance(getContext());
	}

	/* 他のクラスから参照される用のメソッド */
	public ImageManager getImageManager() {
		return imgManager;
	}
	public BgmManager getBgmManager() {
		return bgmManager;
	}
	public SeManager getSeManager() {
		return seManager;
	}
	public Scene getActiveScene() {
		return activeScene;
	}
	public void setActiveScene(Scene scene) {
		this.activeScene = scene;
	}
	public void setNextScene(Scene scene) {
		this.nextScene = scene;
	}
	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}
	public Canvas getCanvas() {
		return this.canvas;
	}
	public void setSurface(SurfaceView surface) {
		this.surface = surface;
	}
	public SurfaceView getSurface() {
		return this.surface;
	}
	public Context getContext() {
		// Throws NullPointerException if no surface has been set.
		return this.surface.getContext();
	}
	public RectF getScreenRect() {
		return this.screenRectF;
	}
	public RectF getSurfaceRect() {
		return this.surfaceRectF;
	}
	public void setSurfaceRect(RectF r) {
		this.surfaceRectF = r;
	}


	/**
	 * 処理を行う。Sceneクラスに委譲する
	 */
	public void action() {
		// A scene queued by setNextScene becomes active only here, at the start of a frame, and
		// gets init once before its first action; clearing nextScene keeps init from running
		// again.
		if (nextScene != null) {
			activeScene = nextScene;
			activeScene.init();
			nextScene = null;
		}
		// With no active scene and none queued this throws, and the catch in run turns that into
		// the unexpected-error dialog.
		activeScene.action();
	}

	/**
	 * 描画処理を行う。Sceneクラスに委譲する
	 */
	public void render() {
		// Runs only while the canvas is locked, after action, with the screen matrix already set
		// on the canvas.
		activeScene.render();
	}

	/**
	 * ポーズコールバックを設定する
	 * @param pauseCallback
	 */
	public void setOnPauseCallback(MainScreenSurfaceView.OnPauseCallback pauseCallback) {
		this.pauseCallback = pauseCallback;
	}
	/**
	 * ゲームオーバーコールバックを設定する
	 * @param gameoverCallback
	 */
	public void setOnGameoverCallback(MainScreenSurfaceView.OnGameoverCallback gameoverCallback) {
		this.gameoverCallback = gameoverCallback;
	}
	public MainScreenSurfaceView.OnGameoverCallback getOnGameoverCallback() {
		return this.gameoverCallback;
	}
	/**
	 * スコアコールバックを設定する
	 * @param scoreCallback
	 */
	public void setOnScoreCallback(MainScreenSurfaceView.OnScoreCallback scoreCallback) {
		this.scoreCallback = scoreCallback;
	}
	public MainScreenSurfaceView.OnScoreCallback getOnScoreCallback() {
		return this.scoreCallback;
	}

	/**
	 * スレッドを起動する
	 */
	public void startThread() {
		// A live thread is left alone, so repeated calls start only one loop; a new loop resets
		// both flags and gets a fresh 60 fps timer.
		if (thread == null || !thread.isAlive()) {
			doProcess = true;
			pause = 0;
			fpsTimer = new FPSTimer(60);
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * スレッドを停止する
	 * @param pauseType 停止タイプ
	 */
	public void pauseThread(int pauseType) {
		if (thread != null && thread.isAlive()) {
			// Only records the type; the loop reacts at its next doPause, after that frame's
			// drawing. Ignored when no thread is running.
			this.pause = pauseType;
		}
	}
	/**
	 * スレッドを停止する。（画面表示は変更しない）
	 */
	public void pauseThreadWithoutScreen() {
		if (thread != null && thread.isAlive()) {
			// Any type other than PAUSE and GAMEOVER waits without calling a callback, which is
			// why this type leaves the screen as it is.
			this.pause = PAUSE_TYPE_WITHOUTSCREEN;
		}
	}

	/**
	 * スレッドを再開する
	 */
	public void resumeThread() {
		Log.v(getContext().getString(R.string.app_name),"SceneManager resumeThread start");

		// Cleared before notify. If the thread is not waiting yet, the notify is lost, but doPause
		// sees NONE under the lock and does not wait.
		pause = PAUSE_TYPE_NONE;
		// The loop is the only thread waiting on threadLock, so a single notify is enough to wake
		// it.
		if (thread != null && thread.isAlive()) {
			synchronized (threadLock) {
				threadLock.notify();
			}

			Log.v(getContext().getString(R.string.app_name),"SceneManager resumeThread end");
		}
	}

	/**
	 * スレッドを終了する
	 */
	public void stopThread() {
		Log.v(getContext().getString(R.string.app_name),"SceneManager stopThread start");

		// Clearing pause and doProcess before waking the loop makes doPause return and the while
		// condition fail, so the join below can finish.
		pause = PAUSE_TYPE_NONE;
		doProcess = false;

		resumeThread();

		if (thread != null && thread.isAlive()) {
			try {
				// Blocks the caller until run returns, including its BGM stop; an interrupt while
				// waiting is ignored and the reference is still cleared.
				thread.join();
			} catch (InterruptedException retry) {
			}
			thread = null;

			Log.v(getContext().getString(R.string.app_name),"SceneManager stopThread end");
		}
	}

	/**
	 * スレッドを強制的に終了する（特に理由がないなら停止はstopThreadで行う）
	 */
	public void stopThreadForce() {
		// Unlike stopThread this does not join, so run may still be finishing its last frame when
		// this returns.
		if (thread != null && thread.isAlive()) {
			pause = PAUSE_TYPE_NONE;
			doProcess = false;
			// Thread.stop is not supported; the interrupt wakes a waiting loop, which then ends.
			thread.interrupt();
		}
	}

	@Override
	public void run() {
		Log.v(getContext().getString(R.string.app_name),"SceneManager run start");
		OptionStore os = OptionStore.getInstance(getContext());
		boolean screenFit = os.isScreenFit();

		boolean skip = false;
		boolean locked = false;
		SurfaceHolder holder = null;
		Matrix mx = new Matrix();
		// sx and sy scale the 320x470 screen rect to the surface. A 640x940 surface gives 2 and 2,
		// and cx = (640 - 320) / 2 * 2 = 320. surfaceRectF must be set before startThread, or this
		// throws outside the try below.
		float sx = surfaceRectF.width() / screenRectF.width();
		float sy = surfaceRectF.height() / screenRectF.height();
		float cx = (surfaceRectF.width() - screenRectF.width()) / 2f * sx;
		float cy = (surfaceRectF.height() - screenRectF.height()) / 2f * sy;
		if (screenFit) {
			mx.setTranslate(amountTranslateX + cx, amountTranslateY + cy);
			mx.setScale(amountScale + sx, amountScale + sy);
		} else {
			// With screen fit off, drawing maps one to one onto surface pixels.
			mx.setTranslate(0f, 0f);
			mx.setScale(1f, 1f);
		}

		try {
			// doProcess is read once per frame, so a stop requested mid-frame still lets that
			// frame finish.
			while(doProcess) {
				fpsTimer.start();

				action();

				if (skip) {
					// 描画はしないが、pauseはフレームの開始位置で処理するのに変わりはない
					doPause();
				} else {
					holder = surface.getHolder();
					canvas = holder.lockCanvas();
					// lockCanvas gives null while the surface is unavailable. This iteration then
					// skips render only; pause and frame timing still run.
					if (canvas != null) {
						// locked tells the catch blocks that unlockCanvasAndPost is still owed, so
						// an exception inside render does not leave the surface locked.
						locked = true;
						canvas.setMatrix(mx);
						render();

						holder.unlockCanvasAndPost(canvas);
						locked = false;
					}

					// パウゼ処理
					doPause();
				}

				fpsTimer.stop();
				// A false result makes the next frame run action but skip drawing, so game speed
				// holds while the drawn frame rate drops.
				if (fpsTimer.adjustTime()) {
					// skipしない
					skip = false;
				} else {
					// skipする
					skip = true;
				}
			}
		} catch (MapParseException e) {
			// ロックが残っていたら解除する
			if (locked) {
				holder.unlockCanvasAndPost(canvas);
			}
			Log.e(getContext().getString(R.string.app_name),"マップ解析例外", e);
			// The dialog is posted to the handler's thread; the loop thread ends right after, and
			// the exit callback runs only when the user presses the dialog button.
			showErrorMessage(getContext().getString(R.string.error_message_desc_mapparse), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 終了する
					if (exitCallback != null) exitCallback.onErrorExit();
				}
			});
		} catch (IllegalArgumentException e) {
			// ロックが残っていたら解除する
			if (locked) {
				holder.unlockCanvasAndPost(canvas);
			}
			Log.e(getContext().getString(R.string.app_name),"不正なパラメータの例外", e);
			showErrorMessage(getContext().getString(R.string.error_message_desc_unexpect), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 終了する
					if (exitCallback != null) exitCallback.onErrorExit();
				}
			});
		} catch (Exception e) {
			// ロックが残っていたら解除する
			if (locked) {
				holder.unlockCanvasAndPost(canvas);
			}
			Log.e(getContext().getString(R.string.app_name),"予期せぬ例外", e);
			showErrorMessage(getContext().getString(R.string.error_message_desc_unexpect), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 終了する
					if (exitCallback != null) exitCallback.onErrorExit();
				}
			});
		}

		// Reached after a normal stop and after any caught error alike, so BGM stops in both
		// cases.
		Log.v(getContext().getString(R.string.app_name),"SceneManager run end");

		// スレッドが終了するのでバックキーを押したとき～とかの処理と同様BGMを停止しておく。
		bgmManager.stop();
	}

	/**
	 * The first check runs without the lock. Under the lock a callback fires for PAUSE or
	 * GAMEOVER, then the thread waits only if pause is still set, so a callback that calls
	 * resumeThread skips the wait. An interrupt ends the wait, is logged, and the loop carries on.
	 */
	private void doPause() {
		// パウゼの状態だったら待機する
		if (pause != PAUSE_TYPE_NONE) {
			synchronized (threadLock) {
				try {
					if (pause == PAUSE_TYPE_PAUSE) {
						// ポーズコール
						if (pauseCallback != null) pauseCallback.onPause();
					} else
					if (pause == PAUSE_TYPE_GAMEOVER) {
						// ゲームオーバーコール
						if (gameoverCallback != null) gameoverCallback.onGameover();
					}
					// 待機する（ロック前にresumeThreadされていたら待たない）
					if (pause != PAUSE_TYPE_NONE) threadLock.wait();
				} catch (InterruptedException e) {
					Log.i(getSurface().getContext().getString(R.string.app_name), "スレッド割り込み", e);
				}
			}
		}
	}

	// 終了コールバック
	private OnExitCallback exitCallback;
	/**
	 * onErrorExit is the method the error dialogs in run call when their button is pressed.
	 */
	public interface OnExitCallback {
		public void onExit();

		public void onErrorExit();
	}
	/**
	 * ゲーム終了コールバックを設定する
	 * @param exitCallback
	 */
	public void setOnExitCallback(OnExitCallback exitCallback) {
		this.exitCallback = exitCallback;
	}

	/**
	 * エラーメッセージを表示する
	 * @param message エラーメッセージ
	 */
	public void showErrorMessage(final String message, final DialogInterface.OnClickListener onClick) {
		// Posted instead of shown directly because run calls this from the loop thread, and the
		// dialog must be built on the handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				UIUtil.showErrorMessage(getContext(), message, onClick);
			}
		});
	}

	public int getActualFps() {
		// Returns 0 until the first startThread creates a timer.
		return fpsTimer != null ? fpsTimer.getActualFps() : 0;
	}
	public boolean isDoProcess() {
		return doProcess;
	}
	public void setDoProcess(boolean doProcess) {
		// Setting false ends the loop after the current frame without joining, and a paused loop
		// is not woken by it.
		this.doProcess = doProcess;
	}

	/**
	 * 外部から画面にアクセスする時に使うハンドラ
	 */
	public Handler getHandler() {
		return handler;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
