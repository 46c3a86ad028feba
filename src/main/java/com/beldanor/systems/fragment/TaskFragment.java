/*
 * Shows and edits one category of a goal's tasks, chosen by the position argument (1 to 6) that
 * newInstance stores. Each onResume reloads the current goal, binds an active-task list and a
 * second list over the same category, and wires the add button. The add dialog collects a title, a
 * date between today and the goal date, an optional time, and a repeat rule picked in
 * RepeateTaskActivity. The rule comes back through onActivityResult as a label, and saveTask
 * parses that label into a repetition code and a day list. saveAllTasks, saveTask, deleteTask and
 * updateTask all end in setupTaskList, which saves the goal and rebuilds both lists; when the
 * goal's status flag is true, adding is refused.
 */
package com.beldanor.systems.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.RepeateTaskActivity;
import com.beldanor.systems.activity.TaskMilestoneImpactActivity;
import com.beldanor.systems.adapter.TaskRepetitionAdapter;
import com.beldanor.systems.adapter.ActiveTaskRepetitionAdapter;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.RepeatDateUtils;
import com.beldanor.systems.utility.customView.CustomEditText;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the add button only; the dialog buttons use anonymous listeners.
 * The hosting activity must be a TaskMilestoneImpactActivity, because initData casts getActivity()
 * to that type.
 */
public class TaskFragment extends Fragment implements View.OnClickListener {
    /**
     * View inflated in onCreateView. Every lookup of the two RecyclerViews and the add button goes
     * through it, so initData must not run before onCreateView.
     */
    private View rootView;
    private TaskMilestoneImpactActivity activity;
    /**
     * Category id from the arguments; it selects which of the goal's six task arrays every read
     * and write uses. It is set in initData, so it stays 0 until the first onResume.
     */
    private int position;
    /**
     * Reloaded from storage on every onResume, so any state held here is replaced by the stored
     * goal each time the fragment resumes.
     */
    private GoalModel goalModel;
    /**
     * Adapter over the active tasks; setupTaskList replaces it with a new instance on every
     * rebuild.
     */
    private ActiveTaskRepetitionAdapter taskAdapter;
    /**
     * Self reference set in initData and handed to TaskRepetitionAdapter when the second list is
     * built.
     */
    private TaskFragment fragment;

    /**
     * Puts the category id into the arguments Bundle so it survives fragment re-creation; initData
     * reads it back under the same POSITION key.
     */
    public static TaskFragment newInstance(int position) {
        TaskFragment fragment = new TaskFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_task, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.hideKeyboard(getActivity());
        // Runs on every resume, not once. Returning from RepeateTaskActivity or another screen
        // therefore reloads the goal and rebuilds both lists, while an open add dialog keeps its
        // own views and the shared dialog fields.
        initData();
    }

    private void initData() {
        // Throws ClassCastException if the host is any other activity type.
        activity = (TaskMilestoneImpactActivity) getActivity();
        fragment = this; // ✅ Set the fragment instance
        goalModel = GoalModel.loadCurrentGoal(activity);
        // Read after the goal is loaded and before setupTaskList, which needs it to pick the
        // category array.
        position = getArguments().getInt("POSITION");
        setupTaskList();
        // Set again on every resume; setting the same listener twice has no extra effect.
        rootView.findViewById(R.id.add).setOnClickListener(this);
    }

