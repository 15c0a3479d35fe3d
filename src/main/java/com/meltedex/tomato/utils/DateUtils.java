/*
 * Time helpers based on the device clock and the default time zone.
 */
package com.meltedex.tomato.utils;

import java.util.Calendar;

public class DateUtils {

    /** Now in seconds since 1970, as text. */
    public static String getCurrentTime() {
        // Integer division drops the milliseconds, e.g. 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Whether both times (ms) fall on the same local calendar day. */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // The year must match too, since day-of-year alone repeats every year; both calendars use
        // the default zone.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
