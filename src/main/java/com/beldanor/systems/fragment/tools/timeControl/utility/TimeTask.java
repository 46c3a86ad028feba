/*
 * Holds a task title and a duration that is kept in minutes despite the field name, formats that
 * duration as "HH : MM", and converts tasks to org.json objects with "title" and "hours" keys.
 * toJsonArray adds one object per task in list order and is the counterpart of
 * TimeUtils.parseTasks. Both conversions return null if an exception is thrown.
 */
package com.beldanor.systems.fragment.tools.timeControl.utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeTask {
    private String title;
    private int hours;

    public TimeTask() {}

    public void setTitle(String title) {
        this.title = title;
    }

    public int getHours() {
        return hours;
    }

    /**
     * Splits the minutes into whole hours and the rest: 605 gives "10 : 05".
     */
    public String formatTime() {
        int totalTime = hours;
        int hour = totalTime / 60;
        int minuts = totalTime - (hour * 60);
        return "" + String.format("%02d", hour) + " : " + String.format("%02d", minuts);
    }

    public String getTitle() {
        return title;
    }

    public TimeTask(String title, int hours) {
        this.title = title;
        this.hours = hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public JSONObject toJson() {
        try {
            JSONObject jAdd = new JSONObject();
            jAdd.put("title", title);
            jAdd.put("hours", hours);
            return jAdd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The array keeps the list's order, so positions used elsewhere line up after a round trip.
     */
    public static JSONArray toJsonArray(ArrayList<TimeTask> tasks) {
        try {
            JSONArray jArray1 = new JSONArray();
            for (int i = 0; i < tasks.size(); i++) {
                JSONObject sObj = tasks.get(i).toJson();
                jArray1.put(sObj);
            }
            return jArray1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
