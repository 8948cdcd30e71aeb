/*
 * Background service that turns an action name plus Bundle arguments into an API URL, downloads a
 * JSON array of deals, parses them and upserts them through DealDao. Callers build the start
 * Intent with createIntent or createSearchIntent. The droidparts IntentService then calls
 * onExecute, which delegates to the static loadDeals, so the same fetch can also run outside the
 * service. The action string picks the URL in buildUrl and, for trending, triggers a reset of
 * every row's trending flag before the new rows are saved.
 */
package com.obneza.pro.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.dao.DealDao;
import com.obneza.pro.parser.DealParser;
import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.util.ListSourceTagger;
import com.obneza.pro.util.RESTClient;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.Injector;
import org.droidparts.concurrent.service.IntentService;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Fetches a list of Deals from the server and saves them to the database.
 */
public class DealsIntentService extends IntentService {

	/**
	 * Puts the forum or user id under "id", the key buildUrl reads for forum, category and
	 * favorite actions.
	 */
	public static Intent createIntent(Context context, String action, int forumId, ResultReceiver receiver) {
		Intent intent = getIntent(context, DealsIntentService.class, action, receiver);
		intent.putExtra("id", forumId);
		return intent;
	}

	/**
	 * Search needs no id, because buildUrl reads only "keyword" for search_deals.
	 */
	public static Intent createSearchIntent(Context context, String keyword, ResultReceiver receiver) {
		Intent intent = getIntent(context, DealsIntentService.class, "search_deals", receiver);
		intent.putExtra("keyword", keyword);
		return intent;
	}

	/**
	 * Set by droidparts injection; onExecute passes it to loadDeals.
	 */
	@InjectDependency
	private DealDao dealManager;

	@SuppressWarnings("unused")
	public DealsIntentService() {
		super(DealsIntentService.class.getName());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	protected Bundle onExecute(String action, Bundle args) throws JSONException {
		Bundle data = loadDeals(this, dealManager, action, args);
		return data;
	}

	/**
	 * Returns args unchanged as the result Bundle; a JSONException from fetching or parsing
	 * propagates to the caller.
	 */
	public static Bundle loadDeals(Context context, DealDao dealDao, String action, Bundle args) throws JSONException {
		String url = buildUrl(dealDao, action, args);
		JSONArray response = Injector.getDependency(context, RESTClient.class).getJSONArray(url);
		// Clearing runs before the upsert, so trending flags set from this response are not wiped
		// afterwards.
		if ("top_trending_deals".equals(action)) {
			ContentValues cv = new ContentValues();
			cv.put("is_trending", false);
			dealDao.update().setValues(cv).execute(); // Clear the trending flag on all deals.
		}
		DealParser dealParser = new DealParser(context);
		ArrayList<Deal> retrievedDeals = dealParser.deserialize(response);
		ArrayList<Deal> taggedDeals = ListSourceTagger.tagDealsBySource(retrievedDeals, action, args);
		// upsertAll returns a count of failed rows; failures are only logged, never thrown.
		int errorCount = dealDao.upsertAll(taggedDeals);
		if (errorCount > 0) {
			org.droidparts.util.L.w("errorCount: " + errorCount);
		}
		return args;
	}

	private static String buildUrl(DealDao dealDao, String action, Bundle args) {
		String url = null;
		// getInt gives 0 when "id" is absent, as in search Intents, and getString gives null when
		// no keyword was put.
		int id = args.getInt("id");
		String keyword = args.getString("keyword");
		if ("new_deals_for_forum".equals(action)) {
			int flag = 0;
			url = ApiUrls.forumUrl(id, flag);
		} else if ("old_deals_for_forum".equals(action)) {
			// Older deals are requested by passing the largest server id already stored for this
			// forum.
			int maxServerId = dealDao.maxServerIdForForum(id);
			url = ApiUrls.forumUrlWithFlag(id, maxServerId);
		} else if ("deals_for_category".equals(action)) {
			url = ApiUrls.categoryUrl(id);
		} else if ("following_deals".equals(action)) {
			url = ApiUrls.followingUrl();
		} else if ("top_trending_deals".equals(action)) {
			url = ApiUrls.trendsUrl();
		} else if ("popular_deals".equals(action)) {
			url = ApiUrls.popularUrl();
		} else if ("search_deals".equals(action)) {
			url = ApiUrls.searchDealsUrl(keyword);
		} else if ("user_favorite_deals".equals(action)) {
			int page = 0;
			url = ApiUrls.userDealsUrl(id, page);
		} else {
			org.droidparts.util.L.w("Unknown action: " + action);
		}
		return url;
	}

}
