/*
 * Uploads a new deal: serializes the DealCategory to JSON, attaches its image as base64 when there
 * is one, and posts it to the add-deal endpoint. It returns what checkResponse makes of the reply.
 */
package com.obneza.pro.network.deal;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.model.misc.DealCategory;
import com.obneza.pro.network.BaseRequestTask;
import com.obneza.pro.util.CategoryUtil;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.droidparts.persist.json.JSONSerializer;
import org.json.JSONObject;

public class SaveDealTask extends BaseRequestTask<String> {

	private final DealCategory deal;
	private final JSONSerializer<DealCategory> dealSerializer;

	public SaveDealTask(Context context,
			DealCategory deal, AsyncTaskResultListener<String> listener) {
		super(context, false, listener);
		this.deal = deal;
		this.dealSerializer = new JSONSerializer<DealCategory>(DealCategory.class,
				context);
	}

	@Override
	protected String onExecute() throws Exception {
		return saveDeal();
	}

	protected String saveDeal() throws Exception {
		JSONObject data = new JSONObject();
		JSONObject dealObj = dealSerializer.serialize(deal);
		// The body has the shape {"Deal": {...}}.
		data.put("Deal", dealObj);
		if (deal.image != null) {
			String b64 = CategoryUtil.toBase64(deal.image);
			// Added after dealObj is placed in data; org.json stores the object itself, so the
			// image field still ends up inside Deal.
			dealObj.put("imgbase64", b64);
		}

		org.droidparts.net.http.HTTPResponse responseData = restClient.postJson(ApiUrls.addDealUrl,
				data);
		return checkResponse(responseData);
	}

}
