/*
 * Shows the three stored statement-test scores (overall, work-related, not-work-related) on one
 * result screen and routes the user onward. initViews reads the scores from preferences and hands
 * each to its bind method. Each bind method writes the score into a label. At the lowest or
 * highest value of its range it reveals a fixed text; otherwise it hides four texts and gives a
 * container a layout weight proportional to the score. The feeling value arrives through the
 * fragment arguments and is passed on to every screen opened from onClick.
 */
package com.beldanor.systems.statement;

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

public class StatementResultFragment extends Fragment implements View.OnClickListener {
    private HomeActivity activity;
    private View rootView;
    /**
     * Read from the arguments in initViews, so it stays 0 until onCreateView has run.
     */
    private int feeling;

    public StatementResultFragment() {
    }

    /**
     * Use this factory rather than the empty constructor, because initViews calls
     * getArguments().getInt and needs the Bundle set here.
     */
    public static StatementResultFragment newInstance(int feeling) {
        Bundle args = new Bundle();
        args.putInt("FEELING", feeling);
        StatementResultFragment fragment = new StatementResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The overall score runs from 25 to 175. The end values 25 and 175 each show a fixed text in
     * place of st_yn_txt1_x. Any other value hides the four texts and sizes txt1Container1 by
     * weight.
     */
    private void bindOverallResult(int over_all) {
        ((CustomTextView) this.rootView.findViewById(R.id.st_yn_label1)).setText(getString(R.string.ST_overall) + getString(R.string.value) + over_all);
        if (over_all == 25) {
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt1_x)).setVisibility(View.GONE);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt1)).setVisibility(View.VISIBLE);
        } else if (over_all == 175) {
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt1_x)).setVisibility(View.GONE);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt4)).setVisibility(View.VISIBLE);
        } else {
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt1)).setVisibility(View.GONE);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt2)).setVisibility(View.GONE);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt3)).setVisibility(View.GONE);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt4)).setVisibility(View.GONE);
            // Maps the 150-point span onto 0..100 by multiplying by 2/3. For example, 101 gives
            // (101 - 25) * 0.666… = 50.67, which truncates to 50.
            int width = (int) (((double) (over_all - 25)) * 0.6666666666666666d);
            // Weights 0 to 7 all become 7, so a score just above 25 still gives the container a
            // visible share. For example, 26 gives 0, which becomes 7.
            if (width < 8) {
                width = 7;
            }
            View v = this.rootView.findViewById(R.id.txt1Container1);
            // A width of 0 with MATCH_PARENT (-1) height means the weight alone sets the
            // container's share of the parent LinearLayout. New params replace any margins the
            // layout file gave this view.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, -1);
            param.weight = (float) width;
            v.setLayoutParams(param);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt1_x)).setVisibility(View.VISIBLE);
        }

    }

    /**
     * The work score runs from 11 to 77, with the same end-value and weight rules as the overall
     * score.
     */
    private void bindWorkResult(int work) {
        ((CustomTextView) this.rootView.findViewById(R.id.st_yn_label2)).setText(getString(R.string.ST_overall_work) + getString(R.string.value) + work);

        if (work == 11) {
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt1_x_b)).setVisibility(View.GONE);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt1_b)).setVisibility(View.VISIBLE);
        } else if (work == 77) {
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt1_x_b)).setVisibility(View.GONE);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt4_b)).setVisibility(View.VISIBLE);
        } else {
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt1_b)).setVisibility(View.GONE);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt2_b)).setVisibility(View.GONE);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt3_b)).setVisibility(View.GONE);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt4_b)).setVisibility(View.GONE);
            // The 66-point span is scaled by 100/66 to give 0..100. For example, 45 gives 34 *
            // 1.515… = 51.5, which truncates to 51.
            int width = (int) (((double) (work - 11)) * 1.5151515151515151d);
            if (width < 8) {
                width = 7;
            }
            View v = this.rootView.findViewById(R.id.txt1Container1_b);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, -1);
            param.weight = (float) width;
            v.setLayoutParams(param);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt1_x_b)).setVisibility(View.VISIBLE);
        }

    }

    /**
     * The not-work score runs from 14 to 98, with the same end-value and weight rules as the other
     * two.
     */
    private void bindNotWorkResult(int no_work) {
        ((CustomTextView) this.rootView.findViewById(R.id.st_yn_label3)).setText(getString(R.string.ST_overall_not_work) + getString(R.string.value) + no_work);

        if (no_work == 14) {
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt1_x_c)).setVisibility(View.GONE);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt1_c)).setVisibility(View.VISIBLE);
        } else if (no_work == 98) {
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt1_x_c)).setVisibility(View.GONE);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt4_c)).setVisibility(View.VISIBLE);
        } else {
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt1_c)).setVisibility(View.GONE);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt2_c)).setVisibility(View.GONE);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt3_c)).setVisibility(View.GONE);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt4_c)).setVisibility(View.GONE);
            // The 84-point span is scaled by 100/84. For example, 57 gives 43 * 1.19… = 51.2,
            // which truncates to 51.
            int width = (int) (((double) (no_work - 14)) * 1.1904761904761905d);
            if (width < 8) {
                width = 7;
            }
            View v = this.rootView.findViewById(R.id.txt1Container1_c);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, -1);
            param.weight = (float) width;
            v.setLayoutParams(param);
            ((CustomTextView) this.rootView.findViewById(R.id.st_yn_txt1_x_c)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs from onCreateView after inflation, so rootView is already set. The host must be a
     * HomeActivity or the cast throws.
     */
    private void initViews() {
        this.activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(this.activity);
        this.activity.setBottomTabVisible(false);
        this.activity.setInfoVisible(true, "STATEMENT_RESULT_INTRO");
        this.activity.setNavigationMode(2);
        this.activity.setHeaderText(getString(R.string.Statement_Test));
        this.activity.setBackgroundResource(R.drawable.background_login);
        ((View) this.rootView.findViewById(R.id.st_tt_new_test)).setOnClickListener(this);
        ((View) this.rootView.findViewById(R.id.st_tt_statistics)).setOnClickListener(this);
        ((View) this.rootView.findViewById(R.id.st_tt_next_test)).setOnClickListener(this);
        ((View) this.rootView.findViewById(R.id.st_smslider1)).setOnClickListener(this);
        ((View) this.rootView.findViewById(R.id.st_smslider2)).setOnClickListener(this);
        ((View) this.rootView.findViewById(R.id.st_smslider3)).setOnClickListener(this);

        // Must come before the result binds and before any click, since every navigation target
        // receives this value.
        feeling = getArguments().getInt("FEELING");

        // The three scores are read under fixed preference keys. Whatever getInt returns for a
        // missing key is bound as an ordinary score.
        bindOverallResult(PreferenceHelper.getInt(activity, "YES_NO_RESULT_OVER_ALL"));
        bindWorkResult(PreferenceHelper.getInt(activity, "YES_NO_RESULT_WORK"));
        bindNotWorkResult(PreferenceHelper.getInt(activity, "YES_NO_RESULT_NOT_WORK"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_stshow_result, container, false);
        initViews();
        return this.rootView;
    }

    /**
     * The three buttons replace this screen with another fragment, passing feeling along. The
     * three slider views each open an info page with its own key.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.st_tt_new_test) {

            activity.showFragment(StatementWelcomeFragment.newInstance(feeling));

        } else if (id == R.id.st_tt_statistics) {

            // Matches the welcome screen's statistics call except for the last argument, 2 here
            // against 1 there.
            activity.showFragment(YnStatisticsFragment.newInstance(1, feeling, 2));

        } else if (id == R.id.st_tt_next_test) {

            activity.showFragment(StressTestSelectFragment.newInstance(feeling));

        } else if (id == R.id.st_smslider1) {

            InfoActivity.start(activity, "STATEMENT_SLIDER_OVERALL", false);

        } else if (id == R.id.st_smslider2) {

            InfoActivity.start(activity, "STATEMENT_SLIDER_WORK_RELATED", false);

        } else if (id == R.id.st_smslider3) {

            InfoActivity.start(activity, "STATEMENT_SLIDER_NOT_WORK_RELATED", false);

        }
    }

    /**
     * Returns 0 if called before onCreateView.
     */
    public int getFeeling() {
        return feeling;
    }

}
