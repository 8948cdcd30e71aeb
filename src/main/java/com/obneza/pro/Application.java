/*
 * Keeps one static Cursor that screens share and reposition. At startup it registers for GCM push
 * when no registration id is stored, starts Flurry with a key read from resources, and removes
 * obsolete deals through the injected DealDao.
 */
package com.obneza.pro;

import android.database.Cursor;

import com.flurry.android.FlurryAgent;
import com.obneza.pro.storage.AppPreferences;
import com.obneza.pro.dao.DealDao;

import org.droidparts.AbstractApplication;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.util.Strings;

public class Application extends AbstractApplication {

	private static Cursor currentCursor;

	public static Cursor getCurrentCursor() {
		return currentCursor;
	}

	/**
	 * A cursor that has not been moved yet is placed on its first row, so callers can read from it
	 * at once; passing null clears the shared cursor.
	 */
	public static void setCurrentCursor(Cursor c) {
		Application.currentCursor = c;
		if (c != null && c.isBeforeFirst()) {
			c.moveToFirst();
		}
	}

	/**
	 * Does nothing while no cursor is set.
	 */
	public static void moveCursorTo(int pos) {
		if (currentCursor != null) {
			currentCursor.moveToPosition(pos);
		}
	}

	@InjectDependency
	private DealDao dealManager;

	@InjectDependency
	private AppPreferences prefsManager;

	@Override
	public void onCreate() {
		super.onCreate();

		registerGcm();
		
		new FlurryAgent.Builder().build(this, getString(R.string.flurry_key));

		// The injected dealManager is only used after super.onCreate() has run.
		dealManager.deleteObsolete();
	}

	// registers with GCM only when no registration id is stored yet
	private void registerGcm() {
		if (Strings.isEmpty(com.google.android.gcm.GCMRegistrar.getRegistrationId(this))) {
			com.google.android.gcm.GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}
	}

}
