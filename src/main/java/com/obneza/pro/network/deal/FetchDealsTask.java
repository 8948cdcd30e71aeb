/*
 * Fetches the deals related to a stored deal and makes sure each is saved locally. It returns the
 * parsed details holding only those related deals.
 */
package com.obneza.pro.network.deal;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.parser.DealDetailParser;
import com.obneza.pro.model.DealDetails;
import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.network.BaseRequestTask;

import java.util.ArrayList;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchDealsTask extends BaseRequestTask<DealDetails> {

	private final int remoteId;

	public FetchDealsTask(Context context,
			AsyncTaskResultListener<DealDetails> listener, long dealId) {
		super(context, false, listener);
		// The local id is turned into the server id once, at construction, and used for both the
		// request and the filter below.
		remoteId = dealManager.findServerIdById(dealId);
	}

	@Override
	protected DealDetails onExecute() throws JSONException {
		return loadDeals();
	}

	protected DealDetails loadDeals() throws JSONException {
		String url = ApiUrls.relatedDealsUrl(remoteId);
		JSONObject response = restClient.getJSONObject(url);
		DealDetails rv = new DealDetailParser(getContext())
				.parseDealDetail(response);
		ArrayList<Deal> deals = new ArrayList<Deal>();
		// Example: for server id 42 and response deals 42, 17 and 9, the result keeps 17 and 9.
		for (Deal deal : rv.deals) {
			// remove the original deal we were looking at
			if (deal.remoteId != remoteId) {
				// Each related deal gets its local id; one not stored yet, with an id of zero or
				// less, is created.
				deal.id = dealManager.findIdByServerId(deal.remoteId);
				if (deal.id <= 0) {
					dealManager.create(deal);
				}
				deals.add(deal);
			}
		}
		// keep only the related deals
		rv.deals = deals.toArray(new Deal[deals.size()]);
		return rv;
	}

}
