/*
 * Mutable task record holding its text, a due-time string and a completion flag, all readable and
 * settable in place; toString serialises the three fields into one JSON object.
 */
package com.beldanor.systems.chart.formatter;

import org.json.JSONObject;

public class TaskItem {
    private String text;
    private boolean status;
    private String time;

    public TaskItem(String text, String time, boolean status) {
        this.text = text;
        this.status = status;
        this.time = time;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public boolean isStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // If building the JSON throws, the stack trace is printed and an empty string is returned
        // instead of propagating the exception.
        try {
            JSONObject json = new JSONObject();
            json.put("text", text);
            json.put("status", status);
            json.put("time", time);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
