/*
 * Lets the user rate six life areas on sliders, prefilled from the JSON stored under
 * SELF_ASSESSMENT_DATA, and saves changed ratings. setupViews marks the goal's page as EVALUATION
 * unless it is DONE, parses the stored assessment into assessmentData, and fills the sliders
 * before registering this fragment as their listener. onPositionChanged compares the sliders with
 * assessmentData and labels the submit button Save or Close. onClick saves only when the label
 * reads Save, then navigates by FLAG and page name. A tooltip over slider2 appears while
 * HomeActivity.isFirstLaunch is false.
 */
package com.beldanor.systems.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.model.SelfAssessmentData;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.UtcDateFormatter;
import com.beldanor.systems.utility.customView.CustomTextView;
import com.rey.material.widget.Slider;

public class SelfAssessmentFragment extends Fragment implements View.OnClickListener, Slider.OnPositionChangeListener {

    private View rootView;
    private HomeActivity activity;
    private GoalModel goalModel;
    /**
     * Ratings as stored when the page opened; stays null when nothing is stored, which keeps the
     * button at Close in onPositionChanged. It is not refreshed after saving.
     */
    private SelfAssessmentData assessmentData;
    private ViewGroup contentGroup;
    /**
     * Tooltip tip colour and pixel sizes, resolved once in setupViews and used only by
     * showTooltip.
     */
    private int tooltipColor;
    private int tooltipPadding;
    private int tooltipWidth;
    private int tooltipRadius;

