/*
 * Entry screen for the today's-task flow: it sets up the host activity's header and background and
 * routes six clickable views to other screens through the host's showFragment. The list button is
 * guarded and opens the task editor only when today's record already holds enough data.
 */
package com.beldanor.systems.congrats.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.chart.formatter.DailyTaskRecord;
import com.beldanor.systems.util.AppUtils;

public class TtWelcomeFragment extends Fragment implements View.OnClickListener {
    private HomeActivity hostActivity;
    private View rootView;

    public static TtWelcomeFragment newInstance() {
        return new TtWelcomeFragment();
    }

    /**
     * Casts the host to HomeActivity and must run after rootView is inflated, since it attaches
     * this fragment as click listener to views found in it.
     */
    private void setupViews() {
        hostActivity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(hostActivity);
        hostActivity.setBottomTabVisible(false);
        hostActivity.setInfoVisible(false, "EVALUATION_INTRO");
        hostActivity.setNavigationMode(2);
        hostActivity.setHeaderText(getString(R.string.todaysTask));
        hostActivity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        rootView.findViewById(R.id.ttSettingbtn).setOnClickListener(this);
        rootView.findViewById(R.id.ttStatistics).setOnClickListener(this);
        rootView.findViewById(R.id.ttStart).setOnClickListener(this);
        rootView.findViewById(R.id.todays_list).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_ttwelcome, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // Back uses the activity's own back handling instead of opening a fixed screen.
            hostActivity.onBackPressed();
        } else if (id == R.id.next || id == R.id.ttStart) {
            DailyTaskRecord.loadToday(hostActivity);
            hostActivity.showFragment(TodaysTaskDescriptionFragment.newInstance());
        } else if (id == R.id.ttSettingbtn) {
            hostActivity.showFragment(TtSettingsFragment.newInstance());
        } else if (id == R.id.ttStatistics) {
            hostActivity.showFragment(TrendingWordsFragment.newInstance());
        } else if (id == R.id.todays_list) {
            DailyTaskRecord taskManager = DailyTaskRecord.loadToday(hostActivity);
            // The task editor opens only with at least two moods and at least one task in today's
            // record. For example, two moods and no tasks shows the mood_not_added message.
            if (taskManager.getMoods().size() >= 2 && taskManager.getTasks().size() != 0) {
                hostActivity.showFragment(SetTaskFragment.newInstance());
            } else {
                hostActivity.showMessage(getString(R.string.mood_not_added));
            }
        }
    }
}
