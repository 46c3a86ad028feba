/*
 * Lets the user build one day's list of timed tasks in memory, with a running count of the minutes
 * left out of a 1440-minute day. Submit reads a title and an hour/minute pair from the form,
 * validates them, and appends a TimeTask whose duration is stored in minutes. Each change then
 * rebuilds the list adapter and the remaining-time label through refreshTaskList. TimeSliderDialog
 * writes the chosen time back through setTimeText. Tasks are addressed by list position in
 * removeTask, renameTask and updateTaskDuration, and setTasks replaces the whole list.
 */
package com.beldanor.systems.idealtask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.fragment.tools.timeControl.utility.TaskAdapter;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeSliderDialog;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeTask;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomEditText;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.ArrayList;

public class AddIdealTimeFragment extends Fragment implements View.OnClickListener {
    private HomeActivity activity;
    private View rootView;
    /**
     * Holds the day's tasks in the order they were added. Each duration is kept in minutes through
     * setHours/getHours, and list positions are the indexes that removeTask, renameTask and
     * updateTaskDuration use.
     */
    private ArrayList<TimeTask> tasks;
    private TaskAdapter taskAdapter;

    public static AddIdealTimeFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        AddIdealTimeFragment fragment = new AddIdealTimeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tcadd_ideal_time, container, false);
        setupView();
        return rootView;
    }

    private void setupView() {
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);

        rootView.findViewById(R.id.tcsubmit).setOnClickListener(this);
        rootView.findViewById(R.id.its_active_time).setOnClickListener(this);

        tasks = new ArrayList<>();
        refreshTaskList();
    }

    private void refreshTaskList() {
        // Builds a new adapter and layout manager on every call instead of notifying the old
        // adapter. Every list change goes through here so that both the list and the
        // remaining-time label are redrawn.
        taskAdapter = new TaskAdapter(this, tasks);
        ((RecyclerView) rootView.findViewById(R.id.taskList)).setLayoutManager(new LinearLayoutManager(activity));
        ((RecyclerView) rootView.findViewById(R.id.taskList)).setAdapter(taskAdapter);
        int remainingMinutes = getRemainingMinutes();
        // Splits the remaining minutes into hours and minutes. With 200 remaining, h is 3 and the
        // minute part is 200 - 180 = 20, shown as "03 : 20".
        int h = remainingMinutes / 60;
        String formattedTime = String.format("%02d", h) + " : " + String.format("%02d", remainingMinutes - (h * 60));
        ((CustomTextView) rootView.findViewById(R.id.remaiingHours)).setText(getString(R.string.remaining_hour) + "\n" + formattedTime);
    }

    private void addTask() {
        String title = ((CustomEditText) rootView.findViewById(R.id.edt1)).getText().toString().trim();
        // Both fields are parsed as integers, so their text must stay numeric. setTimeText and the
        // reset after a successful add keep them as two-digit numbers; non-numeric text throws out
        // of addTask.
        int hours = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_a_h)).getText().toString().trim());
        int minutes = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_a_m)).getText().toString().trim());
        // The checks run in this order, and the first one that fails shows its message and adds
        // nothing. The title was trimmed, so a title of only spaces counts as empty.
        if (title.equals("")) {
            activity.showMessage(getString(R.string.set_task_title));
        } else if (!AppUtils.isWithinMaxLength(title)) {
            activity.showMessage(getString(R.string.long_task));
        }
        else if (hours + minutes == 0) {
            activity.showMessage(getString(R.string.set_time));
        } else if (isTaskDuplicate(title)) {
            activity.showMessage(getString(R.string.task_alredy_exist));
        } else if (!canFit(hours, minutes)) {
            activity.showMessage(getString(R.string.more_than_hours));
        } else {
            TimeTask task = new TimeTask();
            task.setTitle(title);
            // Stored as a single minute total; 2 h 15 m becomes 135.
            task.setHours(minutes + (hours * 60));
            tasks.add(task);
            refreshTaskList();
            ((CustomEditText) rootView.findViewById(R.id.edt1)).setText("");
            ((CustomTextView) rootView.findViewById(R.id.its_a_h)).setText("00");
            ((CustomTextView) rootView.findViewById(R.id.its_a_m)).setText("00");
        }
    }

    public void setTimeText(int h, int m) {
        ((CustomTextView) rootView.findViewById(R.id.its_a_h)).setText(String.format("%02d", h));
        ((CustomTextView) rootView.findViewById(R.id.its_a_m)).setText(String.format("%02d", m));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tcsubmit) {
            addTask();
        } else if (v.getId() == R.id.its_active_time) {
            // Opens the dialog on the values currently shown in the fields; the new choice comes
            // back through setTimeText.
            int h = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_a_h)).getText().toString().trim());
            int m = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_a_m)).getText().toString().trim());
            new TimeSliderDialog(this, h, m).show();
        }
    }

    /**
     * The position arrives as text. A non-numeric value or an index outside the list is caught and
     * shown as a toast, and the list is left unchanged.
     */
    public void removeTask(String position) {
        try {
            int pos = Integer.parseInt(position);
            tasks.remove(pos);
            refreshTaskList();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(activity, getString(R.string.exception_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same parsing and error handling as removeTask. The new title is not checked for
     * emptiness, length or duplicates.
     */
    public void renameTask(String position, String newTitle) {
        try {
            int pos = Integer.parseInt(position);
            tasks.get(pos).setTitle(newTitle);
            refreshTaskList();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(activity, getString(R.string.exception_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Subtracts the sum of all task minutes from a full day. updateTaskDuration and setTasks do
     * not pass through canFit, so the result is not bounded below by zero.
     */
    public int getRemainingMinutes() {
        int totalMinutes = 0;
        for (int i = 0; i < tasks.size(); i++) {
            totalMinutes += tasks.get(i).getHours();
        }
        // 1440 minutes in a day
        return 1440 - totalMinutes;
    }

    public boolean canFit(int hours, int minutes) {
        return (minutes + (hours * 60)) <= getRemainingMinutes();
    }

    /**
     * Compares case-insensitively, so "Work" and "work" count as the same task.
     */
    public boolean isTaskDuplicate(String title) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getTitle().toLowerCase().equals(title.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The index is used directly, so an out-of-range position throws to the caller; the new
     * duration is stored in minutes.
     */
    public void updateTaskDuration(int position, int hours, int minutes) {
        tasks.get(position).setHours(minutes + (hours * 60));
        refreshTaskList();
    }

    public ArrayList<TimeTask> getTasks() {
        // Returns the live list, so changes made through it appear on the next refresh.
        return tasks;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws at once.
     */
    public void setTasks(ArrayList<TimeTask> list) {
        tasks = list;
        refreshTaskList();
    }


}
