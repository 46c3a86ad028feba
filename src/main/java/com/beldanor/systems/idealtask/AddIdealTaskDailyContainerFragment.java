/*
 * Lets the user set a daily ideal-task plan split into a weekday tab and a weekend tab, both
 * hosted in a two-tab ViewPager. Seven day flags come in through the arguments bundle built by
 * newInstance. They decide which days are sent as weekdays (flag 1) and which as weekend days
 * (flag 0). On creation, initViews wires the screen and calls loadDailyTask, which fetches any
 * saved daily plan and pushes its two task lists into the tabs. Pressing next runs
 * submitDailyTask, which reads both tabs' tasks back, builds the weekday and weekend JSON and
 * posts them; on success it moves on to the dashboard.
 */
package com.beldanor.systems.idealtask;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeTask;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeUtils;
import com.beldanor.systems.fragment.tools.timeControl.utility.TwoTabPagerAdapter;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tabs are reached only through pagerAdapter positions 0 (weekday) and 1 (weekend), and every
 * use casts them to AddIdealTimeFragment.
 */
public class AddIdealTaskDailyContainerFragment extends Fragment implements View.OnClickListener {

    private HomeActivity activity;
    private View rootView;
    /**
     * Created in initViews; loadDailyTask, submitDailyTask and both JSON builders all go through
     * it, so it must exist before any of them runs.
     */
    private TwoTabPagerAdapter pagerAdapter;

    /**
     * Day flags read from the arguments in initViews. A flag of 1 puts the day in the weekday days
     * list and 0 puts it in the weekend list; any other value puts it in neither.
     */
    private int mondayFlag;
    private int tuesdayFlag;
    private int wednesdayFlag;
    private int thursdayFlag;
    private int fridayFlag;
    private int saturdayFlag;
    private int sundayFlag;

