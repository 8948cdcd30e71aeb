/*
 * Shared formatters for full timestamps and compact yyyyMMdd day strings.
 */
package com.obneza.pro.api;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateFormats {

	public static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	static {
		// Only the timestamp format is pinned to UTC; the day format keeps the device's default
		// time zone.
		dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
}
