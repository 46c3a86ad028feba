/*
 * Entry screen of the statement test: it sets up the host activity's header and background, then
 * routes the user. Next opens the questionnaire, the statistics link opens the statistics view,
 * and back defers to the activity. The feeling value from the arguments is passed to both forward
 * screens.
 */
package com.beldanor.systems.statement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.util.AppUtils;

public class StatementWelcomeFragment extends Fragment implements View.OnClickListener {
    private HomeActivity activity;
    private View rootView;
    private int feeling;

    public StatementWelcomeFragment() {
    }

    public static StatementWelcomeFragment newInstance(int feeling) {
        Bundle args = new Bundle();
        args.putInt("FEELING", feeling);
        StatementWelcomeFragment fragment = new StatementWelcomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        this.activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(this.activity);
        this.activity.setBottomTabVisible(false);
        this.activity.setInfoVisible(true, "STATEMENT_WELCOME");
        this.activity.setNavigationMode(2);
        this.activity.setHeaderText(getString(R.string.Statement_Test));
        this.activity.setBackgroundResource(R.drawable.background_login);
        this.rootView.findViewById(R.id.back).setOnClickListener(this);
        this.rootView.findViewById(R.id.next).setOnClickListener(this);
        this.rootView.findViewById(R.id.ynStatistics).setOnClickListener(this);

        // Must be set before any click, since both forward routes pass it on. This requires
        // creation through newInstance.
        feeling = getArguments().getInt("FEELING");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_stwelocome, container, false);
        initViews();
        return this.rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {

            this.activity.onBackPressed();

        } else if (id == R.id.next) {

            activity.showFragment(StatementTestFragment.newInstance(feeling));

        } else if (id == R.id.ynStatistics) {

            // The last argument is 1 here, while the result screen passes 2.
            activity.showFragment(YnStatisticsFragment.newInstance(1, feeling, 1));
        }
    }

    public int getFeeling() {
        return feeling;
    }

}
