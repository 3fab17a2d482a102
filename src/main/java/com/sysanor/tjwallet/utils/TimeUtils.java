/*
 * Converts between epoch milliseconds and date strings, checks whether a "yyyy-MM-dd" string is
 * today or yesterday, and builds relative "time ago" labels. isToday and isYesterday parse through
 * a per-thread cached formatter and compare calendar year and day-of-year against the current
 * clock. format picks a bucket by elapsed milliseconds, scales the gap with chained integer
 * divisions in the private to* helpers, and appends a string resource suffix.
 */
package com.sysanor.tjwallet.utils;

import android.content.Context;

import com.sysanor.tjwallet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * 时间戳转时间
     * @param time
     * @param format
     * @return
     */
    public static  String timeStamp2Date(long time, String format) {
        // A new formatter is built on each call, so no formatter is shared across threads; the
        // pattern comes straight from the caller.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date(time));
    }
    public static boolean isToday(String msel) throws ParseException {
        Calendar createDate = Calendar.getInstance();
        createDate.setTime(new Date(System.currentTimeMillis()));
        Calendar currentDate = Calendar.getInstance();
        // Only the date part is read, so the parsed value sits at midnight; a ParseException goes
        // to the caller.
        currentDate.setTime(getDateFormat().parse(msel));
        // Both year and day-of-year must match, so the same day in a different year gives false.
        if (currentDate.get(Calendar.YEAR) == createDate.get(Calendar.YEAR)
                && currentDate.get(Calendar.DAY_OF_YEAR) - createDate.get(Calendar.DAY_OF_YEAR) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回Date类型总秒数(10位长度)
     * @param msel
     * @return
     */
    public static String getTime(String msel) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stays null and is returned as null when parsing fails, since the exception is swallowed.
        String sTime = null;
        try {
            Date date = sd.parse(msel);
            long millis = date.getTime();
            // Keeps the first ten digits of the millisecond count; for a thirteen-digit value this
            // equals dividing by 1000.
            sTime = String.valueOf(millis).substring(0, 10);
        } catch (ParseException e) {
        }
        return sTime;
    }
    /**
     * Durations in milliseconds used by format's bucket thresholds; ONE_WEEK is seven days.
     */
    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 3600000L;
    private static final long ONE_DAY = 86400000L;
    private static final long ONE_WEEK = 604800000L;

    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance here.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<>();

    public static SimpleDateFormat getDateFormat() {
        if (DateLocal.get() == null) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    public static boolean isYesterday(String msel) throws ParseException {
        Calendar created = Calendar.getInstance();
        created.setTime(new Date(System.currentTimeMillis()));
        Calendar current = Calendar.getInstance();
        current.setTime(getDateFormat().parse(msel));
        // True only when the parsed date is one day before today, including across a year
        // boundary (Dec 31 matches on Jan 1).
        current.add(Calendar.DAY_OF_YEAR, 1);
        if (current.get(Calendar.YEAR) == created.get(Calendar.YEAR) && current.get(Calendar.DAY_OF_YEAR) == created.get(Calendar.DAY_OF_YEAR)) {
            return true;
        } else {
            return false;
        }
    }

    public static String format(Context context,String timestamp) {

        String result = "";

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The string is parsed as milliseconds (non-numeric text throws NumberFormatException);
        // formatting and reparsing drops the milliseconds.
        String formatted = dateFormat.format(new Long(timestamp));
        Date date = null;
        try {
            date = dateFormat.parse(formatted);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A future timestamp gives a negative delta, which lands in the first branch and shows 1
        // through the clamp.
        long delta = new Date().getTime() - date.getTime();

        // Example: a delta of 90 minutes fails the first two tests, passes the 24-hour test, and
        // toHours yields 1.
        if (delta < 1 * ONE_MINUTE) {
            long seconds = toSeconds(delta);
            result = (seconds <= 0 ? 1 : seconds) + context.getResources().getString(R.string.one_second_ago);
        } else if (delta < 45 * ONE_MINUTE) {
            long minutes = toMinutes(delta);
            result = (minutes <= 0 ? 1 : minutes) + context.getResources().getString(R.string.one_minute_ago);
        } else if (delta < 24 * ONE_HOUR) {
            long hours = toHours(delta);
            result = (hours <= 0 ? 1 : hours) + context.getResources().getString(R.string.one_hour_ago);
        } else if (delta < 48 * ONE_HOUR) {
            // Gaps from 24 to under 48 hours get this fixed literal rather than a resource string.
            result = "昨天";
        } else if (delta < 30 * ONE_DAY) {
            long days = toDays(delta);
            result = (days <= 0 ? 1 : days) + context.getResources().getString(R.string.one_day_ago);
        } else if (delta < 12 * 4 * ONE_WEEK) {
            long months = toMonths(delta);
            result = (months <= 0 ? 1 : months) + context.getResources().getString(R.string.one_month_ago);
        } else {
            long years = toYears(delta);
            // From 336 to 364 days toYears yields 0, so the clamp shows 1.
            result = (years <= 0 ? 1 : years) + context.getResources().getString(R.string.one_year_ago);
        }

        return result;
    }

    /**
     * Each helper truncates by integer division, so partial units are dropped at every step.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toDays(date) / 365L;
    }
}
