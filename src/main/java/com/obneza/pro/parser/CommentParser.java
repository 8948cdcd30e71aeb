package com.obneza.pro.parser;

import android.content.Context;

import com.obneza.pro.api.DateFormats;
import com.obneza.pro.model.Comment;

import java.text.ParseException;

import org.droidparts.h.a.a;
import org.droidparts.i.d;
import org.json.JSONException;
import org.json.JSONObject;

class CommentParser extends a<Comment> {

	public CommentParser(Context ctx) {
		super(Comment.class, ctx);
	}

	@Override
	public Comment b(JSONObject json) throws JSONException {
		return parseComment(json);
	}

	public Comment parseComment(JSONObject json) throws JSONException {
		Comment c = super.b(json);
		try {
			c.createdTime = DateFormats.dateTimeFormat.parse(c.created).getTime();
		} catch (ParseException e) {
			d.d(e);
		}
		return c;
	}
}
