/*
 * Posts a comment change for a deal and picks the action from its inputs. Non-empty text adds a
 * comment when no comment id is given and edits that comment otherwise. Empty text deletes the
 * comment with the given id.
 */
package com.obneza.pro.network.deal;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.network.BaseRequestTask;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.droidparts.util.Strings;
import org.json.JSONObject;

public class SendCommentTask extends BaseRequestTask<String> {

	private final long dealId;
	private final int commentId;
	private final String text;

	public SendCommentTask(Context context, long dealId,
			int commentId, String text, AsyncTaskResultListener<String> listener) {
		super(context, false, listener);
		this.dealId = dealId;
		this.commentId = commentId;
		this.text = text;
	}

	public SendCommentTask(Context context, long dealId,
			String text, AsyncTaskResultListener<String> listener) {
		super(context, false, listener);
		this.dealId = dealId;
		// -1 marks a new comment, which sendComment turns into an add.
		commentId = -1;
		this.text = text;
	}

	@Override
	protected String onExecute() throws Exception {
		return sendComment();
	}

	protected String sendComment() throws Exception {
		JSONObject data = new JSONObject();
		String serverUrl;
		if (Strings.isNotEmpty(text)) {
			JSONObject dealComment = new JSONObject();
			data.put("DealComment", dealComment);
			dealComment.put("text", text);
			// The payload carries the server's deal id, not the local one.
			int remoteDealId = dealManager.findServerIdById(dealId);
			dealComment.put("deal_id", remoteDealId);
			if (commentId == -1) {
				// An add body looks like {"DealComment": {"text": ..., "deal_id": ...}}; an edit
				// adds "id" inside DealComment.
				serverUrl = ApiUrls.addCommentUrl();
			} else {
				dealComment.put("id", commentId);
				serverUrl = ApiUrls.editCommentUrl();
			}
		} else {
			serverUrl = ApiUrls.deleteCommentUrl();
			// Deletion sends only the comment id, at the top level instead of inside DealComment;
			// the deal id is not sent.
			data.put("id", commentId);
		}
		org.droidparts.net.http.HTTPResponse response = restClient.postJson(serverUrl, data);
		return checkResponse(response);
	}

}
