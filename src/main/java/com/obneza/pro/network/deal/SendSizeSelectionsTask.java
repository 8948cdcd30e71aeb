/*
 * Sends the chosen sizes for several deals in one post to the vote endpoint, keyed by each deal's
 * server id.
 */
package com.obneza.pro.network.deal;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.network.BaseRequestTask;

import java.util.Arrays;
import java.util.Map;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.json.JSONArray;
import org.json.JSONObject;

public class SendSizeSelectionsTask extends BaseRequestTask<String> {

	private final Map<Long, int[]> sizesMap;

	public SendSizeSelectionsTask(Context context,
			Map<Long, int[]> sizesMap, AsyncTaskResultListener<String> listener) {
		super(context, false, listener);
		this.sizesMap = sizesMap;
	}

	@Override
	protected String onExecute() throws Exception {
		return sendSizeSelections();
	}

	protected String sendSizeSelections() throws Exception {
		JSONObject data = new JSONObject();
		// An empty map posts an empty object.
		for (Long dealId : sizesMap.keySet()) {
			int remoteDealId = dealManager.findServerIdById(dealId
					.longValue());
			int[] sizeArray = sizesMap.get(dealId);
			// Arrays.toString yields text such as [38, 40], which JSONArray parses back into an
			// array. Example: local deal 5 with server id 120 and sizes {38, 40} becomes "120":
			// [38, 40].
			String sizes = Arrays.toString(sizeArray);
			data.put(String.valueOf(remoteDealId), new JSONArray(sizes));
		}
		org.droidparts.net.http.HTTPResponse responseData = restClient.postJson(ApiUrls.voteUrl(),
				data);
		return checkResponse(responseData);
	}

}
