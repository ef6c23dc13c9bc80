/*
 * Static helpers for dates in the device's default time zone and locale: formatting a date as day
 * and full month name, reading the current time, turning epoch seconds into a Date, and finding
 * the start of today.
 */
package ru.fenvalin.secr.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static String formatDayMonth(Date date) {
        return new SimpleDateFormat("dd MMMM", Locale.getDefault()).format(date);
    }

    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    public static Date fromEpochSeconds(long seconds) {
        try {
            return new Date(TimeUnit.SECONDS.toMillis(seconds));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Clears the time fields of the current moment, so 14:35:12.250 today becomes 00:00:00.000 of
     * the same day.
     */
    public static Date startOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
