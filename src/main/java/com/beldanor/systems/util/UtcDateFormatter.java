/*
 * Shared static formatters for converting between strings and Dates. The full date-time and
 * time-only patterns read and write in UTC, while the 12-hour pattern uses the device time zone.
 * isEndAfter compares two strings in the "yyyy-MM-dd HH:mm:ss" format, and formatNow writes the
 * current instant in that UTC pattern.
 */
package com.beldanor.systems.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UtcDateFormatter {
    private static SimpleDateFormat dateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat time12Format=new SimpleDateFormat("hh:mm a", Locale.getDefault());

    static {
        new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        time12Format.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Returns true only when end is strictly later, so equal times give false. If either string
     * fails to parse, the method returns true.
     */
    public static boolean isEndAfter(String startDate, String endDate){
        try{
            Date start=dateTimeFormat.parse(startDate);
            Date end=dateTimeFormat.parse(endDate);
            return start!=null && end!=null && end.getTime()>start.getTime();

        }catch ( ParseException error){
            error.printStackTrace();
        }
        return true;
    }
    public static String formatNow(){
        return dateTimeFormat.format(new Date());
    }
}
