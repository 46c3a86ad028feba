/*
 * Summarizes the current goal. It shows the pushing and pulling lists, a balance bar derived from
 * both lists, and a score bar derived from fourteen yes/no properties of GoalModel. refreshAll
 * does the setup: it loads and saves the goal, builds both lists, wires the buttons, recomputes
 * both bars and sets the item counts. It runs from onCreateView and again after every remove or
 * update. In onResume, FLAG 1 or 3 makes the screen a step in the sequence with next and back. Any
 * other flag shows the dashboard button instead. The edit buttons reopen the form screens with
 * flag 2; through GoalForm2Fragment that path returns here.
 */
package com.beldanor.systems.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.adapter.JsonFormAdapter;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Goal test summary fragment.
 */
public class GoalTestFragment extends Fragment implements View.OnClickListener {

    /**
     * Replaced on every refreshAll call and read by onResume.
     */
    private HomeActivity activity;
    private View rootView;
    /**
     * Reloaded from GoalModel in each refreshAll, so after an edit this field holds a new object,
     * not the one the adapters were first given.
     */
    private GoalModel goalModel;

    /**
     * Instantiates a new fragment.
     *
     * @return the new fragment
     */
    public static GoalTestFragment newInstance(int flag) {
        // FLAG controls which buttons onResume shows. It is also read by the next-button logic of
        // the screens that create this one.
        GoalTestFragment f = new GoalTestFragment();
        Bundle args = new Bundle();
        args.putInt("FLAG", flag);
        f.setArguments(args);
        return f;
    }


