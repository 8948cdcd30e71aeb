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

import org.droidparts.h.a.a;
import org.droidparts.i.d;
import org.droidparts.i.f;
import org.droidparts.widget.b;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences extends org.droidparts.h.a_2 {

	private static final int[] forumTitles = {R.string.pref_watch_forum_frontpage_deals,
		R.string.pref_watch_forum_hot_deals, R.string.pref_watch_forum_freebies };
	private static final int[] forumWatchDefaults = { R.bool.pref_watch_forum_frontpage_deals_default,
		R.bool.pref_watch_forum_hot_deals_default, R.bool.pref_watch_forum_freebies_default};

	private Credentials account;

	public AppPreferences(Context ctx) {
		super(ctx, 7);
	}

	public int getLaunchCount() {
		return q().getInt("launch_count", 0);
	}

	public void setLaunchCount(int launchCount) {
		a("launch_count", launchCount);
	}

	public void setUserProfile(UserProfile profile) {
		String profileStr = null;
		if (profile != null) {
			try {
				profileStr = new a<UserProfile>(UserProfile.class, p()).a(profile).toString();
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		a("user_profile", profileStr);
	}

	public UserProfile getUserProfile() {
		UserProfile profile = null;
		String profileStr = q().getString("user_profile", null);
		if (profileStr != null) {
			try {
				profile = new a<UserProfile>(UserProfile.class, p()).b(new JSONObject(profileStr));
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return profile;
	}

	public void setAccount(Credentials account) {
		String accountStr = null;
		this.account = null;
		if (account != null) {
			try {
				accountStr = new a<Credentials>(Credentials.class, p()).a(account).toString();
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		a("account_info", accountStr);
	}

	public Credentials getAccount() {
		if (account == null) {
			String accountStr = q().getString("account_info", null);
			try {
				if (accountStr == null) {
					Credentials acc = createAccount(null);
					accountStr = new a<Credentials>(Credentials.class, p()).a(acc).toString();
					a("account_info", accountStr);
				}
				account = new a<Credentials>(Credentials.class, p()).b(new JSONObject(accountStr));
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return account;
	}

	private Credentials createAccount(String uuid) {
		Credentials account = new Credentials();
		account.uuid = !f.a((CharSequence) uuid) ? UUID.randomUUID().toString() : uuid;
		account.beam = f.b(account.uuid + "_UDIDiSlick");
		account.login = account.uuid;
		account.password = "android" + account.beam;
		return account;
	}

	public void setConfigUploaded(boolean isUploaded) {
		a("config_uploaded", isUploaded);
	}

	public boolean isSortByLikes() {
		return a(R.string.pref_sort_by_likes, R.bool.pref_sort_by_likes_default);
	}

	public boolean isShowExpired() {
		return a(R.string.pref_show_expired, R.bool.pref_show_expired_default);
	}

	public int getLikesThreshold() {
		String value = b(R.string.pref_likes_threshold, R.string.pref_likes_threshold_default);
		return Integer.valueOf(value);
	}

	public boolean toggleListGridMode() {
		boolean isListGridMode = !isListGridMode();
		a(p().getString(R.string.pref_list_grid_mode), isListGridMode);
		return isListGridMode;
	}

	public boolean isListGridMode() {
		return a(R.string.pref_list_grid_mode, R.bool.pref_list_grid_mode_default);
	}

	public boolean isNotificationSound() {
		return a(R.string.pref_notification_sound, R.bool.pref_notification_sound_default);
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
		return a(R.string.pref_watch_criteria, R.bool.pref_watch_criteria_default);
	}

	public boolean isKeywordsCriteria() {
		return a(R.string.pref_keywords_criteria, R.bool.pref_keywords_criteria_default);
	}

	public int[] getWatchForums() {
		List<Integer> forumIds = new ArrayList<Integer>();
		for (int i = 0; i < forumTitles.length; i++) {
			if (a(forumTitles[i], forumWatchDefaults[i]))
				forumIds.add(i);
		}
		return org.droidparts.i.b_2.a(forumIds.toArray(new Integer[forumIds.size()]));
	}

	public String[] getWatchKeywords() {
		String value = q().getString("watch_keywords", null);
		if (value == null) {
			String[] defaultKeywords = p().getResources().getStringArray(R.array.default_watch_keywords);
			setWatchKeywords(Arrays.asList(defaultKeywords));
			return defaultKeywords;
		} else
			return b.a(value);
	}

	public void setWatchKeywords(List<String> keywords) {
		a("watch_keywords",
				b.a(keywords.toArray(new String[keywords.size()])));
	}

	public int[] getWidgetForums() {
		String[] forumIdsStr = b.a(q().getString("widget_forums", "0"));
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
			value = b.a(strValues);
		}
		a("widget_forums", value);
	}

	@Override
	protected void a(SharedPreferences prefs, int oldVersion, int newVersion) {
		switch (oldVersion) {
		case 1:
			// rename uuid key
			String uuid = q().getString("install_uuid", null);
			if (uuid != null)
				q().edit().remove("install_uuid").putString("uuid", uuid).commit();
		case 2:
			// remove keys
			q().edit().remove("watch_forums").remove("widget_forums").commit();
		case 3:
			Credentials acc = createAccount(q().getString("uuid", null));
			q().edit().remove("uuid").commit();

			// try extract account info from profile json
			String profileStr = q().getString("user_profile", null);
			if (profileStr != null) {
				try {
					JSONObject profileJson = new JSONObject(profileStr);
					if (org.droidparts.e.f.a(profileJson, "email")
							&& org.droidparts.e.f.a(profileJson, "password")) {
						acc.login = profileJson.getString("email");
						acc.password = profileJson.getString("password");
						acc.registered = true;
					}
				} catch (Exception e) {
					d.d(e);
				}
			}
			setAccount(acc);
		case 4:
			// migrate watch forums
			String[] watchIds = b.a(q().getString("watch_forums", "0"));
			for (int i = 0; i < forumTitles.length; i++) {
				boolean watched = false;
				for (String id : watchIds) {
					if (i == Integer.valueOf(id)) {
						watched = true;
						break;
					}
				}
				a(p().getString(forumTitles[i]), watched);
			}
			// migrate watch keywords
			String keywordsValue = q().getString("watch_keywords", null);
			if (f.a((CharSequence) keywordsValue)) {
				setWatchKeywords(Arrays.asList(keywordsValue.split("\\|\u001e")));
			}
		case 5:
			// remove unavailable forum ids
			List<Integer> widgetForums = new ArrayList<Integer>();
			for (int id : getWidgetForums()) {
				if (id < 3)
					widgetForums.add(id);
			}
			setWidgetForums(org.droidparts.i.b_2.a(widgetForums.toArray(new Integer[widgetForums.size()])));
		case 6:
			// migrate watch criteria to watch_criteria and keywords_criteria
			String criteria = q().getString("watch_criteria", "off");
			if (criteria.equals("all")) {
				// all -> watch all
				q().edit().putBoolean("watch_criteria", true).commit();
			} else if (criteria.equals("titles_only") || criteria.equals("titles_and_details")) {
				// titles_only, titles_and_details -> watch all && use saved keywords
				q().edit().putBoolean("watch_criteria", true).commit();
				q().edit().putBoolean("keywords_criteria", true).commit();
			} else {  // "off" or any other value
				// watch none
				q().edit().putBoolean("watch_criteria", false).commit();
			}
		}
	}

}
