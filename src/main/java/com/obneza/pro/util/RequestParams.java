/*
 * Builds the common parameters sent with network requests. They hold stored account ids, the user
 * id, a fixed paid flag, the push registration token, device and app versions, and a search type
 * derived from saved preferences. The constructor injects prefsManager through droidparts, and
 * getRequestParams relies on that injection having filled it.
 */
package com.obneza.pro.util;

import android.content.Context;
import android.os.Build;

import com.google.android.gcm.GCMRegistrar;
import com.obneza.pro.model.UserProfile;
import com.obneza.pro.storage.AppPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;

public class RequestParams {


    private final Context context;

    public RequestParams(Context context) {
        this.context = context;
        Injector.inject(context, this);
    }


    public final Map<String, String> getRequestParams() {
        // A LinkedHashMap keeps the parameters in insertion order when iterated.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("udid", prefsManager.getAccount().uuid);
        params.put("beam", prefsManager.getAccount().beam);
        params.put("user_id", getUserId());
        params.put("paid", getPaidFlag());
        // GCMRegistrar gives an empty string while the device is not registered.
        params.put("token", GCMRegistrar.getRegistrationId(context));
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        params.put("firmware", Build.VERSION.RELEASE);
        params.put("version", org.droidparts.util.AppUtils.getVersionName(context, false));
        params.put("search_type", getSearchType());
        return params;
    }


    @InjectDependency
    private AppPreferences prefsManager;


    public static String getPaidFlag() {
        // Always returns the string "2".
        return String.valueOf(2);
    }

    private String getUserId() {
    	UserProfile profile = prefsManager.getUserProfile();
		// Without a stored profile, user_id is sent as an empty string.
		return profile != null ? String.valueOf(profile.id) : "";
	}

    private String getSearchType() {
		boolean watchCriteria = prefsManager.isWatchCriteria();
		boolean keywordsCriteria = prefsManager.isKeywordsCriteria();
		int type = -1;
		// Watch and keywords both true give 5, watch alone gives 0, and watch false gives 3
		// whatever keywords is.
		if (watchCriteria && keywordsCriteria) {
			type = 5;
		} else if (watchCriteria && !keywordsCriteria) {
			type = 0;
		} else if (!watchCriteria) {
			type = 3;
		}
		return String.valueOf(type);
	}


}
