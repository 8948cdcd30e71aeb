/*
 * Deserializes a deal JSON object and derives its time fields. timestamp is in epoch milliseconds,
 * parsed from the dat string. datestamp is that time reformatted with DateFormats.dateFormat and
 * read as an integer, and DealDao sorts on it first.
 */
package com.obneza.pro.parser;

import android.content.Context;

import com.obneza.pro.api.DateFormats;
import com.obneza.pro.model.entity.Deal;

import java.text.ParseException;
import java.util.Date;

import org.droidparts.persist.json.JSONSerializer;
import org.json.JSONException;
import org.json.JSONObject;

public class DealParser extends JSONSerializer<Deal> {

	public DealParser(Context ctx) {
		super(Deal.class, ctx);
	}

	@Override
	public Deal deserialize(JSONObject json) throws JSONException {
		return parseDeal(json);
	}

	public Deal parseDeal(JSONObject json) throws JSONException {
		// wrap the value in brackets so it can be read as a JSON array
		if (hasNonNull(json, "reldeals")) {
			// This must happen before super.deserialize so the mapped field receives the bracketed
			// text.
			json.put("reldeals", "[" + json.getString("reldeals") + "]");
		}
		Deal d = super.deserialize(json);
		// Both fields sit in one try, so a bad date leaves both at their mapped values.
		try {
			d.timestamp = DateFormats.dateTimeFormat.parse(d.dat).getTime();
			d.datestamp = Integer.valueOf(DateFormats.dateFormat.format(new Date(d.timestamp)));
		} catch (ParseException e) {
			org.droidparts.util.L.w(e);
		}
		return d;
	}
}
