/*
 * Shows the evening congratulations screen in the shared congratulations layout and wires its
 * three buttons to the hosting activity's navigation. onCreateView inflates the layout, and
 * setupViews sets up the activity chrome and puts evening texts into two labels. onClick then goes
 * back, on to task marking, or to the tools screen.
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
import com.beldanor.systems.utility.customView.CustomTextView;

public class CongratulationsEveningFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private HomeActivity activity;


    //This method is used to make object of this fragment
    public static CongratulationsEveningFragment newInstance() {
        return new CongratulationsEveningFragment();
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
        // set before any click can reach onClick.
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "CONGRATULATION_EVENING");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.todaysTaskE));
        activity.setBackgroundResource(R.drawable.background_login);
        
        // Only back, next and ttTools get this listener, so the final else branch in onClick
        // handles ttTools.
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        // The morning screen uses the same layout. Here the two labels below are overwritten with
        // evening strings after the listeners are set.
        rootView.findViewById(R.id.ttTools).setOnClickListener(this);

        ((CustomTextView) rootView.findViewById(R.id.tt_congo_label2)).setText(getString(R.string.getControl1E));
        ((CustomTextView) rootView.findViewById(R.id.tt_congo_label3)).setText(getString(R.string.littleprogressE));
    }

    //This method is used to handle all the click events from the screen
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back)
            activity.onBackPressed();
        else if (v.getId() == R.id.next) {
            // Next continues to task marking, where the morning variant goes to the evening mood
            // step instead.
            activity.showFragment(TaskMarkFragment.newInstance());
        } else {
            activity.showFragment(ToolsFragment.newInstance());
        }
    }


}
