/*
 * Shows the between-stage score tally and passes the game's score updates to its text fields. As
 * MainScreenSurfaceView.OnScoreCallback it receives show, hide and per-field update calls, and
 * each one posts its work to handler so text and animation changes run on the thread that built
 * the view. onShow claims the exclusive view through the activity, forwards touches on the score
 * layout to the surface view, requests an ad and fades in. onHide removes the touch forwarding,
 * drops the ad request, fades out and then sets the view GONE. Both pause the surface without its
 * pause screen and unpause it when the fade ends.
 */
package com.raldebex.hockey.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.raldebex.hockey.R;
import com.raldebex.hockey.activity.MainActivity;

public class MainScoreView extends FrameLayout
		implements MainScreenSurfaceView.OnScoreCallback {

	private MainActivity parent;
	private View scoreLayout;
    private TextView scoreStage;
    private TextView scoreTimebonus;
    private TextView scoreLifebonus;
    private TextView scoreEnemybonus;
    private TextView scoreCombocount;
    private TextView scoreCombobonus;
    private TextView scoreSubTotal;
    private TextView scoreAllTotal;
    private TextView score1up;
    private TextView scorePressAnyTouch;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;


    /* リスナーコールバック */
	private View.OnTouchListener scoreTouchCallback = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touches on the score layout are handed to the surface view and consumed here; this
			// listener is attached only between onShow and onHide.
			MainScreenSurfaceView surfaceView = parent.getSurfaceView();
			surfaceView.onTouchScreen(v, event);
			return true;
		}
	};

	/**
	 * Created with the view, so every update below runs on the looper of the thread that built it.
	 */
	private Handler handler = new Handler();

	public void setParent(MainActivity parent) {
		this.parent = parent;
	}

	public MainScoreView(Context context) {
		this(context, null);
	}

	public MainScoreView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainScoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_score, this);

        scoreLayout = findViewById(R.id.lay_score);
        scoreStage = (TextView)findViewById(R.id.txt_score_stage);
        scoreTimebonus = (TextView)findViewById(R.id.txt_score_timebonus);
        scoreLifebonus = (TextView)findViewById(R.id.txt_score_lifebonus);
        scoreEnemybonus = (TextView)findViewById(R.id.txt_score_enemybonus);
        scoreCombocount = (TextView)findViewById(R.id.txt_score_combocount);
        scoreCombobonus = (TextView)findViewById(R.id.txt_score_combobonus);
        scoreSubTotal = (TextView)findViewById(R.id.txt_score_subtotal);
        scoreAllTotal = (TextView)findViewById(R.id.txt_score_alltotal);
        score1up = (TextView)findViewById(R.id.txt_score_is1up);
        scorePressAnyTouch = (TextView)findViewById(R.id.txt_score_press_any_touch);
	    // Loaded once; the same two Animation objects are reused on every show and hide, and their
	    // listeners are replaced each time.
	    fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.fadein);
	    fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fadeout);
	}

	@Override
	public void onShow() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// When showExclusiveView returns false, nothing below runs: no touch forwarding,
				// ad request, pause or fade.
				if (parent.showExclusiveView(MainScoreView.this)) {
			        /* リスナーを設定 */
			        scoreLayout.setOnTouchListener(scoreTouchCallback);
	
					/* 広告表示 */
					parent.requestAdView(new AdListener() {
						@Override
						public void onReceiveAd(Ad arg0) {
						}

						@Override
						public void onPresentScreen(Ad arg0) {
							// 広告画面を表示したことを記録しておく
							parent.setShowAdView(true);
						}

						@Override
						public void onLeaveApplication(Ad arg0) {
						}

						@Override
						public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
						}

						@Override
						public void onDismissScreen(Ad arg0) {
							// 戻ってきたときに画面を作り直す
							parent.forwardActivityWithFinish(MainActivity.class);
						}
					});
	
		    		// The surface is paused without its pause screen, then this thread blocks for
		    		// 50 ms before the fade starts; an interrupt only ends the wait early. The
		    		// game resumes in onAnimationEnd.
		    		parent.getSurfaceView().pauseWithoutScreen();
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
	
	        	    // Fill-after keeps the faded-in state once the animation ends instead of
	        	    // snapping back.
	        	    fadeInAnim.setFillAfter(true);
	        	    fadeInAnim.setFillEnabled(true);
	        	    fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}
	
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
	
						@Override
						public void onAnimationEnd(Animation arg0) {
				    		parent.getSurfaceView().unpause();
						} });
	        		startAnimation(fadeInAnim);
				}
			}
		});
	}

	@Override
	public void onHide() {
		handler.post(new Runnable() {
			@Override
			public void run() {
		        /* リスナーを解除 */
		        scoreLayout.setOnTouchListener(null);
		        // The ad request is dropped as soon as hiding starts, before the fade-out.
		        parent.unrequestAdView();

	    		parent.getSurfaceView().pauseWithoutScreen();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}

	    	    // Fill-after holds the faded-out state until onAnimationEnd unpauses the surface
	    	    // and sets the view GONE.
	    	    fadeOutAnim.setFillAfter(true);
	    	    fadeOutAnim.setFillEnabled(true);
	    	    fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
			    		parent.getSurfaceView().unpause();
						MainScoreView.this.setVisibility(View.GONE);
					} });
	    		startAnimation(fadeOutAnim);
			}
		});
	}

	@Override
	public void onUpdateScoreStage(final String stage) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				MainScoreView.this.scoreStage.setText(stage);
			}
		});
	}

	@Override
	public void onUpdateScoreLifebonus(final int score) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// %06d pads to six digits with zeros: 1234 shows as "001234" and -12 as "-00012",
				// while longer values print in full. The other bonus and total fields use the same
				// format.
				MainScoreView.this.scoreLifebonus.setText(String.format("%06d", score));
			}
		});
	}

	@Override
	public void onUpdateScoreTimebonus(final int score) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				MainScoreView.this.scoreTimebonus.setText(String.format("%06d", score));
			}
		});
	}

	@Override
	public void onUpdateScoreEnemybonus(final int score) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				MainScoreView.this.scoreEnemybonus.setText(String.format("%06d", score));
			}
		});
	}

	@Override
	public void onUpdateScoreCombocount(final String count) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				MainScoreView.this.scoreCombocount.setText(count);
			}
		});
	}

	@Override
	public void onUpdateScoreCombobonus(final int score) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				MainScoreView.this.scoreCombobonus.setText(String.format("%06d", score));
			}
		});
	}

	@Override
	public void onUpdateScoreSubTotal(final int score) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				MainScoreView.this.scoreSubTotal.setText(String.format("%06d", score));
			}
		});
	}

	@Override
	public void onUpdateScoreAllTotal(final int score) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				MainScoreView.this.scoreAllTotal.setText(String.format("%06d", score));
			}
		});
	}

	@Override
	public void onUpdate1up(final boolean is1up) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A false value clears the text rather than hiding the view; onHidePressAnyTouch
				// clears its field the same way.
				if (is1up) {
					MainScoreView.this.score1up.setText(R.string.txt_score_1up);
				} else {
					MainScoreView.this.score1up.setText("");
				}
			}
		});
	}

	@Override
	public void onShowPressAnyTouch() {
		handler.post(new Runnable() {
			@Override
			public void run() {
		        MainScoreView.this.scorePressAnyTouch.setText(getContext().getString(R.string.main_txt_score_pressanykey));
			}
		});
	}

	@Override
	public void onHidePressAnyTouch() {
		handler.post(new Runnable() {
			@Override
			public void run() {
		        MainScoreView.this.scorePressAnyTouch.setText("");
			}
		});
	}

}