    /**
     * Places the balance bar for a value meant to lie in 0..100. A value of 0 shows only the
     * minimum label, and anything above 95 shows only the maximum label. Any other value sets the
     * container's weight to value + 3, so an empty goal's 50 becomes 53. Label visibility is set
     * only in the two extreme branches.
     */
    private void updateProgressBar(int value) {
        if (value == 0) {
            ((CustomTextView) rootView.findViewById(R.id.txt1)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.txt1_max1)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.txt1_min1)).setVisibility(View.VISIBLE);
        } else if (value > 95) {
            ((CustomTextView) rootView.findViewById(R.id.txt1)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.txt1_max1)).setVisibility(View.VISIBLE);
            ((CustomTextView) rootView.findViewById(R.id.txt1_min1)).setVisibility(View.GONE);
        } else {
            View txtView = rootView.findViewById(R.id.txt1Container1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            params.weight = value + 3;
            txtView.setLayoutParams(params);
            ((CustomTextView) rootView.findViewById(R.id.txt2)).setText("");
        }
    }

    /**
     * Compares the summed "value" fields of both lists against scales derived from their lengths
     * to place the balance bar. With both lists empty, the bar is set to 50 and the number labels
     * are left as they were. If a value cannot be read as an int, the catch stops the method after
     * the scale labels have been written, but before the totals and bar are updated.
     */
    private void updateSummary() {
        try {
            // Each element counts 9 toward its list's scale. For example, two pushing elements
            // give minusValue 18, and three pulling elements give plusValue 27.
            int minusValue = goalModel.getPushingElements().length() * 9;
            int plusValue = goalModel.getPullingElements().length() * 9;

            if (minusValue == 0 && plusValue == 0) {
                updateProgressBar(50);
            } else {
                ((CustomTextView) rootView.findViewById(R.id.txt1_pos)).setText(plusValue + "");
                // With no pushing elements, the negative label shows NA rather than -0.
                if (minusValue == 0) {
                    ((CustomTextView) rootView.findViewById(R.id.txt1_neg)).setText("NA");
                } else {
                    ((CustomTextView) rootView.findViewById(R.id.txt1_neg)).setText("-" + minusValue);
                }

                // Each total adds the "value" of every element in its list. getInt from org.json
                // also converts numeric strings, which is the form the entry screens store.
                int pushingTotal = 0;
                for (int i = 0; i < goalModel.getPushingElements().length(); i++) {
                    pushingTotal += goalModel.getPushingElements().getJSONObject(i).getInt("value");
                }

                int pullingTotal = 0;
                for (int i = 0; i < goalModel.getPullingElements().length(); i++) {
                    pullingTotal += goalModel.getPullingElements().getJSONObject(i).getInt("value");
                }

                ((CustomTextView) rootView.findViewById(R.id.count1)).setText(pushingTotal + "");
                ((CustomTextView) rootView.findViewById(R.id.count2)).setText(pullingTotal + "");

                // 100 / plusValue is integer division and is truncated before the multiplication.
                // For example, with plusValue 27, pushingTotal 5 and pullingTotal 11, temp is 6 and the result
                // is 3 * 6 / 2 + 50 = 59. This branch gives 50 or more.
                if (pullingTotal >= pushingTotal) {
                    int temp = pullingTotal - pushingTotal;
                    updateProgressBar((100 / plusValue) * temp / 2 + 50);
                } else {
                    // For example, with minusValue 18, pushingTotal 12 and pullingTotal 5, temp is 18 - 7 = 11
                    // and the result is 5 * 11 / 2 = 27, below the midpoint.
                    int temp = minusValue - (pushingTotal - pullingTotal);
                    updateProgressBar((100 / minusValue) * temp / 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The first property gives +1 or -1, and each of the other thirteen adds or subtracts 1. The
     * raw sum therefore lies between -14 and 14 and is always even.
     */
    private void updateScoreDisplay() {
        int finalScore = goalModel.isSpecific() ? 1 : -1;
        finalScore = goalModel.isMeasurable() ? finalScore + 1 : finalScore - 1;
        finalScore = goalModel.isAttainable() ? finalScore + 1 : finalScore - 1;
        finalScore = goalModel.isRealistic() ? finalScore + 1 : finalScore - 1;
        finalScore = goalModel.isTimePhased() ? finalScore + 1 : finalScore - 1;
        finalScore = goalModel.isPositiveStated() ? finalScore + 1 : finalScore - 1;
        finalScore = goalModel.isUnderstood() ? finalScore + 1 : finalScore - 1;
        finalScore = goalModel.isRelevant() ? finalScore + 1 : finalScore - 1;
        finalScore = goalModel.isEthical() ? finalScore + 1 : finalScore - 1;
        finalScore = goalModel.isLegal() ? finalScore + 1 : finalScore - 1;
        finalScore = goalModel.isEnvironmentalSound() ? finalScore + 1 : finalScore - 1;
        finalScore = goalModel.isAgreed() ? finalScore + 1 : finalScore - 1;
        finalScore = goalModel.isChallenging() ? finalScore + 1 : finalScore - 1;
        finalScore = goalModel.isRecorded() ? finalScore + 1 : finalScore - 1;
        // The shift puts the score in 0..28. It is 0 only when all fourteen properties are false
        // and 28 only when all are true. For example, ten true and four false give 6 + 14 = 20.
        finalScore = finalScore + 14;
        if (finalScore == 0) {
            ((CustomTextView) rootView.findViewById(R.id.txt2)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.txt1_max2)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.txt1_min2)).setVisibility(View.VISIBLE);
        } else if (finalScore == 28) {
            ((CustomTextView) rootView.findViewById(R.id.txt2)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.txt1_max2)).setVisibility(View.VISIBLE);
            ((CustomTextView) rootView.findViewById(R.id.txt1_min2)).setVisibility(View.GONE);
        } else {
            View txtView = rootView.findViewById(R.id.txt1Container2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            // The weight is the score plus one, so 20 becomes 21. The extreme scores never reach
            // this branch and show their labels instead.
            params.weight = finalScore + 1;
            txtView.setLayoutParams(params);
            ((CustomTextView) rootView.findViewById(R.id.txt2)).setText("");
        }

    }

    /**
     * Reloads the goal each time and records FORM5 unless it is DONE. The remove and update
     * methods therefore save before calling this, so the reloaded goal includes their change.
     * setOnClickListener replaces any earlier listener, so repeated calls still leave one listener
     * per button.
     */
    private void refreshAll() {
        activity = (HomeActivity) getActivity();
        goalModel = GoalModel.loadCurrentGoal(activity);
        if (!goalModel.getPageName().equals("DONE")) {
            goalModel.setPageName("FORM5");
        }
        goalModel.saveGoal(activity);
        setupFirstList();
        setupSecondList();

        rootView.findViewById(R.id.next).setOnClickListener(this);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.edit1).setOnClickListener(this);
        rootView.findViewById(R.id.edit2).setOnClickListener(this);
        rootView.findViewById(R.id.edit3).setOnClickListener(this);
        rootView.findViewById(R.id.dash_board_btn).setOnClickListener(this);

        updateSummary();
        updateScoreDisplay();

        ((CustomTextView) rootView.findViewById(R.id.itemcount2)).setText(goalModel.getPullingElements().length() + " Items");
        ((CustomTextView) rootView.findViewById(R.id.itemcount1)).setText(goalModel.getPushingElements().length() + " Items");
    }


    /**
     * The adapters here get 1 for the pushing list and 2 for the pulling list, where the form
     * screens pass -1. They also get false where the form screens pass the goal's status.
     */
    private void setupFirstList() {
        ((RecyclerView) rootView.findViewById(R.id.recyclerView1))
                .setLayoutManager(new LinearLayoutManager(activity));
        ((RecyclerView) rootView.findViewById(R.id.recyclerView1))
                .setAdapter(new JsonFormAdapter(this, goalModel.getPushingElements(), 1, false));
    }

    private void setupSecondList() {
        ((RecyclerView) rootView.findViewById(R.id.recyclerView2))
                .setLayoutManager(new LinearLayoutManager(activity));
        ((RecyclerView) rootView.findViewById(R.id.recyclerView2))
                .setAdapter(new JsonFormAdapter(this, goalModel.getPullingElements(), 2, false));
    }

    /**
     * Depends on goalModel and rootView, which onCreateView sets before this runs. The edit
     * buttons are visible only when status is false and FLAG is neither 1 nor 3.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (activity == null) {
            activity = (HomeActivity) getActivity();
        }
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "GOAL_TEST_PRESENTATION");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.goal_test));
        activity.setBackgroundResource(R.drawable.background_login);

        if (goalModel.isStatus()) {
            rootView.findViewById(R.id.edit1).setVisibility(View.GONE);
            rootView.findViewById(R.id.edit2).setVisibility(View.GONE);
            rootView.findViewById(R.id.edit3).setVisibility(View.GONE);
        } else {
            if (getArguments().getInt("FLAG") == 1 || getArguments().getInt("FLAG") == 3) {
                rootView.findViewById(R.id.next).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.back).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.dash_board_btn).setVisibility(View.GONE);
                rootView.findViewById(R.id.edit1).setVisibility(View.GONE);
                rootView.findViewById(R.id.edit2).setVisibility(View.GONE);
                rootView.findViewById(R.id.edit3).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.next).setVisibility(View.GONE);
                rootView.findViewById(R.id.back).setVisibility(View.GONE);
                rootView.findViewById(R.id.dash_board_btn).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.edit1).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.edit2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.edit3).setVisibility(View.VISIBLE);
            }
        }

        // Runs whatever the status is and overrides what the block above set for next, back and
        // the dashboard button. Their visibility therefore depends on FLAG alone.
        if (getArguments().getInt("FLAG") == 1 || getArguments().getInt("FLAG") == 3) {
            rootView.findViewById(R.id.next).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.back).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dash_board_btn).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.next).setVisibility(View.GONE);
            rootView.findViewById(R.id.back).setVisibility(View.GONE);
            rootView.findViewById(R.id.dash_board_btn).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_form4, container, false);
        refreshAll();
        return rootView;
    }


    /**
     * Removes a pushing element using the same index rules as the form screens, saves the goal
     * and refreshes the lists, summary, score and item counts.
     */
    public void removeFirstListItem(String index) {
        try {
            // A non-numeric index throws here, before anything is rebuilt or saved.
            int i = Integer.parseInt(index);
            JSONArray newJsonArray = new JSONArray();
            for (int j = 0; j < goalModel.getPushingElements().length(); j++) {
                if (j != i) {
                    newJsonArray.put(goalModel.getPushingElements().getJSONObject(
                            j));
                }
            }
            goalModel.setPushingElements(newJsonArray);
            // Saved before refreshAll, because refreshAll loads the goal again.
            goalModel.saveGoal(activity);
            refreshAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a pulling element using the same index rules, saves the goal and refreshes the
     * lists, summary, score and item counts.
     */
    public void removeSecondListItem(String index) {
        try {
            int i = Integer.parseInt(index);
            JSONArray newJsonArray = new JSONArray();
            for (int j = 0; j < goalModel.getPullingElements().length(); j++) {
                if (j != i) {
                    newJsonArray.put(goalModel.getPullingElements().getJSONObject(
                            j));
                }
            }
            goalModel.setPullingElements(newJsonArray);
            // Saving first lets the reload in refreshAll see the shortened pulling array.
            goalModel.saveGoal(activity);
            refreshAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.next:
                // A goal marked DONE goes straight to SelfAssessmentFragment with 3. Otherwise an
                // info screen keyed SELF_ASSESSMENT is shown first.
                if (goalModel.getPageName().equals("DONE")) {
                    activity.showFragment(SelfAssessmentFragment.newInstance(3));
                } else {
                    activity.showFragment(InfoContainerFragment.newInstance("SELF_ASSESSMENT"));
                }
                break;

            case R.id.back:
                activity.onBackPressed();
                break;

            case R.id.dash_board_btn:
                activity.showFragment(DashboardFragment.createInstance());
                break;

            case R.id.edit1:
                // With flag 2, GoalForm2Fragment forwards the flag to GoalForm3Fragment, whose
                // navigateNext returns to this screen with flag 2.
                activity.showFragment(GoalForm2Fragment.newInstance(2));
                break;

            case R.id.edit2:
                activity.showFragment(Form5Fragment.newInstance(2));
                break;

            case R.id.edit3:
                activity.showFragment(GoalFormFragment.newInstance(2));
                break;
        }
    }

    /**
     * Replaces the pushing element at the given position and keeps the order. A bad index changes
     * nothing. The goal is saved and the whole screen refreshed.
     */
    public void updateFirstListItem(String index, String title, String value) {
        try {
            int i = Integer.parseInt(index);
            JSONArray newJsonArray = new JSONArray();
            // An index outside 0..length-1 matches no element, so every element is copied as it
            // is. The array is still saved and the screen refreshed.
            for (int j = 0; j < goalModel.getPushingElements().length(); j++) {
                if (j != i) {
                    newJsonArray.put(goalModel.getPushingElements().getJSONObject(
                            j));
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", title);
                    jsonObject.put("value", value);
                    newJsonArray.put(jsonObject);
                }
            }
            goalModel.setPushingElements(newJsonArray);
            goalModel.saveGoal(activity);
            refreshAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the pulling element at the given position and keeps the order. A bad index changes
     * nothing. The goal is saved and the whole screen refreshed.
     */
    public void updateSecondListItem(String index, String title, String value) {
        try {
            int i = Integer.parseInt(index);
            JSONArray newJsonArray = new JSONArray();
            // The element whose position equals the index is swapped for a new object holding the
            // given title and value. For example, pulling [a, b] with "1" gives [a, new].
            for (int j = 0; j < goalModel.getPullingElements().length(); j++) {
                if (j != i) {
                    newJsonArray.put(goalModel.getPullingElements().getJSONObject(
                            j));
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", title);
                    jsonObject.put("value", value);
                    newJsonArray.put(jsonObject);
                }
            }
            goalModel.setPullingElements(newJsonArray);
            goalModel.saveGoal(activity);
            refreshAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
