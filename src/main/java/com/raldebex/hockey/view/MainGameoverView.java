/*
 * Game-over overlay that inflates its layout with a continue button and an exit button. The
 * surface view reports game over through onGameover, which shows this view through the hosting
 * activity. Continue hides the view, resets the store, restarts the scene and unpauses. Exit
 * resets the store, stops the surface and moves to the title activity. setParent must be called
 * before either path runs, since both dereference parent.
 */
package com.raldebex.hockey.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.raldebex.hockey.R;
import com.raldebex.hockey.activity.MainActivity;
import com.raldebex.hockey.activity.TitleActivity;
import com.raldebex.hockey.store.MainStore;

public class MainGameoverView extends FrameLayout
        implements MainScreenSurfaceView.OnGameoverCallback {

    public MainGameoverView(Context context) {
        this(context, null);
    }

    public MainGameoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainGameoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_gameover, this);

        // Set my listener
        findViewById(R.id.btn_gameover_continue).setOnClickListener(clickCallback);
        findViewById(R.id.btn_gameover_exit).setOnClickListener(clickCallback);
    }

    @Override
    public void onGameover() {
        // The post runs showExclusiveView on the Handler's thread, whichever thread reports game
        // over.
        handler.post(new Runnable() {
            @Override
            public void run() {
                parent.showExclusiveView(MainGameoverView.this);
            }
        });
    }

    public OnClickListener clickCallback = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MainScreenSurfaceView surfaceView = parent.getSurfaceView();
            switch (v.getId()) {
            case R.id.btn_gameover_continue:
                setVisibility(GONE);
                // The store is reset before the scene, so resetScene starts from the reset state.
                initForGameoverContinue();
                surfaceView.resetScene();
                surfaceView.unpause();
                break;
            case R.id.btn_gameover_exit:
                // The store is reset before leaving as well, so the next game starts from the
                // reset state.
                initForGameoverContinue();
                surfaceView.stop();
                parent.forwardActivityWithFinish(TitleActivity.class);
                break;
            }
        }
    };

    void initForGameoverContinue() {
        MainStore ms = MainStore.getInstance(getContext());
        ms.initForGameOverContinue(getContext());
    }

    public void setParent(MainActivity parent) {
        this.parent = parent;
    };
    private MainActivity parent;

    /**
     * Created during construction, so the Handler is bound to the looper of the thread that builds
     * the view.
     */
    private Handler handler = new Handler();
}
