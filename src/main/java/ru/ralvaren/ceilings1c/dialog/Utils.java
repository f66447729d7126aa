/*
 * Formats epoch-millisecond timestamps into display strings, with one static method per pattern.
 * Each call builds a fresh SimpleDateFormat with the default locale and time zone, so no formatter
 * is shared between threads, and month and weekday names follow the device language.
 */
package ru.ralvaren.ceilings1c.dialog;

import java.text.SimpleDateFormat;

public class Utils {

    /**
     * DateFormat.format receives the long boxed as a Long and treats any Number as milliseconds
     * since the epoch.
     */
    public static String getDate(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy");
        return dateFormat.format(timestamp);
    }

    public static String getDay(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE");
        return dateFormat.format(timestamp);
    }

    public static String getDateDay(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
        return dateFormat.format(timestamp);
    }

    public static String getDateD(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM");
        return dateFormat.format(timestamp);
    }
    public static String getDateDD(long timestamp) {
        // LLL is the stand-alone month abbreviation, while MMMM in getDateD is the format form;
        // some locales spell these differently.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd LLL");
        return dateFormat.format(timestamp);
    }

    public static String getDateDDD(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE - dd MMMM");
        return dateFormat.format(timestamp);
    }
    public static String getDateData(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
        return dateFormat.format(timestamp);
    }

    /**
     * Uses a 24-hour clock with a dot, so 2:05 PM becomes "14.05"; getTimeA gives "14 : 05".
     */
    public static String getTime(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH.mm");
        return dateFormat.format(timestamp);
    }
    public static String getTimeA(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH : mm");
        return dateFormat.format(timestamp);
    }

    /**
     * Two spaces separate the date from the time.
     */
    public static String getFullDate(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy  HH:mm");
        return dateFormat.format(timestamp);
    }

    public static String getDateCalendar(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("LLLL yyyy");
        return dateFormat.format(timestamp);
    }

    public static String getDateCalendarGr(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM yy");
        return dateFormat.format(timestamp);
    }
}
