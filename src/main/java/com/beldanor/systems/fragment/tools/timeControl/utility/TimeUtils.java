/*
 * Static helpers for the time-control screens: a default weekly task list, week boundary dates,
 * and parsing of task JSON. Weeks run Monday to Sunday, using Date.getDay where 0 is Sunday and 1
 * is Monday. getWeekStart and getWeekEnd work from the current time and return "yyyy-MM-dd"; the
 * formatWeek variants take a Date and move that same object, so the caller's Date is changed.
 * parseTasks reads arrays built by TimeTask.toJsonArray and merges repeated titles.
 */
package com.beldanor.systems.fragment.tools.timeControl.utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeUtils {


    /**
     * Durations are in minutes; 14 * 60 is 14 hours, and the six defaults add up to 168 hours, one
     * full week.
     */
    public static ArrayList<TimeTask> getDefaultTasks() {
        ArrayList<TimeTask> tasks = new ArrayList<>();
        tasks.add(new TimeTask("Exercise", 14 * 60));
        tasks.add(new TimeTask("Work", 35 * 60));
        tasks.add(new TimeTask("Sleeping", 42 * 60));
        tasks.add(new TimeTask("Spending time with Family", 35 * 60));
        tasks.add(new TimeTask("Eating & breakfast", 28 * 60));
        tasks.add(new TimeTask("Watching TV", 14 * 60));

        return tasks;
    }

    public static String formatWeekEndLabel(Date weekEnd) {
        Date date = weekEnd;

        int day = date.getDay();
        // Sunday (0) is already the week end; any other day moves forward 7 - day days, so a
        // Wednesday (3) gains 4 days.
        if (day != 0) {
            long time = date.getTime() + ((7 - day) * 24 * 60 * 60 * 1000);
            date.setTime(time);
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        return dateFormat.format(date);
    }

    public static String getWeekEnd() {
        Date date = new Date();

        int day = date.getDay();
        // Same forward move to Sunday as formatWeekEndLabel, applied to the current time.
        if (day != 0) {
            long time = date.getTime() + ((7 - day) * 24 * 60 * 60 * 1000);
            date.setTime(time);
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    public static String getWeekStart() {
        Date date = new Date();

        int day = date.getDay();
        // Monday (1) is kept; later days go back day - 1 days, so Friday (5) goes back 4, and
        // Sunday (0) goes back 6 to the Monday before it.
        if (day > 1) {
            long time = date.getTime() - ((day - 1) * 24 * 60 * 60 * 1000);
            date.setTime(time);
        } else if (day < 1) {
            long time = date.getTime() - (6 * 24 * 60 * 60 * 1000);
            date.setTime(time);
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    public static String formatWeekStartLabel(Date weekStart) {
        Date date = weekStart;

        // Same Monday rule as getWeekStart, but it moves the caller's Date and formats it as "dd
        // MMM yyyy".
        int day = date.getDay();
        if (day > 1) {
            long time = date.getTime() - ((day - 1) * 24 * 60 * 60 * 1000);
            date.setTime(time);
        } else if (day < 1) {
            long time = date.getTime() - (6 * 24 * 60 * 60 * 1000);
            date.setTime(time);
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        return dateFormat.format(date);
    }

    public static String formatWeekStartDate(Date weekStart) {
        // Same Monday rule again, giving "yyyy-MM-dd" and likewise moving the caller's Date.
        Date date = weekStart;
        int day = date.getDay();
        if (day > 1) {
            long time = date.getTime() - ((day - 1) * 24 * 60 * 60 * 1000);
            date.setTime(time);
        } else if (day < 1) {
            long time = date.getTime() - (6 * 24 * 60 * 60 * 1000);
            date.setTime(time);
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    public static ArrayList<TimeTask> parseTasks(JSONArray pasredArray) {
        ArrayList<TimeTask> tasksArray = new ArrayList<>();
        try {
            for (int i = 0; i < pasredArray.length(); i++) {
                JSONObject jsonObject = pasredArray.getJSONObject(i);
                String title = jsonObject.getString("title");
                // The value is read as text and parsed, so non-integer text throws and sends
                // control to the catch.
                int hours = Integer.parseInt(jsonObject.getString("hours"));
                String cmpTitle = title.toLowerCase().trim();

                boolean tokenFound = false;
                // Titles are compared lower-cased and trimmed, and a match adds the hours: "Work"
                // with 60 and " work" with 30 become one task "work" with 90.
                for (int k = 0; k < tasksArray.size(); k++) {
                    TimeTask task = tasksArray.get(k);
                    String cmptitle = task.getTitle().toLowerCase().trim();
                    if (cmptitle.equals(cmpTitle)) {
                        tasksArray.get(k).setHours(task.getHours() + hours);
                        tokenFound = true;
                    }
                }

                if (!tokenFound) {
                    // New tasks keep the normalized title, so the original casing and surrounding
                    // spaces are lost.
                    tasksArray.add(new TimeTask(cmpTitle, hours));
                }
            }

        } catch (Exception ex) {
            // Any failure discards the partial result and returns null; an empty array returns an
            // empty list.
            ex.printStackTrace();
            tasksArray = null;
        }
        return tasksArray;
    }
}
