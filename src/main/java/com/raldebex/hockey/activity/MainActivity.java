/*
 * Hosts the game: a surface view that runs play, with score, game-over and pause overlays above
 * it. The surface view reports to the overlays through the callbacks set in onCreate, and
 * showExclusiveView lets at most one overlay appear at a time. The game is built in onResume and
 * torn down in onPause, and while showAdView is true onResume does not build it.
 */
package com.raldebex.hockey.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.raldebex.hockey.Application;
import com.raldebex.hockey.R;
import com.raldebex.hockey.store.OptionStore;
import com.raldebex.hockey.util.Constants;
import com.raldebex.hockey.util.Util;
import com.raldebex.hockey.view.MainGameoverView;
import com.raldebex.hockey.view.MainPauseView;
import com.raldebex.hockey.view.MainScoreView;
import com.raldebex.hockey.view.MainScreenSurfaceView;

public class MainActivity extends BaseActivity {
	protected MainScoreView scoreScreen;
	protected MainScreenSurfaceView surfaceView;
	protected MainPauseView pauseScreen;
	protected MainGameoverView gameoverScreen;

    protected boolean showAdView;

	public MainScreenSurfaceView getSurfaceView() {
		return surfaceView;
	}

    /**
     * Stores the flag for onResume and forwards it to the surface view once that exists; a call
     * before onCreate only stores it.
     */
    public void setShowAdView(boolean value) {
        showAdView = value;

        if (surfaceView != null) {
            surfaceView.setShowAdView(value);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Application app = Application.getApplication(this);
        app.applyOriginalFont(findViewById(android.R.id.content));

        // All three overlays start GONE, which showExclusiveView needs before it lets the first
        // one appear.
        pauseScreen = (MainPauseView)findViewById(R.id.pause_screen);
        pauseScreen.setParent(this);
        pauseScreen.setVisibility(View.GONE);
        gameoverScreen = (MainGameoverView)findViewById(R.id.gameover_screen);
        gameoverScreen.setParent(this);
        gameoverScreen.setVisibility(View.GONE);
        scoreScreen = (MainScoreView)findViewById(R.id.score_screen);
        scoreScreen.setParent(this);
        scoreScreen.setVisibility(View.GONE);
        unrequestAdView();

        surfaceView = (MainScreenSurfaceView)findViewById(R.id.main_screen);
        surfaceView.setOnScoreCallback(scoreScreen);
        surfaceView.setOnGameoverCallback(gameoverScreen);
        surfaceView.setOnPauseCallback(pauseScreen);

        fitLayout();

        // fitScreen runs after fitLayout, so the layout params it gives the root view replace any
        // that fitLayout scaled on that view.
        fitScreen();

        Application.getApplication(getApplicationContext())
                .loadResource();
	}

    @Override
    public void onDestroy() {
        pauseScreen.destroy();
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

    /**
     * The root is sized to the fitted rectangle when the screen-fit option is on, or to the base
     * width and height otherwise, and centred in its parent; the surface view gets the same
     * rectangle. A layout without R.id.root leaves both unchanged.
     */
    private void fitScreen() {
        OptionStore s = OptionStore.getInstance(this);
        boolean isScreenFit = s.isScreenFit();
        int dipCW = Constants.BASE_DIP_WIDTH;
        int dipCH = Constants.BASE_DIP_HEIGHT;
        RectF screenRect = new RectF(0, 0, dipCW, dipCH);
        if (isScreenFit) {
            screenRect = Util.calcScreenFitSize(this, dipCW, dipCH);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int)screenRect.width(),
                (int)screenRect.height());
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        View root = findViewById(R.id.root);
        if (root != null) {
            root.setLayoutParams(lp);
            surfaceView.setScreenRect(screenRect);

            WindowManager windowmanager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display disp = windowmanager.getDefaultDisplay();
            int wwidth = disp.getWidth();
            int wheight = disp.getHeight();

            Log.v(getString(R.string.app_name), String.format("base w : %05d, base h : %05d", dipCW, dipCH));
            Log.v(getString(R.string.app_name), String.format("conv w : %05d, conv h : %05d", (int) screenRect.width(), (int) screenRect.height()));
            Log.v(getString(R.string.app_name), String.format("wind w : %05d, wind h : %05d", wwidth, wheight));
        }
    }

	@Override
	protected void onPause() {
        surfaceView.destroy();
        // onHide runs before hideViews, because after hideViews the score overlay is no longer
        // visible and this check would skip it.
        if (scoreScreen.getVisibility() == View.VISIBLE) {
            scoreScreen.onHide();
        }
		hideViews();
        unrequestAdView();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

        hideViews();

        if (!showAdView) {
            surfaceView.create();
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onBack() {
		// Back never leaves this screen: with no overlay showing it pauses the game, with the
		// pause overlay showing it closes it and resumes, and with the score or game-over overlay
		// showing it does nothing.
		if (scoreScreen.getVisibility() != View.VISIBLE &&
				gameoverScreen.getVisibility() != View.VISIBLE &&
				pauseScreen.getVisibility() != View.VISIBLE) {
			surfaceView.pause();
		} else {
			if (pauseScreen.getVisibility() == View.VISIBLE) {
				pauseScreen.setVisibility(View.GONE);
                surfaceView.unpause();
			}
		}
		return true;
	}

    public boolean showExclusiveView(View v) {
        boolean result;

        View[] views = new View[] {
            pauseScreen, gameoverScreen, scoreScreen
        };

        // Only GONE counts as hidden; an INVISIBLE overlay blocks. When all three are GONE, v is
        // shown and true returned, so a second request while one overlay is up returns false and
        // changes nothing.
        int count = 0;
        for (View vv : views) {
            if (vv.getVisibility() == View.GONE) {
                count += 1;
            }
        }

        if (views.length == count) {
            v.setVisibility(View.VISIBLE);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

	public void hideViews() {
		pauseScreen.setVisibility(View.GONE);
		gameoverScreen.setVisibility(View.GONE);
		scoreScreen.setVisibility(View.GONE);
	}
}
