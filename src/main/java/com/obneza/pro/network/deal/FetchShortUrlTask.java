package com.obneza.pro.network.deal;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.model.misc.StatusMessage;
import com.obneza.pro.network.BaseRequestTask;

import org.droidparts.concurrent.a.b;
import org.droidparts.h.a.a;
import org.droidparts.i.f;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchShortUrlTask extends BaseRequestTask<StatusMessage> {

	private final String url;

	public FetchShortUrlTask(Context context,
			String url, b<StatusMessage> listener) {
		super(context, false, listener);
		this.url = url;
	}

	@Override
	protected StatusMessage loadInBackground() throws JSONException {
		return loadUrlInfo();
	}

	protected StatusMessage loadUrlInfo() throws JSONException {
		String serverUrl = ApiUrls.parseProductUrl;
		serverUrl += "?u=" + android.net.Uri.encode(url);
		JSONObject response = restClient.getJSONObject(serverUrl);
		return new a<StatusMessage>(
				StatusMessage.class, e()).b(response);
	}

}
