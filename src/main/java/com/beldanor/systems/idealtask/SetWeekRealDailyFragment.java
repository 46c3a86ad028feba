/*
 * Lets the user build one day's task list, with each task's duration kept in minutes and the day's
 * total capped at 24 hours. The day and a mode come from the fragment arguments. The day's list
 * comes from the parent SetYourWeekFragment and is shown through a TaskAdapter, with the remaining
 * time beneath it. Adding, renaming, removing or re-timing a task needs a network connection; each
 * one changes the list, rebuilds the display and then calls the parent's submitWeek. Views are
 * wired in onCreateView, and every other method relies on rootView, activity and tasks being set
 * there.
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

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.fragment.tools.timeControl.utility.TaskAdapter;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeTask;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.TimePickerDialog;
import com.beldanor.systems.utility.customView.CustomEditText;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.ArrayList;

public class SetWeekRealDailyFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * The day's list, assigned by loadTasks from the parent. Durations are stored as total
     * minutes, even though the setter is setHours.
     */
    private ArrayList<TimeTask> tasks;
    private TaskAdapter adapter;
    private TimePickerDialog timePicker;
    private HomeActivity activity;

    public SetWeekRealDailyFragment() {
        // Required empty public constructor
    }

    /**
     * A day of 1 to 7 picks the Monday to Sunday list in loadTasks, and no other value matches a
     * case there. A type of 1 swaps the label text in initViews.
     */
    public static SetWeekRealDailyFragment newInstance(int day, int type) {
        Bundle args = new Bundle();
        args.putInt("DAY", day);
        args.putInt("type", type);
        SetWeekRealDailyFragment fragment = new SetWeekRealDailyFragment();
        fragment.setArguments(args);
        return fragment;
    }

