package edu.lannerel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text conversions. Service dates come as "yyyy-MM-dd", optionally followed by a time
 * ("2024-03-05T10:00:00" or "2024-03-05 10:00:00"); only the date part is read. Text that does
 * not parse is returned unchanged.
 */
public class ConvertDate {

    private static String convert(String date, String from, String to, Locale toLocale) {
        try {
            Date d = new SimpleDateFormat(from, Locale.US).parse(date);
            return new SimpleDateFormat(to, toLocale).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Epoch milliseconds as text to a display time, such as "05 Mar 2024 02:30 PM".
     */
    public static String MiliToDT(String millis) {
        try {
            return new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault()).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurrendDateYMD2() {
        return getDateToYMD(new Date());
    }

    public static String getDateToYMD(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentDateTime2() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Unpadded day-month-year ("5-3-2024") to "2024-03-05".
     */
    public static String ddTOyy2(String date) {
        return convert(date, "d-M-yyyy", "yyyy-MM-dd", Locale.US);
    }

    /**
     * Day of the month of a "yyyy-MM-dd" date, such as "05".
     */
    public static String getDayFromYMD(String date) {
        return convert(date, "yyyy-MM-dd", "dd", Locale.US);
    }

    /**
     * Month name and year of a "yyyy-MM-dd" date, such as "March 2024".
     */
    public static String getMonthFromYMD(String date) {
        return convert(date, "yyyy-MM-dd", "MMMM yyyy", Locale.getDefault());
    }

    /**
     * Service date to day-month-year joined by "-", such as "05-03-2024".
     */
    public static String DTToDD(String date) {
        return convert(date, "yyyy-MM-dd", "dd-MM-yyyy", Locale.US);
    }

    /**
     * Service date to "05 Mar 2024".
     */
    public static String yyTOdd2(String date) {
        return convert(date, "yyyy-MM-dd", "dd MMM yyyy", Locale.getDefault());
    }

    /**
     * Service date to the short chart label "05 Mar".
     */
    public static String yyTOdd3(String date) {
        return convert(date, "yyyy-MM-dd", "dd MMM", Locale.getDefault());
    }
}
