/*
 * Shows the preference screen from R.xml.preferences and keeps derived data in step with it. While
 * the activity is resumed it listens to the shared preferences of AppPreferences: every change
 * makes the deal DAO reapply the settings, and a change to a key in watchKeys also starts a
 * SearchTask. The keyword list is edited as one text field whose value is split back into a list
 * on change.
 */
package com.obneza.pro.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.obneza.pro.R;
import com.obneza.pro.dao.DealDao;
import com.obneza.pro.network.SearchTask;
import com.obneza.pro.storage.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.util.Strings;

/**
 * Settings screen; the preferences are those AppPreferences reads. The deal lists follow a change, and a change of
 * the watch settings is uploaded to the server.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceChangeListener {

    @InjectDependency
    private AppPreferences prefsManager;

    @InjectDependency
    private DealDao dealManager;

    private List<String> watchKeys;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // Fields are injected here, before prefsManager is first used below.
        Injector.inject(this, this);
        // Keys whose change starts a new search; the list is fixed-size and only searched with
        // contains.
        watchKeys = Arrays.asList(getString(R.string.pref_watch_criteria), getString(R.string.pref_keywords_criteria),
                getString(R.string.pref_watch_forum_frontpage_deals), getString(R.string.pref_watch_forum_hot_deals),
                getString(R.string.pref_watch_forum_freebies), "watch_keywords");
        // the keywords are kept by AppPreferences, edited here as one comma-separated text
        EditTextPreference keywords = (EditTextPreference) findPreference("watch_keywords");
        keywords.setText(Strings.join(prefsManager.getWatchKeywords(), ", "));
        keywords.setOnPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so changes made while the screen is hidden
        // are not handled here.
        prefsManager.getPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        prefsManager.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        List<String> keywords = new ArrayList<String>();
        // Example: " shoes, , tv " splits into " shoes", " " and " tv "; trimming and skipping the
        // blank part leaves [shoes, tv].
        for (String keyword : newValue.toString().split(",")) {
            if (Strings.isNotEmpty(keyword.trim())) {
                keywords.add(keyword.trim());
            }
        }
        prefsManager.setWatchKeywords(keywords);
        // Returning true lets the preference also store the entered text.
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Runs for every changed key, not only the watch keys.
        dealManager.applySettings(prefsManager);
        if (watchKeys.contains(key)) {
            new SearchTask(this).execute();
        }
    }

}
