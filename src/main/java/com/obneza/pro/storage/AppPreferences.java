/*
 * Wraps the app's SharedPreferences in typed getters and setters for the launch count, account,
 * profile, display options, watch filters and widget forums. The profile and account are stored as
 * JSON strings through JSONSerializer. List values use MultiSelectListPreference's persisted
 * string format. The account is read lazily and cached, and a missing one is generated and saved
 * on first read. onUpgrade migrates older key layouts step by step to version 7.
 */
package com.obneza.pro.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.obneza.pro.R;
import com.obneza.pro.model.Credentials;
import com.obneza.pro.model.UserProfile;
import com.obneza.pro.model.misc.SearchFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.droidparts.persist.json.JSONSerializer;
import org.droidparts.util.L;
import org.droidparts.util.Strings;
import org.droidparts.widget.MultiSelectListPreference;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences extends org.droidparts.persist.AbstractPrefsManager {

	/**
	 * Parallel to forumWatchDefaults: the array index is the forum id, and each entry gives that
	 * forum's preference key and default.
	 */
	private static final int[] forumTitles = {R.string.pref_watch_forum_frontpage_deals,
		R.string.pref_watch_forum_hot_deals, R.string.pref_watch_forum_freebies };
	private static final int[] forumWatchDefaults = { R.bool.pref_watch_forum_frontpage_deals_default,
		R.bool.pref_watch_forum_hot_deals_default, R.bool.pref_watch_forum_freebies_default};

	/**
	 * Cached result of getAccount; setAccount clears it, so the next read deserializes the stored
	 * copy.
	 */
	private Credentials account;

	public AppPreferences(Context ctx) {
		super(ctx, 7);
	}

	public int getLaunchCount() {
		return getPreferences().getInt("launch_count", 0);
	}

	public void setLaunchCount(int launchCount) {
		saveInt("launch_count", launchCount);
	}

	public void setUserProfile(UserProfile profile) {
		String profileStr = null;
		if (profile != null) {
			try {
				// A null profile skips serialization and saves null; JSON errors surface as
				// IllegalArgumentException.
				profileStr = new JSONSerializer<UserProfile>(UserProfile.class, getContext()).serialize(profile).toString();
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		saveString("user_profile", profileStr);
	}

	public UserProfile getUserProfile() {
		UserProfile profile = null;
		String profileStr = getPreferences().getString("user_profile", null);
		if (profileStr != null) {
			try {
				profile = new JSONSerializer<UserProfile>(UserProfile.class, getContext()).deserialize(new JSONObject(profileStr));
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return profile;
	}

	public void setAccount(Credentials account) {
		String accountStr = null;
		// The cache is cleared rather than set to the argument, so getAccount rebuilds the object
		// from what was just saved.
		this.account = null;
		if (account != null) {
			try {
				accountStr = new JSONSerializer<Credentials>(Credentials.class, getContext()).serialize(account).toString();
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		saveString("account_info", accountStr);
	}

	public Credentials getAccount() {
		if (account == null) {
			String accountStr = getPreferences().getString("account_info", null);
			try {
				// With nothing stored, a generated account is saved first, so later launches reuse
				// the same identity instead of creating a new one each time.
				if (accountStr == null) {
					Credentials acc = createAccount(null);
					accountStr = new JSONSerializer<Credentials>(Credentials.class, getContext()).serialize(acc).toString();
					saveString("account_info", accountStr);
				}
				account = new JSONSerializer<Credentials>(Credentials.class, getContext()).deserialize(new JSONObject(accountStr));
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return account;
	}

	private Credentials createAccount(String uuid) {
		Credentials account = new Credentials();
		// Null or empty input gets a random UUID. Login is the uuid and the password is derived
		// from the MD5-based beam value.
		account.uuid = Strings.isEmpty(uuid) ? UUID.randomUUID().toString() : uuid;
		account.beam = Strings.getMD5(account.uuid + "_UDIDiSlick");
		account.login = account.uuid;
		account.password = "android" + account.beam;
		return account;
	}

	public void setConfigUploaded(boolean isUploaded) {
		saveBoolean("config_uploaded", isUploaded);
	}

	public boolean isSortByLikes() {
		return readBoolean(R.string.pref_sort_by_likes, R.bool.pref_sort_by_likes_default);
	}

	public boolean isShowExpired() {
		return readBoolean(R.string.pref_show_expired, R.bool.pref_show_expired_default);
	}

	public int getLikesThreshold() {
		String value = readString(R.string.pref_likes_threshold, R.string.pref_likes_threshold_default);
		// Integer.valueOf throws NumberFormatException if the stored text is not a number.
		return Integer.valueOf(value);
	}

	public boolean toggleListGridMode() {
		// Reads the current mode, flips it and saves it under the same key isListGridMode reads,
		// then returns the new value.
		boolean isListGridMode = !isListGridMode();
		saveBoolean(getContext().getString(R.string.pref_list_grid_mode), isListGridMode);
		return isListGridMode;
	}

	public boolean isListGridMode() {
		return readBoolean(R.string.pref_list_grid_mode, R.bool.pref_list_grid_mode_default);
	}

	public boolean isNotificationSound() {
		return readBoolean(R.string.pref_notification_sound, R.bool.pref_notification_sound_default);
	}

	public SearchFilter getWatchSettings() {
		SearchFilter result = new SearchFilter();
		result.isEnabled = isWatchCriteria();
		result.isSaved = isKeywordsCriteria();
		result.categoryIds = getWatchForums();
		result.keywords = getWatchKeywords();
		return result;
	}

	public boolean isWatchCriteria() {
		return readBoolean(R.string.pref_watch_criteria, R.bool.pref_watch_criteria_default);
	}

	public boolean isKeywordsCriteria() {
		return readBoolean(R.string.pref_keywords_criteria, R.bool.pref_keywords_criteria_default);
	}

	public int[] getWatchForums() {
		List<Integer> forumIds = new ArrayList<Integer>();
		for (int i = 0; i < forumTitles.length; i++) {
			// Only enabled forums are kept: with frontpage off and the other two on, the result is
			// {1, 2}.
			if (readBoolean(forumTitles[i], forumWatchDefaults[i]))
				forumIds.add(i);
		}
		return org.droidparts.util.Arrays2.toPrimitive(forumIds.toArray(new Integer[forumIds.size()]));
	}

	public String[] getWatchKeywords() {
		String value = getPreferences().getString("watch_keywords", null);
		// The first read with nothing stored saves the default keywords, so later reads take the
		// persisted branch.
		if (value == null) {
			String[] defaultKeywords = getContext().getResources().getStringArray(R.array.default_watch_keywords);
			setWatchKeywords(Arrays.asList(defaultKeywords));
			return defaultKeywords;
		} else
			return MultiSelectListPreference.fromPersistedPreferenceValue(value);
	}

	public void setWatchKeywords(List<String> keywords) {
		saveString("watch_keywords",
				MultiSelectListPreference.toPersistedPreferenceValue(keywords.toArray(new String[keywords.size()])));
	}

	public int[] getWidgetForums() {
		// With no stored value the default "0" parses to {0}; a non-numeric entry makes
		// Integer.valueOf throw.
		String[] forumIdsStr = MultiSelectListPreference.fromPersistedPreferenceValue(getPreferences().getString("widget_forums", "0"));
		int[] forumIds = new int[forumIdsStr.length];
		for (int i = 0; i < forumIdsStr.length; i++)
			forumIds[i] = Integer.valueOf(forumIdsStr[i]);
		return forumIds;
	}

	public void setWidgetForums(int[] ids) {
		String value = null;
		if (ids != null && ids.length > 0) {
			String[] strValues = new String[ids.length];
			for (int i = 0; i < strValues.length; i++)
				strValues[i] = String.valueOf(ids[i]);
			value = MultiSelectListPreference.toPersistedPreferenceValue(strValues);
		}
		saveString("widget_forums", value);
	}

	@Override
	protected void onUpgrade(SharedPreferences prefs, int oldVersion, int newVersion) {
		// No case has a break, so every step from oldVersion onward runs in order; from 4, steps
		// 4, 5 and 6 all run.
		switch (oldVersion) {
		case 1:
			// rename uuid key
			String uuid = getPreferences().getString("install_uuid", null);
			if (uuid != null)
				getPreferences().edit().remove("install_uuid").putString("uuid", uuid).commit();
		case 2:
			// remove keys
			getPreferences().edit().remove("watch_forums").remove("widget_forums").commit();
		case 3:
			// Reuses the uuid saved by step 1 so the generated account keeps the device identity,
			// then drops the old key.
			Credentials acc = createAccount(getPreferences().getString("uuid", null));
			getPreferences().edit().remove("uuid").commit();

			// try extract account info from profile json
			String profileStr = getPreferences().getString("user_profile", null);
			if (profileStr != null) {
				try {
					JSONObject profileJson = new JSONObject(profileStr);
					// When the old profile has both email and password, they become the login
					// credentials and the account is marked registered; parse failures are only
					// logged and the generated account stays.
					if (org.droidparts.inner.PersistUtils.hasNonNull(profileJson, "email")
							&& org.droidparts.inner.PersistUtils.hasNonNull(profileJson, "password")) {
						acc.login = profileJson.getString("email");
						acc.password = profileJson.getString("password");
						acc.registered = true;
					}
				} catch (Exception e) {
					L.w(e);
				}
			}
			setAccount(acc);
		case 4:
			// migrate watch forums
			String[] watchIds = MultiSelectListPreference.fromPersistedPreferenceValue(getPreferences().getString("watch_forums", "0"));
			for (int i = 0; i < forumTitles.length; i++) {
				boolean watched = false;
				for (String id : watchIds) {
					if (i == Integer.valueOf(id)) {
						watched = true;
						break;
					}
				}
				// Writes one boolean per forum index, true only if that index appeared in the old
				// list.
				saveBoolean(getContext().getString(forumTitles[i]), watched);
			}
			// migrate watch keywords
			String keywordsValue = getPreferences().getString("watch_keywords", null);
			if (Strings.isNotEmpty(keywordsValue)) {
				// Splits the old value on its former separator and re-saves it in
				// MultiSelectListPreference's format.
				setWatchKeywords(Arrays.asList(keywordsValue.split("\\|\u001e")));
			}
		case 5:
			// remove unavailable forum ids
			List<Integer> widgetForums = new ArrayList<Integer>();
			for (int id : getWidgetForums()) {
				// Only ids 0 to 2 match an entry in the three-entry forumTitles, so higher ids are
				// dropped.
				if (id < 3)
					widgetForums.add(id);
			}
			setWidgetForums(org.droidparts.util.Arrays2.toPrimitive(widgetForums.toArray(new Integer[widgetForums.size()])));
		case 6:
			// migrate watch criteria to watch_criteria and keywords_criteria
			String criteria = getPreferences().getString("watch_criteria", "off");
			if (criteria.equals("all")) {
				// all -> watch all
				getPreferences().edit().putBoolean("watch_criteria", true).commit();
			} else if (criteria.equals("titles_only") || criteria.equals("titles_and_details")) {
				// titles_only, titles_and_details -> watch all && use saved keywords
				getPreferences().edit().putBoolean("watch_criteria", true).commit();
				// Only the titles options set keywords_criteria; the other branches leave it
				// unset, so isKeywordsCriteria falls back to its default.
				getPreferences().edit().putBoolean("keywords_criteria", true).commit();
			} else {  // "off" or any other value
				// watch none
				getPreferences().edit().putBoolean("watch_criteria", false).commit();
			}
		}
	}

}
