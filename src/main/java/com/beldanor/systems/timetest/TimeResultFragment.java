/*
 * Shows the result of one finished time test and saves it. newInstance stores the result and
 * feelings as strings in the arguments, and onCreateView inflates the layout and then calls
 * setupViews. setupViews configures the host HomeActivity, renders the result text, wires three
 * buttons and saves the result as whole seconds with today's date through FeelingSync. Each button
 * passes the feelings value on to another screen.
 */
package com.beldanor.systems.timetest;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.stresstest.StressTestSelectFragment;
import com.beldanor.systems.chart.marker.FeelingSync;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeResultFragment extends Fragment implements View.OnClickListener {
    private HomeActivity activity;
    private int feelings;
    private String result;
    private View rootView;

    /**
     * Both values are stored as strings. FEELINGS must hold a decimal integer, because setupViews
     * and onClick parse it with Integer.parseInt, which throws NumberFormatException otherwise.
     */
    public static TimeResultFragment newInstance(String result, String feelings) {
        Bundle bundle = new Bundle();
        bundle.putString("RESULT", result);
        bundle.putString("FEELINGS", feelings);
        TimeResultFragment fragment = new TimeResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupViews() {
        // The host must be a HomeActivity, or this cast throws ClassCastException. The reference
        // is kept for onClick.
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "TIME_RESULT_INTRO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.Time_Test));
        activity.setBackgroundResource(R.drawable.background_login);
        result = getArguments().getString("RESULT");
        feelings = Integer.parseInt(getArguments().getString("FEELINGS"));
        ((CustomTextView) rootView.findViewById(R.id.st_ttdummyText)).setText(Html.fromHtml("<b><H1>Your Time: " + result + "</H1></b><br><br>This is an interesting test for several reasons:<br><br>1. It forces you to keep your eyes closed for a period of time, which most probably started some relaxation processes for you.<br><br>2. You will identify your state of mind relatively easy.<br><br><b>The rule of thumb:</b> <br><br>If you stopped the timer before it hit 50 seconds it is an indicator of increased mental stress level."));
        rootView.findViewById(R.id.st_tt_next_test).setOnClickListener(this);
        rootView.findViewById(R.id.st_tt_statistics).setOnClickListener(this);
        rootView.findViewById(R.id.st_tt_new_test).setOnClickListener(this);
        // The result reads minutes.seconds; it is stored as total seconds
        Double d = Double.parseDouble(getArguments().getString("RESULT"));
        int minutes = (int) d.doubleValue();
        // Example: "1.05" gives d = 1.05 and minutes = 1. The fraction times 100 is about
        // 5.0000000000000044, which Math.round turns into 5, so 65 seconds are saved. Rounding
        // keeps a fraction that lands just under a whole number from losing a second. The date key
        // uses the yyyy-MM-dd form that TimeStatisticsFragment looks up. This runs from
        // onCreateView, so it runs again whenever the view is recreated.
        FeelingSync.saveFeeling(activity, (minutes * 60) + ((int) Math.round((d - ((double) minutes)) * 100)), Integer.parseInt(getArguments().getString("FEELINGS")), new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    public int getFeelings() {
        return this.feelings;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.st_tt_new_test) {
            StressTestSelectFragment stressTestSelectFragment = StressTestSelectFragment.newInstance(Integer.parseInt(getArguments().getString("FEELINGS")));
            activity.showFragment(stressTestSelectFragment);
        } else if (id == R.id.st_tt_next_test) {
            TimeTestFragment timeTestFragment = TimeTestFragment.newInstance(Integer.parseInt(getArguments().getString("FEELINGS")));
            activity.showFragment(timeTestFragment);
        } else if (id == R.id.st_tt_statistics) {
            TimeStatisticsFragment timeStatisticsFragment = TimeStatisticsFragment.newInstance(Integer.parseInt(getArguments().getString("FEELINGS")), 2);
            activity.showFragment(timeStatisticsFragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ttshow_result, container, false);
        setupViews();
        return rootView;
    }
}
