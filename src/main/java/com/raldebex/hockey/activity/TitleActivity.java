/*
 * Title menu that starts single play, continues a saved game, or opens options and the manual, and
 * shows the stored score, high score and saved stage name. Each return to the foreground refreshes
 * these from MainStore, loads the banner ad and resets the version tap count. Starting or
 * continuing play finishes this screen; options and manual open over it.
 */
package com.raldebex.hockey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldebex.hockey.Application;
import com.raldebex.hockey.R;
import com.raldebex.hockey.store.MainStore;
import com.raldebex.hockey.util.UIUtil;
import com.raldebex.hockey.util.Util;

public class TitleActivity extends BaseActivity {
	protected int versionTapCnt = 0;

	public View.OnClickListener clickCallback = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_single:forwardActivityWithFinish(CharacterselectActivity.class);break;
			case R.id.btn_single_continue:initForSinglePlayContinue();forwardActivityWithFinish(MainActivity.class);break;
			// Options and manual open with request code 0 over this screen, which stays in the
			// back stack and is refreshed by onResume on return.
			case R.id.btn_option: Intent i = new Intent(TitleActivity.this, OptionActivity.class); startActivityForResult(i, 0); break;
			case R.id.btn_manual: Intent j = new Intent(TitleActivity.this, ManualActivity.class); startActivityForResult(j, 0); break;
			case R.id.btn_exit:finish();break;
			case R.id.txt_version:
				// three taps on the version text show the version code
				versionTapCnt++;
				if (versionTapCnt >= 3) {
					// The count resets here and in onResume, so each message needs three taps
					// within one visit.
					versionTapCnt = 0;
		        	UIUtil.showInfoMessage(TitleActivity.this, getString(R.string.info_message_title_version), Util.getVersionCode(TitleActivity.this), null);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);

		Application app = Application.getApplication(this);
		app.applyOriginalFont(findViewById(android.R.id.content));

		findViewById(R.id.btn_single).setOnClickListener(clickCallback);
		findViewById(R.id.btn_single_continue).setOnClickListener(clickCallback);
		findViewById(R.id.btn_multiple).setOnClickListener(clickCallback);
		findViewById(R.id.btn_option).setOnClickListener(clickCallback);
		findViewById(R.id.btn_manual).setOnClickListener(clickCallback);
		findViewById(R.id.btn_exit).setOnClickListener(clickCallback);
		TextView txtVersion = (TextView) findViewById(R.id.txt_version);
		txtVersion.setText(getString(R.string.title_txt_version_prefix, Util.getVersionName(this)));
		txtVersion.setOnClickListener(clickCallback);

		fitLayout();

        Application.getApplication(getApplicationContext())
                .loadResource();
	}

	@Override
	protected void onPause() {
		super.onPause();

		unrequestAdView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		initForShow();

        requestAdView();

        versionTapCnt = 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onBack() {
        finish();
		return true;
	}

	protected void initForShow() {
		MainStore ms = MainStore.getInstance(this);
		int score = ms.getScore();
		int highscore = ms.getHighScore();
		// TextUtils.isEmpty is true for null as well as an empty name, so either hides the
		// continue button; INVISIBLE keeps its place. The %06d format pads scores to six digits,
		// so 1234 shows as 001234, and longer numbers print in full.
		if (TextUtils.isEmpty(ms.getStageName())) {
			((Button)findViewById(R.id.btn_single_continue)).setVisibility(View.INVISIBLE);
			((Button)findViewById(R.id.btn_single_continue)).setText("");
		} else {
			((Button)findViewById(R.id.btn_single_continue)).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.btn_single_continue)).setText(ms.getStageName());
		}
		((TextView)findViewById(R.id.txt_score)).setText(String.format("%06d", score));
		((TextView)findViewById(R.id.txt_highscore)).setText(String.format("%06d", highscore));
	}

	protected void initForSinglePlayContinue() {
		MainStore ms = MainStore.getInstance(this);
		ms.initForGameContinue(this);
	}
}
