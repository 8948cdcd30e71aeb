/*
 * Loads one deal by its server id. A deal already saved is read from the local store. Otherwise it
 * is picked from the server's related-deals response for that id and saved locally before it is
 * returned.
 */
package com.obneza.pro.network.deal;

import android.content.Context;

import com.obneza.pro.R;
import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.parser.DealDetailParser;
import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.network.BaseRequestTask;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchDealTask extends BaseRequestTask<Deal> {

	private final int dealId;

	public FetchDealTask(Context context, AsyncTaskResultListener<Deal> listener, int dealId) {
		super(context, false, listener);
		this.dealId = dealId;
	}

	@Override
	protected Deal onExecute() throws JSONException {
		return loadDeal();
	}

	protected Deal loadDeal() throws JSONException {
		// unknown locally: fetch the related deals of the remote id
		// and pick the requested deal from them
		Deal deal = null;
		long dealId_ = dealManager.findIdByServerId(dealId);
		// A local id of zero or less means the deal is not stored yet.
		if (dealId_ <= 0) {
			String url = ApiUrls.relatedDealsUrl(dealId);
			JSONObject response = restClient.getJSONObject(url);
			Deal[] deals = new DealDetailParser(getContext()).parseDealDetail(response).deals;
			for (Deal deal_ : deals) {
				int remoteId = deal_.remoteId;
				// Only the deal whose remoteId equals the requested id is stored; the other
				// related deals in the response are dropped.
				if (remoteId == dealId) {
					dealManager.create(deal_);
					deal = deal_;
					break;
				}
			}
			if (deal == null) {
				// Failing with the localized text lets a listener such as ErrorHandlingCallback
				// show it as its toast.
				throw new IllegalArgumentException(getContext().getString(
						R.string.deal_not_available));
			}
		} else {
			deal = dealManager.read(dealId_);
		}
		return deal;
	}

}
