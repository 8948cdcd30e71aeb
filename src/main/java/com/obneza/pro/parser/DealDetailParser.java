/*
 * Parses a deal-details response in two stages. droidparts first maps the top-level fields, among
 * them the user, comments, likes and related deals, which arrive as JSON text. Each non-null text
 * is then parsed by its own serializer into the typed field, with comments and related deals going
 * through CommentParser and DealParser rather than plain serializers.
 */
package com.obneza.pro.parser;

import android.content.Context;

import com.obneza.pro.model.Comment;
import com.obneza.pro.model.DealDetails;
import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.model.FollowableUser;
import com.obneza.pro.model.UserRef;

import java.util.ArrayList;

import org.droidparts.persist.json.JSONSerializer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealDetailParser extends JSONSerializer<DealDetails> {

	/**
	 * The sub-parsers are built once in the constructor and reused for every details object.
	 */
	private final JSONSerializer<UserRef> likeParser;
	private final JSONSerializer<Comment> commentParser;
	private final JSONSerializer<FollowableUser> userParser;
	private final DealParser relatedDealParser;

	public DealDetailParser(Context ctx) {
		super(DealDetails.class, ctx);
		userParser = new JSONSerializer<FollowableUser>(FollowableUser.class, ctx);
		commentParser = new CommentParser(ctx);
		likeParser = new JSONSerializer<UserRef>(UserRef.class, ctx);
		relatedDealParser = new DealParser(ctx);
	}

	@Override
	public DealDetails deserialize(JSONObject json) throws JSONException {
		return parseDealDetail(json);
	}

	public DealDetails parseDealDetail(JSONObject json) throws JSONException {
		DealDetails dd = super.deserialize(json);
		// A null string leaves its field untouched; malformed text throws JSONException out of the
		// method.
		if (dd.userStr != null) {
			dd.user = userParser.deserialize(new JSONObject(dd.userStr));
		}
		if (dd.commentsStr != null) {
			ArrayList<Comment> comments = commentParser.deserialize(new JSONArray(dd.commentsStr));
			dd.comments = comments.toArray(new Comment[comments.size()]);
		}
		if (dd.likesStr != null) {
			ArrayList<UserRef> likes = likeParser.deserialize(new JSONArray(dd.likesStr));
			dd.likers = likes.toArray(new UserRef[likes.size()]);
		}
		if (dd.relatedDealsStr != null) {
			ArrayList<Deal> relatedDeals = relatedDealParser.deserialize(new JSONArray(dd.relatedDealsStr));
			dd.deals = relatedDeals.toArray(new Deal[relatedDeals.size()]);
		}
		return dd;
	}
}
