/*
 * Lets the user choose between a weekly and a daily way of dividing work, then opens the matching
 * setup screen. newInstance stores an initial choice in the arguments. setupViews checks the
 * matching box, makes the two checkboxes exclude each other, and asks the server for a saved ideal
 * task, whose type overrides the boxes when the reply arrives. onClick reads the checkbox states,
 * not selectedType, to decide where next leads.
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
import com.rey.material.widget.CheckBox;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.json.JSONObject;

public class WeekOrDailySelectionFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private HomeActivity activity;

    /**
     * Stays -1 until a server reply reports a saved task; then 1 means daily and 2 means weekly.
     */
    private int selectedType = -1;


    //This method is used to make object of this fragment
    public static WeekOrDailySelectionFragment newInstance(int selection) {

        // The selection argument uses 1 for weekly and 2 for daily; any other value checks neither
        // box.
        Bundle args = new Bundle();
        args.putInt("selection", selection);

        WeekOrDailySelectionFragment fragment = new WeekOrDailySelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tcweekor_daily, container, false);
        setupViews();
        return rootView;

    }



    //Loads the saved ideal task from the server and preselects its mode
    private void loadIdealTask() {

        // The dialog is shown first and hidden on every path: at once when offline, or after the
        // callback's try/catch otherwise.
        activity.loadingDialog.show();

        if (AppUtils.isNetworkConnected(activity)) {

            // A retry clears an error layout left by an earlier failure.
            rootView.findViewById(R.id.error_layout).setVisibility(View.GONE);
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", PreferenceHelper.getString(activity, PreferenceHelper.userId));
            params.put(ServerApi.languageKey, PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage));
            // The current week's start date is sent with the request.
            params.put("week_start_date", TimeUtils.getWeekStart());

            // The reply is handled in this callback after loadIdealTask has returned, so code
            // running right after the call can't rely on the boxes being set yet.
            new AQuery(activity).ajax(ServerApi.timeControlGetDataUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String tag, JSONObject object, AjaxStatus response) {

                    try {
                        Log.d("TCWeekorDailyFragment", "callback: In");
                        if (object != null) {
                            // Code 200 with status 1 means a saved task whose type sets the boxes.
                            // Status 0 leaves the boxes as they were. Any other code or status, or
                            // a null reply, shows the error layout.
                            if (object.getInt("code") == 200 && object.getInt("ideal_task_status") == 1) {

                                // Any type other than "DAILY" counts as weekly. A missing
                                // "ideal_task_setup" or "type" key throws, and the catch shows the error
                                // layout.
                                if (object.getJSONObject("ideal_task_setup").getString("type").equals("DAILY")) {
                                    selectedType = 1;
                                    ((CheckBox) rootView.findViewById(R.id.dailyySelection)).setChecked(true);
                                } else {
                                    selectedType = 2;
                                    ((CheckBox) rootView.findViewById(R.id.weeklySelection)).setChecked(true);
                                }

                            } else if (object.getInt("code") == 200 && object.getInt("ideal_task_status") == 0) {
                                //no ideal task saved yet, nothing to preselect
                            } else {
                                rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                            }
                        } else {
                            rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                    }
                    activity.loadingDialog.hide();
                }

            });
        } else {
            activity.loadingDialog.hide();
            rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        }
    }


    //This method is used to setup the initial view of screen
    private void setupViews() {

        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "WEEK_OR_DAILY_SELECTION_SCREEN");
        activity.setHeaderText(getString(R.string.timeControl));
        activity.setBackgroundResource(R.drawable.background_login);

        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        rootView.findViewById(R.id.weekly).setOnClickListener(this);
        rootView.findViewById(R.id.daily).setOnClickListener(this);
        rootView.findViewById(R.id.reload_btn).setOnClickListener(this);

        // getArguments is read without a null check, so the fragment must be created through
        // newInstance. These checks run before the listeners below are attached, so the other box
        // isn't touched here.
        if (getArguments().getInt("selection") == 1)
            ((CheckBox) rootView.findViewById(R.id.weeklySelection)).setChecked(true);
        else if (getArguments().getInt("selection") == 2)
            ((CheckBox) rootView.findViewById(R.id.dailyySelection)).setChecked(true);

        ((CheckBox) rootView.findViewById(R.id.weeklySelection)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                // Only checking a box clears the other one. Unchecking leaves both empty, and next
                // then answers with a message.
                if (isChecked) {
                    ((CheckBox) rootView.findViewById(R.id.dailyySelection)).setChecked(false);
                }
            }
        });

        ((CheckBox) rootView.findViewById(R.id.dailyySelection)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                if (isChecked) {
                    ((CheckBox) rootView.findViewById(R.id.weeklySelection)).setChecked(false);
                }
            }
        });

        // Runs last, so the server's choice, which arrives later, replaces the preselection from
        // the arguments.
        loadIdealTask();

    }

    //This method is used to handle all the click events from the screen
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back) {
            activity.onBackPressed();
        } else if (v.getId() == R.id.next) {
            // Weekly is tested first, so it decides the route whenever its box is checked.
            if (((CheckBox) rootView.findViewById(R.id.weeklySelection)).isChecked())
                activity.showFragment(AddIdealTimeWeeklyFragment.newInstance());
            else if (((CheckBox) rootView.findViewById(R.id.dailyySelection)).isChecked())
                activity.showFragment(WeekWorkdayFragment.newInstance(2, 1, 1, 1, 1, 1, 0, 0));
            else {
                activity.showMessage(getString(R.string.selct_work_divide_mode));
            }
        } else if (v.getId() == R.id.weekly) {
            ((CheckBox) rootView.findViewById(R.id.weeklySelection)).setChecked(true);
            ((CheckBox) rootView.findViewById(R.id.dailyySelection)).setChecked(false);
        } else if (v.getId() == R.id.daily) {
            ((CheckBox) rootView.findViewById(R.id.weeklySelection)).setChecked(false);
            ((CheckBox) rootView.findViewById(R.id.dailyySelection)).setChecked(true);
        } else if (v.getId() == R.id.reload_btn) {
            // The retry button repeats the same request and shows the loading dialog again.
            loadIdealTask();
        }
    }

    /**
     * Reports the type from the server reply, not the current state of the checkboxes.
     */
    public int getSelectedType() {

        return selectedType;
    }
}
