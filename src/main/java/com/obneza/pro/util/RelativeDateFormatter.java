/*
 * Formats timestamps as text relative to today, using the default calendar, time zone and locale.
 * getDayOffset counts calendar days between now and the date, positive for the past.
 * getRelativeDayName turns offsets -1, 0 and 1 into tomorrow, today and yesterday strings.
 * formatRelative falls back to a days-ago string, and the full and short formats replace the text
 * before the first comma with the relative name.
 */
package com.obneza.pro.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.obneza.pro.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class RelativeDateFormatter extends DateUtils {

    private static final DateFormat FULL_DATE_FORMAT = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
    private static final DateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("M/dd/yy, hh:mm a");

    public static String formatRelative(Context context, long date) {
        String dayName = getRelativeDayName(context, date);
        if (dayName == null) {
            // Dates further ahead than tomorrow reach here with a negative count.
            dayName = context.getString(R.string.days_ago_format, getDayOffset(date));
        }

        return dayName;
    }

    public static String formatFull(Context context, long date) {
        return formatWithDay(context, FULL_DATE_FORMAT, date);
    }

    public static String formatShort(Context context, long date) {
        return formatWithDay(context, SHORT_DATE_FORMAT, date);
    }

    private static String formatWithDay(Context context, DateFormat format, long date) {
        String dateStr = format.format(date);
        String relDate = getRelativeDayName(context, date);
        if (relDate != null) {
            // Both patterns contain a comma, so the weekday or numeric date before it is replaced;
            // the short form yields, for example, "Today, 09:15 AM".
            int commaPosition = dateStr.indexOf(',');
            dateStr = relDate + dateStr.substring(commaPosition, dateStr.length());
        }
        return dateStr;
    }

    private static String getRelativeDayName(Context context, long date) {
        String dayName = null;
        switch (getDayOffset(date)) {
            case -1:
                dayName = context.getString(R.string.tomorrow);
                break;
            case 0:
                dayName = context.getString(R.string.today);
                break;
            case 1:
                dayName = context.getString(R.string.yesterday);
                break;
            default:
                break;
        }
        return dayName;
    }

    private static int getDayOffset(long date) {
        Calendar today = Calendar.getInstance();
        int todayYear = today.get(Calendar.YEAR);
        int todayDay = today.get(Calendar.DAY_OF_YEAR);
        today.setTimeInMillis(date);
        int dateYear = today.get(Calendar.YEAR);
        int dateDay = today.get(Calendar.DAY_OF_YEAR);

        // For example, today is day 3 and the date is day 364 of the previous non-leap year,
        // giving 3 - 364 + 365 = 4.
        int dayOffset = todayDay - dateDay;
        if (todayYear > dateYear) {
            GregorianCalendar calendar = new GregorianCalendar();
            // The length added is that of the date's year, since those are the days being crossed.
            dayOffset += calendar.isLeapYear(dateYear) ? 366 : 365;
        } else if (todayYear < dateYear) {
            // For example, today is day 365 of a 365-day year and the date is day 1 of next year,
            // giving 364 - 365 = -1, which is tomorrow.
            dayOffset -= new GregorianCalendar().isLeapYear(todayYear) ? 366 : 365;
        }
        return dayOffset;
    }
}
