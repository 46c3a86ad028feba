/*
 * Shows an intro screen inside HomeActivity where six topic buttons open InfoActivity pages and a
 * go button moves on to a fragment chosen by the "FLAG" argument. newInstance stores the flag, and
 * onCreateView inflates the layout and runs initViews. initViews loads the current GoalModel, sets
 * its page to "FORM1" unless it is "DONE", saves it and wires the buttons. While
 * HomeActivity.isSyncPending is false, initViews also sets it and shows a tooltip on the vision
 * button. onResume sets the host's header, background and navigation mode and picks the go
 * button's image from the same flag, and the tooltip's save button repeats the go button's
 * navigation.
 */
package com.beldanor.systems.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.InfoActivity;
import com.beldanor.systems.billing.ui.SubscriptionManager;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.ViewFinder;

import com.fenchtose.tooltip.Tooltip;
import com.fenchtose.tooltip.TooltipAnimation;

public class StartWorkingFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    /**
     * homeActivity to control
     */
    private HomeActivity homeActivity;
    /**
     * Tooltip parameters
     */
    private ViewGroup mapContainer;
    /**
     * Color and pixel sizes read in initViews and used only by showTooltip; they stay zero if
     * initViews returns early because there is no current goal.
     */
    private int whiteColor, tooltipPadding, tipDimenRegular, tipRadius;

    public StartWorkingFragment() {
        // Required empty public constructor
    }

    /**
     * The flag goes into the arguments bundle under "FLAG". Only 1 and 4 are acted on by onResume
     * and onClick, so any other value leaves the go button image unchanged and makes the go button
     * do nothing.
     */
    public static StartWorkingFragment newInstance(int flag) {
        StartWorkingFragment fragment = new StartWorkingFragment();
        Bundle args = new Bundle();
        args.putInt("FLAG", flag);
        fragment.setArguments(args);
        return fragment;
    }

    /* ---------------------------------------------------- Initialization ---------------------------------------------------- */

    /**
     * Initialize views
     */
    private void initViews() {
        // homeActivity is assigned before the goal check, so onResume and onClick still have a
        // host even when the method returns early.
        homeActivity = (HomeActivity) getActivity();
        GoalModel goalModel = GoalModel.loadCurrentGoal(homeActivity);
        // With no current goal nothing is wired: no click listeners are set, the goal is not saved
        // and no tooltip is shown.
        if (goalModel == null) return;
        /**
         * Tooltip parameters
         */
        mapContainer = rootView.findViewById(R.id.activity_tqmroad_map);
        Resources resources = getResources();
        whiteColor = ContextCompat.getColor(getContext(), R.color.white);
        tooltipPadding = resources.getDimensionPixelOffset(R.dimen.tooltip_padding);
        resources.getDimensionPixelSize(R.dimen.tip_dimen_small);
        tipDimenRegular = resources.getDimensionPixelSize(R.dimen.tip_dimen_regular);
        tipRadius = resources.getDimensionPixelOffset(R.dimen.tip_radius);

        // equals is called on the page name, so it must not be null. A goal already at "DONE"
        // keeps that page, and any other page becomes "FORM1". The goal is saved in both cases.
        if (!goalModel.getPageName().equals("DONE")) {
            goalModel.setPageName("FORM1");
        }
        goalModel.saveGoal(homeActivity);

        ViewFinder.findChildView(rootView, R.id.vision).setOnClickListener(this);
        ViewFinder.findChildView(rootView, R.id.why).setOnClickListener(this);
        ViewFinder.findChildView(rootView, R.id.when).setOnClickListener(this);
        ViewFinder.findChildView(rootView, R.id.how).setOnClickListener(this);
        ViewFinder.findChildView(rootView, R.id.milestone).setOnClickListener(this);
        ViewFinder.findChildView(rootView, R.id.evaluate).setOnClickListener(this);
        ViewFinder.findChildView(rootView, R.id.go_btn).setOnClickListener(this);
        // isSyncPending is static on HomeActivity, so it is shared by every instance of this
        // fragment. Checking and then setting it before showing means the tooltip appears only
        // once, until other code clears the flag.
        if (!HomeActivity.isSyncPending) {
            HomeActivity.isSyncPending = true;
            showTooltip(rootView.findViewById(R.id.vision));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where onResume runs without initViews having assigned the host.
        if (homeActivity == null)
            homeActivity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(getActivity());
        homeActivity.setBottomTabVisible(false);
        homeActivity.setInfoVisible(false, "GOAL_INTRO");
        homeActivity.setHeaderText(getString(R.string.Tqm));
        homeActivity.setBackgroundResource(R.drawable.roadmap_bg);
        // FLAG 1 gives navigation mode -1 and the "start" image. FLAG 4 gives mode 2 and the
        // "readmore" image.
        if (getArguments().getInt("FLAG") == 1) {
            homeActivity.setNavigationMode(-1);
            ViewFinder.findChildView(rootView, R.id.go_btn).setBackgroundResource(R.mipmap.start);
        } else if (getArguments().getInt("FLAG") == 4) {
            homeActivity.setNavigationMode(2);
            ViewFinder.findChildView(rootView, R.id.go_btn).setBackgroundResource(R.mipmap.readmore);
        }
    }
    /*
     * --------------------------------------------------- Over-riding methods -------------------------------------------------- *
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_btn:
                // FLAG 1 needs SubscriptionManager.checkAccess to return true. If it returns
                // false, the else-if tests for 4, fails and nothing opens. FLAG 4 opens
                // ConceptFragment with no access check.
                if (getArguments().getInt("FLAG") == 1 && SubscriptionManager.checkAccess(homeActivity)) {
                    homeActivity.showFragment(GoalFormFragment.newInstance(1));
                } else if (getArguments().getInt("FLAG") == 4) {
                    homeActivity.showFragment(ConceptFragment.newInstance());
                }
                break;
            // Each topic button opens InfoActivity with its own key and false as the third
            // argument.
            case R.id.vision:
                InfoActivity.start(homeActivity, "GOAL", false);
                break;
            case R.id.why:
                InfoActivity.start(homeActivity, "WHY", false);
                break;
            case R.id.when:
                InfoActivity.start(homeActivity, "WHEN", false);
                break;
            case R.id.how:
                InfoActivity.start(homeActivity, "HOW", false);
                break;
            case R.id.milestone:
                InfoActivity.start(homeActivity, "MILESTONES", false);
                break;
            case R.id.evaluate:
                InfoActivity.start(homeActivity, "EVALUATE", false);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_start_working, container, false);
        // rootView must be assigned before initViews, because initViews looks up every child view
        // through it.
        initViews();
        return rootView;
    }

    /*
     * --------------------------------------------- Tooltip controllers ---------------------------------------------
     * */

    /**
     * Show the intro tooltip anchored to the given view
     */
    private void showTooltip(final View view) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because the Tooltip builder places it inside mapContainer
        // itself.
        final View contentView = inflater.inflate(R.layout.item_tooltip_view, null);

        Tooltip.Builder builder = new Tooltip.Builder(getContext());
        builder.anchor(view, 3);
        builder.animate(new TooltipAnimation(4, 400, true));
        builder.autoAdjust(true);
        builder.withPadding(tooltipPadding);
        builder.content(contentView);
        // Not cancelable, so the tooltip closes only through the save or dismiss buttons in its
        // content.
        builder.cancelable(false);
        // The tip uses the regular dimension for both of its sizes, with white color and the
        // configured radius.
        builder.withTip(new Tooltip.Tip(tipDimenRegular, tipDimenRegular, whiteColor, tipRadius));
        builder.into(mapContainer);
        builder.checkForPreDraw(true);
        // The shown tooltip is kept in a final local so both button listeners below can dismiss
        // it.
        final Tooltip tooltip = builder.show();

        contentView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tooltip.dismiss(true);
                // Dismisses first, then applies the same flag and access rules as the go button in
                // onClick.
                if (getArguments().getInt("FLAG") == 1 && SubscriptionManager.checkAccess(homeActivity)) {
                    homeActivity.showFragment(GoalFormFragment.newInstance(1));
                } else if (getArguments().getInt("FLAG") == 4) {
                    homeActivity.showFragment(ConceptFragment.newInstance());
                }
            }
        });

        contentView.findViewById(R.id.dismiss_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tooltip.dismiss(true);
            }
        });
    }
}
