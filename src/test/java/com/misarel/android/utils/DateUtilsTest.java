/*
 * Pins the DateUtils helpers the screens call: round trips through the time pattern, Monday-based
 * weeks, month lengths and next-day steps across a leap February, and signed day counts. It also
 * covers half-hour slot lists, countdown text, chat stamps in Unix seconds, and a once-per-day
 * guard that takes the application context.
 */
package com.misarel.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** Dates as the schedule, calendar and order screens use them. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void scheduleTimesRoundTripAndKeepTheirOrder() {
        // All three times go through timePattern, so their differences are clock time only. For
        // example, 12:00 minus 08:00 is 4 × 60 × 60 × 1000 = 14,400,000 ms.
        long morning = DateUtils.parseMillis("08:00", DateUtils.timePattern);
        long noon = DateUtils.parseMillis("12:00", DateUtils.timePattern);
        long evening = DateUtils.parseMillis("18:00", DateUtils.timePattern);
        assertEquals("08:00", DateUtils.formatMillis(morning, DateUtils.timePattern));
        assertTrue(morning < noon && noon < evening);
        assertEquals(4 * 60 * 60 * 1000L, noon - morning);
    }

    @Test
    public void calendarWeeksStartOnMonday() {
        // 2024-05-08 is a Wednesday; the labels run 一 … 日.
        assertEquals("2024-05-06", DateUtils.formatDate(DateUtils.firstDayOfWeek(DateUtils.parseDate("2024-05-08"))));
        // A Monday maps to itself, and Sunday 2024-05-12 maps back six days to the same Monday
        // rather than forward to the next week.
        assertEquals("2024-05-06", DateUtils.formatDate(DateUtils.firstDayOfWeek(DateUtils.parseDate("2024-05-06"))));
        assertEquals("2024-05-06", DateUtils.formatDate(DateUtils.firstDayOfWeek(DateUtils.parseDate("2024-05-12"))));
    }

    @Test
    public void monthGridWalksDayByDay() {
        // Months here are 1-based, and 2024 is a leap year, so February has 29 days. Stepping from
        // the 28th lands on the 29th, then on 1 March.
        assertEquals(29, DateUtils.daysInMonth(2024, 2));
        assertEquals(30, DateUtils.daysInMonth(2024, 4));
        assertEquals("2024-02-29", DateUtils.formatNextDay(DateUtils.parseDate("2024-02-28")));
        assertEquals("2024-03-01", DateUtils.formatNextDay(DateUtils.parseDate("2024-02-29")));
        assertEquals("2024-05", DateUtils.formatYearMonth(DateUtils.parseDate("2024-05-31")));
    }

    @Test
    public void orderSearchRangeIsCountedInDays() {
        // The order screens refuse ranges over 180 days.
        assertEquals(182, DateUtils.daysBetween("2024-01-01", "2024-07-01", "yyyy-MM-dd"));
        // The count runs from the first date to the second, so a reversed pair is negative and
        // equal dates give 0. The range 2024-01-01 to 2024-07-01 is 31+29+31+30+31+30 = 182 days.
        assertEquals(-1, DateUtils.daysBetween("2024-03-02", "2024-03-01", "yyyy-MM-dd"));
        assertEquals(0, DateUtils.daysBetween("2024-03-02", "2024-03-02", "yyyy-MM-dd"));
    }

    @Test
    public void extraInquirySlotsAreHalfHoursOpenUntilTheirEnd() {
        // Slots are 30 minutes each, from the start time up to the end time, so 09:00 to 10:30
        // yields three.
        assertEquals(Arrays.asList("09:00 - 09:30", "09:30 - 10:00", "10:00 - 10:30"),
                DateUtils.buildTimeSlots("09:00", "10:30"));
        String slot = "09:00 - 09:30";
        // The slot's end is the text after the last dash, trimmed. A moment is inside the slot
        // while it is before that end, so against 09:30, 09:10 passes and 09:40 fails.
        String end = slot.substring(slot.lastIndexOf("-") + 1).trim();
        assertTrue(DateUtils.isBefore("2024-05-06 09:10", "2024-05-06 " + end));
        assertFalse(DateUtils.isBefore("2024-05-06 09:40", "2024-05-06 " + end));
        assertEquals("05-06", DateUtils.convertToMonthDay("2024-05-06"));
    }

    @Test
    public void recordingCountdownShowsMinutesAndSeconds() {
        // The argument is turned into mm:ss as a count of seconds: 60 becomes 01:00 and 7 becomes
        // 00:07.
        assertEquals("01:00", DateUtils.minutesToTime("60"));
        assertEquals("00:07", DateUtils.minutesToTime("7"));
    }

    @Test
    public void chatTimesAreUnixSeconds() {
        long seconds = 1700000000L;
        // With a null pattern the result equals formatMillis of seconds × 1000 in yyyy-MM-dd
        // HH:mm:ss, and an empty input gives an empty string.
        assertEquals(DateUtils.formatMillis(seconds * 1000, "yyyy-MM-dd HH:mm:ss"),
                DateUtils.formatUnixSeconds(String.valueOf(seconds), null));
        assertEquals("", DateUtils.formatUnixSeconds("", null));
    }

    @Test
    public void aDailyTaskRunsOncePerDay() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicInteger runs = new AtomicInteger();
        // The guard starts unset, and of two calls on the same day only the first runs the task;
        // afterwards isExecutedToday is true.
        assertFalse(DateUtils.isExecutedToday(context));
        DateUtils.runOncePerDay(context, runs::incrementAndGet);
        DateUtils.runOncePerDay(context, runs::incrementAndGet);
        assertEquals(1, runs.get());
        assertTrue(DateUtils.isExecutedToday(context));
    }
}
