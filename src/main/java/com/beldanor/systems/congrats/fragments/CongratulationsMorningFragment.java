/*
 * Shows the morning congratulations screen, using the same layout as the evening one but keeping
 * the layout's own label texts. onCreateView inflates it, and setupViews sets the activity header,
 * info key and background before wiring the back, next and tools views. Next leads to the evening
 * mood screen.
 */
package com.beldanor.systems.congrats.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.fragment.ToolsFragment;
import com.beldanor.systems.util.AppUtils;

public class CongratulationsMorningFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private HomeActivity activity;


    //This method is used to make object of this fragment
    public static CongratulationsMorningFragment newInstance() {
        return new CongratulationsMorningFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_ttcongratulations, container, false);
        setupViews();
        return rootView;

    }


    //This method is used to setup the initial view of screen
    private void setupViews() {

        // The cast needs a HomeActivity host. setupViews runs from onCreateView, so activity is
        // set before onClick can use it.
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "CONGRATULATION_MORNING");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.todaysTaskM));
        activity.setBackgroundResource(R.drawable.background_login);

        // These three are the only views given this listener, so the else branch in onClick
        // handles ttTools.
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        rootView.findViewById(R.id.ttTools).setOnClickListener(this);
    }

    //This method is used to handle all the click events from the screen
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back)
            activity.onBackPressed();
        else if (v.getId() == R.id.next) {
            // Unlike the evening screen, next goes to the evening mood step rather than to task
            // marking.
            activity.showFragment(EveningMoodFragment.newInstance());
        } else {
            activity.showFragment(ToolsFragment.newInstance());
        }
    }


}
