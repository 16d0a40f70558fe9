package com.misarel.android.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates as the screens use them: days "yyyy-MM-dd", months "yyyy-MM", times of day "HH:mm"
 * (stored as the millis of that time on 1970-01-01, local zone), weeks starting on Monday.
 * Text that does not parse gives 0 (millis) or null (dates).
 */
public class DateUtils {

    public static final String datePattern = "yyyy-MM-dd";
    public static final String dateMinutePattern = "yyyy-MM-dd HH:mm";
    public static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    public static final String timePattern = "HH:mm";
    public static final String monthDayPattern = "MM-dd";
    public static final String yearMonthPattern = "yyyy-MM";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String PREF_LAST_RUN_DAY = "date_utils_last_run_day";

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    public static Date today() {
        return new Date();
    }

    public static String formatWithPattern(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return format(pattern).format(date);
    }

    public static String formatDate(Date date) {
        return formatWithPattern(date, datePattern);
    }

    public static String formatDay(Date date) {
        return formatWithPattern(date, datePattern);
    }

    public static String formatYearMonth(Date date) {
        return formatWithPattern(date, yearMonthPattern);
    }

    /** "05月06日". */
    public static String formatMonthDay(Date date) {
        return formatWithPattern(date, "MM月dd日");
    }

    /** The day after date, "yyyy-MM-dd". */
    public static String formatNextDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return formatDate(calendar.getTime());
    }

    /** The month of today, two digits ("05"). */
    public static String currentMonth() {
        return formatWithPattern(today(), "MM");
    }

    public static String formatMillis(long millis, String pattern) {
        return format(pattern).format(new Date(millis));
    }

    /** Millis → "yyyy-MM-dd HH:mm". */
    public static String formatMillisToMinute(long millis) {
        return formatMillis(millis, dateMinutePattern);
    }

    /** Unix seconds as text → date text in pattern, "yyyy-MM-dd HH:mm:ss" when pattern is empty. */
    public static String formatUnixSeconds(String seconds, String pattern) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        try {
            long value = Long.parseLong(seconds.trim());
            return formatMillis(value * 1000L, TextUtils.isEmpty(pattern) ? dateTimePattern : pattern);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static long parseMillis(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return format(pattern).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long toMillis(String text, String pattern) {
        return parseMillis(text, pattern);
    }

    /** "yyyy-MM-dd" → Date, null when it does not parse. */
    public static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return format(datePattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whole days from start to end (negative when end is earlier). */
    public static long daysBetween(String start, String end, String pattern) {
        return Math.round((parseMillis(end, pattern) - parseMillis(start, pattern)) / (double) DAY_MILLIS);
    }

    public static long diffDays(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        return Math.round((end.getTime() - start.getTime()) / (double) DAY_MILLIS);
    }

    /** Monday of the week that holds date. */
    public static Date firstDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        return calendar.getTime();
    }

    /** Days in month (1-12) of year. */
    public static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** True in the last 3 days of date's month. */
    public static boolean isInLastDays(LocalDate date) {
        return date.lengthOfMonth() - date.getDayOfMonth() < 3;
    }

    /** Seconds as text → "mm:ss". */
    public static String minutesToTime(String seconds) {
        int total;
        try {
            total = Integer.parseInt(seconds.trim());
        } catch (NumberFormatException | NullPointerException e) {
            total = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d", total / 60, total % 60);
    }

    /** "yyyy-MM-dd" → "MM-dd". */
    public static String convertToMonthDay(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        long millis = parseMillis(date, datePattern);
        return millis == 0 ? date : formatMillis(millis, monthDayPattern);
    }

    /** True when first ("yyyy-MM-dd HH:mm") is earlier than second. */
    public static boolean isBefore(String first, String second) {
        return parseMillis(first, dateMinutePattern) < parseMillis(second, dateMinutePattern);
    }

    /** Half-hour slots "09:00 - 09:30" from start to end ("HH:mm"). */
    public static List<String> buildTimeSlots(String start, String end) {
        List<String> slots = new ArrayList<>();
        long from = parseMillis(start, timePattern);
        long to = parseMillis(end, timePattern);
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return slots;
        }
        long step = 30L * 60 * 1000;
        for (long t = from; t + step <= to; t += step) {
            slots.add(formatMillis(t, timePattern) + " - " + formatMillis(t + step, timePattern));
        }
        return slots;
    }

    /** True when runOncePerDay has run its task today. */
    public static boolean isExecutedToday(Context context) {
        Object last = PreferenceHelper.getPreference(context, PREF_LAST_RUN_DAY, "");
        return formatDay(today()).equals(last);
    }

    /** Runs task unless it already ran today, then marks today. */
    public static void runOncePerDay(Context context, Runnable task) {
        if (isExecutedToday(context)) {
            return;
        }
        task.run();
        PreferenceHelper.putPreference(context, PREF_LAST_RUN_DAY, formatDay(today()));
    }
}
