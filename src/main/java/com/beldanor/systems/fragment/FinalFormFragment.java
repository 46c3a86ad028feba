/*
 * Shows the congratulations screen at the end of the goal form flow. When the view is created it
 * loads the current goal, marks its page as CONGRATULATIONS unless it is already DONE, and
 * persists it. The go button marks the goal DONE, saves it again and asks the host activity to
 * show the active goals list with the bottom tab restored. onResume sets up the activity's chrome
 * for this screen.
 */
package com.beldanor.systems.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.AppUtils;

public class FinalFormFragment extends Fragment {

    private HomeActivity activity;
    private View rootView;
    private GoalModel goalModel;

    public static FinalFormFragment newInstance() {
        return new FinalFormFragment();
    }

    private void setupViews() {
        activity = (HomeActivity) getActivity();
        goalModel = GoalModel.loadCurrentGoal(activity);
        // A finished goal stays DONE, so reopening this screen does not undo completion; only an
        // unfinished goal is recorded as sitting on this page.
        if (!goalModel.getPageName().equals("DONE")) {
            goalModel.setPageName("CONGRATULATIONS");
        }
        goalModel.saveGoal(activity);
        rootView.findViewById(R.id.go_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goalModel.setPageName("DONE");
                goalModel.saveGoal(activity);
                activity.showFragment(ActiveGoalsFragment.newInstance());
                activity.setBottomTabVisible(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Falls back to the host activity in case setupViews has not yet assigned the field.
        if (activity == null) {
            activity = (HomeActivity) getActivity();
        }
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(false, "EVALUATION_INTRO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.Congratulations));
        activity.setBackgroundResource(R.drawable.background_login);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_final_form, container, false);
        setupViews();
        return rootView;
    }
}
