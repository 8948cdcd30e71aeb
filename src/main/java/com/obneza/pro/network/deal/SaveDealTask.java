package com.obneza.pro.network.deal;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.model.misc.DealCategory;
import com.obneza.pro.network.BaseRequestTask;
import com.obneza.pro.util.CategoryUtil;

import org.droidparts.concurrent.a.b;
import org.droidparts.h.a.a;
import org.json.JSONObject;

public class SaveDealTask extends BaseRequestTask<String> {

	private final DealCategory deal;
	private final a<DealCategory> dealSerializer;

	public SaveDealTask(Context context,
			DealCategory deal, b<String> listener) {
		super(context, false, listener);
		this.deal = deal;
		this.dealSerializer = new a<DealCategory>(DealCategory.class,
				context);
	}

	@Override
	protected String loadInBackground() throws Exception {
		return saveDeal();
	}

	protected String saveDeal() throws Exception {
		JSONObject data = new JSONObject();
		JSONObject dealObj = dealSerializer.a(deal);
		data.put("Deal", dealObj);
		if (deal.image != null) {
			String b64 = CategoryUtil.toBase64(deal.image);
			dealObj.put("imgbase64", b64);
		}

		org.droidparts.g.a.c responseData = restClient.postJson(ApiUrls.addDealUrl,
				data);
		return checkResponse(responseData);
	}

}
