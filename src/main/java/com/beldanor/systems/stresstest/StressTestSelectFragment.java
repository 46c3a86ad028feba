/*
 * Offers four stress tools once a mood has been chosen and forwards that mood to whichever one the
 * user picks. newInstance stores the mood under the FEELING argument, and setupViews reads it back
 * after wiring the buttons. onClick passes it on to the yes/no, statement, time test or stress
 * reducer screen, or goes back.
 */
package com.beldanor.systems.stresstest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.screens.tools.stress.reducer.StressReducerFragment;
import com.beldanor.systems.statement.StatementWelcomeFragment;
import com.beldanor.systems.timetest.TimeTestFragment;
import com.beldanor.systems.yesno.YesNoWelcomeFragment;
import com.beldanor.systems.util.AppUtils;

public class StressTestSelectFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private HomeActivity activity;
    private int mood;

    /**
     * StressMoodFragment passes values from 1 to 6 here.
     */
    public static StressTestSelectFragment newInstance(int mood) {
        Bundle extras = new Bundle();
        extras.putInt("FEELING", mood);
        StressTestSelectFragment f = new StressTestSelectFragment();
        f.setArguments(extras);
        return f;
    }

    private void setupViews() {
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "STRESS_TEST_INTRO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.Stress_Test));
        activity.setBackgroundResource(R.drawable.background_gradient);
        rootView.findViewById(R.id.ttbtn1).setOnClickListener(this);
        rootView.findViewById(R.id.ttbtn2).setOnClickListener(this);
        rootView.findViewById(R.id.ttbtn3).setOnClickListener(this);
        rootView.findViewById(R.id.ttbtn4).setOnClickListener(this);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        // The fragment must be built through newInstance, since the mood is read from the
        // arguments that method sets.
        mood = getArguments().getInt("FEELING");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stselect_test, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // All four tools receive the same mood value, the feeling chosen on the mood screen.
        switch (v.getId()) {
            case R.id.ttbtn1: //yes no
                activity.showFragment(YesNoWelcomeFragment.newInstance(mood));
                break;
            case R.id.ttbtn2: //statements
                activity.showFragment(StatementWelcomeFragment.newInstance(mood));
                break;
            case R.id.ttbtn3: //timestest
                activity.showFragment(TimeTestFragment.newInstance(mood));
                break;
            case R.id.ttbtn4: //reducer
                activity.showFragment(StressReducerFragment.newInstance(mood));
                break;
            case R.id.back:
                activity.onBackPressed();
                break;

        }
    }

}
