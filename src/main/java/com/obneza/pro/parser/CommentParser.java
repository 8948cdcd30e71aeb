/*
 * Deserializes a comment JSON object, then fills createdTime in epoch milliseconds from the
 * created string. An unparsable date is only logged, and createdTime keeps its mapped value.
 */
package com.obneza.pro.parser;

import android.content.Context;

import com.obneza.pro.api.DateFormats;
import com.obneza.pro.model.Comment;

import java.text.ParseException;

import org.droidparts.persist.json.JSONSerializer;
import org.droidparts.util.L;
import org.json.JSONException;
import org.json.JSONObject;

class CommentParser extends JSONSerializer<Comment> {

	public CommentParser(Context ctx) {
		super(Comment.class, ctx);
	}

	@Override
	public Comment deserialize(JSONObject json) throws JSONException {
		return parseComment(json);
	}

	public Comment parseComment(JSONObject json) throws JSONException {
		// Calls super to avoid recursing back into deserialize.
		Comment c = super.deserialize(json);
		try {
			c.createdTime = DateFormats.dateTimeFormat.parse(c.created).getTime();
		} catch (ParseException e) {
			L.w(e);
		}
		return c;
	}
}
