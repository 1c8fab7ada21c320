/*
 * Shows the preference screen defined in the prefs XML resource and, on creation, a StartApp ad
 * slider.
 */
package com.pelvalix.launcher.i6pluslauncher;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.startapp.android.publish.StartAppAd;

public class PrefsActivity extends PreferenceActivity {

	private StartAppAd startAppAd = new StartAppAd(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
		StartAppAd.showSlider(this);
	}

	
}
