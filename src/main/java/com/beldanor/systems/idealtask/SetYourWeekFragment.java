/*
 * Edits a week of tasks for either actual time (type 1) or ideal time (type 2), with one list per
 * weekday, shown in a tabbed pager. loadTasks resets all seven lists, refreshes the pager, and
 * requests the selected week from the server. The callback then fills the lists by day code and
 * refreshes the pager again. Choosing a week in the picker changes weekStartDate/weekEndDate and
 * reloads. submitWeek posts all seven lists with the week range and a type marker.
 * getDayBreakdowns reports, for one task title, the free minutes and booked flag of each day.
 * setupView must run first, because it creates the lists, reads the type and sets the starting
 * week.
 */
package com.beldanor.systems.idealtask;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.fragment.tools.timeControl.utility.DaySlot;
import com.beldanor.systems.fragment.tools.timeControl.utility.EightTabPagerAdapter;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeTask;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeUtils;
import com.beldanor.systems.fragment.tools.timeControl.utility.WeekSelectionDialog;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.utility.customView.CustomTextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetYourWeekFragment extends Fragment implements View.OnClickListener {
    private HomeActivity activity;
    private EightTabPagerAdapter pagerAdapter;

    private View rootView;
    private WeekSelectionDialog weekPicker;

    /**
     * Seven separate lists, one per weekday. loadTasks replaces each with a new empty list before
     * it fills them, so any reference taken earlier keeps the old contents.
     */
    private ArrayList<TimeTask> mondayTasks;
    private ArrayList<TimeTask> tuesdayTasks;
    private ArrayList<TimeTask> wednesdayTasks;
    private ArrayList<TimeTask> thursdayTasks;
    private ArrayList<TimeTask> fridayTasks;
    private ArrayList<TimeTask> saturdayTasks;
    private ArrayList<TimeTask> sundayTasks;
    /**
     * Sent to the server as week_start_date and week_end_date. They start at the current week from
     * TimeUtils and are rewritten in yyyy-MM-dd form when the picker is used.
     */
    private String weekStartDate = "";
    private String weekEndDate = "";
    /**
     * Builds the response keys for this screen: type 1 reads "real_task" and "real_task_status",
     * type 2 reads the "ideal_" keys. For any other type it stays empty and the keys become
     * "_task" and "_task_status".
     */
    String taskPrefix = "";
    /**
     * Read from the "TYPE" argument. It selects taskPrefix and the info key, is passed to the
     * pager adapter, and decides which type marker submitWeek sends.
     */
    int type;

    public static SetYourWeekFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        SetYourWeekFragment fragment = new SetYourWeekFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_set_your_week_container, container, false);
        setupView();
        return rootView;
    }

    private void setupView() {
        activity = (HomeActivity) getActivity();
        weekPicker = new WeekSelectionDialog(activity);

        // getArguments returns null unless the fragment was created through newInstance or
        // otherwise given arguments, so creating it any other way fails here.
        type=getArguments().getInt("TYPE");
        if (type==1){
            taskPrefix = "real";
            activity.setInfoVisible(true, "SET_ACTUAL_TASK_SCREEN");
        }else  if (type==2){
            taskPrefix = "ideal";
            activity.setInfoVisible(true, "set_ideal_task_daily_screen");
        }

        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setHeaderText(getString(R.string.timeControl));

        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.reload_btn).setOnClickListener(this);

        rootView.findViewById(R.id.week_info).setOnClickListener(this);
        // Gives the getters non-null lists from the start; loadTasks then replaces them on every
        // load.
        mondayTasks = new ArrayList<>();
        tuesdayTasks = new ArrayList<>();
        wednesdayTasks = new ArrayList<>();
        thursdayTasks = new ArrayList<>();
        fridayTasks = new ArrayList<>();
        saturdayTasks = new ArrayList<>();
        sundayTasks = new ArrayList<>();
        weekStartDate = TimeUtils.getWeekStart();
        weekEndDate = TimeUtils.getWeekEnd();

        ((CustomTextView)rootView.findViewById(R.id.week_info)).setText(TimeUtils.formatWeekStartLabel(new Date()) +" - "+TimeUtils.formatWeekEndLabel(new Date()));
        loadTasks();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            activity.onBackPressed();
        } else if (i == R.id.reload_btn) {
            loadTasks();
        } else if (i == R.id.week_info) {
            showWeekPicker();
        }
    }

    /**
     * The getters return the live lists; the load callback adds to them through these same
     * getters.
     */
    public ArrayList<TimeTask> getFridayTasks() {
        return fridayTasks;
    }

    public ArrayList<TimeTask> getMondayTasks() {
        return mondayTasks;
    }

    public ArrayList<TimeTask> getSaturdayTasks() {
        return saturdayTasks;
    }

    public ArrayList<TimeTask> getSundayTasks() {
        return sundayTasks;
    }

    public ArrayList<TimeTask> getThursdayTasks() {
        return thursdayTasks;
    }

    public ArrayList<TimeTask> getTuesdayTasks() {
        return tuesdayTasks;
    }

    public ArrayList<TimeTask> getWednesdayTasks() {
        return wednesdayTasks;
    }


    private void loadTasks() {
        // Shows the loading dialog first; every path below hides it again, either in the callback
        // or in the offline branch.
        activity.loadingDialog.show();
        mondayTasks = new ArrayList<>();
        tuesdayTasks = new ArrayList<>();
        wednesdayTasks = new ArrayList<>();
        thursdayTasks = new ArrayList<>();
        fridayTasks = new ArrayList<>();
        saturdayTasks = new ArrayList<>();
        sundayTasks = new ArrayList<>();
        // Refreshes the pager with the empty lists so that old data disappears while the request
        // is running. The first call also creates the adapter.
        setupPager();
        if (AppUtils.isNetworkConnected(activity)) {
            rootView.findViewById(R.id.error_layout).setVisibility(View.GONE);
            HashMap<String, String> jsonParams = new HashMap<>();
            jsonParams.put("user_id", PreferenceHelper.getString(activity, PreferenceHelper.userId));
            jsonParams.put(ServerApi.languageKey, PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage));
            jsonParams.put("week_start_date", weekStartDate);
            // The request is asynchronous, so loadTasks returns before the lists are filled; the
            // callback does the filling and refreshes the pager again.
            new AQuery(activity).ajax(ServerApi.timeControlGetDataUrl, jsonParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String serviceName, JSONObject result, AjaxStatus response) {
                    try {
                        Log.d("SetYourWeekContainerFra", "callback: In");
                        if (result != null) {
                            // Status 1 means saved tasks exist for this screen's type, and they
                            // are taken with their stored durations.
                            if (result.getInt("code") == 200 && result.getInt(taskPrefix+"_task_status") == 1) {
                                JSONArray jsonArray = result.getJSONArray(taskPrefix+"_task");
                                for (int i=0; i<jsonArray.length(); i++){
                                    String title = jsonArray.getJSONObject(i).getString("title");
                                    int hours = jsonArray.getJSONObject(i).getInt("hours");
                                    String day = jsonArray.getJSONObject(i).getString("day");
                                    // Day codes are matched exactly, in upper case. An entry with
                                    // any other code is skipped without an error.
                                    if (day.equals("MON")){
                                        getMondayTasks().add(new TimeTask(title,hours));
                                    } else if (day.equals("TUE")){
                                        getTuesdayTasks().add(new TimeTask(title,hours));
                                    } else if (day.equals("WED")){
                                        getWednesdayTasks().add(new TimeTask(title,hours));
                                    } else if (day.equals("THU")){
                                        getThursdayTasks().add(new TimeTask(title,hours));
                                    } else if (day.equals("FRI")){
                                        getFridayTasks().add(new TimeTask(title,hours));
                                    } else if (day.equals("SAT")){
                                        getSaturdayTasks().add(new TimeTask(title,hours));
                                    } else if (day.equals("SUN")){
                                        getSundayTasks().add(new TimeTask(title,hours));
                                    }
                                }
                                setupPager();
                            } else if (result.getInt("code") == 200 && result.getInt(taskPrefix+"_task_status") == 0) {
                                // No saved real tasks yet: start from the ideal plan, or the default task titles
                                if (type==1){
                                    // A type 1 screen with no saved actual tasks copies the titles
                                    // of the ideal plan, if one exists.
                                    if (result.getInt("code") == 200 && result.getInt("ideal_task_status") == 1) {
                                        JSONArray jsonArray = result.getJSONArray("ideal_task");
                                        for (int i=0; i<jsonArray.length(); i++){
                                            String title = jsonArray.getJSONObject(i).getString("title");
                                            String day = jsonArray.getJSONObject(i).getString("day");
                                            if (day.equals("MON")){
                                                // Only titles carry over, each with a zero duration,
                                                // so the user fills in the actual time.
                                                getMondayTasks().add(new TimeTask(title,0));
                                            } else if (day.equals("TUE")){
                                                getTuesdayTasks().add(new TimeTask(title,0));
                                            } else if (day.equals("WED")){
                                                getWednesdayTasks().add(new TimeTask(title,0));
                                            } else if (day.equals("THU")){
                                                getThursdayTasks().add(new TimeTask(title,0));
                                            } else if (day.equals("FRI")){
                                                getFridayTasks().add(new TimeTask(title,0));
                                            } else if (day.equals("SAT")){
                                                getSaturdayTasks().add(new TimeTask(title,0));
                                            } else if (day.equals("SUN")){
                                                getSundayTasks().add(new TimeTask(title,0));
                                            }
                                        }
                                    }else {
                                        // Each default title is added to all seven days as a
                                        // separate TimeTask per day, so editing one day's copy
                                        // leaves the other days unchanged.
                                        ArrayList<TimeTask> list = TimeUtils.getDefaultTasks();
                                        for (int i=0; i<list.size(); i++){
                                            String title = list.get(i).getTitle();
                                            getMondayTasks().add(new TimeTask(title,0));
                                            getTuesdayTasks().add(new TimeTask(title,0));
                                            getWednesdayTasks().add(new TimeTask(title,0));
                                            getThursdayTasks().add(new TimeTask(title,0));
                                            getFridayTasks().add(new TimeTask(title,0));
                                            getSaturdayTasks().add(new TimeTask(title,0));
                                            getSundayTasks().add(new TimeTask(title,0));
                                        }
                                    }
                                }
                                // For type 2, or any type other than 1, nothing is added in this
                                // branch, so the pager shows empty days.
                                setupPager();
                            }else {
                                // Reached when the code is not 200 or the status is neither 0 nor
                                // 1.
                                rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                            }
                        } else {
                            rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        // Covers a missing or mistyped key, since getInt and getJSONArray throw
                        // JSONException in that case.
                        ex.printStackTrace();
                        rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                    }
                    // Runs after the success paths and after the caught failure alike, because the
                    // catch does not rethrow.
                    activity.loadingDialog.hide();
                }
            });
        } else {
            // With no connection, no request is made: the dialog is hidden and the error view is
            // shown.
            activity.loadingDialog.hide();
            rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        }
    }

    private void showWeekPicker() {
        weekPicker.show(null, new WeekSelectionDialog.WeekSelectionListener() {
            @Override
            public void onWeekSelected(Date startDate, Date endDate) {
                weekPicker.dismiss();
                String weekStart = TimeUtils.formatWeekStartLabel(startDate);
                // Both ends are formatted from startDate, as setupView does with today's date.
                String weekEnd = TimeUtils.formatWeekEndLabel(startDate);
                String weekInfo = weekStart + " - " + weekEnd;
                ((CustomTextView) rootView.findViewById(R.id.week_info)).setText(weekInfo);
                try {
                    // Parses the label text back with the pattern "dd MMM yyyy" and re-formats it
                    // as yyyy-MM-dd for the server. If parsing throws, the label already shows the
                    // new week but the dates and tasks keep the previous week.
                    weekStartDate = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd MMM yyyy").parse(weekStart));
                    weekEndDate = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd MMM yyyy").parse(weekEnd));
                    loadTasks();
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showExceptionMessage();
                }
            }

            @Override
            public void onCancel() {
                weekPicker.dismiss();
            }
        });
    }

    /**
     * Sends all seven day lists together with the week range. The loading dialog is hidden in the
     * callback, and the pager is refreshed whatever the outcome.
     */
    public void submitWeek() {
        if (AppUtils.isNetworkConnected(activity)) {
            activity.loadingDialog.show();
            HashMap<String, Object> jsonParams = new HashMap<>();
            jsonParams.put("user_id", PreferenceHelper.getString(activity, PreferenceHelper.userId));
            jsonParams.put(ServerApi.languageKey, PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage));
            jsonParams.put("week_start_date", weekStartDate);
            jsonParams.put("week_end_date", weekEndDate);
            jsonParams.put("MON", TimeTask.toJsonArray(getMondayTasks()));
            jsonParams.put("TUE", TimeTask.toJsonArray(getTuesdayTasks()));
            jsonParams.put("WED", TimeTask.toJsonArray(getWednesdayTasks()));
            jsonParams.put("THU", TimeTask.toJsonArray(getThursdayTasks()));
            jsonParams.put("FRI", TimeTask.toJsonArray(getFridayTasks()));
            jsonParams.put("SAT", TimeTask.toJsonArray(getSaturdayTasks()));
            jsonParams.put("SUN", TimeTask.toJsonArray(getSundayTasks()));
            // The same URL serves both screens; only this "type" value tells the server whether
            // the lists are actual or ideal tasks.
            if (type==1){
                jsonParams.put("type", "REAL_TASK");
            }else if (type==2){
                jsonParams.put("type", "IDEAL_TASK");
            }else {
                return;
            }

            new AQuery(activity).ajax(ServerApi.timeControlSetRealTaskUrl, jsonParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String serviceName, JSONObject result, AjaxStatus response) {
                    try {
                        Log.d("SetYourWeekContainerFra", "callback: In");
                        if (result != null) {
                            // Success requires code 200 and status 1, and then shows the server's
                            // "Message" text. Any other result shows the error view instead.
                            if (result.getInt("code") == 200 && result.getInt("status") == 1) {
                                activity.showMessage(result.getString("Message"));
                            } else {
                                rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                            }
                        } else {
                            rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                    } finally {
                        // The finally block hides the dialog whether the response parsed or threw.
                        activity.loadingDialog.hide();
                    }
                    // Redraws all pages after every response, including failures.
                    pagerAdapter.refreshAll();
                }
            });
        } else {
            // With no connection, only the error view is shown and no request is made.
            rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the adapter only once. Later calls just notify it, so the pages read the current
     * lists without being rebuilt.
     */
    public void setupPager() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            return;
        }
        // Tab titles come from the days string array; type is passed so the pages can follow the
        // screen's mode.
        pagerAdapter = new EightTabPagerAdapter(getChildFragmentManager(), getResources().getStringArray(R.array.days),type);
        ((ViewPager) rootView.findViewById(R.id.tcPager)).setAdapter(pagerAdapter);
        ((ViewPager) rootView.findViewById(R.id.tcPager)).setOffscreenPageLimit(8);
        ((TabLayout) rootView.findViewById(R.id.tabLayout)).setupWithViewPager((ViewPager) rootView.findViewById(R.id.tcPager));
        // Must follow setupWithViewPager, because that call creates the tabs whose font is set
        // here.
        AppUtils.applyTabFont((TabLayout) rootView.findViewById(R.id.tabLayout), activity);
    }

    /**
     * Always returns seven slots in Monday-to-Sunday order, read straight from the day lists.
     */
    public ArrayList<DaySlot> getDayBreakdowns(String taskTitle) {
        ArrayList<DaySlot> slotList = new ArrayList<>();
        slotList.add(computeDaySummary(taskTitle, mondayTasks));
        slotList.add(computeDaySummary(taskTitle, tuesdayTasks));
        slotList.add(computeDaySummary(taskTitle, wednesdayTasks));
        slotList.add(computeDaySummary(taskTitle, thursdayTasks));
        slotList.add(computeDaySummary(taskTitle, fridayTasks));
        slotList.add(computeDaySummary(taskTitle, saturdayTasks));
        slotList.add(computeDaySummary(taskTitle, sundayTasks));
        return slotList;
    }

    /**
     * Free minutes are 1440 minus the minutes of every other task on that day. For example, Sleep
     * 480 and Work 540 with title "work" give 1440 - 480 = 960. Titles are compared in lower case
     * and trimmed, so the task being asked about does not count against itself.
     */
    public DaySlot computeDaySummary(String taskTitle, ArrayList<TimeTask> taskList) {
        DaySlot summary = new DaySlot();
        int totalMinutes = 0;
        boolean isBooked = false;
        for (int i = 0; i < taskList.size(); i++) {
            if (!taskList.get(i).getTitle().toLowerCase().trim().equals(taskTitle.toLowerCase().trim())) {
                totalMinutes += taskList.get(i).getHours();
            }
        }
        // 1440 minutes in a day, minus the time taken by the other tasks
        summary.setMinutes(1440 - totalMinutes);
        for (int i = 0; i < taskList.size(); i++) {
            // Booked is set when any task on the day has the same title, ignoring case.
            if (taskList.get(i).getTitle().toLowerCase().equals(taskTitle.toLowerCase())) {
                isBooked = true;
            }
        }
        summary.setBooked(isBooked);
        return summary;
    }
}
