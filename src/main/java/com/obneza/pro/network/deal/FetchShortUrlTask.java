/*
 * Sends a URL to the server's product-URL parsing endpoint and deserializes the JSON reply into a
 * StatusMessage.
 */
package com.obneza.pro.network.deal;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.model.misc.StatusMessage;
import com.obneza.pro.network.BaseRequestTask;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.droidparts.persist.json.JSONSerializer;
import org.droidparts.util.Strings;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchShortUrlTask extends BaseRequestTask<StatusMessage> {

	private final String url;

	public FetchShortUrlTask(Context context,
			String url, AsyncTaskResultListener<StatusMessage> listener) {
		super(context, false, listener);
		this.url = url;
	}

	@Override
	protected StatusMessage onExecute() throws JSONException {
		return loadUrlInfo();
	}

	protected StatusMessage loadUrlInfo() throws JSONException {
		String serverUrl = ApiUrls.parseProductUrl;
		// The URL is percent-encoded as the u parameter, so characters such as & or ? stay inside
		// the value; for example a&b becomes a%26b.
		serverUrl += "?u=" + android.net.Uri.encode(url);
		JSONObject response = restClient.getJSONObject(serverUrl);
		return new JSONSerializer<StatusMessage>(
				StatusMessage.class, getContext()).deserialize(response);
	}

}
