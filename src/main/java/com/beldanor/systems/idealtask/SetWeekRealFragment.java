/*
 * Collects one task's title and a time amount, then opens a DayTimeDialog to spread it across the
 * days of the week held by the parent SetYourWeekFragment. The parent owns seven per-day task
 * lists. This fragment reads them to show how much of the week remains, and in addTasks appends
 * new entries to them and calls the parent's submitWeek. The hour and minute text views hold the
 * input state: the time picker writes them, and submitTask and onClick parse them back.
 */
package com.beldanor.systems.idealtask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.fragment.tools.timeControl.utility.DayTimeDialog;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeTask;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.TimePickerDialog;
import com.beldanor.systems.utility.customView.CustomEditText;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.ArrayList;

public class SetWeekRealFragment extends Fragment implements View.OnClickListener {
    private HomeActivity activity;
    private View rootView;
    private TimePickerDialog timePicker;
    /**
     * Parent fragment cast in initViews. It is null when there is no parent, which makes
     * updateRemainingTime return early, but addTasks uses it without that check.
     */
    SetYourWeekFragment taskModel;

    /**
     * A type of 1 switches the top label text; any other value keeps the layout default.
     */
    public static SetWeekRealFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        SetWeekRealFragment fragment = new SetWeekRealFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The title is trimmed and lowercased before the checks. The checks run in order: empty title,
     * length limit, network; the first failure shows its message and stops. Hours and minutes are
     * parsed from the text views, which showTime and addTasks keep as two-digit numbers such as
     * 00.
     */
    private void submitTask() {
        String title = ((CustomEditText) rootView.findViewById(R.id.edt1)).getText().toString().trim().toLowerCase();
        int hours = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_a_h)).getText().toString().trim());
        int mins = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_a_m)).getText().toString().trim());

        if (title.equals("")) {
            activity.showMessage(getString(R.string.set_task_title));
        } else if (!AppUtils.isWithinMaxLength(title)) {
            activity.showMessage(getString(R.string.long_task));
        } else if (!AppUtils.isNetworkConnected(activity)) {
            activity.showNoInternetMessage();
        } else {
            SetYourWeekFragment fragment = (SetYourWeekFragment) getParentFragment();
            // Hands the dialog the entered time along with the parent's existing per-day breakdown
            // for this title.
            new DayTimeDialog(this, hours, mins, fragment.getDayBreakdowns(title), title).show();
        }
    }


    /**
     * The parent lookup and timePicker must be set before updateRemainingTime and any click, since
     * both rely on them.
     */
    private void initViews() {
        int type = getArguments().getInt("type");
        if (type == 1) {
            ((CustomTextView) rootView.findViewById(R.id.label1)).setText(getString(R.string.add_ideal_hour_label2_real));
        }


        activity = (HomeActivity) getActivity();
        taskModel = (SetYourWeekFragment) getParentFragment();
        timePicker = new TimePickerDialog(activity);

        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);

        rootView.findViewById(R.id.tcsubmit).setOnClickListener(this);
        rootView.findViewById(R.id.its_active_time).setOnClickListener(this);
        updateRemainingTime();

    }

    /**
     * Zero-pads to two digits, so 7 and 5 show as 07 and 05.
     */
    public void showTime(int hours, int mins) {
        ((CustomTextView) rootView.findViewById(R.id.its_a_h)).setText(String.format("%02d", hours));
        ((CustomTextView) rootView.findViewById(R.id.its_a_m)).setText(String.format("%02d", mins));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tcsubmit) {
            submitTask();
        } else if (id == R.id.its_active_time) {
            // Parses the shown hour and minute and passes them with 23 and 59 to the picker. A
            // chosen time is written back through showTime, and both outcomes dismiss the dialog.
            int hours = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_a_h)).getText().toString().trim());
            int mins = Integer.parseInt(((CustomTextView) rootView.findViewById(R.id.its_a_m)).getText().toString().trim());
            timePicker.show(23, 59, hours, mins, new TimePickerDialog.TimePickerListener() {
                @Override
                public void onTimeSet(int hour, int minute) {
                    showTime(hour, minute);
                    timePicker.dismiss();
                }

                @Override
                public void onCancel() {
                    timePicker.dismiss();
                }
            });
        }
    }

    /**
     * Sums getHours of every task in all seven parent lists and treats the sum as minutes,
     * subtracting it from the 10080 minutes in a week. Example: a total of 90 leaves 9990, which
     * splits into 166 hours and 30 minutes, shown as 166 : 30. A total above 10080 gives a
     * negative remainder, so 10200 shows as -2 : 00.
     */
    public void updateRemainingTime() {
        if (taskModel == null)
            return;

        int min = 0;
        ArrayList<TimeTask> monList = taskModel.getMondayTasks();
        for (int i=0; i<monList.size(); i++) {
            min += monList.get(i).getHours();
        }

        ArrayList<TimeTask> tueList = taskModel.getTuesdayTasks();
        for (int i=0; i<tueList.size(); i++) {
            min += tueList.get(i).getHours();
        }

        ArrayList<TimeTask> wedList = taskModel.getWednesdayTasks();
        for (int i=0; i<wedList.size(); i++) {
            min += wedList.get(i).getHours();
        }

        ArrayList<TimeTask> thuList = taskModel.getThursdayTasks();
        for (int i=0; i<thuList.size(); i++) {
            min += thuList.get(i).getHours();
        }

        ArrayList<TimeTask> friList = taskModel.getFridayTasks();
        for (int i=0; i<friList.size(); i++) {
            min += friList.get(i).getHours();
        }

        ArrayList<TimeTask> satList = taskModel.getSaturdayTasks();
        for (int i=0; i<satList.size(); i++) {
            min += satList.get(i).getHours();
        }

        ArrayList<TimeTask> sunList = taskModel.getSundayTasks();
        for (int i=0; i<sunList.size(); i++) {
            min += sunList.get(i).getHours();
        }

        // 10080 = minutes in one week
        min = 10080 - min;
        int hours = min / 60;
        min = min - (hours * 60);
        String text = String.format("%02d", hours) + " : " + String.format("%02d", min);

        ((CustomTextView) rootView.findViewById(R.id.remaiingHours))
                .setText(getString(R.string.remaining_hour) + "\n" + text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_set_week_real_common, container, false);
        initViews();

        return rootView;
    }

    /**
     * Expects at least seven models in Monday-to-Sunday order. A model whose hours is -1 is
     * skipped for its day, and the rest are appended to the parent's lists. The inputs then reset
     * to an empty title and 00 : 00.
     */
    public void addTasks(ArrayList<TimeTask> models) {
        ArrayList<ArrayList<TimeTask>> tasks = new ArrayList<>();
        tasks.add(new ArrayList<>(taskModel.getMondayTasks()));
        tasks.add(new ArrayList<>(taskModel.getTuesdayTasks()));
        tasks.add(new ArrayList<>(taskModel.getWednesdayTasks()));
        tasks.add(new ArrayList<>(taskModel.getThursdayTasks()));
        tasks.add(new ArrayList<>(taskModel.getFridayTasks()));
        tasks.add(new ArrayList<>(taskModel.getSaturdayTasks()));
        tasks.add(new ArrayList<>(taskModel.getSundayTasks()));

        if (models.get(0).getHours() != -1)
            taskModel.getMondayTasks().add(models.get(0));

        if (models.get(1).getHours() != -1)
            taskModel.getTuesdayTasks().add(models.get(1));

        if (models.get(2).getHours() != -1)
            taskModel.getWednesdayTasks().add(models.get(2));

        if (models.get(3).getHours() != -1)
            taskModel.getThursdayTasks().add(models.get(3));

        if (models.get(4).getHours() != -1)
            taskModel.getFridayTasks().add(models.get(4));

        if (models.get(5).getHours() != -1)
            taskModel.getSaturdayTasks().add(models.get(5));

        if (models.get(6).getHours() != -1)
            taskModel.getSundayTasks().add(models.get(6));

        ((CustomEditText) rootView.findViewById(R.id.edt1)).setText("");
        ((CustomTextView) rootView.findViewById(R.id.its_a_h)).setText("00");
        ((CustomTextView) rootView.findViewById(R.id.its_a_m)).setText("00");
        // Called after the lists change so submitWeek sees the appended tasks; updateRemainingTime
        // then recomputes from the same lists.
        taskModel.submitWeek();
        updateRemainingTime();
    }
}