    private void setupTaskList() {
        // Saves before building the adapters. Callers that changed the goal's arrays (saveTask,
        // deleteTask, updateTask, saveAllTasks) are persisted by calling this method, not by a
        // save of their own.
        goalModel.saveGoal(activity); // ✅ Save goal
        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(activity));
        // Passes the category array together with the goal's status flag. For a position outside 1
        // to 6, getTasksByType yields null here.
        taskAdapter = new ActiveTaskRepetitionAdapter(this, getTasksByType(position), goalModel.isStatus());
        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).setAdapter(taskAdapter);
        // Runs last so the second list is built from the same, just-saved array.
        setupCompletedList(); // ✅ Refresh completed tasks
    }

    /**
     * Binds recyclerViewCompleted to a new TaskRepetitionAdapter over getCurrentTasks(). For
     * positions 1 to 6 that is the same category array the active list shows, otherwise a new
     * empty array. A fresh adapter, not a notify call, is how both refresh paths pick up changes.
     */
    private void setupCompletedList() {
        ((RecyclerView) rootView.findViewById(R.id.recyclerViewCompleted)).setLayoutManager(new LinearLayoutManager(activity));
        ((RecyclerView) rootView.findViewById(R.id.recyclerViewCompleted)).setAdapter(new TaskRepetitionAdapter(fragment, activity, getCurrentTasks()));
    }

    /**
     * Replaces the whole category array with tasks. For a position outside 1 to 6 nothing is
     * replaced, but the goal is still saved and both lists rebuilt.
     */
    public void saveAllTasks(JSONArray tasks) {
        if (position == 1) {
            goalModel.setPersonalDevelopmentTaskList(tasks);
        } else if (position == 2) {
            goalModel.setFamilyTaskList(tasks);
        } else if (position == 3) {
            goalModel.setFriendTaskList(tasks);
        } else if (position == 4) {
            goalModel.setFinanceTaskList(tasks);
        } else if (position == 5) {
            goalModel.setCareerTaskList(tasks);
        } else if (position == 6) {
            goalModel.setHealthTaskList(tasks);
        }
        goalModel.saveGoal(getActivity()); // ✅ Save goal
        // setupTaskList saves the goal a second time before rebuilding the lists.
        setupTaskList(); // ✅ Refresh UI
    }

    /**
     * Unlike setupTaskList, it keeps the active adapter and rebuilds only the second list. The
     * null check covers a call made before the first onResume has loaded the goal.
     */
    public void refreshTasks() {
        if (goalModel != null) {
            goalModel.saveGoal(getContext()); // ✅ Save latest data
        }
        setupCompletedList(); // ✅ Refresh completed tasks immediately
    }

    @Override
    public void onClick(View v) {
        // The add button is the only view registered with this listener.
        if (v.getId() == R.id.add) {
            // A true status flag blocks adding. The same check guards each picker label and the
            // Okay button inside the dialog.
            if (goalModel.isStatus()) {
                activity.showMessage(getString(R.string.cant_eidit));
            } else {
                showAddTaskDialog();
            }
        }
    }

    /**
     * Same id-to-array mapping as getTasksByType, except that it returns a new empty array instead
     * of null for other positions, so the second list can always be bound.
     */
    private JSONArray getCurrentTasks() {
        if (position == 1) {
            return goalModel.getPersonalDevelopmentTaskList();
        } else if (position == 2) {
            return goalModel.getFamilyTaskList();
        } else if (position == 3) {
            return goalModel.getFriendTaskList();
        } else if (position == 4) {
            return goalModel.getFinanceTaskList();
        } else if (position == 5) {
            return goalModel.getCareerTaskList();
        } else if (position == 6) {
            return goalModel.getHealthTaskList();
        } else {
            return new JSONArray();
        }
    }

    /**
     * Dialog state shared by showAddTaskDialog, saveTask, showRepeatPicker and onActivityResult.
     * Each call to showAddTaskDialog replaces dialogView and dialog, so a result that arrives
     * later writes into the newest dialog's views.
     */
    View dialogView = null;
    AlertDialog dialog;
    /**
     * Start date returned by RepeateTaskActivity. It begins empty, is not reset when a dialog
     * closes, and saveTask writes its current value into every new task.
     */
    String startDate = "";

    /**
     * Builds a fresh add dialog each time. The date and time labels start with their layout text;
     * saveTask and showRepeatPicker treat them as unset while that text equals the select_date or
     * select_time string.
     */
    private void showAddTaskDialog() {
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_add_task, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Adds 50 pixels of spacing on each side of the dialog layout.
        builder.setView(dialogView, 50, 50, 50, 50);
        dialog = builder.create();
        // Back presses and outside touches do not close it, so it closes only through Cancel or a
        // successful saveTask.
        dialog.setCancelable(false);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Handle edit text enable/disable based on goal status
        if (goalModel.isStatus()) {
            dialogView.findViewById(R.id.msg).setEnabled(false);
        } else {
            dialogView.findViewById(R.id.msg).setEnabled(true);
        }

        // Set click listeners
        ((CustomTextView) dialogView.findViewById(R.id.label4)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (goalModel.isStatus()) {
                            activity.showMessage(getString(R.string.cant_eidit));
                        } else {
                            // showDatePicker writes the chosen date back into this label as
                            // dd/MM/yyyy.
                            showDatePicker((CustomTextView) dialogView.findViewById(R.id.label4));
                        }
                    }
                });

        ((CustomTextView) dialogView.findViewById(R.id.label5)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (goalModel.isStatus()) {
                            activity.showMessage(getString(R.string.cant_eidit));
                        } else {
                            // showTimePicker writes the chosen time into this label as a space
                            // followed by HH:mm.
                            showTimePicker((CustomTextView) dialogView.findViewById(R.id.label5));
                        }
                    }
                });

        ((CustomTextView) dialogView.findViewById(R.id.label6)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (goalModel.isStatus()) {
                            activity.showMessage(getString(R.string.cant_eidit));
                        } else {
                            // Only starts RepeateTaskActivity; the label itself changes later, in
                            // onActivityResult for request code 101.
                            showRepeatPicker((CustomTextView) dialogView.findViewById(R.id.label6));
                        }
                    }
                });

        ((CustomTextView) dialogView.findViewById(R.id.Okay)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (goalModel.isStatus()) {
                            activity.showMessage(getString(R.string.cant_eidit));
                        } else {
                            // saveTask closes the dialog only when validation passes and the task
                            // is stored.
                            saveTask();
                        }
                    }
                });

        ((CustomTextView) dialogView.findViewById(R.id.Cancel)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Discards the inputs; the shared startDate keeps any value already
                        // returned by RepeateTaskActivity.
                        dialog.cancel();
                    }
                });
        dialog.show();
    }

    /**
     * Validates the dialog and appends one task object to the current category. Title and date are
     * required and are checked in that order; a failure shows a message and leaves the dialog
     * open. Time may be empty. Any exception is printed, and the dialog stays open.
     */
    public void saveTask() {
        try {
            String message = ((CustomEditText) dialogView.findViewById(R.id.msg)).getText().toString().trim();
            // Reapplies the title field's enabled state from the status flag; the values read in
            // this method do not depend on it.
            if (goalModel.isStatus()) {
                dialogView.findViewById(R.id.msg).setEnabled(false);
            } else {
                dialogView.findViewById(R.id.msg).setEnabled(true);
            }

            String date = ((CustomTextView) dialogView.findViewById(R.id.label4)).getText().toString().trim();
            String time = ((CustomTextView) dialogView.findViewById(R.id.label5)).getText().toString().trim();
            // Labels still showing their prompt text count as unset. An untouched time becomes
            // empty, and an untouched date then fails the date check below.
            if (time.equals(getString(R.string.select_time))) {
                time = "";
            }
            if (date.equals(getString(R.string.select_date))) {
                date = "";
            }
            // Repeat label text, for example the daily string or Weekly (Mon,Fri) in the form
            // onActivityResult writes.
            String s = ((CustomTextView) dialogView.findViewById(R.id.label6)).getText().toString().trim();

            if (message.equals("")) {
                activity.showMessage(getString(R.string.please_write_task));
            } else if (date.equals("")) {
                activity.showMessage(getString(R.string.selectDat));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("title", message);
                jsonObject.put("date", date);
                jsonObject.put("time", time);
                // Whatever RepeateTaskActivity last returned, or empty if no rule has been picked
                // since the fragment was created.
                jsonObject.put("startDate", startDate);
                // A new task always starts as not done.
                jsonObject.put("status", false);
                // Default for every rule; only the weekly branch overwrites it with a day list.
                jsonObject.put("repeat_days", "");

                // An empty label and the no-repeat label both store code n. Daily, monthly and
                // yearly are matched by exact text, and weekly by contains because its label
                // carries the day list. A label that matches none of these leaves the object
                // without repetition and repeatTasks keys.
                if (s.equals("") || s.equals(getString(R.string.no_repeate))) {
                    jsonObject.put("repetition", "n");
                    // The time is passed in both the second and fourth argument slots, with
                    // startDate, the chosen date, the code and the day list; every branch uses
                    // this same argument order.
                    List<Calendar> array = RepeatDateUtils.generateRepeatDates(startDate, time, date, time, "n", "");
                    jsonObject.put("repeatTasks", RepeatDateUtils.toTaskJson(array));
                } else {
                    if (s.equals(getString(R.string.daily))) {
                        jsonObject.put("repetition", "d");
                        List<Calendar> array = RepeatDateUtils.generateRepeatDates(startDate, time, date, time, "d", "");
                        jsonObject.put("repeatTasks", RepeatDateUtils.toTaskJson(array));
                    } else if (s.equals(getString(R.string.Monthly))) {
                        jsonObject.put("repetition", "m");
                        List<Calendar> array = RepeatDateUtils.generateRepeatDates(startDate, time, date, time, "m", "");
                        jsonObject.put("repeatTasks", RepeatDateUtils.toTaskJson(array));
                    } else if (s.equals(getString(R.string.Yearly))) {
                        jsonObject.put("repetition", "y");
                        List<Calendar> array = RepeatDateUtils.generateRepeatDates(startDate, time, date, time, "y", "");
                        jsonObject.put("repeatTasks", RepeatDateUtils.toTaskJson(array));
                    } else if (s.contains(getString(R.string.Weekly))) {
                        jsonObject.put("repetition", "w");
                        String ss = ((CustomTextView) dialogView.findViewById(R.id.label6)).getText().toString().trim();
                        // Builds a comma list of day numbers, 1 for Mon through 7 for Sun, always
                        // in that order whatever order the label uses; for example, Weekly
                        // (Fri,Mon) gives 1,5.
                        String days = "";
                        if (ss.contains(getString(R.string.Mon))) {
                            days = "1";
                        }
                        if (ss.contains(getString(R.string.Tue))) {
                            if (days.equals("")) {
                                days = "2";
                            } else {
                                days += ",2";
                            }
                        }
                        if (ss.contains(getString(R.string.Wed))) {
                            if (days.equals("")) {
                                days = "3";
                            } else {
                                days += ",3";
                            }
                        }
                        if (ss.contains(getString(R.string.Thu))) {
                            if (days.equals("")) {
                                days = "4";
                            } else {
                                days += ",4";
                            }
                        }
                        if (ss.contains(getString(R.string.Fri))) {
                            if (days.equals("")) {
                                days = "5";
                            } else {
                                days += ",5";
                            }
                        }
                        if (ss.contains(getString(R.string.Sat))) {
                            if (days.equals("")) {
                                days = "6";
                            } else {
                                days += ",6";
                            }
                        }
                        if (ss.contains(getString(R.string.Sun))) {
                            if (days.equals("")) {
                                days = "7";
                            } else {
                                days += ",7";
                            }
                        }
                        // Same day-list form that showRepeatPicker sends to RepeateTaskActivity
                        // and that comes back in the DAYS extra.
                        jsonObject.put("repeat_days", days);
                        List<Calendar> array = RepeatDateUtils.generateRepeatDates(startDate, time, date, time, "w", days);
                        jsonObject.put("repeatTasks", RepeatDateUtils.toTaskJson(array));
                    }
                }
                Log.i("jsonObject", "jsonObject Details:" + jsonObject.toString());
                // Appends to the array getTasksByType returns for the current position. For a
                // position outside 1 to 6 that is null, and the resulting exception is caught
                // below before the dialog closes.
                getTasksByType(position).put(jsonObject);
                // setupTaskList saves the goal and rebuilds both lists, so the new task is written
                // before the dialog closes.
                setupTaskList(); // ✅ Refresh UI
                dialog.cancel();
                // Hides the keyboard the title field opened; closing the dialog does not do this
                // by itself.
                AppUtils.hideKeyboard(activity);
            }
        } catch (Exception e) {
            // Printed only; nothing is stored and the dialog remains on screen.
            e.printStackTrace();
        }
    }

    /**
     * Opens a time picker preset to the current hour and minute and writes the confirmed choice
     * into view.
     */
    private void showTimePicker(final CustomTextView view) {
        Calendar cal = Calendar.getInstance();
        // These date parts are only logged; the month from Calendar counts from 0.
        int date = cal.get(Calendar.DATE);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        Log.d("TaskFragment", "setTaskTime: date==>" + date);
        Log.d("TaskFragment", "setTaskTime: month==>" + month);
        Log.d("TaskFragment", "setTaskTime: year==>" + year);

        final int h = cal.get(Calendar.HOUR_OF_DAY);
        final int m = cal.get(Calendar.MINUTE);

        com.rey.material.app.Dialog.Builder timePickerBuilder = new com.rey.material.app.TimePickerDialog.Builder(h, m) {
            @Override
            public void onNegativeActionClicked(com.rey.material.app.DialogFragment dialog) {
                super.onNegativeActionClicked(dialog);
            }

            @Override
            public void onPositiveActionClicked(com.rey.material.app.DialogFragment dialog) {
                String time = "";
                com.rey.material.app.TimePickerDialog result = (com.rey.material.app.TimePickerDialog) dialog.getDialog();
                // Pads hour and minute to two digits after a leading space, so 9 and 5 become "
                // 09:05"; saveTask trims the space before storing.
                if (result.getHour() < 10) {
                    time = " " + "0" + result.getHour() + ":";
                } else {
                    time = " " + result.getHour() + ":";
                }
                if (result.getMinute() < 10) {
                    time += "0" + result.getMinute();
                } else {
                    time += result.getMinute();
                }
                view.setText(time);
                super.onPositiveActionClicked(dialog);
            }
        };

        // Button captions are fixed text, not string resources.
        timePickerBuilder.positiveAction("OK");
        timePickerBuilder.negativeAction("CANCEL");
        timePickerBuilder.style(R.style.myDatePiker);

        // Shown through getFragmentManager, unlike the date picker, which uses the activity's
        // support fragment manager.
        com.rey.material.app.DialogFragment.newInstance(timePickerBuilder).show(getFragmentManager(), null);
    }

    /**
     * Maps a category id to the goal's array: 1 personal development, 2 family, 3 friend, 4
     * finance, 5 career, 6 health; any other id gives null. saveTasksByType, saveAllTasks and
     * getCurrentTasks use the same numbering, so a new category must be added to all four.
     */
    private JSONArray getTasksByType(int taskListId) {
        switch (taskListId) {
            case 1:
                return goalModel.getPersonalDevelopmentTaskList();
            case 2:
                return goalModel.getFamilyTaskList();
            case 3:
                return goalModel.getFriendTaskList();
            case 4:
                return goalModel.getFinanceTaskList();
            case 5:
                return goalModel.getCareerTaskList();
            case 6:
                return goalModel.getHealthTaskList();
            default:
                return null;
        }
    }

    /**
     * rowPosition is the row index as a string. The list is rebuilt without that row. A non-numeric
     * value is caught and nothing changes. An out-of-range index copies every row unchanged.
     */
    public void deleteTask(String rowPosition) {
        try {
            int index = Integer.parseInt(rowPosition);
            // Create a new filtered JSONArray with the item at index removed
            JSONArray newArray = new JSONArray();
            // getTasksByType is called on each pass. The category array stays unchanged until
            // saveTasksByType, so the loop bound stays fixed.
            for (int i = 0; i < getTasksByType(position).length(); i++) {
                if (i != index) {
                    // For example, with three rows and rowPosition "1", rows 0 and 2 are copied
                    // and row 1 is dropped.
                    newArray.put(getTasksByType(position).getJSONObject(i));
                }
            }
            // Only replaces the array in the model; the save happens inside setupTaskList on the
            // next line.
            saveTasksByType(position, newArray); // ✅ Save modified list
            setupTaskList(); // ✅ Refresh UI
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only swaps the array in the goal model and does not persist it, so callers follow it with
     * setupTaskList. Ids outside 1 to 6 change nothing.
     */
    private void saveTasksByType(int taskListId, JSONArray array) {
        switch (taskListId) {
            case 1:
                goalModel.setPersonalDevelopmentTaskList(array);
                break;
            case 2:
                goalModel.setFamilyTaskList(array);
                break;
            case 3:
                goalModel.setFriendTaskList(array);
                break;
            case 4:
                goalModel.setFinanceTaskList(array);
                break;
            case 5:
                goalModel.setCareerTaskList(array);
                break;
            case 6:
                goalModel.setHealthTaskList(array);
                break;
        }
    }

    /**
     * Replaces the row at rowPosition with a freshly built object and regenerates its repeatTasks.
     * Keys of the old object that are not passed in here are not carried over.
     */
    public void updateTask(String rowPosition, String title, String date, String time, boolean status, String repetition, String repeatDays, String startDate) {
        try {
            // Only the time prompt is cleared; the date is stored exactly as passed.
            String notSetTimeString = getString(R.string.select_time);
            if (time.equals(notSetTimeString)) {
                time = "";
            }
            // A non-numeric rowPosition throws here, before anything is rebuilt, and is caught
            // below with no change.
            int index = Integer.parseInt(rowPosition);
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < getTasksByType(position).length(); i++) {
                if (i != index) {
                    newArray.put(getTasksByType(position).getJSONObject(i));
                } else {
                    // The rebuilt row takes every field from the arguments, including status. A
                    // caller that changes one field must pass the row's other values as they are.
                    // For example, rowPosition "2" among four rows keeps rows 0, 1 and 3
                    // unchanged.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", title);
                    jsonObject.put("date", date);
                    jsonObject.put("time", time);
                    jsonObject.put("status", status);
                    jsonObject.put("repetition", repetition);
                    jsonObject.put("repeat_days", repeatDays);
                    jsonObject.put("startDate", startDate);
                    // Regenerates repeatTasks from the new values, using the same argument order
                    // as saveTask.
                    List<Calendar> array = RepeatDateUtils.generateRepeatDates(startDate, time, date, time, repetition, repeatDays);
                    jsonObject.put("repeatTasks", RepeatDateUtils.toTaskJson(array));
                    newArray.put(jsonObject);
                }
            }
            // Same pattern as deleteTask: set the array, then let setupTaskList save the goal and
            // rebuild both lists.
            saveTasksByType(position, newArray); // ✅ Save modified list
            setupTaskList(); // ✅ Refresh UI
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker limited to the days from today to the goal's date, preselecting the
     * label's date when it holds one. If the goal date has already passed, it shows an alert
     * instead. Any parse error in the label or the goal date is printed, and no picker opens.
     */
    private void showDatePicker(final CustomTextView view) {
        try {
            Calendar cal = Calendar.getInstance();
            Calendar calNew = Calendar.getInstance();
            String currentDate = view.getText().toString();
            if (!currentDate.isEmpty()) {
                if (!currentDate.equals(getString(R.string.select_date))) {
                    // The label holds dd/MM/yyyy as written by this picker, so parts[0] is the
                    // day, parts[1] the month and parts[2] the year. The month is reduced by one
                    // because Calendar months count from 0; a label month of 03 becomes index 2.
                    String[] parts = view.getText().toString().split("/");
                    calNew.set(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[0]));
                }
            }
            int date = calNew.get(Calendar.DATE);
            int month = calNew.get(Calendar.MONTH);
            int year = calNew.get(Calendar.YEAR);
            int currentDay = cal.get(Calendar.DATE);
            int currentMonth = cal.get(Calendar.MONTH);
            int currentYear = cal.get(Calendar.YEAR);
            // The goal date must use the same dd/MM/yyyy form; a ParseException is caught at the
            // end.
            Date date1 = new SimpleDateFormat("dd/MM/yyyy").parse(goalModel.getGoalDate());
            Calendar calSt = Calendar.getInstance();
            calSt.setTime(date1);
            int endDate = calSt.get(Calendar.DATE);
            int endMonth = calSt.get(Calendar.MONTH);
            int endYear = calSt.get(Calendar.YEAR);

            Calendar defaultDate = Calendar.getInstance();
            Calendar maxDate = Calendar.getInstance();

            // maxDate copies defaultDate's instant before both get their year, month and day set.
            // They therefore share a time of day, and the comparison below depends only on the
            // calendar day.
            maxDate.setTimeInMillis(defaultDate.getTimeInMillis());
            defaultDate.set(currentYear, currentMonth, currentDay);
            maxDate.set(endYear, endMonth, endDate);

            // Calendar.compareTo returns -1 only when the goal day is before today. A goal that
            // ends today still opens the picker, with today as its only selectable day.
            if (maxDate.compareTo(defaultDate) == -1) {
                // Task crossed goal deadline
                Toast.makeText(getContext(), getString(R.string.over_due_task_add_alert), Toast.LENGTH_LONG).show();
                return;
            }

            // Arguments are the lower bound (today), the upper bound (goal date) and the initial
            // selection, each given as day, month and year with months counted from 0.
            com.rey.material.app.Dialog.Builder datePickerBuilder = new com.rey.material.app.DatePickerDialog.Builder(currentDay, currentMonth, currentYear, endDate, endMonth, endYear, date, month, year) {
                @Override
                public void onNegativeActionClicked(com.rey.material.app.DialogFragment dialog) {
                    super.onNegativeActionClicked(dialog);
                }

                @Override
                public void onPositiveActionClicked(com.rey.material.app.DialogFragment dialog) {
                    com.rey.material.app.DatePickerDialog result = (com.rey.material.app.DatePickerDialog) dialog.getDialog();
                    // The selection arrives in milliseconds and is formatted as dd/MM/yyyy, the
                    // form this method parses when reopened and saveTask stores.
                    long selectedDateInMilliseconds = result.getDate();
                    SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy");
                    String format = s.format(new Date(selectedDateInMilliseconds));
                    view.setText(format);
                    super.onPositiveActionClicked(dialog);
                }
            };

            datePickerBuilder.positiveAction("OK");
            datePickerBuilder.negativeAction("CANCEL");
            datePickerBuilder.style(R.style.myTimePiker);

            // Uses the host activity's support fragment manager.
            com.rey.material.app.DialogFragment.newInstance(datePickerBuilder).show(activity.getSupportFragmentManager(), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens RepeateTaskActivity with a mode number taken from the current repeat label, so it
     * starts on the rule already chosen: 1 no repeat, 2 daily, 3 weekly with its day list, 4
     * monthly, 5 yearly, and 0 for any other text. A date must be chosen first; the last argument,
     * 101, is the request code onActivityResult matches.
     */
    private void showRepeatPicker(final CustomTextView view) {
        String repeatTask = view.getText().toString().trim();
        String selectedDateTask = ((CustomTextView) dialogView.findViewById(R.id.label4)).getText().toString().trim();
        if (selectedDateTask.equals(getString(R.string.select_date))) {
            selectedDateTask = "";
        }
        if (selectedDateTask.equals("")) {
            activity.showMessage(getString(R.string.selectDat));
        } else if (repeatTask.contains(getString(R.string.no_repeate))) {
            RepeateTaskActivity.start(getActivity(), 1, "", startDate, selectedDateTask, 101);
        } else if (repeatTask.contains(getString(R.string.daily))) {
            RepeateTaskActivity.start(getActivity(), 2, "", startDate, selectedDateTask, 101);
        } else if (repeatTask.contains(getString(R.string.Weekly))) {
            // Same day encoding as saveTask; for example, Weekly (Mon,Wed) gives 1,3.
            String days = "";
            if (repeatTask.contains(getString(R.string.Mon))) {
                days = "1";
            }
            if (repeatTask.contains(getString(R.string.Tue))) {
                if (days.equals("")) {
                    days = "2";
                } else {
                    days += ",2";
                }
            }
            if (repeatTask.contains(getString(R.string.Wed))) {
                if (days.equals("")) {
                    days = "3";
                } else {
                    days += ",3";
                }
            }
            if (repeatTask.contains(getString(R.string.Thu))) {
                if (days.equals("")) {
                    days = "4";
                } else {
                    days += ",4";
                }
            }
            if (repeatTask.contains(getString(R.string.Fri))) {
                if (days.equals("")) {
                    days = "5";
                } else {
                    days += ",5";
                }
            }
            if (repeatTask.contains(getString(R.string.Sat))) {
                if (days.equals("")) {
                    days = "6";
                } else {
                    days += ",6";
                }
            }
            if (repeatTask.contains(getString(R.string.Sun))) {
                if (days.equals("")) {
                    days = "7";
                } else {
                    days += ",7";
                }
            }
            Log.d("TaskFragment", "setRepeateTask: days" + days);
            RepeateTaskActivity.start(getActivity(), 3, days, startDate, selectedDateTask, 101);
        } else if (repeatTask.contains(getString(R.string.Monthly))) {
            RepeateTaskActivity.start(getActivity(), 4, "", startDate, selectedDateTask, 101);
        } else if (repeatTask.contains(getString(R.string.Yearly))) {
            RepeateTaskActivity.start(getActivity(), 5, "", startDate, selectedDateTask, 101);
        } else {
            RepeateTaskActivity.start(getActivity(), 0, "", startDate, selectedDateTask, 101);
        }
    }

    /**
     * Code 101 comes from showRepeatPicker and fills the dialog's repeat label. Code 100 is not
     * started in this class; its text is passed to ActiveTaskRepetitionAdapter.pendingAction instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TaskFragment", "onActivityResult: " + rootView);

        try {
            if (requestCode == 101) {
                // Cancelled results leave the label and startDate unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("TaskFragment", "onActivisasftyResult: jbjb" + requestCode);

                    String type = data.getExtras().getString("TYPE");
                    // Overwrites the shared startDate before the label is set, so the next
                    // saveTask stores the date from the most recently returned rule.
                    startDate = data.getExtras().getString("date");

                    // Turns the returned code back into the label text that saveTask and
                    // showRepeatPicker parse. An unknown code leaves the label unchanged but still
                    // replaces startDate.
                    if (type.equals("n")) {
                        ((CustomTextView) dialogView.findViewById(R.id.label6)).setText(getString(R.string.no_repeate));
                    } else if (type.equals("d")) {
                        ((CustomTextView) dialogView.findViewById(R.id.label6)).setText(getString(R.string.daily));
                    } else if (type.equals("w")) {
                        String rDays = data.getExtras().getString("DAYS");
                        String days = "";
                        // Walks the day numbers 1 to 7 and appends the matching short name for
                        // each digit found in DAYS, so names come out Mon to Sun whatever order
                        // DAYS uses; for example, 5,1 gives Mon,Fri. Each code is one digit, so
                        // one contains check cannot match another day.
                        for (int i = 1; i < 8; i++) {
                            if (i == 1) {
                                if (rDays.contains("" + i)) {
                                    if (days.equals("")) {
                                        days = getString(R.string.Mon);
                                    } else {
                                        days += "," + getString(R.string.Mon);
                                    }
                                }
                            } else if (i == 2) {
                                if (rDays.contains("" + i)) {
                                    if (days.equals("")) {
                                        days = getString(R.string.Tue);
                                    } else {
                                        days += "," + getString(R.string.Tue);
                                    }
                                }
                            } else if (i == 3) {
                                if (rDays.contains("" + i)) {
                                    if (days.equals("")) {
                                        days = getString(R.string.Wed);
                                    } else {
                                        days += "," + getString(R.string.Wed);
                                    }
                                }
                            } else if (i == 4) {
                                if (rDays.contains("" + i)) {
                                    if (days.equals("")) {
                                        days = getString(R.string.Thu);
                                    } else {
                                        days += "," + getString(R.string.Thu);
                                    }
                                }
                            } else if (i == 5) {
                                if (rDays.contains("" + i)) {
                                    if (days.equals("")) {
                                        days = getString(R.string.Fri);
                                    } else {
                                        days += "," + getString(R.string.Fri);
                                    }
                                }
                            } else if (i == 6) {
                                if (rDays.contains("" + i)) {
                                    if (days.equals("")) {
                                        days = getString(R.string.Sat);
                                    } else {
                                        days += "," + getString(R.string.Sat);
                                    }
                                }
                            } else if (i == 7) {
                                if (rDays.contains("" + i)) {
                                    if (days.equals("")) {
                                        days = getString(R.string.Sun);
                                    } else {
                                        days += "," + getString(R.string.Sun);
                                    }
                                }
                            }
                        }
                        ((CustomTextView) dialogView.findViewById(R.id.label6)).setText(getString(R.string.Weekly) + " (" + days + ")");
                    } else if (type.equals("m")) {
                        ((CustomTextView) dialogView.findViewById(R.id.label6)).setText(getString(R.string.Monthly));
                    } else if (type.equals("y")) {
                        ((CustomTextView) dialogView.findViewById(R.id.label6)).setText(getString(R.string.Yearly));
                    }
                }
            } else if (requestCode == 100) {
                // Same decoding as for 101, but the text goes to the adapter's pending action
                // instead of the dialog label.
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("TaskFragment", "onActivisasftyResult: jbjb" + requestCode);

                    String type = data.getExtras().getString("TYPE");
                    // Also replaces the shared startDate that a later saveTask in this fragment
                    // would store.
                    startDate = data.getExtras().getString("date");
                    // Stays empty for an unknown code, and that empty text is still passed on.
                    String repeatTask = "";
                    if (type.equals("n")) {
                        repeatTask = getString(R.string.no_repeate);
                    } else if (type.equals("d")) {
                        repeatTask = getString(R.string.daily);
                    } else if (type.equals("w")) {
                        String rDays = data.getExtras().getString("DAYS");
                        String days = "";
                        for (int i = 1; i < 8; i++) {
                            if (i == 1) {
                                if (rDays.contains("" + i)) {
                                    if (days.equals("")) {
                                        days = getString(R.string.Mon);
                                    } else {
                                        days += "," + getString(R.string.Mon);
                                    }
                                }
                            } else if (i == 2) {
                                if (rDays.contains("" + i)) {
                                    if (days.equals("")) {
                                        days = getString(R.string.Tue);
                                    } else {
                                        days += "," + getString(R.string.Tue);
                                    }
                                }
                            } else if (i == 3) {
                                if (rDays.contains("" + i)) {
                                    if (days.equals("")) {
                                        days = getString(R.string.Wed);
                                    } else {
                                        days += "," + getString(R.string.Wed);
                                    }
                                }
                            } else if (i == 4) {
                                if (rDays.contains("" + i)) {
                                    if (days.equals("")) {
                                        days = getString(R.string.Thu);
                                    } else {
                                        days += "," + getString(R.string.Thu);
                                    }
                                }
                            } else if (i == 5) {
                                if (rDays.contains("" + i)) {
                                    if (days.equals("")) {
                                        days = getString(R.string.Fri);
                                    } else {
                                        days += "," + getString(R.string.Fri);
                                    }
                                }
                            } else if (i == 6) {
                                if (rDays.contains("" + i)) {
                                    if (days.equals("")) {
                                        days = getString(R.string.Sat);
                                    } else {
                                        days += "," + getString(R.string.Sat);
                                    }
                                }
                            } else if (i == 7) {
                                if (rDays.contains("" + i)) {
                                    if (days.equals("")) {
                                        days = getString(R.string.Sun);
                                    } else {
                                        days += "," + getString(R.string.Sun);
                                    }
                                }
                            }
                        }
                        // Same Weekly (Mon,Fri) form as the dialog label.
                        repeatTask = getString(R.string.Weekly) + " (" + days + ")";
                    } else if (type.equals("m")) {
                        repeatTask = getString(R.string.Monthly);
                    } else if (type.equals("y")) {
                        repeatTask = getString(R.string.Yearly);
                    }
                    // Reached through a static field on the adapter class. Any exception here is
                    // printed and otherwise ignored, like every other failure in this method.
                    ActiveTaskRepetitionAdapter.pendingAction.updateRepeatInfo(repeatTask, startDate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
