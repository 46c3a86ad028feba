/*
 * Shows a tools menu inside HomeActivity and opens one of four tool fragments when a button is
 * tapped. onCreateView inflates the layout and calls initViews. initViews sets up the host (no
 * bottom tabs, info hidden under "EVALUATION_INTRO", navigation mode 2, header and gradient
 * background) and registers this fragment as the click listener for all four buttons. onClick
 * opens the interval timer without an access check, choosing its fragment from a stored
 * preference. The other three tools open only when SubscriptionManager.checkAccess returns true.
 */
package com.beldanor.systems.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.congrats.fragments.TtWelcomeFragment;
import com.beldanor.systems.idealtask.WelcomeFragment;
import com.beldanor.systems.intervaltimer.IntervalDescriptionFragment;
import com.beldanor.systems.intervaltimer.IntervalSessionFragment;
import com.beldanor.systems.stresstest.StressMoodFragment;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.billing.ui.SubscriptionManager;

public class ToolsFragment extends Fragment implements View.OnClickListener {
    /*
     * -------------------------------------------------- Declare Memory -------------------------------------------------
     */
    private View rootView;
    /**
     * homeActivity to control
     */
    private HomeActivity homeActivity;

    public ToolsFragment() {
        // Required empty public constructor
    }

    public static ToolsFragment newInstance() {
        return new ToolsFragment();
    }

    /* ---------------------------------------------------- Initialization ---------------------------------------------------- */

    /**
     * Initialize views
     */
    private void initViews() {
        // The host is set up here in onCreateView, not in onResume, and onClick relies on this
        // field being assigned by this method.
        homeActivity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(homeActivity);
        homeActivity.setBottomTabVisible(false);
        homeActivity.setInfoVisible(false, "EVALUATION_INTRO");
        homeActivity.setNavigationMode(2);
        homeActivity.setHeaderText(getString(R.string.d_tools));
        homeActivity.setBackgroundResource(R.drawable.background_gradient);
        this.rootView.findViewById(R.id.intervalTimmer).setOnClickListener(this);
        this.rootView.findViewById(R.id.TodaysTask).setOnClickListener(this);
        this.rootView.findViewById(R.id.StressTester).setOnClickListener(this);
        this.rootView.findViewById(R.id.timeControl).setOnClickListener(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_tool, container, false);
        // rootView must be assigned first, because initViews finds the buttons through it.
        initViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intervalTimmer:
                // A stored interval-timer setting sends the user straight to the session; without
                // it the description screen opens first.
                if (PreferenceHelper.getBoolean(homeActivity, PreferenceHelper.intervalTimerIsSet)) {
                    homeActivity.showFragment(IntervalSessionFragment.newInstance());
                } else {
                    homeActivity.showFragment(IntervalDescriptionFragment.newInstance());
                }
                break;
            case R.id.TodaysTask:
                // If checkAccess returns false, this fragment opens nothing and leaves any further
                // handling to SubscriptionManager.
                if (SubscriptionManager.checkAccess(homeActivity))
                    homeActivity.showFragment(TtWelcomeFragment.newInstance());
                break;
            case R.id.StressTester:
                if (SubscriptionManager.checkAccess(homeActivity))
                    homeActivity.showFragment(StressMoodFragment.newInstance());
                break;
            case R.id.timeControl:
                if (SubscriptionManager.checkAccess(homeActivity))
                    homeActivity.showFragment(WelcomeFragment.newInstance());
                break;
        }
    }
}
