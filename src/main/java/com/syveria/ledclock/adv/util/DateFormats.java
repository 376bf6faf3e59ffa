/*
 * One shared formatter for "yyyy-MM-dd HH:mm:ss" text, fixed to Locale.US so the output format
 * stays the same.
 */
package com.syveria.ledclock.adv.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
    public static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
}
