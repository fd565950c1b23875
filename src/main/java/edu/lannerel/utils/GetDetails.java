package edu.lannerel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetDetails {

    /**
     * Now as day-month-year with 24-hour time, such as "05-03-2024 14:30:00".
     */
    public static String getDateTimeDMY() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Now as day-month-year with 12-hour time, such as "05-03-2024 02:30 PM".
     */
    public static String getDateTimeDMY2() {
        return new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(new Date());
    }
}
