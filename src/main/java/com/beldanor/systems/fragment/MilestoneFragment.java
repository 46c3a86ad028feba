/*
 * Lets the user view, add, edit and delete the milestones of the current goal for one of six life
 * areas, picked by the POSITION argument: 1 personal development, 2 family, 3 friends, 4 finance,
 * 5 career, 6 health. Every onResume reloads the goal through GoalModel.loadCurrentGoal and
 * rebuilds both lists, so goalModel and position are only set after the first resume. New
 * milestones are entered in an AlertDialog whose date and time labels are filled by
 * com.rey.material pickers. saveMilestone appends to the area's array, while deleteMilestone and
 * updateMilestone build a replacement array and store it through the matching setter. Each of
 * these calls setupMilestoneList, which saves the goal before binding the adapters. When the
 * goal's status is true, every edit is refused with a message.
 */
package com.beldanor.systems.fragment;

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
import com.beldanor.systems.activity.TaskMilestoneImpactActivity;
import com.beldanor.systems.adapter.JsonTaskAdapter;
import com.beldanor.systems.adapter.MilestoneAdapter;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomEditText;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import com.rey.material.app.Dialog;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;

public class MilestoneFragment extends Fragment implements View.OnClickListener {
    /**
     * Self-reference set in initFragment and handed to MilestoneAdapter so it can call back into
     * this fragment.
     */
    MilestoneFragment fragment;
    private View rootView;
    private TaskMilestoneImpactActivity activity;
    private GoalModel goalModel;
    /**
     * Life-area number read from the arguments; values outside 1 to 6 match no milestone list.
     */
    private int position;
    /**
     * View of the open add dialog; saveMilestone and both pickers read it, so they need
     * showAddDialog to have run first.
     */
    View dialogView = null;
    AlertDialog dialog;

    /**
     * Runs from onResume rather than onCreateView, so the goal is reloaded and both lists rebuilt
     * on every return to this screen. getArguments() must be non-null, which newInstance ensures.
     */
    private void initFragment() {
        fragment = this;
        activity = (TaskMilestoneImpactActivity) getActivity();
        goalModel = GoalModel.loadCurrentGoal(activity);
        position = getArguments().getInt("POSITION");
        setupMilestoneList();
        rootView.findViewById(R.id.add).setOnClickListener(this);
    }

    /**
     * The goal is saved first so that changes made to goalModel by the callers below are stored
     * before the lists are rebound.
     */
    private void setupMilestoneList() {
        goalModel.saveGoal(activity);
        ((RecyclerView) rootView.findViewById(R.id.recyclerView))
                .setLayoutManager(new LinearLayoutManager(activity));
        ((RecyclerView) rootView.findViewById(R.id.recyclerView))
                .setAdapter(new JsonTaskAdapter(this, getMilestones(position), goalModel.isStatus()));
        setupCompletedList();
    }

    /**
     * Same mapping as getMilestones, except that an unknown position gives an empty array instead
     * of null, so the completed list always gets an array.
     */
    private JSONArray getCurrentMilestones() {

        if (position == 1) {
            return goalModel.getPersonalDevelopmentMileStoneList();
        } else if (position == 2) {
            return goalModel.getFamilyMileStoneList();
        } else if (position == 3) {
            return goalModel.getFriendMileStoneList();
        } else if (position == 4) {
            return goalModel.getFinanceMileStoneList();
        } else if (position == 5) {
            return goalModel.getCareerMileStoneList();
        } else if (position == 6) {
            return goalModel.getHealthMileStoneList();
        } else {
            return new JSONArray();
        }

    }

    /**
     * Returns null for a position outside 1 to 6. Callers that dereference the result then throw,
     * and their catch blocks only print the trace.
     */
    private JSONArray getMilestones(int position) {
        if (position == 1) {
            return goalModel.getPersonalDevelopmentMileStoneList();
        } else if (position == 2) {
            return goalModel.getFamilyMileStoneList();
        } else if (position == 3) {
            return goalModel.getFriendMileStoneList();
        } else if (position == 4) {
            return goalModel.getFinanceMileStoneList();
        } else if (position == 5) {
            return goalModel.getCareerMileStoneList();
        } else if (position == 6) {
            return goalModel.getHealthMileStoneList();
        } else {
            return null;
        }
    }

