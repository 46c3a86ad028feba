/*
 * Lets the user build a list of weekly tasks, each with a duration in minutes, against a fixed
 * budget of 10080 minutes (7 × 24 × 60), and then send that list to the server. On creation,
 * setupView wires the buttons, starts an empty list and fetches any saved weekly setup, appending
 * its tasks to the list. The add, edit, remove and duration methods all change the shared
 * weeklyTasks list and then call refreshTaskList, which rebuilds the adapter and the
 * remaining-time label from it. The Next button posts the whole list and, on success, opens
 * DashboardFragment.
 */
package com.beldanor.systems.idealtask;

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
import com.beldanor.systems.fragment.tools.timeControl.utility.TaskAdapter;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeSliderDialog;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeTask;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeUtils;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.utility.customView.CustomEditText;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.AjaxCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddIdealTimeWeeklyFragment extends Fragment implements View.OnClickListener {

    /**
     * Each task's hours field holds a total in minutes, because onSubmitTask and
     * updateTaskDuration store hours × 60 + minutes. The list is created in setupView, so every
     * method that reads it must run after onCreateView.
     */
    private ArrayList<TimeTask> weeklyTasks;
    /**
     * Replaced by a new adapter on every refreshTaskList call rather than updated in place.
     */
    private TaskAdapter taskAdapter;
    private HomeActivity activity;
    private View rootView;

    @Override public View onCreateView(LayoutInflater layoutInflater,ViewGroup viewGroup,Bundle bundle){
        rootView = layoutInflater.inflate(R.layout.fragment_tcadd_ideal_time_weekly_basis, viewGroup, false);
        setupView();
        return rootView;
    }

    /**
     * Reads the title from edt1 and the pending duration from the two two-digit labels, then
     * applies the checks in order and shows only the first failing message. For example, 2 h 30
     * min becomes 2 × 60 + 30 = 150 stored minutes, and it is accepted only if 150 is at most
     * getRemainingMinutes().
     */
    private void onSubmitTask() {
        String title =
                ((CustomEditText) this.rootView.findViewById(R.id.edt1)).getText().toString().trim();
        int hours = Integer.parseInt(
                ((CustomTextView) this.rootView.findViewById(R.id.its_a_h)).getText().toString().trim());
        int minutes = Integer.parseInt(
                ((CustomTextView) this.rootView.findViewById(R.id.its_a_m)).getText().toString().trim());
        if (title.equals("")) {
            this.activity.showMessage(getString(R.string.set_task_title));
        } else if (!AppUtils.isWithinMaxLength(title)) {
            this.activity.showMessage(getString(R.string.long_task));
        } else if (hours + minutes == 0) {
            this.activity.showMessage(getString(R.string.set_time));
        } else if (taskExists(title)) {
            this.activity.showMessage(getString(R.string.task_alredy_exist));
        } else if (!canFitHours(hours, minutes)) {
            this.activity.showMessage(getString(R.string.more_than_hours));
        } else {
            TimeTask task1 = new TimeTask();
            task1.setTitle(title);
            task1.setHours((hours * 60) + minutes);
            this.weeklyTasks.add(task1);
            // The inputs are reset to "00" after the refresh, so the next submit parses a zero
            // duration rather than re-adding the old one.
            refreshTaskList();
            ((CustomEditText) rootView.findViewById(R.id.edt1)).setText("");
            ((CustomTextView) rootView.findViewById(R.id.its_a_h)).setText("00");
            ((CustomTextView) rootView.findViewById(R.id.its_a_m)).setText("00");
        }
    }

    /**
     * The position arrives as a string index. A non-numeric or out-of-range value is caught and
     * shown as a toast, and the list is left unchanged. Only the title changes; the stored minutes
     * stay as they were.
     */
    public void editTask(String position, String title) {
        try {
            this.weeklyTasks.get(Integer.parseInt(position)).setTitle(title);
            refreshTaskList();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity, getString(R.string.exception_message), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * This is a linear scan comparing lower-cased titles, so it returns true for any match that
     * differs only in letter case.
     */
    public boolean taskExists(String title) {
        for (int i = 0; i < this.weeklyTasks.size(); i++) {
            if (this.weeklyTasks.get(i).getTitle().toLowerCase().equals(title.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites the task's minutes with hours × 60 + minutes. Unlike onSubmitTask, it does not
     * call canFitHours.
     */
    public void updateTaskDuration(int index,int hours,int minutes){
        this.weeklyTasks.get(index).setHours((hours*60)+minutes);
        refreshTaskList();
    }


    /**
     * The callback hides the loading dialog after every outcome. A null response, an exception, or
     * any result other than code 200 with status 0 or 1 shows the error layout. Code 200 with
     * status 0 leaves the list as it is and shows no error. Tasks from a WEEKLY setup are appended
     * to the list, not substituted for it, and their server "hours" value is stored unchanged as
     * minutes.
     */
    private void loadIdealTasks(){
        this.activity.loadingDialog.show();
        if (AppUtils.isNetworkConnected(this.activity)) {
            // The error layout is hidden before each request, so pressing reload after a failure
            // clears the old error.
            this.rootView.findViewById(R.id.error_layout).setVisibility(View.GONE);
            HashMap hashMap = new HashMap();
            hashMap.put("user_id",
                    PreferenceHelper.getString(this.activity, PreferenceHelper.userId));
            hashMap.put(ServerApi.languageKey,
                    PreferenceHelper.getLanguage(this.activity, PreferenceHelper.sessionLanguage));
            hashMap.put("week_start_date", TimeUtils.getWeekStart());
            new AQuery(this.activity).ajax(ServerApi.timeControlGetDataUrl, hashMap, JSONObject.class,
                    new AjaxCallback<JSONObject>() {

                        @Override
                        public void callback(String tag, JSONObject response, AjaxStatus apiError) {
                            try {
                                Log.d("TCAddIdealTimeWeeklyBas", "callback: In");
                                if (response == null) {
                                    AddIdealTimeWeeklyFragment.this.rootView.findViewById(R.id.error_layout)
                                            .setVisibility(View.VISIBLE);
                                } else if (response.getInt("code") == 200
                                        && response.getInt("ideal_task_status") == 1) {
                                    JSONObject idealTask = response.getJSONObject("ideal_task_setup");
                                    // A saved setup of any other type is ignored, and the list
                                    // stays unchanged.
                                    if (idealTask.getString("type").equals("WEEKLY")) {
                                        JSONArray weeklyTaskArray =
                                                idealTask.getJSONObject("Weekly").getJSONArray("weekly_task");
                                        for (int i = 0; i < weeklyTaskArray.length(); i++) {
                                            TimeTask task = new TimeTask();
                                            task.setTitle(weeklyTaskArray.getJSONObject(i).getString("title"));
                                            task.setHours(weeklyTaskArray.getJSONObject(i).getInt("hours"));
                                            AddIdealTimeWeeklyFragment.this.weeklyTasks.add(task);
                                        }
                                        AddIdealTimeWeeklyFragment.this.refreshTaskList();
                                    }
                                } else if (response.getInt("code") != 200
                                        || response.getInt("ideal_task_status") != 0) {
                                    AddIdealTimeWeeklyFragment.this.rootView.findViewById(R.id.error_layout)
                                            .setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AddIdealTimeWeeklyFragment.this.rootView.findViewById(R.id.error_layout)
                                        .setVisibility(View.VISIBLE);
                            }
                            // Placed after the try/catch so that the dialog closes whether parsing
                            // succeeded or threw.
                            AddIdealTimeWeeklyFragment.this.activity.loadingDialog.hide();
                        }
                    });
        } else {
            this.activity.loadingDialog.hide();
            this.rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        }
    }

    public void removeTask(String position) {
        try {
            // Because parseInt returns a primitive int, ArrayList.remove(int) removes by position
            // rather than by matching an object.
            this.weeklyTasks.remove(Integer.parseInt(position));
            refreshTaskList();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity, getString(R.string.exception_message), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Writes the chosen duration as zero-padded text; for example, 5 and 7 become "05" and "07".
     * onSubmitTask and the totalHours dialog parse these labels back into integers.
     */
    public void setTotalTime(int hours, int minutes) {
        ((CustomTextView) this.rootView.findViewById(R.id.its_a_h)).setText(
                String.format("%02d", Integer.valueOf(hours)));
        ((CustomTextView) this.rootView.findViewById(R.id.its_a_m)).setText(
                String.format("%02d", Integer.valueOf(minutes)));
    }

    /**
     * Equality fits. With 600 minutes remaining, 9 h 59 min (599) fits and exactly 10 h (600)
     * fits, but 10 h 1 min (601) does not.
     */
    public boolean canFitHours(int hours, int minutes) {
        return (minutes + (hours * 60)) <= getRemainingMinutes();
    }

    public static AddIdealTimeWeeklyFragment newInstance() {
        return new AddIdealTimeWeeklyFragment();
    }

    /**
     * Serialises each task through toJson in list order. Any exception makes it return null, and
     * that null is then put into the "data" field of the submit request.
     */
    private JSONArray buildTasksJson() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < this.weeklyTasks.size(); i++) {
                jsonArray.put(this.weeklyTasks.get(i).toJson());
            }
            return jsonArray;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The activity must be assigned first because every later call uses it. The list must exist
     * before refreshTaskList and loadIdealTasks read it.
     */
    private void setupView() {
        this.activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(this.activity);
        this.activity.setBottomTabVisible(false);
        this.activity.setInfoVisible(true, "SET_IDEAL_TASK_WEEKLY_SCREEN");
        this.activity.setHeaderText(getString(R.string.timeControl));
        this.activity.setBackgroundResource(R.drawable.background_login);
        this.rootView.findViewById(R.id.back).setOnClickListener(this);
        this.rootView.findViewById(R.id.next).setOnClickListener(this);
        this.rootView.findViewById(R.id.submitButton).setOnClickListener(this);
        this.rootView.findViewById(R.id.totalHours).setOnClickListener(this);
        this.rootView.findViewById(R.id.reload_btn).setOnClickListener(this);
        this.weeklyTasks = new ArrayList<>();
        refreshTaskList();
        loadIdealTasks();
    }

    /**
     * Rebuilds the adapter and layout manager, then shows the remaining time as "HH : MM". For
     * example, 10080 − 150 = 9930 minutes gives 9930 / 60 = 165 hours, and 9930 − 165 × 60 = 30
     * minutes, so the label reads "165 : 30".
     */
    private void refreshTaskList() {
        this.taskAdapter = new TaskAdapter(this.activity, this.weeklyTasks);
        ((RecyclerView) this.rootView.findViewById(R.id.taskList)).setLayoutManager(
                new LinearLayoutManager(this.activity));
        ((RecyclerView) this.rootView.findViewById(R.id.taskList)).setAdapter(this.taskAdapter);
        int remainingMinutes = getRemainingMinutes();
        int hours = remainingMinutes / 60;
        String remainingText = String.format("%02d", Integer.valueOf(hours)) + " : " + String.format("%02d",
                Integer.valueOf(remainingMinutes - (hours * 60)));
        ((CustomTextView) this.rootView.findViewById(R.id.remaiingHours)).setText(
                getString(R.string.remaining_hour) + "\n" + remainingText);
    }

    /**
     * Refuses an empty list and offline use before sending anything. The request carries the type
     * WEEKLY, the current week's start and end, the tasks JSON and empty weekday and weekend
     * fields. On code 200 with status 1 it toasts the server's Message and opens the dashboard.
     * Any other code or status shows that Message, and a null response or a parse error shows the
     * no-internet message.
     */
    private void submitWeeklyTasks() {
        if (this.weeklyTasks.size() == 0) {
            this.activity.showMessage(getString(R.string.no_task));
        } else if (!AppUtils.isNetworkConnected(this.activity)) {
            this.activity.showNoInternetMessage();
        } else {
            this.activity.loadingDialog.show();
            HashMap hashMap = new HashMap();
            hashMap.put("user_id",
                    PreferenceHelper.getString(this.activity, PreferenceHelper.userId));
            hashMap.put(ServerApi.languageKey,
                    PreferenceHelper.getLanguage(this.activity, PreferenceHelper.sessionLanguage));
            hashMap.put("type", "WEEKLY");
            hashMap.put("weekStartDate", TimeUtils.getWeekStart());
            hashMap.put("weekEndDate", TimeUtils.getWeekEnd());
            hashMap.put("data", buildTasksJson());
            hashMap.put("weekenddaysData", "");
            hashMap.put("weekdaysData", "");
            new AQuery(this.activity).ajax(ServerApi.timeControlSetIdealTaskUrl, hashMap, JSONObject.class,
                    new AjaxCallback<JSONObject>() {

                        @Override
                        public void callback(String tag, JSONObject response, AjaxStatus apiError) {
                            try {
                                Log.d("TCAddIdealTimeWeeklyBas", "callback: In");
                                if (response == null) {
                                    AddIdealTimeWeeklyFragment.this.activity.showNoInternetMessage();
                                } else if (response.getInt("code") == 200
                                        && response.getInt("status") == 1) {
                                    Toast.makeText(AddIdealTimeWeeklyFragment.this.activity,
                                            response.getString("Message"),
                                            Toast.LENGTH_LONG).show();
                                    AddIdealTimeWeeklyFragment.this.activity.showFragment(
                                            DashboardFragment.newInstance());
                                } else {
                                    AddIdealTimeWeeklyFragment.this.activity.showMessage(
                                            response.getString("Message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AddIdealTimeWeeklyFragment.this.activity.showNoInternetMessage();
                            }
                            // The dialog is hidden after every outcome because this call sits
                            // outside the try/catch.
                            AddIdealTimeWeeklyFragment.this.activity.loadingDialog.hide();
                        }
                    });
        }
    }

    @Override
    public void onClick(View view){
        int id = view.getId();
        if (id == R.id.back) {
            this.activity.onBackPressed();
        } else if (id == R.id.next) {
            submitWeeklyTasks();
        } else if (id == R.id.submitButton) {
            onSubmitTask();
        } else if (id == R.id.reload_btn) {
            loadIdealTasks();
        } else if (id == R.id.totalHours) {
            // The slider dialog receives this fragment and starts from the hour and minute values
            // currently shown in the labels.
            new TimeSliderDialog(this, Integer.parseInt(((CustomTextView) this.rootView.findViewById(R.id.its_a_h)).getText().toString().trim()), Integer.parseInt(
                    ((CustomTextView) this.rootView.findViewById(R.id.its_a_m)).getText().toString().trim())).show();
        }
    }

    /**
     * Subtracts the sum of all stored task minutes from 10080. For example, tasks of 150 and 600
     * minutes leave 10080 − 750 = 9330. The result goes negative if the sum exceeds 10080.
     */
    public int getRemainingMinutes() {
        int i = 0;
        for (int i2 = 0; i2 < this.weeklyTasks.size(); i2++) {
            i += this.weeklyTasks.get(i2).getHours();
        }
        return 10080 - i;
    }
}
