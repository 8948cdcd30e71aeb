package com.obneza.pro.parser;

import android.content.Context;

import com.obneza.pro.api.DateFormats;
import com.obneza.pro.model.entity.ActivityItem;

import java.text.ParseException;

import org.droidparts.h.a.a;
import org.droidparts.i.d;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityItemParser extends a<ActivityItem> {

	public ActivityItemParser(Context ctx) {
		super(ActivityItem.class, ctx);
	}

	@Override
	public ActivityItem b(JSONObject json) throws JSONException {
		return parseActivityItem(json);
	}

	public ActivityItem parseActivityItem(JSONObject json) throws JSONException {
		ActivityItem ai = super.b(json);
		try {
			ai.timestamp = DateFormats.dateTimeFormat.parse(ai.date).getTime();
		} catch (ParseException e) {
			d.d(e);
		}
		return ai;
	}
}
