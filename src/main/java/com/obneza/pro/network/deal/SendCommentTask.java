package com.obneza.pro.network.deal;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.network.BaseRequestTask;

import org.droidparts.concurrent.a.b;
import org.droidparts.i.f;
import org.json.JSONObject;

public class SendCommentTask extends BaseRequestTask<String> {

	private final long dealId;
	private final int commentId;
	private final String text;

	public SendCommentTask(Context context, long dealId,
			int commentId, String text, b<String> listener) {
		super(context, false, listener);
		this.dealId = dealId;
		this.commentId = commentId;
		this.text = text;
	}

	public SendCommentTask(Context context, long dealId,
			String text, b<String> listener) {
		super(context, false, listener);
		this.dealId = dealId;
		commentId = -1;
		this.text = text;
	}

	@Override
	protected String loadInBackground() throws Exception {
		return sendComment();
	}

	protected String sendComment() throws Exception {
		JSONObject data = new JSONObject();
		String serverUrl;
		if (f.a((CharSequence) text)) {
			JSONObject dealComment = new JSONObject();
			data.put("DealComment", dealComment);
			dealComment.put("text", text);
			int remoteDealId = dealManager.findServerIdById(dealId);
			dealComment.put("deal_id", remoteDealId);
			if (commentId == -1) {
				serverUrl = ApiUrls.addCommentUrl();
			} else {
				dealComment.put("id", commentId);
				serverUrl = ApiUrls.editCommentUrl();
			}
		} else {
			serverUrl = ApiUrls.deleteCommentUrl();
			data.put("id", commentId);
		}
		org.droidparts.g.a.c response = restClient.postJson(serverUrl, data);
		return checkResponse(response);
	}

}
