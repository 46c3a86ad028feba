/*
 * Shows the time control welcome screen with an HTML-formatted quote and leads on to the
 * dashboard. loadTaskStatus asks the server whether an ideal task is saved for the current week
 * and records the answer in taskStatus, showing an error layout on failure. In the shown code it
 * runs only from the reload button. onClick sends back to the previous screen, reload to
 * loadTaskStatus and next to the dashboard.
 */
package com.beldanor.systems.idealtask;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeUtils;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.utility.customView.CustomTextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.json.JSONObject;

public class WelcomeFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private HomeActivity activity;

    /**
     * Set to 1 when the server reports a saved ideal task and 0 when it reports none; any other
     * reply leaves it unchanged.
     */
    private int taskStatus;

    //This method is used to make object of this fragment
    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tcwelcome, container, false);
        setupViews();
        return rootView;

    }

    //Loads from the server whether an ideal task has been saved
    private void loadTaskStatus() {

        // Hidden on both paths: directly when offline, or after the try/catch in the callback.
        activity.loadingDialog.show();

        if (AppUtils.isNetworkConnected(activity)) {

            // Clears an error layout left by an earlier attempt before retrying.
            rootView.findViewById(R.id.error_layout).setVisibility(View.GONE);
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", PreferenceHelper.getString(activity, PreferenceHelper.userId));
            params.put("week_start_date", TimeUtils.getWeekStart());
            params.put(ServerApi.languageKey, PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage));

            new AQuery(activity).ajax(ServerApi.timeControlGetDataUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String tag, JSONObject object, AjaxStatus response) {

                    try {
                        Log.d("TCWelcomeFragment", "callback: In");
                        if (object != null) {
                            // Only code 200 with status 0 or 1 is accepted. A null reply, another
                            // code or status, or a missing key that makes getInt throw shows the
                            // error layout.
                            if (object.getInt("code") == 200 && object.getInt("ideal_task_status") == 1) {
                                taskStatus = 1;
                            } else if (object.getInt("code") == 200 && object.getInt("ideal_task_status") == 0) {
                                taskStatus = 0;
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

        // setupViews runs from onCreateView and needs a HomeActivity host for this cast.
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        // The info control is hidden on this screen.
        activity.setInfoVisible(false, "YES_NO_TEST_INTRO");
        activity.setHeaderText(getString(R.string.timeControl));
        activity.setBackgroundResource(R.drawable.background_login);

        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        // Only these three views get the listener, so the final else in onClick handles next.
        rootView.findViewById(R.id.reload_btn).setOnClickListener(this);

        ((CustomTextView) rootView.findViewById(R.id.welcome_text)).setText(Html.fromHtml(
                "Time is free, <br>" +
                        "<b>but it's priceless.</b> <br>" +
                        "You can't own it, <br>" +
                        "<b>but you can use it.</b>  <br>" +
                        "You can't keep it, <br>" +
                        "<b>but you can spend it. </b> <br>" +
                        "Once you've lost it, <br><b>you can never get it back.</b>  <br><br>" +
                        "<font color='#ffffff'><b>\u2015Harvey Mackay</b></font>"

        ));

    }


    //This method is used to handle all the click events from the screen
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back)
            activity.onBackPressed();
        else if (v.getId() == R.id.reload_btn) {
            loadTaskStatus();
        } else {
            // Next opens the dashboard without waiting for or reading taskStatus.
            activity.showFragment(DashboardFragment.newInstance());
        }
    }
}
