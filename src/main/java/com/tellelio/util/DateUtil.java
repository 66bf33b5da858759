package com.tellelio.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date computing.
 */
public class DateUtil {

    // Patterns.
    private static final String FORMAT_DATE = "dd/MM/yyyy HH:mm:ss";
    private static final String FORMAT_HEURE = "HH'h'mm";
    private static final String FORMAT_JOUR_MOIS = "dd/MM";
    private static final String FORMAT_COTATION = "'Cotation du' dd/MM/yyyy 'à' HH:mm";
    // Days.
    public static final int AUJOURDHUI = 0;
    public static final int HIER = 1;
    public static final int AUTRE = 2;

    /**
     * Parse a date from a string.
     */
    public static Date dateFromString(String sDate) {
        // A new SimpleDateFormat is created on every call because SimpleDateFormat is not
        // thread-safe. Parsing uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE);
        Date date = null;
        // Any failure, including a null or malformed string, returns null instead of throwing.
        try {
            date = sdf.parse(sDate);
        } catch (Exception e) {}
        return date;
    }

    /**
     * Format a date to a string.
     */
    public static String stringFromDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE);
        return sdf.format(date);
    }

    /**
     * Compute an hour from a date.
     */
    public static String heureFromDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_HEURE);
        return sdf.format(date);
    }

    /**
     * Compute a date (day and month) from a date.
     */
    public static String jourMoisFromDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_JOUR_MOIS);
        return sdf.format(date);
    }

    /**
     * Compute a date (day, month and hour) from a date.
     */
    public static String cotationFromDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_COTATION);
        return sdf.format(date);
    }

    /**
     * Compare a date with the current date and indicates 
     * if the given date is today, yesterday or another day.
     */
    public static int compareDate(Date dateParam) {
        // Works on calendar days in the default time zone. A date later than today is AUTRE, not
        // AUJOURDHUI.
        int result = AUTRE;
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTime(dateParam);
        int nowYear = now.get(Calendar.YEAR);
        int nowDay = now.get(Calendar.DAY_OF_YEAR);
        int dateYear = date.get(Calendar.YEAR);
        int dateDay = date.get(Calendar.DAY_OF_YEAR);
        // Today.
        if (nowYear==dateYear && nowDay==dateDay)
            result = AUJOURDHUI;
        // Yesterday.
        else if ((nowYear==dateYear && nowDay-dateDay==1) ||
                (nowYear-dateYear==1 && nowDay==1 && dateDay==date.getActualMaximum(Calendar.DAY_OF_YEAR)))
            result = HIER;
        return result;
    }

    /**
     * Format a date:
     *      - "Aujourd'hui à ..." if the date is today,
     *      - "Hier à ..." if the date is yesterday,
     *      - "Le dd/MM à ..." if the date is another day.
     */
    public static String displayDate(Date dateParam) {
        String result = null;
        switch (DateUtil.compareDate(dateParam)) {
        case AUJOURDHUI:
            result = "Aujourd'hui";
            break;
        case HIER:
            result = "Hier";
            break;
        case AUTRE:
            result = "Le " + DateUtil.jourMoisFromDate(dateParam);
            break;
        }
        // compareDate returns only the three handled values, so result is never null here.
        result += " à " + DateUtil.heureFromDate(dateParam);
        return result;
    }

}