    /**
     * Both lists draw on the same area array; this one passes the fragment and activity so the
     * adapter can call the update and delete methods.
     */
    private void setupCompletedList() {
        ((RecyclerView) rootView.findViewById(R.id.recyclerViewCompleted))
                .setLayoutManager(new LinearLayoutManager(activity));
        ((RecyclerView) rootView.findViewById(R.id.recyclerViewCompleted))
                .setAdapter(new MilestoneAdapter(fragment, activity, getCurrentMilestones()));

    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.hideKeyboard(getActivity());
        // Rebuilding here, not in onCreateView, means goalModel is null until the first resume.
        initFragment();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add) {
            // A true status marks the goal as finished, and adding milestones is then refused.
            if (goalModel.isStatus()) {
                activity.showMessage(getString(R.string.cant_eidit));
            } else {
                showAddDialog();
            }
        }
    }

    private void showAddDialog() {
        dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_add_milestone, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Adds 50 units of spacing on every side of the dialog view.
        builder.setView(dialogView, 50, 50, 50, 50);
        dialog = builder.create();
        // Non-cancelable, so only the Cancel or Okay handlers close the dialog.
        dialog.setCancelable(false);
        // Transparent window background so only the inflated layout's own drawable is shown.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (goalModel.isStatus()) {
            dialogView.findViewById(R.id.msg).setEnabled(false);
        } else {
            dialogView.findViewById(R.id.msg).setEnabled(true);
        }
        ((CustomTextView) dialogView.findViewById(R.id.label4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goalModel.isStatus()) {
                    activity.showMessage(getString(R.string.cant_eidit));
                } else {
                    showDatePicker();
                }
            }
        });

        ((CustomTextView) dialogView.findViewById(R.id.label5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goalModel.isStatus()) {
                    activity.showMessage(getString(R.string.cant_eidit));
                } else {
                    showTimePicker();
                }
            }
        });
        ((CustomTextView) dialogView.findViewById(R.id.Okay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goalModel.isStatus()) {
                    activity.showMessage(getString(R.string.cant_eidit));
                } else {
                    saveMilestone();
                }
            }
        });
        ((CustomTextView) dialogView.findViewById(R.id.Cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });
        dialog.show();
    }

    /**
     * Placeholder label texts mean nothing was picked and become empty strings. The title and date
     * are required, while the time may stay empty. A valid entry is appended to the area array
     * from getMilestones, and setupMilestoneList then saves the goal and rebinds the lists. An
     * entry that fails validation leaves the dialog open with a message.
     */
    public void saveMilestone() {
        try {
            String text = ((CustomEditText) dialogView.findViewById(R.id.msg)).getText().toString().trim();
            String date = ((CustomTextView) dialogView.findViewById(R.id.label4)).getText().toString().trim();
            String time = ((CustomTextView) dialogView.findViewById(R.id.label5)).getText().toString().trim();

            if (time.equals(getString(R.string.select_time))) {
                time = "";
            }
            if (date.equals(getString(R.string.select_date))) {
                date = "";
            }

            if (text.equals("")) {
                activity.showMessage(getString(R.string.please_write_milestone));
            } else if (date.equals("")) {
                activity.showMessage(getString(R.string.selectDat));
            } else {
                JSONObject data = new JSONObject();
                data.put("title", text);
                data.put("date", date);
                data.put("time", time);
                // New milestones always start as not completed.
                data.put("status", false);
                getMilestones(position).put(data);
                setupMilestoneList();
                AppUtils.hideKeyboard(activity);
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves and rebinds only the completed list; the save is skipped while goalModel has not yet
     * been loaded by onResume.
     */
    public void reloadMilestones() {
        if (goalModel != null) {
            goalModel.saveGoal(getContext());
        }
        setupCompletedList();
    }

    public MilestoneFragment() {
        // Required empty public constructor
    }

    public static MilestoneFragment newInstance(int position) {
        MilestoneFragment fragment = new MilestoneFragment();
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_milestone, container, false);
        return rootView;
    }

    /**
     * pos is the index as a string. The new array copies every element except that index; with
     * three milestones and pos "1", elements 0 and 2 remain. A non-numeric pos throws
     * NumberFormatException, which is caught and changes nothing. An out-of-range index copies
     * everything.
     */
    public void deleteMilestone(String pos) {
        try {
            int index = Integer.parseInt(pos);
            JSONArray after = new JSONArray();
            for (int i = 0; i < getMilestones(position).length(); i++) {
                if (i != index) {
                    after.put(getMilestones(position).getJSONObject(i));
                }
            }
            saveMilestones(position, after);
            setupMilestoneList();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Placeholder date or time text is cleared as in saveMilestone. The element at the index is
     * replaced by a new object with only title, date, time and status, so any other keys it held
     * are lost. An index outside the array leaves its contents unchanged.
     */
    public void updateMilestone(String pos, String msg, String date, String time, boolean isCompleted) {
        try {

            if (date.equals(getString(R.string.select_date))) {
                date = "";
            }
            if (time.equals(getString(R.string.select_time))) {
                time = "";
            }
            int index = Integer.parseInt(pos);
            JSONArray after = new JSONArray();
            for (int i = 0; i < getMilestones(position).length(); i++) {
                if (i != index) {
                    after.put(getMilestones(position).getJSONObject(i));
                } else {
                    JSONObject data = new JSONObject();
                    data.put("title", msg);
                    data.put("date", date);
                    data.put("time", time);
                    data.put("status", isCompleted);
                    after.put(data);
                }
            }
            saveMilestones(position, after);
            setupMilestoneList();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only swaps the area's array in goalModel; it does not persist, so callers must follow it
     * with setupMilestoneList. Positions outside 1 to 6 are ignored.
     */
    private void saveMilestones(int position, JSONArray after) {
        if (position == 1) {
            goalModel.setPersonalDevelopmentMileStoneList(after);
        } else if (position == 2) {
            goalModel.setFamilyMileStoneList(after);
        } else if (position == 3) {
            goalModel.setFriendMileStoneList(after);
        } else if (position == 4) {
            goalModel.setFinanceMileStoneList(after);
        } else if (position == 5) {
            goalModel.setCareerMileStoneList(after);
        } else if (position == 6) {
            goalModel.setHealthMileStoneList(after);
        }
    }

    /**
     * Same mapping as saveMilestones, but it also saves the goal and rebinds; setupMilestoneList
     * then saves a second time.
     */
    public void saveCurrentMilestones(JSONArray after) {

        if (position == 1) {
            goalModel.setPersonalDevelopmentMileStoneList(after);
        } else if (position == 2) {
            goalModel.setFamilyMileStoneList(after);
        } else if (position == 3) {
            goalModel.setFriendMileStoneList(after);
        } else if (position == 4) {
            goalModel.setFinanceMileStoneList(after);
        } else if (position == 5) {
            goalModel.setCareerMileStoneList(after);
        } else if (position == 6) {
            goalModel.setHealthMileStoneList(after);
        }
        goalModel.saveGoal(activity);
        setupMilestoneList();
    }

    /**
     * The initial selection comes from the date label when it holds a dd/MM/yyyy value, otherwise
     * from today. The goal's end date, parsed with the same pattern, is compared with today. A
     * goal that has already ended only shows a toast; otherwise the picker opens between today and
     * the goal end date.
     */
    private void showDatePicker() {
        try {

            Calendar calendar;

            Calendar now = Calendar.getInstance();

            calendar = Calendar.getInstance();

            //Set Previous selected Date
            if (!((CustomTextView) dialogView.findViewById(R.id.label4)).getText().toString().isEmpty() && !((CustomTextView) dialogView.findViewById(R.id.label4)).getText().toString().equals(getString(R.string.select_date))) {

                String[] dates = ((CustomTextView) dialogView.findViewById(R.id.label4)).getText().toString().split("/");
                int day = Integer.parseInt(dates[0]);
                int month = Integer.parseInt(dates[1]);
                int year = Integer.parseInt(dates[2]);
                // The label stores a 1-based month while Calendar months are 0-based; "05/03/2030"
                // becomes year 2030, month index 2, day 5.
                calendar.set(year, month - 1, day);
            }
            int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
            int selectedMonth = calendar.get(Calendar.MONTH);
            int selectedYear = calendar.get(Calendar.YEAR);

            // Defining Current date
            int currentDay = now.get(Calendar.DAY_OF_MONTH);
            int currentMonth = now.get(Calendar.MONTH);
            int currentYear = now.get(Calendar.YEAR);

            // End Date
            String date = goalModel.getGoalDate();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date dates = dateFormat.parse(date);

            Calendar goalDates = Calendar.getInstance();
            goalDates.setTime(dates);

            int goalDay = goalDates.get(Calendar.DAY_OF_MONTH);
            int goalMonth = goalDates.get(Calendar.MONTH);
            int goalYear = goalDates.get(Calendar.YEAR);

            Calendar calendarToday = Calendar.getInstance();
            Calendar calendarGoal = Calendar.getInstance();
            // Both calendars start from the same instant, so after set() they differ only in their
            // dates and the comparison ignores the time of day.
            calendarGoal.setTimeInMillis(calendarToday.getTimeInMillis());

            calendarToday.set(currentYear, currentMonth, currentDay);
            calendarGoal.set(goalYear, goalMonth, goalDay);
            // goal end date already passed
            int compare = calendarGoal.compareTo(calendarToday);

            // Calendar.compareTo returns -1 when the goal date comes before today; the same day
            // gives 0 and still opens the picker.
            if (compare == -1) {
                Toast.makeText(getContext(), getString(R.string.over_due_milestone_add_alert), Toast.LENGTH_LONG).show();
            } else {
                // The builder takes three day/month/year triples: today, the goal end date, then
                // the seeded selection, which serve as the picker's bounds and starting value.
                Dialog.Builder builder = new DatePickerDialog.Builder(currentDay, currentMonth, currentYear, goalDay, goalMonth, goalYear, selectedDay,
                        selectedMonth, selectedYear) {

                    @Override
                    public void onNegativeActionClicked(DialogFragment dialog) {
                        super.onNegativeActionClicked(dialog);
                    }

                    @Override
                    public void onPositiveActionClicked(DialogFragment dialog) {
                        DatePickerDialog prev = (DatePickerDialog) dialog.getDialog();
                        long aPositiveMills = prev.getDate();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        // Formats the selected millis back to dd/MM/yyyy, the same pattern that
                        // showDatePicker parses and saveMilestone stores.
                        String dateString = dateFormat.format(new Date(aPositiveMills));
                        ((CustomTextView) dialogView.findViewById(R.id.label4)).setText(dateString);
                        super.onPositiveActionClicked(dialog);
                    }
                };
                builder.positiveAction("OK");
                builder.negativeAction("CANCEL");
                builder.style(R.style.myTimePiker);

                DialogFragment datePickerDialog = DialogFragment.newInstance(builder);
                // Shown through the activity's fragment manager, while the time picker uses this
                // fragment's child manager.
                datePickerDialog.show(activity.getSupportFragmentManager(), null);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Starts at the current hour and minute. The result is written as a space-prefixed,
     * zero-padded "HH:mm"; hour 7 and minute 5 give " 07:05", and saveMilestone's trim drops the
     * leading space.
     */
    private void showTimePicker() {
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_MONTH);
        int month = now.get(Calendar.MONTH);
        int year = now.get(Calendar.YEAR);
        Log.d("MilestoneFragment", "setTaskTime: date==>" + day);
        Log.d("MilestoneFragment", "setTaskTime: month==>" + month);
        Log.d("MilestoneFragment", "setTaskTime: year==>" + year);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int min = now.get(Calendar.MINUTE);

        Dialog.Builder builder =
                new TimePickerDialog.Builder(hour, min) {
                    @Override
                    public void onNegativeActionClicked(DialogFragment dialog) {
                        super.onNegativeActionClicked(dialog);
                    }

                    @Override
                    public void onPositiveActionClicked(DialogFragment dialog) {
                        TimePickerDialog prev = (TimePickerDialog) dialog.getDialog();
                        String time = prev.getHour() < 10 ? " 0" + prev.getHour() + ":" : " " + prev.getHour() + ":";
                        if (prev.getMinute() < 10) {
                            time = time + "0" + prev.getMinute();
                        } else {
                            time = time + prev.getMinute();
                        }
                        ((CustomTextView) dialogView.findViewById(R.id.label5)).setText(
                                time
                        );
                        super.onPositiveActionClicked(dialog);
                    }
                };
        builder.positiveAction("OK");
        builder.negativeAction("CANCEL");
        builder.style(R.style.myDatePiker);
        DialogFragment timePickerDialog = DialogFragment.newInstance(builder);
        timePickerDialog.show(getChildFragmentManager(), null);
    }
}
