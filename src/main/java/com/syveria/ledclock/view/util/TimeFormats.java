/*
 * Shared date and time patterns plus a day-of-week helper; hh gives 12-hour values 01 to 12
 * without an AM/PM marker, HH gives 00 to 23.
 */
package com.syveria.ledclock.view.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeFormats {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat DATE_MINUTE_12H_FORMAT = new SimpleDateFormat("yyyy-MM-dd hh:mm");
    public static final SimpleDateFormat DATE_MINUTE_24H_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat TIME_24H_FORMAT = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat TIME_12H_FORMAT = new SimpleDateFormat("hh:mm");

    public static int getDayOfWeek(Calendar calendar) {
        // Calendar numbers days from 1, SUNDAY, to 7, SATURDAY.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

}
