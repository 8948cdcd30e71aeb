package com.obneza.pro.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.obneza.pro.R;

/**
 * Settings screen; the preferences are those AppPreferences reads.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

}
