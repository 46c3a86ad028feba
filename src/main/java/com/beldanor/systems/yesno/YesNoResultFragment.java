/*
 * Shows the saved yes/no test results as three score bars, overall, work-related and
 * not-work-related, and sends the user on to the next test, statistics, a new test or info pages.
 * onCreateView inflates the layout and calls setUpViews, which configures the hosting
 * HomeActivity, reads the three scores from PreferenceHelper and hands each to its show method.
 * Each show method chooses between the minimum-score text, the maximum-score text, or a bar whose
 * layout weight grows with the score. The feeling argument is passed on to the screens opened from
 * here and exposed by getFeeling.
 */
package com.beldanor.systems.yesno;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.InfoActivity;
import com.beldanor.systems.stresstest.StressTestSelectFragment;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.utility.customView.CustomTextView;

public class YesNoResultFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private HomeActivity activity;
    private int feeling;

    /**
     * Instances must come from here so that getArguments holds FEELING; setUpViews reads it
     * without a null check.
     */
    public static YesNoResultFragment newInstance(int feeling) {
        Bundle b = new Bundle();
        b.putInt("FEELING", feeling);
        YesNoResultFragment f = new YesNoResultFragment();
        f.setArguments(b);
        return f;
    }


    private void setUpViews() {
        // The cast requires a HomeActivity host; the reference is kept for navigation in onClick.
        activity = (HomeActivity) getActivity();

        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "YES_NO_RESULT_INTRO");
        activity.setNavigationMode(2);
        feeling = getArguments().getInt("FEELING");
        activity.setHeaderText(getString(R.string.yesno_Test));
        activity.setBackgroundResource(R.drawable.background_login);

        rootView.findViewById(R.id.st_tt_new_test).setOnClickListener(this);
        rootView.findViewById(R.id.st_tt_statistics).setOnClickListener(this);
        rootView.findViewById(R.id.st_tt_next_test).setOnClickListener(this);

        rootView.findViewById(R.id.st_smslider1).setOnClickListener(this);
        rootView.findViewById(R.id.st_smslider2).setOnClickListener(this);
        rootView.findViewById(R.id.st_smslider3).setOnClickListener(this);

        // The scores come from preferences under fixed keys, not from the arguments, so they show
        // whatever results were last stored there.
        int overall = PreferenceHelper.getInt(activity, "YES_NO_RESULT_OVER_ALL");
        int work = PreferenceHelper.getInt(activity, "YES_NO_RESULT_WORK");
        int notWork = PreferenceHelper.getInt(activity, "YES_NO_RESULT_NOT_WORK");

        showOverallResult(overall);
        showWorkResult(work);
        showNotWorkResult(notWork);
    }

    private void showOverallResult(int score) {
        CustomTextView labelTxt = (CustomTextView) rootView.findViewById(R.id.st_yn_label1);
        labelTxt.setText(getString(R.string.ST_overall) + getString(R.string.value) + score);
        // 25 and 50 are the ends of the overall range: 25 shows the first text and 50 the fourth,
        // while the other texts keep their layout visibility.
        if (score == 25) {
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt1_x)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt1)).setVisibility(View.VISIBLE);
        } else if (score == 50) {
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt1_x)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt4)).setVisibility(View.VISIBLE);
        } else {
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt1)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt2)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt3)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt4)).setVisibility(View.GONE);

            // Each point above 25 adds 4 to the weight, and any result below 8 becomes 7; e.g. 40
            // gives 60, 26 gives 4 and then 7, and scores below 25 also end at 7.
            int count = (score - 25) * 4;
            if (count < 8) {
                count = 7;
            }
            View container1 = rootView.findViewById(R.id.txt1Container1);
            // Zero width plus a weight lets the parent LinearLayout size this container by its
            // weight.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = count;
            container1.setLayoutParams(layoutParams);

            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt1_x)).setVisibility(View.VISIBLE);
        }
    }

    private void showWorkResult(int score) {
        CustomTextView labelTxt = (CustomTextView) rootView.findViewById(R.id.st_yn_label2);
        labelTxt.setText(getString(R.string.ST_overall_work) + getString(R.string.value) + score);
        // 11 and 22 bound the work score in the same way as the overall ends.
        if (score == 11) {
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt1_x_b)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt1_b)).setVisibility(View.VISIBLE);
        } else if (score == 22) {
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt1_x_b)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt4_b)).setVisibility(View.VISIBLE);
        } else {
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt1_b)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt2_b)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt3_b)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt4_b)).setVisibility(View.GONE);

            // The weight is (score − 11) × 100/11, truncated to an int; e.g. 16 gives 45.45 and so
            // 45, and 21 gives 90.
            double count = score - 11;
            double weight = 100 / 11.0;

            count = count * weight;

            View container1 = rootView.findViewById(R.id.txt1Container1_b);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = (int) count;
            container1.setLayoutParams(layoutParams);

            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt1_x_b)).setVisibility(View.VISIBLE);
        }
    }

    private void showNotWorkResult(int score) {
        CustomTextView labelTxt = (CustomTextView) rootView.findViewById(R.id.st_yn_label3);
        labelTxt.setText(getString(R.string.ST_overall_not_work) + getString(R.string.value) + score);
        // 14 and 28 bound the not-work score in the same way.
        if (score == 14) {
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt1_x_c)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt1_c)).setVisibility(View.VISIBLE);
        } else if (score == 28) {
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt1_x_c)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt4_c)).setVisibility(View.VISIBLE);
        } else {
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt1_c)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt2_c)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt3_c)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt4_c)).setVisibility(View.GONE);

            // The weight is (score − 14) × 100/14, truncated; e.g. 20 gives 42.86 and so 42, and
            // 27 gives 92.
            double count = score - 14;
            double weight = 100 / 14.0;

            count = count * weight;

            View container1 = rootView.findViewById(R.id.txt1Container1_c);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = (int) count;
            container1.setLayoutParams(layoutParams);

            ((CustomTextView) rootView.findViewById(R.id.st_yn_txt1_x_c)).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // rootView must be set before setUpViews, since every show method looks its views up
        // through it.
        rootView = layoutInflater.inflate(R.layout.fragment_ynshow_result, viewGroup, false);

        setUpViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each navigation passes feeling on; the statistics screen also receives the fixed values
        // 1 and 2.
        if (id == R.id.st_tt_next_test) {
            activity.showFragment(StressTestSelectFragment.newInstance(feeling));
        } else if (id == R.id.st_tt_statistics) {
            activity.showFragment(YesNoStatisticsFragment.newInstance(1, feeling, 2));
        } else if (id == R.id.st_tt_new_test) {
            activity.showFragment(YesNoWelcomeFragment.newInstance(feeling));
        } else if (id == R.id.st_smslider1) {
            // Each slider button opens InfoActivity with the key for its own result bar.
            InfoActivity.start(activity, "YES_NO_SLIDER_OVERALL", false);
        } else if (id == R.id.st_smslider2) {
            InfoActivity.start(activity, "YES_NO_SLIDER_WORK_RELATED", false);
        } else if (id == R.id.st_smslider3) {
            InfoActivity.start(activity, "YES_NO_SLIDER_NOT_WORK_RELATED", false);
        }

    }

    /**
     * Returns the value read in setUpViews, so it stays 0 until onCreateView has run.
     */
    public int getFeeling() {
        return feeling;
    }
}
