/*
 * Turns a JSON activity item into an ActivityItem. droidparts maps the fields first, then the
 * epoch-millisecond timestamp is derived from the date string with the shared dateTimeFormat.
 */
package com.obneza.pro.parser;

import android.content.Context;

import com.obneza.pro.api.DateFormats;
import com.obneza.pro.model.entity.ActivityItem;

import java.text.ParseException;

import org.droidparts.persist.json.JSONSerializer;
import org.droidparts.util.L;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityItemParser extends JSONSerializer<ActivityItem> {

	public ActivityItemParser(Context ctx) {
		super(ActivityItem.class, ctx);
	}

	@Override
	public ActivityItem deserialize(JSONObject json) throws JSONException {
		return parseActivityItem(json);
	}

	public ActivityItem parseActivityItem(JSONObject json) throws JSONException {
		// super is required here, since calling deserialize would recurse back into this method.
		ActivityItem ai = super.deserialize(json);
		try {
			ai.timestamp = DateFormats.dateTimeFormat.parse(ai.date).getTime();
		} catch (ParseException e) {
			// A bad date is only logged, and timestamp keeps its mapped value.
			L.w(e);
		}
		return ai;
	}
}