    /**
     * FLAG 6 sends submit to RadarFragment; every other value goes to DashboardFragment, or to the
     * congratulations page while the goal is not yet DONE.
     */
    public static SelfAssessmentFragment newInstance(int flag) {
        SelfAssessmentFragment fragment = new SelfAssessmentFragment();
        Bundle args = new Bundle();
        args.putInt("FLAG", flag);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {
        activity = ((HomeActivity) getActivity());
        // Container the tooltip is attached to in showTooltip.
        contentGroup = (ViewGroup) rootView.findViewById(R.id.frag_9);
        Resources res = getResources();
        tooltipColor = ContextCompat.getColor(getContext(), R.color.white);
        tooltipPadding = res.getDimensionPixelOffset(R.dimen.tooltip_padding);
        tooltipWidth = res.getDimensionPixelSize(R.dimen.tip_dimen_regular);
        tooltipRadius = res.getDimensionPixelOffset(R.dimen.tip_radius);
        goalModel = GoalModel.loadCurrentGoal(activity);
        if (!goalModel.getPageName().equals("DONE")) {
            goalModel.setPageName("EVALUATION");
        }
        goalModel.saveGoal(activity);
        rootView.findViewById(R.id.submit).setOnClickListener(this);
        String json = PreferenceHelper.getString(activity, "SELF_ASSESSMENT_DATA");
        // Slider ids map to fields as slider1 personal development, slider2 family, slider3
        // friend, slider4 finance, slider5 career, slider6 health. The values are set before the
        // listeners below are registered, so this prefill never reaches onPositionChanged.
        if (!TextUtils.isEmpty(json)) {
            assessmentData = new Gson().fromJson(json, SelfAssessmentData.class);
            ((Slider) rootView.findViewById(R.id.slider2)).setValue(assessmentData.getData().getFamilyEvaluation(), false);
            ((Slider) rootView.findViewById(R.id.slider6)).setValue(assessmentData.getData().getHealthEvaluation(), false);
            ((Slider) rootView.findViewById(R.id.slider1)).setValue(assessmentData.getData().getPersonalDevelopmentEvaluation(), false);
            ((Slider) rootView.findViewById(R.id.slider5)).setValue(assessmentData.getData().getCareerEvaluation(), false);
            ((Slider) rootView.findViewById(R.id.slider4)).setValue(assessmentData.getData().getFinanceEvaluation(), false);
            ((Slider) rootView.findViewById(R.id.slider3)).setValue(assessmentData.getData().getFriendEvaluation(), false);
        }
        ((Slider) rootView.findViewById(R.id.slider2)).setOnPositionChangeListener(this);
        ((Slider) rootView.findViewById(R.id.slider6)).setOnPositionChangeListener(this);
        ((Slider) rootView.findViewById(R.id.slider1)).setOnPositionChangeListener(this);
        ((Slider) rootView.findViewById(R.id.slider5)).setOnPositionChangeListener(this);
        ((Slider) rootView.findViewById(R.id.slider4)).setOnPositionChangeListener(this);
        ((Slider) rootView.findViewById(R.id.slider3)).setOnPositionChangeListener(this);

        // Starts as Close because the sliders match the stored values; onPositionChanged switches
        // it to Save once any value differs.
        CustomTextView textView = (CustomTextView) rootView.findViewById(R.id.submit);
        textView.setText(getString(R.string.Close));

        // The slider tooltip is shown only once
        if (!HomeActivity.isFirstLaunch) {
            // The flag is static on HomeActivity, so setting it here stops later instances in the
            // same process from showing the tooltip as well.
            HomeActivity.isFirstLaunch = true;
            View anchor = rootView.findViewById(R.id.slider2);
            showTooltip(anchor);
        }
    }

    /**
     * Rereads the stored JSON rather than using assessmentData, overwrites all six ratings with
     * the slider values plus a UTC timestamp, writes the result back, and sends it through the
     * activity only when a network is connected, so offline saves stay local. It is reached only
     * with a Save label, which needs stored data at setup. If any call throws, the exception is
     * printed and the remaining steps are skipped.
     */
    private void saveAssessment() {
        try {
            String data = PreferenceHelper.getString(activity, "SELF_ASSESSMENT_DATA");
            SelfAssessmentData assessment = new Gson().fromJson(data, SelfAssessmentData.class);
            assessment.getData().setFamilyEvaluation(((Slider) rootView.findViewById(R.id.slider2)).getValue());
            assessment.getData().setHealthEvaluation(((Slider) rootView.findViewById(R.id.slider6)).getValue());
            assessment.getData().setCareerEvaluation(((Slider) rootView.findViewById(R.id.slider5)).getValue());
            assessment.getData().setFinanceEvaluation(((Slider) rootView.findViewById(R.id.slider4)).getValue());
            assessment.getData().setFriendEvaluation(((Slider) rootView.findViewById(R.id.slider3)).getValue());
            assessment.getData().setPersonalDevelopmentEvaluation(((Slider) rootView.findViewById(R.id.slider1)).getValue());
            assessment.getData().setSelfAssessementLastUpdatedDateTime(UtcDateFormatter.formatNow());
            PreferenceHelper.saveString(activity, "SELF_ASSESSMENT_DATA", new Gson().toJson(assessment));
            if (AppUtils.isNetworkConnected(activity)) {
                activity.sendSelfAssessment(assessment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Same host setup pattern as the other form pages: info entry EVALUATION_INTRO, navigation
        // mode 2, and this page's header and background.
        super.onResume();
        if (activity == null) {
            activity = ((HomeActivity) getActivity());
        }
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "EVALUATION_INTRO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.selfAssesment));
        activity.setBackgroundResource(R.drawable.roadmap_bg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before setupViews, which looks up every slider and the submit
        // button through it.
        rootView = inflater.inflate(R.layout.fragment_form9, container, false);
        setupViews();
        return rootView;
    }

    /**
     * Only a Save label triggers saveAssessment; both branches then navigate the same way.
     * goalModel's page name was set in setupViews, so a goal still in progress reads EVALUATION
     * here and does not count as DONE.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            CustomTextView textView = (CustomTextView) rootView.findViewById(R.id.submit);
            if (textView.getText().toString().equals(getString(R.string.Save))) {
                saveAssessment();
                if (getArguments().getInt("FLAG") == 6) {
                    activity.showFragment(RadarFragment.newInstance());
                } else if (goalModel.getPageName().equals("DONE")) {
                    activity.showFragment(DashboardFragment.createInstance());
                } else {
                    activity.showFragment(InfoContainerFragment.newInstance("CONGRATULATION_PAGE"));
                }
            } else {
                if (getArguments().getInt("FLAG") == 6) {
                    activity.showFragment(RadarFragment.newInstance());
                } else if (goalModel.getPageName().equals("DONE")) {
                    activity.showFragment(DashboardFragment.createInstance());
                } else {
                    activity.showFragment(InfoContainerFragment.newInstance("CONGRATULATION_PAGE"));
                }
            }
        }
    }

    /**
     * Ignores every event while no stored assessment was loaded, so the button stays Close.
     * Otherwise it compares all six slider values with the stored ones. For example, with family
     * stored as 5, moving slider2 to 7 gives Save, and moving it back to 5 with the rest unchanged
     * gives Close again. The event arguments are unused; the sliders are read directly.
     */
    @Override
    public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
        if (assessmentData == null) {
            return;
        }
        int slider1 = assessmentData.getData().getPersonalDevelopmentEvaluation();
        int slider2 = assessmentData.getData().getFamilyEvaluation();
        int slider3 = assessmentData.getData().getFriendEvaluation();
        int slider4 = assessmentData.getData().getFinanceEvaluation();
        int slider5 = assessmentData.getData().getCareerEvaluation();
        int slider6 = assessmentData.getData().getHealthEvaluation();
        int newSlider1 = ((Slider) rootView.findViewById(R.id.slider1)).getValue();
        int newSlider2 = ((Slider) rootView.findViewById(R.id.slider2)).getValue();
        int newSlider3 = ((Slider) rootView.findViewById(R.id.slider3)).getValue();
        int newSlider4 = ((Slider) rootView.findViewById(R.id.slider4)).getValue();
        int newSlider5 = ((Slider) rootView.findViewById(R.id.slider5)).getValue();
        int newSlider6 = ((Slider) rootView.findViewById(R.id.slider6)).getValue();
        if (newSlider1 == slider1 && newSlider3 == slider3 && newSlider2 == slider2 && newSlider4 == slider4 && newSlider6 == slider6 && newSlider5 == slider5) {
            CustomTextView textView = (CustomTextView) rootView.findViewById(R.id.submit);
            textView.setText(getString(R.string.Close));
        } else {
            CustomTextView textView = (CustomTextView) rootView.findViewById(R.id.submit);
            textView.setText(getString(R.string.Save));
        }
    }

    /**
     * Builds a tooltip from item_tooltip_view_self, anchored to the given view and placed into
     * contentGroup with the sizes prepared in setupViews. With cancelable turned off, the dismiss
     * button wired below is what closes it.
     */
    private void showTooltip(final View anchorView) {
        View root = getLayoutInflater().inflate(R.layout.item_tooltip_view_self, null);
        com.fenchtose.tooltip.Tooltip.Builder builder = new com.fenchtose.tooltip.Tooltip.Builder(getContext());
        builder.anchor(anchorView, 3);
        builder.animate(new com.fenchtose.tooltip.TooltipAnimation(4, 400, true));
        builder.autoAdjust(true);
        builder.withPadding(tooltipPadding);
        builder.content(root);
        builder.cancelable(false);
        builder.withTip(new com.fenchtose.tooltip.Tooltip.Tip(tooltipWidth, tooltipWidth, tooltipColor, tooltipRadius));
        builder.into(contentGroup);
        builder.checkForPreDraw(true);
        // show() returns the displayed tooltip, kept final so the click listener below can dismiss
        // it.
        final com.fenchtose.tooltip.Tooltip tooltip = builder.show();
        View dismissButton = root.findViewById(R.id.dismiss_button);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tooltip.dismiss(true);
            }
        });
    }
}
