/*
 * Shows the settings from R.xml.option: loaded straight into the activity below Honeycomb, and on
 * Honeycomb and later through a PreferenceFragment placed in the content frame, where the
 * activity's own loading method is deprecated.
 */
package com.raldebex.hockey.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.raldebex.hockey.R;

@SuppressWarnings("deprecation")
public class OptionActivity extends PreferenceActivity {
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			addPreferencesFromResource(R.xml.option);
		} else {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new OptionFragment()).commit();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class OptionFragment extends PreferenceFragment {
		 @Override
		 public void onCreate(Bundle savedInstanceState) {
			 super.onCreate(savedInstanceState);
			 addPreferencesFromResource(R.xml.option);
		 }
	}
}
