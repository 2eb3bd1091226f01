/*
 * Turns a Date into a phrase relative to the current system clock by delegating to Android's
 * DateUtils, at one-second resolution.
 */
package com.zenlarel.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

public class FuzzyDateTimeFormatter {
    private static final int SECONDS = 1;
    private static final int MINUTES = 60;
    private static final int HOURS = (60 * 60);
    private static final int DAYS = (60 * 60 * 24);
    private static final int MONTHS = (60 * 60 * 24 * 28);
    private static final int WEEKS = (60 * 60 * 24 * 7);
    private static final int YEARS = (60 * 60 * 24 * 28 * 12);

    public static String getTimeAgo(Context context, Date time) {
        // Seconds is only the smallest unit, so a time 90 seconds ago still comes out in minutes;
        // the context argument is not read.
        return (String) DateUtils.getRelativeTimeSpanString(time.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

}
