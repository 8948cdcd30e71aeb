// Stand-in for DroidParts' versioned preferences manager (not served by any registry):
// wraps the default SharedPreferences and runs the upgrade hook when the stored version differs.
package org.droidparts.h;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class a_2 {

	private static final String VERSION_KEY = "__prefs_version";

	private final Context ctx;
	private final SharedPreferences prefs;

	public a_2(Context ctx, int version) {
		this.ctx = ctx;
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// first install counts as version 0: no migration step applies
		int oldVersion = prefs.getInt(VERSION_KEY, 0);
		if (oldVersion != version) {
			a(prefs, oldVersion, version);
			a(VERSION_KEY, version);
		}
	}

	protected abstract void a(SharedPreferences prefs, int oldVersion, int newVersion);

	public SharedPreferences q() {
		return prefs;
	}

	public Context p() {
		return ctx;
	}

	public void a(String key, int val) {
		prefs.edit().putInt(key, val).commit();
	}

	// null removes the key
	public void a(String key, String val) {
		if (val == null) {
			prefs.edit().remove(key).commit();
		} else {
			prefs.edit().putString(key, val).commit();
		}
	}

	public void a(String key, boolean val) {
		prefs.edit().putBoolean(key, val).commit();
	}

	public boolean a(int keyResId, int defaultBoolResId) {
		return prefs.getBoolean(ctx.getString(keyResId), ctx.getResources().getBoolean(defaultBoolResId));
	}

	public String b(int keyResId, int defaultStringResId) {
		return prefs.getString(ctx.getString(keyResId), ctx.getString(defaultStringResId));
	}
}
