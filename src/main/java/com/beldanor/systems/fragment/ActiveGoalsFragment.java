/*
 * Shows the user's goals as two filtered lists, active and completed, built from the local goal
 * table and shown in one RecyclerView. onCreateView inflates the layout, and initFragment sets up
 * the header and tabs of the hosting HomeActivity, wires the three buttons, then clicks the active
 * button itself so loadGoals(1) runs first. When the arguments carry a non-empty goal_id, that id
 * is stored as the current goal, and a goal whose page name is "DONE" hands off straight to a
 * DashboardFragment built from the same arguments. The add button checks subscription access and
 * the unfinished-setup state before opening a dialog.
 */
package com.beldanor.systems.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.adapter.ActiveGoalAdapter;
import com.beldanor.systems.adapter.CompletedGoalAdapter;
import com.beldanor.systems.data.tables.GoalOperations;
import com.beldanor.systems.model.GoalInfo;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.LoadingDialog;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.billing.ui.SubscriptionManager;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveGoalsFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private LoadingDialog progressDialog;

    private HomeActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_active_goals, container, false);
        initFragment();
        return rootView;
    }

    private void initFragment() {
        // The cast requires the host to be a HomeActivity; any other host throws
        // ClassCastException here.
        activity = (HomeActivity) getActivity();
        progressDialog = new LoadingDialog(activity);
        AppUtils.hideKeyboard(activity);
        activity.setInfoVisible(false, "");
        activity.setBottomTabVisible(false);
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.d_my_Goal));
        activity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.activeBtn).setOnClickListener(this);
        rootView.findViewById(R.id.completedBtn).setOnClickListener(this);
        rootView.findViewById(R.id.addBtn).setOnClickListener(this);
        // performClick runs onClick at once, so the active list is loaded before the arguments are
        // looked at below.
        rootView.findViewById(R.id.activeBtn).performClick();

        // if Open Particular GoalID
        if (getArguments() != null && getArguments().containsKey("goal_id") && !TextUtils.isEmpty(getArguments().getString("goal_id"))) {
            Log.i("getArguments", "TaskType:" + getArguments().getString("TaskType"));
            Log.i("getArguments", "goal_id:" + getArguments().getString("goal_id"));

            // The id is saved under PreferenceHelper.currentGoalId before
            // GoalModel.loadCurrentGoal is called on the next lines.
            PreferenceHelper.saveString(getContext(), PreferenceHelper.currentGoalId, getArguments().getString("goal_id"));

            // go to direct dashboard if the goal setup is done
            GoalModel goal = GoalModel.loadCurrentGoal(getContext());
            // Only a goal whose setup page is "DONE" redirects; any other goal leaves the already
            // loaded active list on screen.
            if (getActivity() != null && goal != null && goal.getPageName().equals("DONE")) {
                ((HomeActivity) getActivity()).showFragment(DashboardFragment.newInstance(getArguments()));


            }

// else go to Goals List Like always

        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activeBtn:
                loadGoals(1);
                break;
            case R.id.completedBtn:
                loadGoals(2);
                break;
            case R.id.addBtn:
                if(SubscriptionManager.checkAccess(activity)){
                    // A result of -1 shows the generic error, 1 shows the half-finished-goal
                    // alert, and any other value opens the dialog with code 18.
                    int result = AppUtils.hasUnfinishedPage(activity);
                    if (result == -1) {
                        activity.showMessage(getString(R.string.exception_message));
                    } else if (result == 1) {
                        activity.showMessage(getString(R.string.half_goal_alert));
                    } else {
                        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(activity, 18, null);
                        alertDialogHelper.show();
                    }
                }
                break;
        }
    }

    /**
     * Type 1 keeps goals whose "status" is missing or false; any other type keeps goals whose
     * status is true. Each row's DATA column holds a JSON string that is parsed and given the
     * row's TIME value. Then only one goal that is not finished being set up is kept: every entry
     * with page_name "DONE" is added, but among entries lacking page_name or holding another value
     * only the first one is added. For rows A (DONE), B (setup page) and C (no page_name), the
     * list ends up holding A and B, and C is dropped.
     */
    private void loadGoals(int type) {
        try {
            progressDialog.show();
            // Both views are hidden up front so that an empty or failed load leaves them hidden;
            // only a non-empty result makes the list visible again.
            rootView.findViewById(R.id.recyclerView).setVisibility(View.GONE);
            rootView.findViewById(R.id.error).setVisibility(View.GONE);
            ArrayList<JSONObject> goals = GoalOperations.getRows(activity);
            if (type == 1) {
                ((CustomTextView) rootView.findViewById(R.id.label)).setText(getString(R.string.Active));
            } else {
                ((CustomTextView) rootView.findViewById(R.id.label)).setText(getString(R.string.Completed));
            }
            // A null from getRows is treated as a read failure, not as an empty table.
            if (goals == null) {
                activity.showMessage(getString(R.string.exception_message));
            } else {
                JSONArray goalsList = new JSONArray();
                for (int i = 0; i < goals.size(); i++) {
                    // getString throws if a row lacks DATA or TIME; the catch below then drops the
                    // whole list and shows the generic error.
                    JSONObject data = new JSONObject(goals.get(i).getString("DATA"));
                    data.put("TIME", goals.get(i).getString("TIME"));
                    if (data.has("status") && data.getBoolean("status")) {
                        if (type == 2) {
                            goalsList.put(data);
                        }
                    } else {
                        if (type == 1) {
                            goalsList.put(data);
                        }
                    }
                }
                if (goalsList.length() == 0) {
                    if (type == 1) {
                        activity.showMessage(getString(R.string.no_active_goal));
                    } else {
                        activity.showMessage(getString(R.string.no_completed_goal));
                    }
                } else {
                    // Becomes true once the first not-yet-"DONE" goal has been added, so later
                    // unfinished goals are skipped.
                    boolean shownPlusGoal = false;
                    ArrayList<GoalInfo> sorted = new ArrayList<>();
                    for (int i = 0; i < goalsList.length(); i++) {
                        Log.i("GoalInfo", "GoalInfo: " + goalsList.getJSONObject(i));
                        GoalInfo info = new GoalInfo(goalsList.getJSONObject(i));
                        if (goalsList.getJSONObject(i).has("page_name")) {
                            if (goalsList.getJSONObject(i).getString("page_name").equals("DONE")) {
                                sorted.add(info);
                            } else {
                                if (!shownPlusGoal) {
                                    sorted.add(info);
                                    shownPlusGoal = true;
                                }
                            }
                        } else {
                            if (!shownPlusGoal) {
                                sorted.add(info);
                                shownPlusGoal = true;
                            }
                        }
                    }
                    // Ordering comes from GoalInfo's own Comparable implementation.
                    Collections.sort(sorted);
                    // The same RecyclerView is reused; only the adapter type differs between the
                    // active and completed views.
                    if (type == 1) {
                        ((RecyclerView) rootView.findViewById(R.id.recyclerView))
                                .setLayoutManager(new LinearLayoutManager(getContext()));
                        ((RecyclerView) rootView.findViewById(R.id.recyclerView))
                                .setAdapter(new ActiveGoalAdapter(this, sorted));
                        rootView.findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
                    } else {
                        ((RecyclerView) rootView.findViewById(R.id.recyclerView))
                                .setLayoutManager(new LinearLayoutManager(getContext()));
                        ((RecyclerView) rootView.findViewById(R.id.recyclerView))
                                .setAdapter(new CompletedGoalAdapter(this, sorted));
                        rootView.findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showMessage(getString(R.string.exception_message));
        }
        // Placed after the try/catch so the loading dialog is dismissed on both success and
        // failure.
        progressDialog.dismiss();
    }

    /**
     * Carries goal_id and the other extras used by initFragment and passed on to
     * DashboardFragment.
     */
    public static ActiveGoalsFragment newInstance(Bundle extraData) {
        ActiveGoalsFragment fragment = new ActiveGoalsFragment();
        fragment.setArguments(extraData);
        return fragment;
    }

    /**
     * Leaves the arguments null, so initFragment skips the goal_id redirect.
     */
    public static ActiveGoalsFragment newInstance() {
        ActiveGoalsFragment fragment = new ActiveGoalsFragment();
        return fragment;
    }
}
