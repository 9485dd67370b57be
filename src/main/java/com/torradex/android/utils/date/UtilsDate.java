/*
 * Formats dates and durations as strings and computes whole years of age from two calendars.
 */
package com.torradex.android.utils.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UtilsDate {

    /**
     * Builds a new formatter on each call, and the device's default locale names the months and
     * days.
     */
    public static String getStringDate(String format, Date date) {
        SimpleDateFormat formater  = new SimpleDateFormat(format,
                Locale.getDefault());
        return formater.format(date);
    }

    /**
     * Takes the year difference, minus one if the birthday hasn't come yet this year: a difference
     * of 24, the same month, today on day 14 and the birth day on 15 gives 23.
     */
    public static int getAgeFrom (Calendar dateBirth, Calendar today){
        int age = today.get(Calendar.YEAR) - dateBirth.get(Calendar.YEAR);

        if (today.get(Calendar.MONTH) < dateBirth.get(Calendar.MONTH)) {
            age--;
        } else if (today.get(Calendar.MONTH) == dateBirth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dateBirth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /**
     * Applies the same rule as the two-calendar overload, measured against the current time.
     */
    public static int getAgeFrom (Calendar dateBirth){
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - dateBirth.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < dateBirth.get(Calendar.MONTH)) {
            age--;
        } else if (today.get(Calendar.MONTH) == dateBirth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dateBirth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;

    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds: 3725000 gives 01:02:05, and
     * hours past 99 print wider, as in 100:00:00.
     */
    public static String getTimeString(long duration){
        StringBuffer buf = new StringBuffer();
        long hours = duration/ (1000 * 60 * 60);
        long min = (duration % (1000 * 60 * 60)) / (1000 * 60);
        long secs = ((duration % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

        buf.append(String.format("%02d", hours)).append(":").append(String.format("%02d", min)).append(":").append(String.format("%02d", secs));
        return buf.toString();
    }

    /**
     * Uses the default-locale SimpleDateFormat constructor to format the calendar's instant.
     */
    public static String getFormatDate(Calendar calendar, String patton){
        return new SimpleDateFormat(patton).format(calendar.getTime());

    }

}