    /**
     * Checks that both tabs hold at least one task and that the device is online, then posts the
     * whole daily plan. The weekday tab is checked first, so with both tabs empty only the workday
     * message shows.
     */
    private void submitDailyTask() {
        AddIdealTimeFragment weekDayFragment = (AddIdealTimeFragment) pagerAdapter.getItem(0);

        AddIdealTimeFragment weekEndFragment = (AddIdealTimeFragment) pagerAdapter.getItem(1);

        if (weekDayFragment.getTasks().size() == 0) {
            activity.showMessage(getString(R.string.no_task_work_day));
        } else if (weekEndFragment.getTasks().size() == 0) {
            activity.showMessage(getString(R.string.no_task_off_day));
        } else

            if (!AppUtils.isNetworkConnected(activity))
                activity.showNoInternetMessage();
            else {
                activity.loadingDialog.show();

                    activity.loadingDialog.show();

                    // The request fixes type to DAILY, takes the week bounds from TimeUtils and
                    // sends data empty. The two per-tab objects carry tasks plus day codes, and if
                    // either builder throws it returns null, which is put as that value.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("user_id", PreferenceHelper.getString(activity, PreferenceHelper.userId));
                    params.put(ServerApi.languageKey, PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage));
                    params.put("type", "DAILY");
                    params.put("weekStartDate", TimeUtils.getWeekStart());
                    params.put("weekEndDate", TimeUtils.getWeekEnd());
                    params.put("data", "");
                    params.put("weekenddaysData", buildWeekendJson());
                    params.put("weekdaysData", buildWeekdaysJson());

                    AQuery mApiClient = new AQuery(activity);
                    mApiClient.ajax(ServerApi.timeControlSetIdealTaskUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject response, AjaxStatus status) {
                            try {
                                Log.d("AddIdealTaskDailyContai", "callback: In");
                                if (response != null) {

                                    if (response.getInt("code") == 200 && response.getInt("status") == 1) {
                                        Toast.makeText(activity, response.getString("Message"), Toast.LENGTH_LONG).show();
                                        activity.showFragment(DashboardFragment.newInstance());
                                    } else
                                        AddIdealTaskDailyContainerFragment.this.activity.showMessage(response.getString("Message"));
                                } else {
                                    activity.showNoInternetMessage();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                activity.showNoInternetMessage();
                            }
                                // Placed after the try/catch so the loading dialog is hidden on
                                // every callback path, exceptions included.
                                AddIdealTaskDailyContainerFragment.this.activity.loadingDialog.hide();
                        }

                    });
            }
    }


    /**
     * Fetches the saved plan for the current week and, if it is a DAILY setup, replaces both tabs'
     * task lists. It is also the reload handler, which is why the online path hides the error
     * layout first. Offline, the dialog shown on entry is hidden at once and the error layout
     * appears.
     */
    private void loadDailyTask() {
        activity.loadingDialog.show();

        if (!AppUtils.isNetworkConnected(activity)) {
            activity.loadingDialog.hide();
            rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        } else {

            rootView.findViewById(R.id.error_layout).setVisibility(View.GONE);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("user_id", PreferenceHelper.getString(activity, PreferenceHelper.userId));
            params.put(ServerApi.languageKey, PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage));
            params.put("week_start_date", TimeUtils.getWeekStart());


            AQuery mApiClient = new AQuery(activity);
            mApiClient.ajax(ServerApi.timeControlGetDataUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject response, AjaxStatus status) {
                    try {
                        Log.d("AddIdealTaskDailyContai", "callback: In");
                        if (response != null) {
                            // ideal_task_status 1 means a plan exists, and only then is
                            // ideal_task_setup read. A plan whose type is not DAILY leaves the
                            // tabs unchanged.
                            if (response.getInt("code") == 200
                                    && response.getInt("ideal_task_status")==1) {


                                    JSONObject task = response.getJSONObject("ideal_task_setup");
                                    if (task.getString("type").equals("DAILY")) {
                                        // Each entry becomes a TimeTask holding its title and
                                        // integer hours. A missing field throws into the catch,
                                        // and because setTasks runs only after both arrays are
                                        // parsed, neither tab is touched in that case.
                                        JSONArray weekdayArr = task.getJSONObject("Daily").getJSONArray("week_day_task");
                                        ArrayList<TimeTask> weekdayTasks = new ArrayList<>();
                                        for (int i = 0; i < weekdayArr.length(); i++) {
                                            TimeTask model = new TimeTask();
                                            model.setTitle(weekdayArr.getJSONObject(i).getString("title"));
                                            model.setHours(weekdayArr.getJSONObject(i).getInt("hours"));
                                            weekdayTasks.add(model);
                                        }

                                        JSONArray weekendArr = task.getJSONObject("Daily").getJSONArray("weekend_task");
                                        ArrayList<TimeTask> weekendTasks = new ArrayList<>();
                                        for (int i = 0; i < weekendArr.length(); i++) {
                                            TimeTask model = new TimeTask();
                                            model.setTitle(weekendArr.getJSONObject(i).getString("title"));
                                            model.setHours(weekendArr.getJSONObject(i).getInt("hours"));
                                            weekendTasks.add(model);
                                        }

                                        ((AddIdealTimeFragment)pagerAdapter.getItem(0)).setTasks(weekdayTasks);
                                        ((AddIdealTimeFragment)pagerAdapter.getItem(1)).setTasks(weekendTasks);
                                    }

                            }
                            else if(response.getInt("code") == 200
                                    && response.getInt("ideal_task_status")==0){
                                // ideal_task_status 0 is not an error
                            }
                            else {
                                // Any reply other than code 200 with a status of 0 or 1 shows the
                                // error layout and its reload button.
                                rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                            }
                        } else {
                            rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);

                    }
                    // Hidden after the try/catch so it runs for success, handled errors and
                    // exceptions alike.
                    activity.loadingDialog.hide();
                }

            });
        }
    }


    /**
     * Builds {"task": [...], "days": [...]} for tab 0. task holds each TimeTask's toJson in tab
     * order, and days lists the codes whose flag is 1, always in the order SUN to SAT. Example:
     * mon to fri set to 1 and sat, sun set to 0 gives days [MON, TUE, WED, THU, FRI]. Returns null
     * if anything inside throws.
     */
    private JSONObject buildWeekdaysJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();

            ArrayList<TimeTask> tasks = ((AddIdealTimeFragment)pagerAdapter.getItem(0)).getTasks();
            JSONArray taskArr = new JSONArray();
            for (int i = 0; i < tasks.size(); i++) {
                JSONObject model = tasks.get(i).toJson();
                taskArr.put(model);
            }
            obj.put("task",taskArr);


            JSONArray weekDays = new JSONArray();
            if (sundayFlag == 1)
                weekDays.put("SUN");

            if (mondayFlag == 1)
                weekDays.put("MON");

            if (tuesdayFlag == 1)
                weekDays.put("TUE");

            if (wednesdayFlag == 1)
                weekDays.put("WED");

            if (thursdayFlag == 1)
                weekDays.put("THU");

            if (fridayFlag == 1)
                weekDays.put("FRI");

            if (saturdayFlag == 1)
                weekDays.put("SAT");

            obj.put("days",weekDays);


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return obj;
    }

    /**
     * Mirror of buildWeekdaysJson for tab 1, but it selects days whose flag is 0. With the flags
     * of that example, days becomes [SUN, SAT].
     */
    private JSONObject buildWeekendJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();

            ArrayList<TimeTask> tasks = ((AddIdealTimeFragment)pagerAdapter.getItem(1)).getTasks();
            JSONArray taskArr = new JSONArray();
            for (int i = 0; i < tasks.size(); i++) {
                JSONObject model = tasks.get(i).toJson();
                taskArr.put(model);
            }
            obj.put("task",taskArr);


            JSONArray weekDays = new JSONArray();
            if (sundayFlag == 0)
                weekDays.put("SUN");

            if (mondayFlag == 0)
                weekDays.put("MON");

            if (tuesdayFlag == 0)
                weekDays.put("TUE");

            if (wednesdayFlag == 0)
                weekDays.put("WED");

            if (thursdayFlag == 0)
                weekDays.put("THU");

            if (fridayFlag == 0)
                weekDays.put("FRI");

            if (saturdayFlag == 0)
                weekDays.put("SAT");

            obj.put("days",weekDays);


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return obj;
    }


    /**
     * Needs rootView already inflated and an arguments bundle present, as newInstance provides.
     * Bundle.getInt yields 0 for a missing day key, which counts that day as weekend. The pager
     * must be set up before the final loadDailyTask call, which writes into its tabs.
     */
    private void initViews() {
        activity = (HomeActivity) getActivity();

        int type = getArguments().getInt("selection");

        mondayFlag = getArguments().getInt("mon");
        tuesdayFlag = getArguments().getInt("tue");
        wednesdayFlag = getArguments().getInt("wed");
        thursdayFlag = getArguments().getInt("thu");
        fridayFlag = getArguments().getInt("fri");
        saturdayFlag = getArguments().getInt("sat");
        sundayFlag = getArguments().getInt("sun");


        // Adjusts the host activity for this screen: bottom tabs hidden, the info button bound to
        // this screen's key, and the time-control header and background set.
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "SET_IDEAL_TASK_DAILY_SCREEN");
        activity.setHeaderText(getString(R.string.timeControl));
        activity.setBackgroundResource(R.drawable.background_login);

        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        rootView.findViewById(R.id.reload_btn).setOnClickListener(this);

        String[] tabNames = {
                getString(R.string.weekday),
                getString(R.string.weekend)
        };

        // The child fragment manager keeps the tab fragments nested under this fragment.
        pagerAdapter = new TwoTabPagerAdapter(getChildFragmentManager(), tabNames);
        ViewPager tcPager = (ViewPager) rootView.findViewById(R.id.tcPager);
        tcPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        // Binds the tab strip to the pager so its tabs follow the adapter's pages and titles.
        tabLayout.setupWithViewPager((ViewPager) rootView.findViewById(R.id.tcPager));

        loadDailyTask();
    }

    /**
     * Back defers to the activity, next submits the plan and reload fetches it again.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            activity.onBackPressed();
        } else if (id == R.id.next) {
            submitDailyTask();
        } else if (id == R.id.reload_btn) {
            loadDailyTask();
        }
    }

    /**
     * Each day getter returns the flag read in initViews, or the int default 0 before initViews
     * runs.
     */
    public int getFriday() {
        return fridayFlag;
    }

    public int getMonday() {
        return mondayFlag;
    }

    public int getSaturday() {
        return saturdayFlag;
    }

    public int getSunday() {
        return sundayFlag;
    }

    public int getThursday() {
        return thursdayFlag;
    }

    public int getTuesday() {
        return tuesdayFlag;
    }

    public int getWednesday() {
        return wednesdayFlag;
    }



    /**
     * Stores each day value under the three-letter key that initViews reads. Pass 1 for a weekday
     * and 0 for a weekend day.
     */
    public static AddIdealTaskDailyContainerFragment newInstance(
            int mon, int tue,
            int wed, int thu, int fri,
            int sat, int sun) {

        Bundle args = new Bundle();
        args.putInt("mon", mon);
        args.putInt("tue", tue);
        args.putInt("wed", wed);
        args.putInt("thu", thu);
        args.putInt("fri", fri);
        args.putInt("sat", sat);
        args.putInt("sun", sun);
        AddIdealTaskDailyContainerFragment fragment = new AddIdealTaskDailyContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before initViews because initViews looks up every view through rootView.
        rootView = inflater.inflate(R.layout.fragment_add_ideal_task_daily_container, container, false);
        initViews();

        return rootView;
    }
}
