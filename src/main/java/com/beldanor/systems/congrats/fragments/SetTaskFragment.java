/*
 * Lets the user build today's task list, where each entry is a text from the input field plus an
 * optional time picked in a dialog. The list in tasks comes from the record returned by
 * DailyTaskRecord.loadToday when the view is created. Every add, remove or edit goes through
 * refreshTaskList, which rebuilds the adapter and calls uploadDailyTask. Moving forward needs at
 * least three tasks.
 */
package com.beldanor.systems.congrats.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.tasks.adapter.TaskSetAdapter;
import com.beldanor.systems.chart.formatter.DailyTaskRecord;
import com.beldanor.systems.chart.formatter.TaskItem;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomEditText;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;

public class SetTaskFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private HomeActivity hostActivity;
    private DailyTaskRecord taskManager;
    private ArrayList<TaskItem> tasks;

    /**
     * An empty text shows an error, and a text and time pair already in the list shows a duplicate
     * error. Otherwise the task is appended unchecked, the list is refreshed and uploaded, and
     * both inputs are reset.
     */
    private void addTaskFromInput() {
        String moodName = ((CustomEditText) rootView.findViewById(R.id.edt1)).getText().toString().trim();
        String label4 = ((CustomTextView) rootView.findViewById(R.id.label4)).getText().toString().trim();
        // The placeholder must become "" so that an untimed task is stored without a time and
        // compares equal to other untimed tasks in isUniqueTask.
        if (label4.equals("Set Time")) {
            label4 = "";
        }

        if (moodName.equals("")) {
            hostActivity.showMessage(getString(R.string.empty_tsk));
        } else if (!isUniqueTask(moodName, label4)) {
            hostActivity.showMessage(getString(R.string.dublicate_tsk));
        } else {
            TaskItem item = new TaskItem(moodName, label4, false);
            tasks.add(item);
            refreshTaskList();
            ((CustomEditText) rootView.findViewById(R.id.edt1)).setText("");
            ((CustomTextView) rootView.findViewById(R.id.label4)).setText("Set Time");
            AppUtils.hideKeyboard(hostActivity);
        }
    }

    public static SetTaskFragment newInstance() {
        return new SetTaskFragment();
    }

    /**
     * Must run after rootView is inflated, because it looks up views in it. It loads today's
     * record, keeps that record's task list in tasks, sets up the host activity's header and
     * background, and wires the four clickable views before the first render.
     */
    private void setupViews() {
        hostActivity = (HomeActivity) getActivity();
        taskManager = DailyTaskRecord.loadToday(hostActivity);
        tasks = taskManager.getTasks();
        AppUtils.hideKeyboard(hostActivity);
        hostActivity.setBottomTabVisible(false);
        hostActivity.setInfoVisible(true, "IMPORTANT_Task");
        hostActivity.setNavigationMode(2);
        hostActivity.setHeaderText(getString(R.string.ntodaysTaskT));
        hostActivity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        rootView.findViewById(R.id.TTadd).setOnClickListener(this);
        rootView.findViewById(R.id.label4).setOnClickListener(this);
        refreshTaskList();
    }

    /**
     * Each call builds a new layout manager and a new adapter over the current tasks, handing this
     * fragment to the adapter. It then uploads the daily record, so every list change is followed
     * by an upload.
     */
    private void refreshTaskList() {
        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(hostActivity));
        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).setAdapter(new TaskSetAdapter(tasks, this));
        taskManager.uploadDailyTask();
    }

    private void showTimePicker() {
        Calendar c = Calendar.getInstance();
        final int date = c.get(Calendar.DATE);
        final int month = c.get(Calendar.MONTH);
        final int year = c.get(Calendar.YEAR);
        Log.d("TTSetTaskFragment", "setTaskTime: date==>" + date);
        Log.d("TTSetTaskFragment", "setTaskTime: month==>" + month);
        Log.d("TTSetTaskFragment", "setTaskTime: year==>" + year);

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        Dialog.Builder timePickerBuilder = new TimePickerDialog.Builder(hour, min) {
            @Override
            public void onNegativeActionClicked(DialogFragment dialog) {
                super.onNegativeActionClicked(dialog);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment dialog) {
                // Builds a zero-padded time with a leading space, for example 9:05 becomes "
                // 09:05". After ":00" is added it is shown as " 09:05:00", and addTaskFromInput
                // trims the space off.
                TimePickerDialog picker = (TimePickerDialog) dialog.getDialog();
                String v = "";
                if (picker.getHour() < 10)
                    v = v + " 0" + picker.getHour() + ":";
                else
                    v = v + " " + picker.getHour() + ":";
                if (picker.getMinute() < 10)
                    v = v + "0" + picker.getMinute();
                else
                    v = v + picker.getMinute();
                // check current time
                String currentTime = v;
                try {
                    // The picked time is parsed with no date, then given today's day, month and
                    // year so it can be compared with now, whose seconds are set to zero. The test
                    // is strict: at 14:30:45 now becomes 14:30:00, so picking 14:30 is rejected
                    // with a toast and 14:31 is accepted.
                    Date currentDate = new Date();
                    currentDate.setSeconds(0);
                    Date filterDate = new SimpleDateFormat("HH:mm:ss").parse(picker.getFormattedTime(new SimpleDateFormat("HH:mm:ss")));
                    filterDate.setDate(currentDate.getDate());
                    filterDate.setMonth(currentDate.getMonth());
                    filterDate.setYear(currentDate.getYear());
                    boolean validTime = (filterDate.getTime() > currentDate.getTime());
                    if (!validTime) {
                        Toast.makeText(SetTaskFragment.this.getActivity(), SetTaskFragment.this.getActivity().getString(R.string.setFuturTask), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((CustomTextView) rootView.findViewById(R.id.label4)).setText(currentTime + ":00");
                super.onPositiveActionClicked(dialog);
            }
        };
        timePickerBuilder.positiveAction("OK");
        timePickerBuilder.negativeAction("CANCEL");
        timePickerBuilder.style(R.style.myDatePiker);
        final DialogFragment dpd = DialogFragment.newInstance(timePickerBuilder);
        dpd.show(getFragmentManager(), null);
    }

    /**
     * The position arrives as a string. A non-numeric or out-of-range value throws, is caught and
     * printed, and leaves both the list and the upload untouched.
     */
    public void removeTask(String position) {
        try {
            int index = Integer.parseInt(position);
            tasks.remove(index);
            refreshTaskList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            hostActivity.showFragment(MorningMoodFragment.newInstance());
        } else if (id == R.id.next) {
            // Fewer than three tasks shows a message and stays on this screen.
            if (!(tasks.size() >= 3)) {
                hostActivity.showMessage(getString(R.string.two_task));
            } else {
                hostActivity.showFragment(CongratulationsMorningFragment.newInstance());
            }
        } else if (id == R.id.TTadd) {
            addTaskFromInput();
        } else if (id == R.id.label4) {
            showTimePicker();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ttset_task, container, false);
        setupViews();
        return rootView;
    }

    /**
     * Copies the new text and time onto the existing item, then removes it and inserts it back at
     * the same index, so the list order is unchanged. A bad position is caught as in removeTask
     * and skips the refresh.
     */
    public void updateTask(String position, TaskItem item) {
        try {
            int indexOf = Integer.parseInt(position);
            TaskItem taskItem = tasks.get(indexOf);
            taskItem.setText(item.getText());
            taskItem.setTime(item.getTime());
            tasks.remove(indexOf);
            tasks.add(indexOf, taskItem);
            refreshTaskList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Texts are compared after trimming and ignoring case, and times must match exactly. So "Run "
     * and "run", both with time "", are duplicates, while the same text at "09:05:00" and at "" is
     * not.
     */
    public boolean isUniqueTask(String text, String time) {
        for (int i = 0; i < tasks.size(); i++) {
            TaskItem item = tasks.get(i);
            if (item.getText().trim().toLowerCase().equals(text.trim().toLowerCase()) && item.getTime().equals(time)) {
                return false;
            }
        }
        return true;
    }
}
