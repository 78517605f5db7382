/*
 * Shows the pause overlay for the running game and a set of hidden arrow commands behind it. When
 * the surface view reports a pause through onPause, the view fills in the difficulty, character
 * and saved-character icons from the stores and asks the activity to show it exclusively. Continue
 * hides it and unpauses the game; Exit stops the surface and goes to the title activity. Five
 * presses on the background reveal four arrow buttons. Their clicks append arrows to inputCommand,
 * and the whole buffer is matched against fixed sequences that open stage selection, step a stage,
 * toggle repeat or store all five saved characters. The touch listener, the click listener and
 * setVisibility share the arrow buffer, the touch counter and the button state, and setVisibility
 * resets all three.
 */
package com.raldebex.hockey.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldebex.hockey.R;
import com.raldebex.hockey.activity.MainActivity;
import com.raldebex.hockey.activity.TitleActivity;
import com.raldebex.hockey.drawable.player.DroidPrisoner;
import com.raldebex.hockey.drawable.player.ball.Ball;
import com.raldebex.hockey.map.MapManager;
import com.raldebex.hockey.store.MainStore;
import com.raldebex.hockey.store.OptionStore;
import com.raldebex.hockey.util.Constants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MainPauseView extends FrameLayout
		implements MainScreenSurfaceView.OnPauseCallback {

	/**
	 * Each command is compared with the whole typed buffer, using the characters addInputCommand
	 * appends, so this one is up, right, down, left.
	 */
	private static final String INPUT_COMMAND_STAGE_SELECTION      = "\u2191\u2192\u2193\u2190";
	private static final String INPUT_COMMAND_SAVE_COMPLETE        = "\u2191\u2191\u2193\u2193\u2190\u2192\u2190\u2192\u2190\u2192";
	/**
	 * Up, right, right steps to the next stage, and down, left, left steps to the previous one;
	 * the repeat toggle below is six rights.
	 */
	private static final String INPUT_COMMAND_STAGE_SELECTION_NEXT = "\u2191\u2192\u2192";
	private static final String INPUT_COMMAND_STAGE_SELECTION_PREV = "\u2193\u2190\u2190";
	private static final String INPUT_COMMAND_REPEAT               = "\u2192\u2192\u2192\u2192\u2192\u2192";
	
	/**
	 * Number of ACTION_DOWN events reaching touchCallback before the arrow buttons appear, counted
	 * from the last setVisibility call.
	 */
	private static final int SHOW_HIDE_BUTTON_TOUCH_COUNT = 5;
	

    /**
     * These are the keys of saveCharacterImages and the names held in MainStore's comma list.
     * Index i pairs with the same index in saveCharactersColor, so both arrays must keep the same
     * length and order.
     */
    private final String[] saveCharacters = {
    		Constants.SAVE_CHAR_NAME_DROIDPRISONER_1,
    		Constants.SAVE_CHAR_NAME_DROIDPRISONER_2,
    		Constants.SAVE_CHAR_NAME_DROIDPRISONER_3,
    		Constants.SAVE_CHAR_NAME_DROIDPRISONER_4,
    		Constants.SAVE_CHAR_NAME_DROIDPRISONER_5
    		};

   private final String[] saveCharactersColor = {
    		"#aaffa07a",
    		"#a52a2a",
    		"#6b8e23",
    		"#ffd700",
    		"#4F453E"
    		};

	
	private MainActivity parent;
	/**
	 * Filled once by createSaveCharacterImage and emptied by destroy; maps a saved-character name
	 * to its drawn icon.
	 */
	private HashMap<String, Bitmap> saveCharacterImages;
	/**
	 * Arrows typed so far; replaced with a new builder by any event reaching touchCallback and by
	 * every setVisibility call.
	 */
	private StringBuilder inputCommand = new StringBuilder();
	private int touchCount;
	private Toast toast;

	public void setParent(MainActivity parent) {
		this.parent = parent;
	}

    private TextView txtDifficult;
    private ImageView imgCharacter;
    private TextView txtInputCommand;
    private ImageButton btnHideUp;
    private ImageButton btnHideDown;
    private ImageButton btnHideLeft;
    private ImageButton btnHideRight;

    /* リスナーコールバック */
    public View.OnClickListener clickCallback = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MainScreenSurfaceView surfaceView = parent.getSurfaceView();

			// The arrow buttons use this listener only while showHideButton has attached it. Each
			// arrow click appends to the buffer and then checks it, so a command fires as soon as
			// its last arrow is pressed.
			switch (v.getId()) {
			case R.id.btn_exit:
				surfaceView.stop();
				parent.forwardActivityWithFinish(TitleActivity.class);
				break;
			case R.id.btn_continue:
				// setVisibility(GONE) also hides the arrow buttons and clears the buffer and
				// counter before the game resumes.
				setVisibility(View.GONE);
				surfaceView.unpause();
				break;
            case R.id.btn_hide_up:
            case R.id.btn_hide_left:
            case R.id.btn_hide_right:
            case R.id.btn_hide_down:
            	addInputCommand(v.getId());
            	judgeInputCommand();
            	break;
			}
		}
	};
	public View.OnTouchListener touchCallback = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 規定回数タッチされたら隠しボタンを表示
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Only ACTION_DOWN counts, so a press that moves before lifting counts once;
				// presses past five just show the buttons again.
				touchCount++;

				if (touchCount >= SHOW_HIDE_BUTTON_TOUCH_COUNT) {
					showHideButton();
				}
			}
			// Every event reaching this listener clears the typed arrows, not just ACTION_DOWN, so
			// touching the background between arrow presses restarts the command.
			inputCommand = new StringBuilder();
        	txtInputCommand.setText(inputCommand.toString());
        	
			return true;
		}
	};
    /**
     * Created along with the view, so posted runnables run on the looper of the thread that built
     * it.
     */
    private Handler handler = new Handler();

	public MainPauseView(Context context) {
		this(context, null);
	}

	public MainPauseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainPauseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_pause, this);

		findViewById(R.id.btn_continue).setOnClickListener(clickCallback);
		findViewById(R.id.btn_exit).setOnClickListener(clickCallback);
		
        /* 表示部品の取得 */
		txtDifficult = (TextView)findViewById(R.id.txt_difficult_val);
		imgCharacter = (ImageView)findViewById(R.id.img_character);
        txtInputCommand = (TextView)findViewById(R.id.txt_input_commnad);
        btnHideUp = (ImageButton)findViewById(R.id.btn_hide_up);
        btnHideDown = (ImageButton)findViewById(R.id.btn_hide_down);
        btnHideLeft = (ImageButton)findViewById(R.id.btn_hide_left);
        btnHideRight = (ImageButton)findViewById(R.id.btn_hide_right);

        /* 画像作成 */
		createSaveCharacterImage();
		
        /* ステージセレクションなどの隠しコマンド */
		hideHideButton();
		setOnTouchListener(touchCallback);
	}

	/**
	 * Afterwards the map is empty but not null, so createSaveCharacterImage will not rebuild it
	 * and setSaveCharacterImage adds no icons.
	 */
	public void destroy() {
		destroySaveCharacterImage();
	}

	@Override
	public void onPause() {
		// The store reads, view updates and showExclusiveView are posted to handler, so they run
		// on the view's thread rather than the caller's.
		handler.post(new Runnable() {
			@Override
			public void run() {
		        // 必要な情報を取得
		    	setDifficult();
		    	setCharacterImage();
		    	setSaveCharacterImage();

				parent.showExclusiveView(MainPauseView.this);
			}
		});
	}

	/** 難易度を取得 */
    private void setDifficult() {
    	OptionStore os = OptionStore.getInstance(getContext());
    	String name = os.getDiffrenceName(getContext());
    	
    	txtDifficult.setText(name);
    }
    
    /** キャラクターを取得 */
    private void setCharacterImage() {
    	MainStore ms = MainStore.getInstance(getContext());
    	int specialAttackType = ms.getCharacter();
    	// Any value other than the superstrong and missile types falls back to the wide-range
    	// image.
    	if (specialAttackType == Ball.MOVE_TYPE_SUPERSTRONG) {
    		imgCharacter.setImageResource(R.drawable.character_superstrong);
    	} else if (specialAttackType == Ball.MOVE_TYPE_MISSILE) {
    		imgCharacter.setImageResource(R.drawable.character_missile);
    	} else {
    		imgCharacter.setImageResource(R.drawable.character_widerange);
    	}
    }

    private void createSaveCharacterImage() {
    	if (saveCharacterImages == null) {
    		saveCharacterImages = new HashMap<String, Bitmap>();

	        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	        Display disp = wm.getDefaultDisplay();
	        int w = disp.getWidth();
	        // Example: a display twice BASE_DIP_WIDTH wide gives ratio 2.0, so each icon is
	        // (int)(30 * 2.0) = 60 pixels square; fractions are truncated.
	        float ratio = w / (float) Constants.BASE_DIP_WIDTH;
	        
	        // 画像の設定
	        int i = 0;
	        for (String name : saveCharacters) {
		        int convW = (int) (30 * ratio);
		    	int convH = (int) (30 * ratio);
		    	// Each name gets a new DroidPrisoner with the body color at the same index and
		    	// black eyes; createPaint is called before createImage.
		    	DroidPrisoner dp = new DroidPrisoner(null);
		    	
		    	dp.setColorBody(saveCharactersColor[i]);
		    	dp.setColorEye("#000000");
		    	dp.createPaint();
		    	Bitmap img = dp.createImage(getContext(), convW, convH);
		    	saveCharacterImages.put(name, img);
		        i++;
	    	}
    	}
    }
    
    private void destroySaveCharacterImage() {
    	if (saveCharacterImages != null) {
	    	for (Map.Entry<String, Bitmap> img : saveCharacterImages.entrySet()) {
	    		if (!img.getValue().isRecycled()) {
		    		img.getValue().recycle();
	    		}
	    	}
	    	saveCharacterImages.clear();
    	}
    }
    
    /** 保存キャラクターを取得 */
    private void setSaveCharacterImage() {
    	MainStore ms = MainStore.getInstance(getContext());
    	// The stored value is a comma-separated list whose order is kept. Names with no bitmap are
    	// skipped, and this includes every name after destroy. A repeated name adds its icon
    	// twice.
    	String[] saveCharacterArray = ms.getSaveCharacters().split(",");

        // 画像の設定
        ViewGroup vg = (ViewGroup)this.findViewById(R.id.lay_save_characters);
        // The row is emptied first so that repeated pauses do not stack icons.
        vg.removeAllViews();
        for (String s : saveCharacterArray) {
        	Bitmap bmp = saveCharacterImages.get(s);
        	if (bmp != null) {
	        	ImageView img = new ImageView(getContext(), null, R.attr.main_lay_info_row_value_forimg);
		        img.setImageBitmap(bmp);
		        vg.addView(img);
        	}
        }
    }
    
	/**
	 * The score is zeroed inside a MainStore beginUpdate/commitUpdate pair.
	 */
	void initForGameoverContinue() {
    	MainStore ms = MainStore.getInstance(getContext());
    	ms.beginUpdate();
		ms.setScore(0);
		ms.commitUpdate();
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Any visibility change, showing or hiding, resets the hidden-command state below.
		super.setVisibility(visibility);
		
		hideHideButton();
		inputCommand = new StringBuilder();
		touchCount = 0;
    	txtInputCommand.setText(inputCommand.toString());
	}

	/**
	 * The listeners are removed as well as the buttons hidden; showHideButton reattaches
	 * clickCallback.
	 */
	private void hideHideButton() {
		btnHideUp.setVisibility(ImageButton.INVISIBLE);
		btnHideDown.setVisibility(ImageButton.INVISIBLE);
		btnHideLeft.setVisibility(ImageButton.INVISIBLE);
		btnHideRight.setVisibility(ImageButton.INVISIBLE);

		btnHideUp.setOnClickListener(null);
		btnHideDown.setOnClickListener(null);
		btnHideLeft.setOnClickListener(null);
		btnHideRight.setOnClickListener(null);
	}

	private void showHideButton() {
		btnHideUp.setVisibility(ImageButton.VISIBLE);
		btnHideDown.setVisibility(ImageButton.VISIBLE);
		btnHideLeft.setVisibility(ImageButton.VISIBLE);
		btnHideRight.setVisibility(ImageButton.VISIBLE);

		btnHideUp.setOnClickListener(clickCallback);
		btnHideDown.setOnClickListener(clickCallback);
		btnHideLeft.setOnClickListener(clickCallback);
		btnHideRight.setOnClickListener(clickCallback);
	}

	private void addInputCommand(int resId) {
		// Each hidden button id maps to the arrow character the command constants use; any other
		// id appends nothing but still refreshes the text.
		switch (resId) {
		case R.id.btn_hide_up:
	    	inputCommand.append("\u2191");
			break;
		case R.id.btn_hide_left:
	    	inputCommand.append("\u2190");
			break;
		case R.id.btn_hide_right:
	    	inputCommand.append("\u2192");
			break;
		case R.id.btn_hide_down:
	    	inputCommand.append("\u2193");
			break;
		}
    	txtInputCommand.setText(inputCommand.toString());
    	
	}
	
	private void judgeInputCommand() {
		// Matching uses exact equality of the whole buffer, so a command works only when typed
		// from an empty buffer. The buffer is not cleared after a match, and no command is a
		// prefix of another. Once one fires, further arrows cannot fire a second until a touch or
		// visibility change resets it.
		if (INPUT_COMMAND_STAGE_SELECTION.equals(inputCommand.toString())) {
			showStageSelectionDialog();
		} else if (INPUT_COMMAND_STAGE_SELECTION_NEXT.equals(inputCommand.toString())) {
			showStageNext();
		} else if (INPUT_COMMAND_STAGE_SELECTION_PREV.equals(inputCommand.toString())) {
			showStagePrev();
		} else if (INPUT_COMMAND_REPEAT.equals(inputCommand.toString())) {
			toggleRepeatOnOff();
		} else if (INPUT_COMMAND_SAVE_COMPLETE.equals(inputCommand.toString())) {
			applySaveComplete();
		}
	}
	
	/**
	 * Returns 0, the first map, when the stored stage name is not in the list, as SceneMain falls
	 * back to it. The list is unfiltered, unlike the one in the selection dialog.
	 */
	private int getCurrentStageIndex(MapManager.MapInfoList mi) {
		String[] items = mi.toArrayStageNameWithoutAny();
		MainStore ms = MainStore.getInstance(getContext());
		int currentStageIndex = 0;
		int i = 0;
		for (String item : items) {
			if (item.equals(ms.getStageName())) {
				currentStageIndex = i;
				break;
			}
			i++;
		}
		return currentStageIndex;
	}
	
	/**
	 * Loads the stage at the given index of the unfiltered list into the store and rebuilds the
	 * game surface for it.
	 */
	private void showStage(MapManager.MapInfoList mi, int currentStageIndex) {
		MainStore ms = MainStore.getInstance(getContext());
		MapManager.MapInfo mapInfo = mi.get(currentStageIndex);
		// Example: a current index of 49 stepped forward gives 50, which is rejected here, as are
		// a null entry and the ending stage.
		if (mapInfo == null || currentStageIndex > 49 || Constants.STAGE_NAME_ENDING.equals(mapInfo.getName())) return;
		ms.initForStageSelection(getContext(), mapInfo);
		parent.hideViews();
		// The surface is destroyed and then created again so that it starts the newly stored
		// stage; the overlay views are hidden first.
		parent.getSurfaceView().destroy();
		parent.getSurfaceView().create();
	}
	
	private void showStagePrev() {
    	MapManager m = MapManager.getInstance();
    	MapManager.MapInfoList mi = null;
    	try {
			mi = m.loadMap(getContext());
		} catch (IOException e) {
		}
    	// A failed load is swallowed and leaves mi null, so the command does nothing;
    	// showStageNext and the selection dialog handle it the same way.
    	if (mi != null) {
			int currentStageIndex = getCurrentStageIndex(mi);
			currentStageIndex--;
			showStage(mi, currentStageIndex);
    	}
	}
	
	private void showStageNext() {
    	MapManager m = MapManager.getInstance();
    	MapManager.MapInfoList mi = null;
    	try {
			mi = m.loadMap(getContext());
		} catch (IOException e) {
		}
    	if (mi != null) {
			int currentStageIndex = getCurrentStageIndex(mi);
			currentStageIndex++;
			showStage(mi, currentStageIndex);
    	}
	}
	
	/** ステージセレクションを表示 */
	private void showStageSelectionDialog() {
    	MapManager m = MapManager.getInstance();
    	MapManager.MapInfoList mi = null;
    	try {
			mi = m.loadMap(getContext());
		} catch (IOException e) {
		}
    	if (mi != null) {
			final MapManager.MapInfoList finalMi = mi;
			// The dialog list leaves out the ending stage and "51". The checked row is recomputed
			// against this filtered list below, and the unfiltered index is kept when the stored
			// name is not found.
			String[] items = mi.toArrayStageNameWithoutAny(Constants.STAGE_NAME_ENDING, "51");
	
			MainStore ms = MainStore.getInstance(getContext());
			int currentStageIndex = getCurrentStageIndex(mi);
			int i = 0;
			for (String item : items) {
				if (item.equals(ms.getStageName())) {
					currentStageIndex = i;
					break;
				}
				i++;
			}
			
			AlertDialog.Builder ab = new AlertDialog.Builder(getContext());
			ab.setTitle(R.string.stage_selection_title);
			ab.setSingleChoiceItems(items, currentStageIndex, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
	            	// The tapped row position is passed to finalMi.get, that stage is written to
	            	// the store, and the dialog is dismissed before the surface is rebuilt.
	            	MapManager.MapInfo mi = finalMi.get(i);
	            	MainStore ms = MainStore.getInstance(MainPauseView.this.getContext());
	            	ms.initForStageSelection(MainPauseView.this.getContext(), mi);
	            	MainPauseView.this.parent.hideViews();
	            	dialog.dismiss();
	        		parent.getSurfaceView().destroy();
	        		parent.getSurfaceView().create();
				}
			});
			// Close does nothing beyond the dialog's own dismissal.
			ab.setNegativeButton(R.string.stage_selection_btn_close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			ab.setCancelable(true);
			
			AlertDialog d;
			d = ab.show();
			// The size is changed after show() so the dialog fills the screen in both directions.
			WindowManager.LayoutParams lp = d.getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			lp.height = WindowManager.LayoutParams.FILL_PARENT;
			d.getWindow().setAttributes(lp);
    	}
	}
	
	private void toggleRepeatOnOff() {
		MainStore ms = MainStore.getInstance(getContext());
		ms.beginUpdate();
		// The value is flipped and committed, then read back to choose which message to show.
		ms.setRepeat(!ms.isRepeat());
		ms.commitUpdate();
		if (ms.isRepeat()) {
			showToast(getContext().getString(R.string.repeat_on_msg));
		} else {
			showToast(getContext().getString(R.string.repeat_off_msg));
		}
	}
	
	/** 隠しコマンドに応じてコンプリートを設定 */
	private void applySaveComplete() {
    	MainStore ms = MainStore.getInstance(getContext());
		ms.beginUpdate();
		// All five names are written in the same order as saveCharacters. The icon row is
		// refreshed at once instead of waiting for the next pause.
		ms.setSaveCharacters(
				"DroidPrisoner_1,DroidPrisoner_2,DroidPrisoner_3,DroidPrisoner_4,DroidPrisoner_5"
				);
		ms.commitUpdate();
    	setSaveCharacterImage();
	}
	
	private synchronized void showToast(String msg) {
		// Any earlier toast is cancelled before the new one is made, so a quick second toggle
		// replaces the message instead of queueing behind it.
		if (toast == null) {
			toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.cancel();
			toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}
