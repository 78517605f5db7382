/*
 * Hosts the game on a surface and passes lifecycle and input through to a SceneManager. create()
 * builds a new manager with a SceneMain as its first scene, hands it the screen rect and the
 * callbacks stored by the setters, and starts its thread. For this to work, setScreenRect and the
 * callback setters must be called before create(). Touches are rescaled when the fit option is on
 * and stored in the InputManager singleton. The manager's thread is stopped when the surface is
 * destroyed or the manager reports an exit; on exit the view also moves to the title screen.
 */
package com.raldebex.hockey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.raldebex.hockey.R;
import com.raldebex.hockey.activity.BaseActivity;
import com.raldebex.hockey.activity.TitleActivity;
import com.raldebex.hockey.scene.SceneMain;
import com.raldebex.hockey.scene.SceneManager;
import com.raldebex.hockey.store.OptionStore;
import com.raldebex.hockey.util.Constants;
import com.raldebex.hockey.util.InputManager;

public class MainScreenSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	// 他クラスに公開
	public static interface OnPauseCallback {
		public void onPause();
	}
	public static interface OnGameoverCallback {
		public void onGameover();
	}
	public static interface OnScoreCallback {
		public void onShow();
		public void onHide();
		public void onShowPressAnyTouch();
		public void onHidePressAnyTouch();
		public void onUpdateScoreStage(String stage);
		public void onUpdateScoreEnemybonus(int enemybonus);
		public void onUpdateScoreTimebonus(int timebonus);
		public void onUpdateScoreLifebonus(int lifebonus);
		public void onUpdateScoreCombocount(String combocount);
		public void onUpdateScoreCombobonus(int combobonus);
		public void onUpdateScoreAllTotal(int total);
		public void onUpdate1up(boolean visible);
		public void onUpdateScoreSubTotal(int subtotal);
	}
	
	// シーンマネージャ
	protected SceneManager sceneManager;
	// サーフェイスホルダー
	protected SurfaceHolder surfaceHolder;
	// サーフェイス表示領域の大きさを保持
	protected RectF screenRect;
	// スケールの大きさ
	protected float scaleX;
	/**
	 * Set in create() as the screen size divided by the base dip size. For example, a rect twice
	 * the base width gives scaleX = 2, so a touch at x = 500 is stored as 250 when fit mode is on.
	 */
	protected float scaleY;
	// FITモードの有効無効
	protected boolean screenFit;
	// タッチポイント保持
	protected PointF touchPointDown = new PointF();
	protected PointF touchPoint = new PointF();
	
	// 　アド表示有効値
	protected boolean showAdView;
	
	/**
	 * These are only held here until create() passes them to the manager, so a callback set after
	 * create() does not reach the running manager.
	 */
	private OnPauseCallback pauseCallback;
	private OnGameoverCallback gameoverCallback;
	private OnScoreCallback scoreCallback;
	
	public void setShowAdView(boolean showAdView) {
		this.showAdView = showAdView;
	}
	
	public void setScreenRect(final RectF rect) {
		screenRect = rect;
	}
	
	/**
	 * This and the next three methods need create() to have run first, because sceneManager stays
	 * null until then.
	 */
	public void pause() {
		sceneManager.pauseThread(SceneManager.PAUSE_TYPE_PAUSE);
	}
	
	public void pauseWithoutScreen() {
		sceneManager.pauseThreadWithoutScreen();
	}
	
	public void unpause() {
		sceneManager.resumeThread();
	}
	
	public void stop() {
		sceneManager.stopThread();
	}
	
	public void resetScene() {
		// 再度シーンを生成する
		final SceneMain sceneInitMain = new SceneMain(sceneManager);
		sceneManager.setNextScene(sceneInitMain);
	}
	
	public void onTouchScreen(final View v, final MotionEvent event) {
		// Touches can arrive before create() or before any scene is active, so both values are
		// checked first.
		if (sceneManager != null && sceneManager.getActiveScene() != null) {
			sceneManager.getActiveScene().onTouchScreen(v, event);
		}
	}
	
	/**
	 * Both handlers do the same thing: stop the thread, then go to TitleActivity. The cast needs
	 * the view's context to be a BaseActivity.
	 */
	private SceneManager.OnExitCallback exitCallback = new SceneManager.OnExitCallback() {
		@Override
		public void onExit() {
			// スレッドの停止
			stop();
			
			// タイトル画面へ遷移
			final BaseActivity activity = (BaseActivity) getContext();
			activity.forwardActivityWithFinish(TitleActivity.class);
		}
		
		@Override
		public void onErrorExit() {
			// スレッドの停止
			stop();
			
			// タイトル画面へ遷移
			final BaseActivity activity = (BaseActivity) getContext();
			activity.forwardActivityWithFinish(TitleActivity.class);
		}
	};
	
	public MainScreenSurfaceView(final Context context) {
		this(context, null, 0);
	}

	public MainScreenSurfaceView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MainScreenSurfaceView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		// Registering this view as the holder's callback is what routes surfaceDestroyed to
		// destroy().
		setFocusable(true);

		// サーフェイスホルダ取得
		surfaceHolder = getHolder();
		// コールバック登録
		surfaceHolder.addCallback(this);
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		// This only logs; the game thread starts in create(), not when the surface appears.
		Log.v(getContext().getString(R.string.app_name), this.getClass() + " surfaceCreated");
	}
	
	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		Log.v(getContext().getString(R.string.app_name), this.getClass() + " surfaceDestroyed");

		destroy();
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
	}

	/**
	 * Any earlier manager's thread is stopped before it is replaced, so two game threads never run
	 * at once.
	 */
	public void create() {
		// 既存スレッドの停止
		if (sceneManager != null) {
			sceneManager.stopThread();
		}
		// シーンマネージャの初期化
		sceneManager = new SceneManager(this);
		
		// 初期化シ－ンを生成
		final SceneMain sceneInitMain = new SceneMain(sceneManager);
		
		// スケールの数値を保持
		scaleX = screenRect.width() / Constants.BASE_DIP_WIDTH;
		scaleY = screenRect.height() / Constants.BASE_DIP_HEIGHT;

		// FIT設定の読み込み
		final OptionStore os = OptionStore.getInstance(getContext());
		screenFit = os.isScreenFit();

		// タッチポイント保持用生成
		touchPointDown = new PointF();
		// Fresh points replace the old ones, so points already given to InputManager are not
		// changed by later touches.
		touchPoint = new PointF();
		
		// 初期シーンを設定
		sceneManager.setSurfaceRect(screenRect);
		// The first scene and all callbacks are set before startThread, which is called last.
		sceneManager.setNextScene(sceneInitMain);
		sceneManager.setOnPauseCallback(pauseCallback);
		sceneManager.setOnGameoverCallback(gameoverCallback);
		sceneManager.setOnScoreCallback(scoreCallback);
		sceneManager.setOnExitCallback(exitCallback);
		sceneManager.startThread();
	}

	/**
	 * Only the thread is stopped; the manager object is kept, and calling create() again replaces
	 * it.
	 */
	public void destroy() {
		if (sceneManager != null) {
			sceneManager.stopThread();
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// イベント処理
		float x = event.getX();
		float y = event.getY();

		// FITの場合補正する
		if (screenFit) {
			x /= scaleX;
			y /= scaleY;
		}
		
		// タッチ情報を入力マネージャに保持する
		final InputManager inputManager = InputManager.getInstance();
		// The event, action and time are recorded for every action, before the action is checked.
		inputManager.updateMotionEventObj(event);
		inputManager.updateMotionEvent(event.getAction());
		inputManager.updateMotionEventTime(System.nanoTime());
		
		// Only exact DOWN, MOVE, UP and CANCEL codes match; secondary-pointer actions carry index
		// bits and only update the event, action and time above.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// タッチ
			touchPointDown.set(x, y);
			// On DOWN both points start equal. MOVE then updates only touchPoint, so
			// touchPointDown keeps where the touch began.
			touchPoint.set(x, y);
			inputManager.updateMotionEventTimeDown(System.nanoTime());
			inputManager.updateDownTouchPoint(touchPointDown);
			inputManager.updateTouchPoint(touchPoint);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// タッチ移動
			touchPoint.set(x, y);
			inputManager.updateMotionEventTimeMove(System.nanoTime());
			inputManager.updateTouchPoint(touchPoint);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			inputManager.updateMotionEventTimeUp(System.nanoTime());
			// On release or cancel both points are cleared to null, so readers see no active touch.
			inputManager.updateDownTouchPoint(null);
			inputManager.updateTouchPoint(null);
		}
		// Returning true claims the gesture, so the following MOVE and UP events are sent to this
		// view.
		return true;
	}

	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * These setters only store the callback; create() is what hands it to the manager.
	 */
	public void setOnPauseCallback(final OnPauseCallback callback) {
		pauseCallback = callback;
	}
	
	public void setOnGameoverCallback(final OnGameoverCallback callback) {
		gameoverCallback = callback;
	}
	
	public void setOnScoreCallback(final OnScoreCallback callback) {
		scoreCallback = callback;
	}
}
