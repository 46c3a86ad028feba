/*
 * Lets the user split the seven days of the week into workdays and weekend days, then passes the
 * choice on to the next screen. newInstance packs a selection value and one int flag per day into
 * the arguments. onCreateView inflates the layout, and initViews reads the flags, sets up the host
 * activity, ticks the boxes, wires the listeners and starts a server fetch. Each day has a workday
 * box and a weekend box, which onCheckedChanged keeps opposite while refreshing two counters. The
 * day flags are written by the arguments, by the fetch callback and by the next button, so
 * whichever runs last decides what syncCheckBoxes or the next screen sees.
 */
package com.beldanor.systems.idealtask;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeUtils;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.utility.customView.CustomTextView;
import com.rey.material.widget.CheckBox;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment implements both listener interfaces itself, so this one instance handles the three
 * buttons and all fourteen day boxes.
 */
public class WeekWorkdayFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Each day field is a flag where 1 means workday; syncCheckBoxes puts a day with any other
     * value on the weekend side. Only the constructor path and getSelection touch selection.
     */
    private int selection, sunSelected, monSelected, tueSelected, wedSelected, thuSelected, friSelected, satSelected;
    /**
     * Every box and counter lookup goes through this view, so onCreateView must assign it before
     * initViews or anything that initViews calls runs.
     */
    private View rootView;
    private HomeActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before initViews because every view lookup there and in
        // syncCheckBoxes goes through rootView.
        rootView = inflater.inflate(R.layout.fragment_tcwe_wo, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {

        // The cast throws ClassCastException unless the host is a HomeActivity, whose
        // loadingDialog and screen setters this class uses throughout.
        activity = (HomeActivity) getActivity();
        // getArguments must be non-null, which holds when the fragment is built through
        // newInstance. Bundle.getInt returns 0 for a missing key, so a day absent from the
        // arguments starts on the weekend side.
        selection = getArguments().getInt("selection");
        monSelected = getArguments().getInt("mon");
        tueSelected = getArguments().getInt("tue");
        wedSelected = getArguments().getInt("wed");
        thuSelected = getArguments().getInt("thu");
        friSelected = getArguments().getInt("fri");
        satSelected = getArguments().getInt("sat");
        sunSelected = getArguments().getInt("sun");

        // Sets up the shared host screen for this view: keyboard and bottom tabs hidden, info
        // shown under this screen key, and the header and background replaced.
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "WEEK_AND_WEEKEND_SELECTION_SCREEN");
        activity.setHeaderText(getString(R.string.timeControl));
        activity.setBackgroundResource(R.drawable.background_login);

        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        rootView.findViewById(R.id.reload_btn).setOnClickListener(this);
        // The boxes are set before this fragment attaches any checked-change listener, so this
        // first pass does not go through onCheckedChanged and does not update the counters.
        syncCheckBoxes();
        ((CheckBox) rootView.findViewById(R.id.wd_sun)).setOnCheckedChangeListener(this);
        ((CheckBox) rootView.findViewById(R.id.wd_mon)).setOnCheckedChangeListener(this);
        ((CheckBox) rootView.findViewById(R.id.wd_tue)).setOnCheckedChangeListener(this);
        ((CheckBox) rootView.findViewById(R.id.wd_thu)).setOnCheckedChangeListener(this);
        ((CheckBox) rootView.findViewById(R.id.wd_wed)).setOnCheckedChangeListener(this);
        ((CheckBox) rootView.findViewById(R.id.wd_fri)).setOnCheckedChangeListener(this);
        ((CheckBox) rootView.findViewById(R.id.wd_sat)).setOnCheckedChangeListener(this);
        ((CheckBox) rootView.findViewById(R.id.we_sun)).setOnCheckedChangeListener(this);
        ((CheckBox) rootView.findViewById(R.id.we_mon)).setOnCheckedChangeListener(this);
        ((CheckBox) rootView.findViewById(R.id.we_tue)).setOnCheckedChangeListener(this);
        ((CheckBox) rootView.findViewById(R.id.we_thu)).setOnCheckedChangeListener(this);
        ((CheckBox) rootView.findViewById(R.id.we_wed)).setOnCheckedChangeListener(this);
        ((CheckBox) rootView.findViewById(R.id.we_fri)).setOnCheckedChangeListener(this);
        ((CheckBox) rootView.findViewById(R.id.we_sat)).setOnCheckedChangeListener(this);

        // The fetch starts after every listener is attached. If it returns a daily setup, its
        // syncCheckBoxes call replaces the states taken from the arguments.
        loadIdealTask();
    }

    /**
     * Sets each day's pair from its flag, checking one box and clearing the other. For example,
     * monSelected 1 checks wd_mon and clears we_mon, while monSelected 0 or 2 checks we_mon and
     * clears wd_mon. It is called from initViews and from the load callback.
     */
    public void syncCheckBoxes() {
        if (sunSelected == 1) {
            ((CheckBox) rootView.findViewById(R.id.wd_sun)).setCheckedImmediately(true);
            ((CheckBox) rootView.findViewById(R.id.we_sun)).setCheckedImmediately(false);
        } else {
            ((CheckBox) rootView.findViewById(R.id.we_sun)).setCheckedImmediately(true);
            ((CheckBox) rootView.findViewById(R.id.wd_sun)).setCheckedImmediately(false);
        }
        if (monSelected == 1) {
            ((CheckBox) rootView.findViewById(R.id.wd_mon)).setCheckedImmediately(true);
            ((CheckBox) rootView.findViewById(R.id.we_mon)).setCheckedImmediately(false);
        } else {
            ((CheckBox) rootView.findViewById(R.id.we_mon)).setCheckedImmediately(true);
            ((CheckBox) rootView.findViewById(R.id.wd_mon)).setCheckedImmediately(false);
        }
        if (tueSelected == 1) {
            ((CheckBox) rootView.findViewById(R.id.wd_tue)).setCheckedImmediately(true);
            ((CheckBox) rootView.findViewById(R.id.we_tue)).setCheckedImmediately(false);
        } else {
            ((CheckBox) rootView.findViewById(R.id.we_tue)).setCheckedImmediately(true);
            ((CheckBox) rootView.findViewById(R.id.wd_tue)).setCheckedImmediately(false);
        }
        if (wedSelected == 1) {
            ((CheckBox) rootView.findViewById(R.id.wd_wed)).setCheckedImmediately(true);
            ((CheckBox) rootView.findViewById(R.id.we_wed)).setCheckedImmediately(false);
        } else {
            ((CheckBox) rootView.findViewById(R.id.we_wed)).setCheckedImmediately(true);
            ((CheckBox) rootView.findViewById(R.id.wd_wed)).setCheckedImmediately(false);
        }
        if (thuSelected == 1) {
            ((CheckBox) rootView.findViewById(R.id.wd_thu)).setCheckedImmediately(true);
            ((CheckBox) rootView.findViewById(R.id.we_thu)).setCheckedImmediately(false);
        } else {
            ((CheckBox) rootView.findViewById(R.id.we_thu)).setCheckedImmediately(true);
            ((CheckBox) rootView.findViewById(R.id.wd_thu)).setCheckedImmediately(false);
        }
        if (friSelected == 1) {
            ((CheckBox) rootView.findViewById(R.id.wd_fri)).setCheckedImmediately(true);
            ((CheckBox) rootView.findViewById(R.id.we_fri)).setCheckedImmediately(false);
        } else {
            ((CheckBox) rootView.findViewById(R.id.we_fri)).setCheckedImmediately(true);
            ((CheckBox) rootView.findViewById(R.id.wd_fri)).setCheckedImmediately(false);
        }
        if (satSelected == 1) {
            ((CheckBox) rootView.findViewById(R.id.wd_sat)).setCheckedImmediately(true);
            ((CheckBox) rootView.findViewById(R.id.we_sat)).setCheckedImmediately(false);
        } else {
            ((CheckBox) rootView.findViewById(R.id.we_sat)).setCheckedImmediately(true);
            ((CheckBox) rootView.findViewById(R.id.wd_sat)).setCheckedImmediately(false);
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id; an id not listed here does nothing.
        switch (v.getId()) {

            case R.id.back:
                activity.onBackPressed();
                break;

            case R.id.next:
                // All flags are reset and rebuilt from the workday boxes alone, so values from the
                // arguments or the server give way to what the screen shows. The weekend boxes are
                // not read and are taken to be the complement.
                sunSelected = monSelected = tueSelected = wedSelected = thuSelected = friSelected = satSelected = 0;
                if (((CheckBox) rootView.findViewById(R.id.wd_mon)).isChecked()) {
                    monSelected = 1;
                }
                if (((CheckBox) rootView.findViewById(R.id.wd_tue)).isChecked()) {
                    tueSelected = 1;
                }
                if (((CheckBox) rootView.findViewById(R.id.wd_wed)).isChecked()) {
                    wedSelected = 1;
                }
                if (((CheckBox) rootView.findViewById(R.id.wd_thu)).isChecked()) {
                    thuSelected = 1;
                }
                if (((CheckBox) rootView.findViewById(R.id.wd_fri)).isChecked()) {
                    friSelected = 1;
                }
                if (((CheckBox) rootView.findViewById(R.id.wd_sat)).isChecked()) {
                    satSelected = 1;
                }
                if (((CheckBox) rootView.findViewById(R.id.wd_sun)).isChecked()) {
                    sunSelected = 1;
                }

                // The sum is the number of workdays. With 0 or 7, a message is shown and break
                // keeps the user on this screen. For example, ticking Monday to Friday gives 5,
                // which proceeds.
                if (sunSelected + monSelected + tueSelected + wedSelected + thuSelected + friSelected + satSelected == 0) {
                    activity.showMessage(getString(R.string.no_weekday));
                    break;
                } else if (sunSelected + monSelected + tueSelected + wedSelected + thuSelected + friSelected + satSelected == 7) {
                    activity.showMessage(getString(R.string.no_weekendday));
                    break;
                }

                // The flags are passed in Monday-to-Sunday order, and selection is not forwarded.
                activity.showFragment(AddIdealTaskDailyContainerFragment.newInstance(monSelected, tueSelected, wedSelected, thuSelected, friSelected, satSelected, sunSelected));
                break;

            case R.id.reload_btn:
                // Reload re-runs the whole fetch, including the loading dialog and hiding the
                // error layout when online.
                loadIdealTask();
                break;
        }
    }

    /**
     * Each case sets the partner box to the opposite of the new state, so unticking a workday box
     * ticks its weekend box and the reverse. Every id, listed or not, then reaches updateCounters.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Workday and weekend boxes of the same day are kept mutually exclusive
        switch (buttonView.getId()) {
            case R.id.wd_fri:
                if (isChecked) {
                    ((CheckBox) rootView.findViewById(R.id.we_fri)).setCheckedImmediately(false);
                } else {
                    ((CheckBox) rootView.findViewById(R.id.we_fri)).setCheckedImmediately(true);
                }
                break;
            case R.id.wd_mon:
                if (isChecked) {
                    ((CheckBox) rootView.findViewById(R.id.we_mon)).setCheckedImmediately(false);
                } else {
                    ((CheckBox) rootView.findViewById(R.id.we_mon)).setCheckedImmediately(true);
                }
                break;
            case R.id.wd_sat:
                if (isChecked) {
                    ((CheckBox) rootView.findViewById(R.id.we_sat)).setCheckedImmediately(false);
                } else {
                    ((CheckBox) rootView.findViewById(R.id.we_sat)).setCheckedImmediately(true);
                }
                break;
            case R.id.wd_sun:
                if (isChecked) {
                    ((CheckBox) rootView.findViewById(R.id.we_sun)).setCheckedImmediately(false);
                } else {
                    ((CheckBox) rootView.findViewById(R.id.we_sun)).setCheckedImmediately(true);
                }
                break;
            case R.id.wd_thu:
                if (isChecked) {
                    ((CheckBox) rootView.findViewById(R.id.we_thu)).setCheckedImmediately(false);
                } else {
                    ((CheckBox) rootView.findViewById(R.id.we_thu)).setCheckedImmediately(true);
                }
                break;
            case R.id.wd_tue:
                if (isChecked) {
                    ((CheckBox) rootView.findViewById(R.id.we_tue)).setCheckedImmediately(false);
                } else {
                    ((CheckBox) rootView.findViewById(R.id.we_tue)).setCheckedImmediately(true);
                }
                break;
            case R.id.wd_wed:
                if (isChecked) {
                    ((CheckBox) rootView.findViewById(R.id.we_wed)).setCheckedImmediately(false);
                } else {
                    ((CheckBox) rootView.findViewById(R.id.we_wed)).setCheckedImmediately(true);
                }
                break;
            // The weekend cases mirror the workday cases above with the roles of the two boxes
            // swapped.
            case R.id.we_fri:
                if (isChecked) {
                    ((CheckBox) rootView.findViewById(R.id.wd_fri)).setCheckedImmediately(false);
                } else {
                    ((CheckBox) rootView.findViewById(R.id.wd_fri)).setCheckedImmediately(true);
                }
                break;
            case R.id.we_mon:
                if (isChecked) {
                    ((CheckBox) rootView.findViewById(R.id.wd_mon)).setCheckedImmediately(false);
                } else {
                    ((CheckBox) rootView.findViewById(R.id.wd_mon)).setCheckedImmediately(true);
                }
                break;
            case R.id.we_sat:
                if (isChecked) {
                    ((CheckBox) rootView.findViewById(R.id.wd_sat)).setCheckedImmediately(false);
                } else {
                    ((CheckBox) rootView.findViewById(R.id.wd_sat)).setCheckedImmediately(true);
                }
                break;
            case R.id.we_sun:
                if (isChecked) {
                    ((CheckBox) rootView.findViewById(R.id.wd_sun)).setCheckedImmediately(false);
                } else {
                    ((CheckBox) rootView.findViewById(R.id.wd_sun)).setCheckedImmediately(true);
                }
                break;
            case R.id.we_thu:
                if (isChecked) {
                    ((CheckBox) rootView.findViewById(R.id.wd_thu)).setCheckedImmediately(false);
                } else {
                    ((CheckBox) rootView.findViewById(R.id.wd_thu)).setCheckedImmediately(true);
                }
                break;
            case R.id.we_tue:
                if (isChecked) {
                    ((CheckBox) rootView.findViewById(R.id.wd_tue)).setCheckedImmediately(false);
                } else {
                    ((CheckBox) rootView.findViewById(R.id.wd_tue)).setCheckedImmediately(true);
                }
                break;
            case R.id.we_wed:
                if (isChecked) {
                    ((CheckBox) rootView.findViewById(R.id.wd_wed)).setCheckedImmediately(false);
                } else {
                    ((CheckBox) rootView.findViewById(R.id.wd_wed)).setCheckedImmediately(true);
                }
                break;
        }

        // The counters are refreshed after the partner box is updated, so the count uses the final
        // state of both boxes.
        updateCounters();
    }

    /**
     * Counts the ticked workday boxes, shows the count in workTxt and shows 7 minus the count in
     * weekTxt. For example, Monday to Friday ticked gives "5" and "2". Because weekend boxes are
     * never counted, the weekend figure holds only while each pair stays opposite.
     */
    private void updateCounters() {

        int counter = 0;

        if (((CheckBox) rootView.findViewById(R.id.wd_mon)).isChecked()) {
            counter++;
        }
        if (((CheckBox) rootView.findViewById(R.id.wd_tue)).isChecked()) {
            counter++;
        }
        if (((CheckBox) rootView.findViewById(R.id.wd_wed)).isChecked()) {
            counter++;
        }
        if (((CheckBox) rootView.findViewById(R.id.wd_thu)).isChecked()) {
            counter++;
        }
        if (((CheckBox) rootView.findViewById(R.id.wd_fri)).isChecked()) {
            counter++;
        }
        if (((CheckBox) rootView.findViewById(R.id.wd_sat)).isChecked()) {
            counter++;
        }
        if (((CheckBox) rootView.findViewById(R.id.wd_sun)).isChecked()) {
            counter++;
        }

        ((CustomTextView) rootView.findViewById(R.id.weekTxt)).setText("" + (7 - counter));
        ((CustomTextView) rootView.findViewById(R.id.workTxt)).setText("" + counter);
    }

    /**
     * Returns the selection argument unchanged; nothing in this class reads it.
     */
    public int getSelection() {
        return selection;
    }

    /**
     * initViews reads exactly these keys, so the fragment needs to be built here. Pass 1 for each
     * workday. The parameters come in the order selection, then Monday through Sunday.
     */
    public static WeekWorkdayFragment newInstance(int selection, int mon, int tue, int wed, int thu, int fri, int sat, int sun) {
        Bundle bundle = new Bundle();
        bundle.putInt("selection", selection);
        bundle.putInt("mon", mon);
        bundle.putInt("tue", tue);
        bundle.putInt("wed", wed);
        bundle.putInt("thu", thu);
        bundle.putInt("fri", fri);
        bundle.putInt("sat", sat);
        bundle.putInt("sun", sun);
        WeekWorkdayFragment weekWorkDayFragment = new WeekWorkdayFragment();
        weekWorkDayFragment.setArguments(bundle);
        return weekWorkDayFragment;
    }

    /**
     * Shows the loading dialog first. The offline branch and the end of the request callback each
     * hide it again.
     */
    private void loadIdealTask() {

        activity.loadingDialog.show();

        if (AppUtils.isNetworkConnected(activity)) {

            rootView.findViewById(R.id.error_layout).setVisibility(View.GONE);

            // The request carries the user id and language from preferences, plus the week start
            // that TimeUtils.getWeekStart returns.
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", PreferenceHelper.getString(activity, PreferenceHelper.userId));
            params.put(ServerApi.languageKey, PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage));
            params.put("week_start_date", TimeUtils.getWeekStart());

            AQuery ac = new AQuery(activity);
            // The callback runs when the request completes, after initViews has returned, so any
            // flag and box changes it makes arrive later than the argument-based setup.
            ac.ajax(ServerApi.timeControlGetDataUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject response, AjaxStatus status) {

                    try {
                        Log.d("TCWeWoFragment", "callback: In");
                        if (response != null) {
                            // Only a 200 code together with ideal_task_status 1 carries a setup to
                            // apply.
                            if (response.getInt("code") == 200 && response.getInt("ideal_task_status") == 1) {

                                JSONObject data = response.getJSONObject("ideal_task_setup");
                                // The flags are cleared before parsing, so days missing from the
                                // array end up on the weekend side. For any type other than DAILY
                                // the flags stay zero, but the boxes are not resynced and keep
                                // their current states.
                                sunSelected = monSelected = tueSelected = wedSelected = thuSelected = friSelected = satSelected = 0;
                                String type = data.getString("type");

                                switch (type) {

                                    case "DAILY":
                                        JSONObject daily = data.getJSONObject("Daily");
                                        JSONArray weekDays = daily.getJSONArray("week_days_data");
                                        // Each entry is matched against the upper-case
                                        // three-letter day codes. An unknown code is ignored, and
                                        // a repeat sets the same flag again. For example,
                                        // ["MON","TUE","FRI"] sets those three flags to 1, so
                                        // syncCheckBoxes ticks three workday boxes and four
                                        // weekend boxes.
                                        for (int i = 0; i < weekDays.length(); i++) {
                                            String weekDay = weekDays.getString(i);
                                            if (weekDay.equals("MON")) {
                                                monSelected = 1;
                                            } else if (weekDay.equals("TUE")) {
                                                tueSelected = 1;
                                            } else if (weekDay.equals("WED")) {
                                                wedSelected = 1;
                                            } else if (weekDay.equals("THU")) {
                                                thuSelected = 1;
                                            } else if (weekDay.equals("FRI")) {
                                                friSelected = 1;
                                            } else if (weekDay.equals("SAT")) {
                                                satSelected = 1;
                                            } else if (weekDay.equals("SUN")) {
                                                sunSelected = 1;
                                            }
                                        }
                                        syncCheckBoxes();
                                        break;
                                }

                            } else if (response.getInt("code") != 200 || response.getInt("ideal_task_status") != 0) {
                                rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                            }
                        } else {
                            rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // A missing key or wrong type in the response throws JSONException from
                        // the getters, which lands here and shows the error layout.
                        e.printStackTrace();
                        rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                    }

                    // This sits after the try/catch, so the dialog is hidden whether parsing
                    // succeeded or threw.
                    activity.loadingDialog.hide();
                }
            });
        } else {
            // Offline, no request is made; the dialog shown a moment earlier is hidden and the
            // error layout is shown.
            activity.loadingDialog.hide();
            rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        }
    }
}