//------------------------------------------ Other Methods --------------------------------------//

    private void submitTask() {
        // The name is trimmed and lowercased, so the stored title and the duplicate check ignore
        // case and surrounding spaces.
        String taskName = ((CustomEditText) rootView.findViewById(com.beldanor.systems.R.id.edt1)).getText().toString().trim().toLowerCase();
        // Hours and minutes are parsed from the two text views that setActiveTime fills and that
        // are reset to "00" after each add.
        int hours = Integer.parseInt(((CustomTextView) rootView.findViewById(com.beldanor.systems.R.id.its_a_h)).getText().toString().trim());
        int minutes = Integer.parseInt(((CustomTextView) rootView.findViewById(com.beldanor.systems.R.id.its_a_m)).getText().toString().trim());
        // Checks run in order: empty name, length, duplicate, fit in the remaining time, then
        // network. The first one that fails shows its message and leaves the list unchanged.
        if (taskName.equals("")) {
            activity.showMessage(getString(com.beldanor.systems.R.string.set_task_title));
        } else if (!AppUtils.isWithinMaxLength(taskName)) {
            activity.showMessage(getString(com.beldanor.systems.R.string.long_task));
        } else if (taskExists(taskName)) {
            activity.showMessage(getString(com.beldanor.systems.R.string.task_alredy_exist));
        } else if (!fitsRemaining(hours, minutes)) {
            activity.showMessage(getString(com.beldanor.systems.R.string.more_than_hours));
        } else if (!AppUtils.isNetworkConnected(activity)) {
            activity.showNoInternetMessage();
        } else {
            TimeTask task = new TimeTask();
            task.setTitle(taskName);
            // Stored as total minutes, so 1 h 30 m becomes 90.
            task.setHours((hours * 60) + minutes);
            tasks.add(task);
            // The display is rebuilt first, so the remaining time already counts the new task. The
            // inputs are then cleared and the parent is asked to submit the week.
            refreshList();
            ((CustomEditText) rootView.findViewById(com.beldanor.systems.R.id.edt1)).setText("");
            ((CustomTextView) rootView.findViewById(com.beldanor.systems.R.id.its_a_h)).setText("00");
            ((CustomTextView) rootView.findViewById(com.beldanor.systems.R.id.its_a_m)).setText("00");
            ((SetYourWeekFragment) getParentFragment()).submitWeek();
        }
    }

    private void initViews() {
        // Mode 1 replaces the first label's text; any other type keeps the layout's default.
        if (getArguments().getInt("type") == 1) {
            ((CustomTextView) rootView.findViewById(com.beldanor.systems.R.id.label1)).setText(getString(com.beldanor.systems.R.string.add_ideal_hour_label1_real));
        }
        // activity must be set before the picker is built and before refreshList, which uses it
        // for the layout manager and the messages.
        activity = (HomeActivity) getActivity();
        timePicker = new TimePickerDialog(activity);
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        rootView.findViewById(com.beldanor.systems.R.id.tcsubmit).setOnClickListener(this);
        rootView.findViewById(com.beldanor.systems.R.id.its_active_time).setOnClickListener(this);
        // loadTasks must run before refreshList, because refreshList reads tasks to build the
        // adapter and the remaining time.
        loadTasks();
        refreshList();
    }

    private void loadTasks() {
        switch (getArguments().getInt("DAY")) {
            case 1:
                tasks = ((SetYourWeekFragment) getParentFragment()).getMondayTasks();
                break;
            case 2:
                tasks = ((SetYourWeekFragment) getParentFragment()).getTuesdayTasks();
                break;
            case 3:
                tasks = ((SetYourWeekFragment) getParentFragment()).getWednesdayTasks();
                break;
            case 4:
                tasks = ((SetYourWeekFragment) getParentFragment()).getThursdayTasks();
                break;
            case 5:
                tasks = ((SetYourWeekFragment) getParentFragment()).getFridayTasks();
                break;
            case 6:
                tasks = ((SetYourWeekFragment) getParentFragment()).getSaturdayTasks();
                break;
            case 7:
                tasks = ((SetYourWeekFragment) getParentFragment()).getSundayTasks();
                break;
        }
    }

    private void refreshList() {
        // Each call builds a new adapter and layout manager over the current list, instead of
        // notifying the existing adapter.
        adapter = new TaskAdapter(this, tasks);
        ((RecyclerView) rootView.findViewById(com.beldanor.systems.R.id.taskList)).setLayoutManager(new LinearLayoutManager(activity));
        ((RecyclerView) rootView.findViewById(com.beldanor.systems.R.id.taskList)).setAdapter(adapter);
        int remainingMin = getRemainingMinutes();
        // Splits the remaining minutes into hours and minutes. For example, 450 gives 7 and 30,
        // shown as "07 : 30".
        int hour = remainingMin / 60;
        int mint = remainingMin - (hour * 60);
        String remaining = String.format("%02d", hour) + " : " + String.format("%02d", mint);
        ((CustomTextView) rootView.findViewById(com.beldanor.systems.R.id.remaiingHours)).setText(getString(com.beldanor.systems.R.string.remaining_hour) + "\n" + remaining);
    }

    /**
     * A linear scan that trims and lowercases both sides, so "Gym " matches a stored "gym".
     */
    public boolean taskExists(String taskName) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getTitle().toLowerCase().trim().equals(taskName.toLowerCase().trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * task holds the list position as a string. A failed parse or an out-of-range index is caught
     * and shown as the generic exception message.
     */
    public void removeTask(String task) {
        try {
            if (AppUtils.isNetworkConnected(activity)) {
                int position = Integer.parseInt(task);
                tasks.remove(position);
                refreshList();
                ((SetYourWeekFragment) getParentFragment()).submitWeek();
            } else {
                activity.showNoInternetMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showMessage(getString(com.beldanor.systems.R.string.exception_message));
        }
    }

    /**
     * key is the list position as a string. The new title is trimmed and lowercased in the same
     * way as in submitTask.
     */
    public void renameTask(String key, String taskTitle) {
        try {
            if (AppUtils.isNetworkConnected(activity)) {
                int position = Integer.parseInt(key);
                tasks.get(position).setTitle(taskTitle.trim().toLowerCase());
                refreshList();
                ((SetYourWeekFragment) getParentFragment()).submitWeek();
            } else {
                activity.showNoInternetMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showMessage(getString(com.beldanor.systems.R.string.exception_message));
        }
    }

    /**
     * The duration is stored as total minutes, like in submitTask. Unlike removeTask and
     * renameTask, this method has no try/catch.
     */
    public void updateTaskDuration(int position, int hours, int minutes) {
        if (AppUtils.isNetworkConnected(activity)) {
            tasks.get(position).setHours((hours * 60) + minutes);
            refreshList();
            ((SetYourWeekFragment) getParentFragment()).submitWeek();
        } else {
            activity.showNoInternetMessage();
        }
    }

    public int getRemainingMinutes() {
        int minutes = 0;
        for (int i = 0; i < tasks.size(); i++) {
            minutes += tasks.get(i).getHours();
        }
        // A day of 1440 minutes minus the sum of all durations. Tasks of 120 and 300 leave 1020.
        return (24 * 60) - minutes;
    }

    public void setActiveTime(int hour, int minute) {
        ((CustomTextView) rootView.findViewById(com.beldanor.systems.R.id.its_a_h)).setText(String.format("%02d", hour));
        ((CustomTextView) rootView.findViewById(com.beldanor.systems.R.id.its_a_m)).setText(String.format("%02d", minute));
    }

    public boolean fitsRemaining(int hours, int minutes) {
        // For example, 2 h 15 m is 135 minutes and fits only if at least 135 minutes remain.
        int enteredMinutes = (hours * 60) + minutes;
        return enteredMinutes <= getRemainingMinutes();
    }

    /**
     * Fetches the list from the parent again before redrawing, so changes made through the parent
     * become visible.
     */
    public void refresh() {
        loadTasks();
        refreshList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.beldanor.systems.R.id.tcsubmit:
                submitTask();
                break;
            case com.beldanor.systems.R.id.its_active_time:
                // The hour and minute currently shown become the picker's starting selection.
                int selectedHour = Integer.parseInt(((CustomTextView) rootView.findViewById(com.beldanor.systems.R.id.its_a_h)).getText().toString().trim());
                int selectedMinute = Integer.parseInt(((CustomTextView) rootView.findViewById(com.beldanor.systems.R.id.its_a_m)).getText().toString().trim());
                timePicker.show(23, 59, selectedHour, selectedMinute, new TimePickerDialog.TimePickerListener() {
                    @Override
                    public void onTimeSet(int hours, int minutes) {
                        // If the selection is too long, the picker stays open with a toast so the
                        // user can choose again; it closes only on a valid time or a cancel.
                        if (!fitsRemaining(hours, minutes)) {
                            Toast.makeText(activity, getString(com.beldanor.systems.R.string.more_than_hours), Toast.LENGTH_SHORT).show();
                        } else {
                            setActiveTime(hours, minutes);
                            timePicker.dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                        timePicker.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(com.beldanor.systems.R.layout.fragment_set_week_real_daily, container, false);
        // initViews looks up views inside rootView, so it has to run after the layout is inflated.
        initViews();
        return rootView;
    }

}
