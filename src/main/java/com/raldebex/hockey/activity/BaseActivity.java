/*
 * Shared base for the app's screens: it logs each lifecycle step under the app name, routes the
 * back key to an overridable onBack hook, wraps three ways of starting another screen, shows or
 * hides a banner ad with id R.id.ad, and scales a built layout to the screen. Subclasses call
 * setContentView before fitLayout, because fitLayout walks the views already under the content
 * frame and multiplies their sizes, margins, paddings and text sizes by one ratio. The handler is
 * null until onCreate has run.
 */
package com.raldebex.hockey.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.raldebex.hockey.R;
import com.raldebex.hockey.util.Constants;
import com.raldebex.hockey.util.Util;

/**
 * The lint suppression silences the warning for an Activity subclass that is not declared in the
 * manifest.
 */
@SuppressLint("Registered")
public class BaseActivity extends Activity {
	protected Handler handler;
	protected float screenScale = 1.f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getClass() makes each subclass log its own class name, so the lifecycle log shows which
		// screen moved.
		Log.v(getString(R.string.app_name), getClass() + " onCreate");
		super.onCreate(savedInstanceState);

        handler = new Handler();
	}

	@Override
	protected void onDestroy() {
		Log.v(getString(R.string.app_name), getClass() + " onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.v(getString(R.string.app_name), getClass() + " onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.v(getString(R.string.app_name), getClass() + " onResume");
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.v(getString(R.string.app_name), getClass() + " onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.v(getString(R.string.app_name), getClass() + " onStop");
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is looked at here; every other key, and a back key that onBack leaves,
		// gets the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && onBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Subclasses return true to consume the back key; the default leaves it to Activity, which
	 * closes the screen.
	 */
	protected boolean onBack() {
		return false;
	}

	public void forwardActivity(Class<?> runActivity) {
		Intent i = new Intent(this, runActivity);
		startActivity(i);
	}

	/**
	 * CLEAR_TOP closes every activity above an existing instance of the target in its task instead
	 * of stacking a second copy.
	 */
	public void forwardActivityWithTaskClear(Class<?> runActivity) {
		Intent i = new Intent(this, runActivity);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/**
	 * finish() after startActivity removes this screen, so back from the target does not return
	 * here; screens that need to come back start this one again.
	 */
	public void forwardActivityWithFinish(Class<?> runActivity) {
		Intent i = new Intent(this, runActivity);
		startActivity(i);
		finish();
	}

	public void requestAdView() {
		requestAdView(null);
	}

	/**
	 * Does nothing when the current layout has no view with id R.id.ad, so screens without a
	 * banner can call it. A null listener is replaced by one that only logs each ad event, and
	 * each call sends a new AdRequest.
	 */
	public void requestAdView(AdListener listener) {
		AdView adView = (AdView) findViewById(R.id.ad);
		if (adView != null) {
			adView.setVisibility(View.VISIBLE);
			if (listener != null) {
				adView.setAdListener(listener);
			} else {
				adView.setAdListener(new AdListener() {

					@Override
					public void onReceiveAd(Ad arg0) {
						Log.v("AdListener", "onReceiveAd");
					}

					@Override
					public void onPresentScreen(Ad arg0) {
						Log.v("AdListener", "onPresentScreen");
					}

					@Override
					public void onLeaveApplication(Ad arg0) {
						Log.v("AdListener", "onLeaveApplication");
					}

					@Override
					public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
						Log.v("AdListener", "onFailedToReceiveAd");
					}

					@Override
					public void onDismissScreen(Ad arg0) {
						Log.v("AdListener", "onDismissScreen");
					}
				});
			}
			AdRequest adr = new AdRequest();
			adView.loadAd(adr);
		}
	}

	public void unrequestAdView() {
		AdView adView = (AdView) findViewById(R.id.ad);
		if (adView != null) {
			adView.stopLoading();
			// INVISIBLE rather than GONE keeps the banner's space in the layout, so the views
			// around it do not move.
			adView.setVisibility(View.INVISIBLE);
		}
	}

	protected void fitLayout() {
		int dipCW = Constants.BASE_DIP_WIDTH;
		int dipCH = Constants.BASE_DIP_HEIGHT;
		RectF screenRect = new RectF(0, 0, dipCW, dipCH);

		screenRect = Util.calcScreenFitSize(this, dipCW, dipCH);
		// The ratio is the fitted width over the base width; a fitted width of 720 over a base of
		// 360 gives 2. Only the width sets it, so heights scale by the same factor.
		float ratio = screenRect.width() / dipCW;

		// The display size is read only for the log lines below.
		WindowManager windowmanager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display disp = windowmanager.getDefaultDisplay();
		int wwidth = disp.getWidth();
		int wheight = disp.getHeight();

		Log.v(getString(R.string.app_name), String.format("base w : %05d, base h : %05d", dipCW, dipCH));
		Log.v(getString(R.string.app_name), String.format("conv w : %05d, conv h : %05d", (int)screenRect.width(), (int)screenRect.height()));
		Log.v(getString(R.string.app_name), String.format("wind w : %05d, wind h : %05d", wwidth, wheight));
		Log.v(getString(R.string.app_name), String.format("ratio : %f", ratio));

		ViewGroup root = (ViewGroup) getWindow().getDecorView().findViewById(
				android.R.id.content);
		fitLayoutRecursive(root, ratio);
		// requestLayout after the walk makes the new sizes take effect in the next layout pass.
		root.requestLayout();
		root.invalidate();
	}

	/**
	 * Recurses depth-first and scales each view once; calling it twice on the same tree scales
	 * everything twice.
	 */
	protected void fitLayoutRecursive(View v, float ratio) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Only positive sizes are scaled: MATCH_PARENT and WRAP_CONTENT are negative and 0 stays
		// 0. The compound multiply truncates to int, so 3 at a ratio of 1.5 becomes 4.
		if (lp.width > 0)
			lp.width *= ratio;
		if (lp.height > 0)
			lp.height *= ratio;
		// Margins are scaled only for these three layout param types; params of any other type
		// keep their margins.
		if (lp instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
			llp.setMargins((int) (llp.leftMargin * ratio),
					(int) (llp.topMargin * ratio),
					(int) (llp.rightMargin * ratio),
					(int) (llp.bottomMargin * ratio));
		} else if (lp instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) lp;
			llp.setMargins((int) (llp.leftMargin * ratio),
					(int) (llp.topMargin * ratio),
					(int) (llp.rightMargin * ratio),
					(int) (llp.bottomMargin * ratio));
		} else if (lp instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) lp;
			llp.setMargins((int) (llp.leftMargin * ratio),
					(int) (llp.topMargin * ratio),
					(int) (llp.rightMargin * ratio),
					(int) (llp.bottomMargin * ratio));
		}
		v.setLayoutParams(lp);

		// A ViewGroup only passes the ratio on to its children; its own padding is not scaled.
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			int size = vg.getChildCount();
			for (int i = 0; i < size; i++) {
				fitLayoutRecursive(vg.getChildAt(i), ratio);
			}
		} else if (v instanceof Button) {
			// Button extends TextView, so it must be tested first; both branches scale alike. Text
			// size is read and set in pixels, so 16px at ratio 2 becomes 32px. Width and height
			// change only when already positive, which holds once the view has been laid out.
			Button tv = (Button) v;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * ratio);
			tv.setPadding((int)(tv.getPaddingLeft() * ratio), (int)(tv.getPaddingTop() * ratio), (int)(tv.getPaddingRight() * ratio), (int)(tv.getPaddingBottom() * ratio));
            if (tv.getWidth() > 0)
                tv.setWidth((int)(tv.getWidth() * ratio));
            if (tv.getHeight() > 0)
                tv.setHeight((int)(tv.getHeight() * ratio));
		} else if (v instanceof TextView) {
			TextView tv = (TextView) v;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * ratio);
            tv.setPadding((int)(tv.getPaddingLeft() * ratio), (int)(tv.getPaddingTop() * ratio), (int)(tv.getPaddingRight() * ratio), (int)(tv.getPaddingBottom() * ratio));
            if (tv.getWidth() > 0)
                tv.setWidth((int)(tv.getWidth() * ratio));
            if (tv.getHeight() > 0)
                tv.setHeight((int)(tv.getHeight() * ratio));
        } else if (v instanceof ImageButton) {
            // ImageButton extends ImageView, so it is tested first; image views get only their
            // padding scaled.
            ImageButton tv = (ImageButton) v;
            tv.setPadding((int)(tv.getPaddingLeft() * ratio), (int)(tv.getPaddingTop() * ratio), (int)(tv.getPaddingRight() * ratio), (int)(tv.getPaddingBottom() * ratio));
        } else if (v instanceof ImageView) {
            ImageView tv = (ImageView) v;
            tv.setPadding((int)(tv.getPaddingLeft() * ratio), (int)(tv.getPaddingTop() * ratio), (int)(tv.getPaddingRight() * ratio), (int)(tv.getPaddingBottom() * ratio));
		}

	}
}
