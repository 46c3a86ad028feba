/*
 * Expands a date range into repeat occurrences, turns them into task JSON, and converts instants
 * between time zones. generateRepeatDates parses start and end strings in the "dd/MM/yyyy" format
 * and dispatches on a one-letter repetition code to the daily, weekly, monthly or yearly
 * generator. Each generator walks a Calendar from start to end inclusive and collects clones.
 * toTaskJson then maps each Calendar to a pending task entry. convertToUtc and convertTimeZone
 * shift an instant by the difference between two zones' offsets.
 */
package com.beldanor.systems.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RepeatDateUtils {
    public static final TimeZone utcZone = TimeZone.getTimeZone("UTC");

    public static long convertToUtc(long timeInMillies, TimeZone current) {
        return convertTimeZone(timeInMillies,current, utcZone);
    }
    /**
     * In both branches the result works out to the destination offset minus the origin offset. For
     * example, origin UTC+2 (7,200,000 ms) to UTC (0) takes the else branch: 0 stays 0, adds
     * 7,200,000, and is negated to -7,200,000. Origin UTC-5 (-18,000,000) to UTC takes the first
     * branch: 0 stays 0, adds 18,000,000, and returns 18,000,000.
     */
    private static long getOffsetDifference(long timeInMillies, TimeZone origin, TimeZone destination) {
        int originOffset = origin.getOffset(timeInMillies);
        int destinationOffset = destination.getOffset(timeInMillies);
        // if both offsets are equals, it should return 0
        // if both are different, return the difference
        if (originOffset < 0) {
            if (destinationOffset <= 0) {
                destinationOffset = Math.abs(destinationOffset) * -1;
            }
            destinationOffset += Math.abs(originOffset);
            return destinationOffset;
        }
        else {
            if (destinationOffset > 0) {
                destinationOffset *= -1;
            }
            else {
                destinationOffset = Math.abs(destinationOffset);
            }
            destinationOffset += originOffset;
        }
        return destinationOffset * -1;
    }
    /**
     * Steps one year at a time from the start day. Calendar.add moves a 29 February start to 28
     * February in non-leap years.
     */
    public static  List<Calendar>  generateYearlyDates(Date startDate, Date endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        List<Calendar> dates = new ArrayList<>();
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(endDate);

        // compareTo <= 0 makes the end date inclusive, and an end before the start gives an empty
        // list.
        while (c1.compareTo(c2) <= 0) {
            System.out.println("ON MONTH:" + sdf.format(c1.getTime()));

            // A clone is stored because c1 keeps changing with each add.
            dates.add((Calendar) c1.clone());

            c1.add(Calendar.YEAR, 1);
        }
        return dates;
    }

    /**
     * For example, 12:00 in a UTC+2 zone converted to UTC gets -7,200,000 ms added, giving 10:00
     * UTC. Both offsets are taken at the given instant, so daylight saving in force then is
     * reflected.
     */
    public static long convertTimeZone(long timeInMillies, TimeZone origin, TimeZone destination) {
        int diff = (int) getOffsetDifference(timeInMillies,origin,
                destination);
        return timeInMillies + diff;
    }

    /**
     * Each Calendar becomes an object with taskDate formatted as dd/MM/yyyy and status PENDING,
     * kept in list order. A null list gives an empty array, and a JSONException stops filling and
     * returns the partial array.
     */
    public static JSONArray toTaskJson(List<Calendar> repeatDate ) {
        JSONArray taskJsonArray = new JSONArray();
        JSONObject taskJson ;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat( "dd/MM/yyyy", Locale.getDefault());
            if (repeatDate!=null){

                for (int i = 0; i < repeatDate.size(); i++) {
                    taskJson = new JSONObject();
                    taskJson.put("taskDate", sdf.format(repeatDate.get(i).getTime()));
                    taskJson.put("status", "PENDING");
                    taskJsonArray.put(taskJson);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("RepeatTaskJson", "RepeatTaskJson:" + taskJsonArray.toString());
        return taskJsonArray;
    }

    /**
     * Calendar.add clamps to the last day of a shorter month, and later steps continue from the
     * clamped day. For example, a start on day 31 becomes day 28 or 29 in February, then day 28 or
     * 29 in March.
     */
    public static List<Calendar> generateMonthlyDates(Date startDate, Date endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        List<Calendar> dates = new ArrayList<>();
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(endDate);

        while (c1.compareTo(c2) <= 0) {
            System.out.println("ON MONTH:" + sdf.format(c1.getTime()));

            dates.add((Calendar) c1.clone());

            c1.add(Calendar.MONTH, 1);
        }
        return dates;
    }

    //generate repeat Dates
    public static List<Calendar> generateRepeatDates(String startDate, String startTime, String endDate, String endTime, String repetition, String repeatDays) {

        TextUtils.isEmpty(startTime);

        TextUtils.isEmpty(endTime);

        // 'd' => daily, 'w' => weekly, 'm' => monthly, 'y' => yearly
        try {
            // Both dates parse to midnight in the default time zone, so every generated Calendar
            // is at 00:00. A parse failure is caught below and yields an empty list.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

            Date startDateF = sdf.parse(startDate);

            Date endDateF = sdf.parse(endDate);


            List<Calendar> taskGeneratedDates = new ArrayList<>();
            Log.i("repetition DATA", "repetition:" + repetition);

            Log.i("repetition DATA", "repeatDays:" + repeatDays);
            // A repetition code that matches no case leaves the empty list created above as the
            // result.
            switch (repetition) {
                case "d":
                    taskGeneratedDates = RepeatDateUtils.generateDailyDates(startDateF, endDateF);

                    break;
                case "y":
                    taskGeneratedDates = RepeatDateUtils.generateYearlyDates(startDateF, endDateF);

                    break;
                case "m":
                    taskGeneratedDates = RepeatDateUtils.generateMonthlyDates(startDateF, endDateF);

                    break;
                case "w":
                    taskGeneratedDates = RepeatDateUtils.generateWeeklyDates(startDateF, endDateF, repeatDays);


                    break;
            }
            return taskGeneratedDates;
        } catch (ParseException error) {
            error.printStackTrace();

        }
        return new ArrayList<>();
    }


    /**
     * For example, a start on the 1st and an end on the 3rd of a month gives three Calendars: the
     * 1st, the 2nd and the 3rd.
     */
    public static List<Calendar> generateDailyDates(Date startDate, Date endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        List<Calendar> dates = new ArrayList<>();
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(endDate);

        while (c1.compareTo(c2) <= 0) {
            System.out.println("ON DATE:" + sdf.format(c1.getTime()));

            dates.add((Calendar) c1.clone());

            c1.add(Calendar.DATE, 1);
        }

        System.out.println("ON DATE STRING:" + dates.toString());
        return dates;
    }

    /**
     * Visits every day in the range and keeps those whose day number, 1 for Monday through 7 for
     * Sunday, appears in repeatDays.
     */
    public static List<Calendar> generateWeeklyDates(Date startDate, Date endDate, String repeatDays) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        List<Calendar> dates = new ArrayList<>();
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(endDate);

        while (c1.compareTo(c2) <= 0) {
            int weekDay = c1.get(Calendar.DAY_OF_WEEK) - 1; // Sunday = 0, Monday = 1 ...
            // Sunday is stored as 7
            if (weekDay == 0) {
                weekDay = 7;
            }

            // This is a substring match, so repeatDays "1,3,5" keeps Mondays, Wednesdays and
            // Fridays with any separator. repeatDays must not be null.
            if (repeatDays.contains("" + weekDay)) {

                System.out.println("ON WEEK:" + sdf.format(c1.getTime()) + " weekDay:" + getWeekdayName(weekDay));
                dates.add((Calendar) c1.clone());

            }
            c1.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /**
     * Uses the same numbering, 1 for Monday to 7 for Sunday. Any other number returns an empty
     * string.
     */
    public static String getWeekdayName(int weekDay) {

        if (1 == weekDay) {
            return "monday";
        } else if (2 == weekDay) {
            return "tuesday";
        } else if (3 == weekDay) {
            return "wednesday";
        } else if (4 == weekDay) {
            return "thursday";
        } else if (5 == weekDay) {
            return "friday";
        } else if (6 == weekDay) {
            return "saturday";
        } else if (7 == weekDay) {
            return "sunday";
        }
        return "";
    }

}
