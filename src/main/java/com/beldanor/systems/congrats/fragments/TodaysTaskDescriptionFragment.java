package com.beldanor.systems.congrats.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.util.AppUtils;

/**
 * First screen of today's task. It only sets up the header and routes the Back and Next buttons.
 */
public class TodaysTaskDescriptionFragment extends Fragment implements View.OnClickListener {

    private HomeActivity activity;
    private View rootView;

    /**
     * create a new instance of this fragment
     */
    public static TodaysTaskDescriptionFragment newInstance() {
        return new TodaysTaskDescriptionFragment();
    }

    /**
     * find view by id and set initial values
     */
    private void initViews() {
        // This cast throws ClassCastException unless the value is a HomeActivity, and every later
        // call relies on that type.
        activity = (HomeActivity) getActivity();
        // hide software keyboard
        AppUtils.hideKeyboard(activity);
        // set visibility for bottomTab layout
        activity.setBottomTabVisible(false);
        // hide information icon
        activity.setInfoVisible(false, "EVALUATION_INTRO");
        // set top navigation mode
        activity.setNavigationMode(2);
        // set header text
        activity.setHeaderText(getString(R.string.todaysTask));
        // set background image
        activity.setBackgroundResource(R.drawable.background_login);
        // add onClick listener
        rootView.findViewById(R.id.next).setOnClickListener(this);
        rootView.findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * inflate fragment view and initialize components
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.fragment_ttdescription, container, false);
        // initViews looks up its buttons through rootView, so the inflate must happen first.
        initViews();
        return rootView;
    }

    /**
     * @see android.view.View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.next:
                // Next always opens a new MorningMoodFragment and passes no state along.
                activity.showFragment(MorningMoodFragment.newInstance());
                break;
            default:
                break;
        }
    }
}
