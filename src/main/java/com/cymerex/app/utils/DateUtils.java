/*
 * Converts between millisecond durations and clock-style text, and formats or parses wall-clock
 * dates with fixed patterns.
 */
package com.cymerex.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。时长写作"mm:ss"，满一小时写作"HH:mm:ss"
 */
public class DateUtils {

    /**
     * 毫秒转时长文字，如90000 -> "01:30"
     */
    public static String timeToMs(long ms) {
        // Milliseconds below a whole second are dropped. Example: 3725400 ms gives 3725 s, which
        // is at least 3600, so the result is "01:02:05".
        long s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * 秒转时长文字
     */
    public static String formatTimeS(int seconds) {
        // Widening to long before multiplying keeps large second counts from overflowing int.
        return timeToMs(seconds * 1000L);
    }

    /**
     * 时长文字（"mm:ss"或"HH:mm:ss"）转毫秒
     */
    public static long msToTime(String time) {
        long s = 0;
        // Each field multiplies the running total by 60 before adding, so "01:02:05" gives 3725 s
        // and a lone "45" gives 45 s. A non-numeric field throws NumberFormatException.
        for (String part : time.trim().split(":")) {
            s = s * 60 + Long.parseLong(part.trim());
        }
        return s * 1000;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String dateToStr2(Date date) {
        // A new SimpleDateFormat is made on each call, because one instance must not be shared
        // across threads. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * 解析"yyyy-MM-dd HH:mm:ss"，无法解析时为null
     */
    public static Date strToDate(String str) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm"
     */
    public static String dateToStrTime(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
    }
}
