/*
 * Builds a display summary of one goal from a JSON object. The constructor reads the id and title,
 * counts finished tasks across six task lists into a percentage, and labels the due date. It also
 * stores the TIME value as the goal date. compareTo parses that goal date with the shared format
 * so goals sort newest first. Any exception in the constructor is printed and swallowed, leaving
 * the fields set so far.
 */
package com.beldanor.systems.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoalInfo implements Comparable {
    /**
     * Replaces the title whenever page_name is not DONE; the HTML font tag renders it red.
     */
    public static String goalnotSet = "<font color='#FF0000'>Goal registration is in progress.</font>";
    /**
     * format must match the TIME strings compareTo parses; formatForDate parses due dates after
     * dashes become slashes.
     */
    public static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static DateFormat formatForDate = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Both counters accumulate across the countTasks calls, so the percentage covers all six lists
     * together.
     */
    private int total = 0, completed = 0;
    private String goal_id, goal_title, goal_due_date, goal_status, goal_date;


    public GoalInfo(JSONObject data) {
        try {
            setGoalId(data.getString("goal_id"));
            setGoalTitle(data.has("goal_title") ? data.getString("goal_title") : "");
            setGoalDueDate(data.has("goal_date") ? data.getString("goal_date") : "");

            // A missing list key becomes an empty array, adding nothing to either counter.
            countTasks(data.has("personalDevelopmentTaskList") ? data.getJSONArray("personalDevelopmentTaskList") : new JSONArray());
            countTasks(data.has("familyTaskList") ? data.getJSONArray("familyTaskList") : new JSONArray());
            countTasks(data.has("friendTaskList") ? data.getJSONArray("friendTaskList") : new JSONArray());
            countTasks(data.has("financeTaskList") ? data.getJSONArray("financeTaskList") : new JSONArray());
            countTasks(data.has("careerTaskList") ? data.getJSONArray("careerTaskList") : new JSONArray());
            countTasks(data.has("healthTaskList") ? data.getJSONArray("healthTaskList") : new JSONArray());

            // The zero check avoids division by zero; otherwise integer division truncates, e.g. 3
            // of 8 done gives 300 / 8 = 37, shown as "37%".
            if (total == 0)
                setGoalStatus("NA");
            else
                setGoalStatus((completed * 100) / total + "%");

            // Every branch sets the goal date from TIME, which compareTo sorts by.
            if (data.has("status") && data.getBoolean("status")) {
                setGoalDueDate("Completed : " + getGoalDueDate());
                setGoalDate(data.getString("TIME"));
            } else if (getGoalDueDate().equals("")) {
                setGoalDate(data.getString("TIME"));
                setGoalDueDate("Due date: NA");
            } else {
                // A due date of "25-12-2030" becomes "25/12/2030" for dd/MM/yyyy; a parse failure
                // jumps to the catch, so goal_date and the page_name check are skipped.
                Date dueDate = formatForDate.parse(getGoalDueDate().replace("-", "/"));
                Date currentDate = new Date();
                // The parsed due date is midnight of that day, so a goal due today already shows
                // red once the day has begun.
                if (dueDate.getTime() < currentDate.getTime())
                    setGoalDueDate("Due date: <font color='#FF0000'>" + getGoalDueDate() + "</font>");
                else
                    setGoalDueDate("Due date: " + getGoalDueDate());
                setGoalDate(data.getString("TIME"));
            }

            // A missing page_name throws here and is caught, leaving the real title in place.
            if (!data.getString("page_name").equals("DONE")) {
                setGoalTitle(goalnotSet);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void countTasks(JSONArray data) {
        try {
            // The whole array is added to total before the loop, so an element without a boolean
            // status stops counting while total still includes it.
            total += data.length();
            for (int i = 0; i < data.length(); i++) {
                if (data.getJSONObject(i).getBoolean("status"))
                    completed++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getGoalDueDate() {
        return goal_due_date;
    }

    public String getGoalId() {
        return goal_id;
    }

    @Override
    public int compareTo(Object obj) {
        try {
            // An unparseable or null goal date, or a non-GoalInfo argument, lands in the catch and
            // compares as equal (0).
            Date t1 = format.parse(getGoalDate());
            Date t2 = format.parse(((GoalInfo) obj).getGoalDate());
            if (t1.getTime() == t2.getTime()) {
                return 0;
            }

            // A goal with TIME "2030-01-02 00:00:00" returns -1 against one with "2030-01-01
            // 00:00:00", so it sorts first.
            return t1.getTime() > t2.getTime() ? -1 : 1; //descending order

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setGoalStatus(String status) {
        this.goal_status = status;
    }

    public String getGoalStatus() {
        return goal_status;
    }

    public String getGoalTitle() {
        return goal_title;
    }

    public void setGoalDueDate(String goal_due_date) {
        this.goal_due_date = goal_due_date;
    }

    public void setGoalId(String goal_id) {
        this.goal_id = goal_id;
    }

    public void setGoalTitle(String goal_title) {
        this.goal_title = goal_title;
    }

    public String getGoalDate() {
        return goal_date;
    }

    public void setGoalDate(String goal_date) {
        this.goal_date = goal_date;
    }

}
