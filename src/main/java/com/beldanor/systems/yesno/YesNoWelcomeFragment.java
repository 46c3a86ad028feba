/*
 * Entry screen of the yes/no test, which reads the feeling argument and forwards it. next opens
 * YesNoTestFragment, the statistics button opens the first statistics page with position 1 and
 * type 1, and back hands off to the activity.
 */
package com.beldanor.systems.yesno;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.util.AppUtils;

public class YesNoWelcomeFragment extends Fragment implements View.OnClickListener {

    private int feeling;
    private View rootView;
    private HomeActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ynwelcome,
                container, false);
        setUpViews();
        return rootView;
    }

    public static YesNoWelcomeFragment newInstance(int feeling) {
        Bundle args = new Bundle();
        args.putInt("FEELING", feeling);
        YesNoWelcomeFragment fragment = new YesNoWelcomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setUpViews() {
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "YES_NO_WELCOME");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.yesno_Test));
        activity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        rootView.findViewById(R.id.ynStatistics).setOnClickListener(this);
        // feeling is read while the view is being created, before any click can run, so onClick
        // always forwards the argument value.
        feeling = getArguments().getInt("FEELING");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.next:
                activity.showFragment(YesNoTestFragment.newInstance(feeling));
                break;
            case R.id.ynStatistics:
                // Statistics always open at position 1, the overall score page, with type fixed at
                // 1.
                activity.showFragment(YesNoStatisticsFragment.newInstance(1, feeling, 1));
                break;
        }
    }

    /**
     * Returns 0 until setUpViews has read the argument.
     */
    public int getFeeling() {
        return feeling;
    }

}
