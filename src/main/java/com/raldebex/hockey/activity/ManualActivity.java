package com.raldebex.hockey.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import com.raldebex.hockey.Application;
import com.raldebex.hockey.R;

/**
 * Shows the manual page from assets; Close and back return to the title screen.
 */
public class ManualActivity extends BaseActivity {
	/** マニュアルページ */
	public static final String MANUAL_URL = "file:///android_asset/manual/index.html";

	public View.OnClickListener clickCallback = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_close:finish();break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual);

		Application app = Application.getApplication(this);
		app.applyOriginalFont(findViewById(android.R.id.content));

		findViewById(R.id.btn_close).setOnClickListener(clickCallback);

		WebView web = (WebView)findViewById(R.id.web_main);
		web.loadUrl(MANUAL_URL);

		fitLayout();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onBack() {
		// The title screen is still below (started for a result), so finishing returns to it.
		finish();
		return true;
	}
}
