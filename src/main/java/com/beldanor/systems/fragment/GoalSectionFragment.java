/*
 * Shows one of three goal summaries chosen by the "FLAG" argument. 1 gives tasks, 2 gives
 * milestones, and any other value gives impacts, each across six category rows. onCreateView
 * inflates the layout and runs setupViews, which stores the activity and attaches the six button
 * listeners. onResume reloads the current goal on every resume and fills each row: bindCounts
 * supplies pending, completed and missed counts for tasks and milestones, while impacts show only
 * a total per row. Pressing a row button opens TaskMilestoneImpactActivity with the flag and that
 * row's number.
 */
package com.beldanor.systems.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.TaskMilestoneImpactActivity;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoalSectionFragment extends Fragment implements View.OnClickListener {

    private HomeActivity activity;
    private View view;
    private GoalModel goalModel;
    /**
     * Read from the arguments rather than kept only in the field, because the framework restores
     * arguments when it re-creates the fragment.
     */
    private int flag;

    public static GoalSectionFragment newInstance(int flag) {
        GoalSectionFragment fragment = new GoalSectionFragment();
        Bundle args = new Bundle();
        args.putInt("FLAG", flag);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {
        activity = (HomeActivity) getActivity();
        goalModel = GoalModel.loadCurrentGoal(activity);
        flag = getArguments().getInt("FLAG");
        activity.setNavigationMode(2);
        activity.setBackgroundResource(R.drawable.roadmap_bg);
        activity.setBottomTabVisible(true);


        // Six buttons, one per category row; onClick passes btnN on as category N.
        view.findViewById(R.id.btn1).setOnClickListener(this);
        view.findViewById(R.id.btn2).setOnClickListener(this);
        view.findViewById(R.id.btn3).setOnClickListener(this);
        view.findViewById(R.id.btn4).setOnClickListener(this);
        view.findViewById(R.id.btn5).setOnClickListener(this);
        view.findViewById(R.id.btn6).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.hideKeyboard(activity);
        // Reloading on each resume means counts reflect changes made in
        // TaskMilestoneImpactActivity when the user comes back from it.
        flag = getArguments().getInt("FLAG");
        goalModel = GoalModel.loadCurrentGoal(activity);

        if (flag == 1) {
            activity.setHeaderText(getString(R.string.Tasks));
            activity.setInfoVisible(true, "TASK_INTRO");
            // Row numbers 1–6 follow a fixed category order that bindCounts maps to the no1…no6
            // view ids: personal development, family, friends, finance, career, health.
            bindCounts(goalModel.getPersonalDevelopmentTaskList(), 1);
            bindCounts(goalModel.getFamilyTaskList(), 2);
            bindCounts(goalModel.getFriendTaskList(), 3);
            bindCounts(goalModel.getFinanceTaskList(), 4);
            bindCounts(goalModel.getCareerTaskList(), 5);
            bindCounts(goalModel.getHealthTaskList(), 6);
        } else if (flag == 2) {
            activity.setHeaderText(getString(R.string.Milestones));
            activity.setInfoVisible(true, "MILESTONE_INTRO");
            bindCounts(goalModel.getPersonalDevelopmentMileStoneList(), 1);
            bindCounts(goalModel.getFamilyMileStoneList(), 2);
            bindCounts(goalModel.getFriendMileStoneList(), 3);
            bindCounts(goalModel.getFinanceMileStoneList(), 4);
            bindCounts(goalModel.getCareerMileStoneList(), 5);
            bindCounts(goalModel.getHealthMileStoneList(), 6);
        } else {
            activity.setHeaderText(getString(R.string.Impacts));
            // Impacts show only each list's length in no1…no6, with no split into pending,
            // completed or missed.
            activity.setInfoVisible(true, "IMPACT_INTRO");
            ((CustomTextView) view.findViewById(R.id.no1)).setText("" + goalModel.getPersonalDevelopmentImpactList().length());
            ((CustomTextView) view.findViewById(R.id.no2)).setText("" + goalModel.getFamilyImpactList().length());
            ((CustomTextView) view.findViewById(R.id.no3)).setText("" + goalModel.getFriendImpactList().length());
            ((CustomTextView) view.findViewById(R.id.no4)).setText("" + goalModel.getFinanceImpactList().length());
            ((CustomTextView) view.findViewById(R.id.no5)).setText("" + goalModel.getCareerImpactList().length());
            ((CustomTextView) view.findViewById(R.id.no6)).setText("" + goalModel.getHealthImpactList().length());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only flag 3 inflates fragment_category; every other flag, 1 and 2 included, inflates
        // fragment_new_category.
        if (getArguments().getInt("FLAG") == 3) {
            view = inflater.inflate(R.layout.fragment_category, container, false);
        } else if (getArguments().getInt("FLAG") == 2) {
            view = inflater.inflate(R.layout.fragment_new_category, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_new_category, container, false);
        }

        // setupViews needs view already assigned, because it attaches listeners to buttons inside
        // it.
        setupViews();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn1) {
            TaskMilestoneImpactActivity.start(activity, flag, 1);
        } else if (id == R.id.btn2) {
            TaskMilestoneImpactActivity.start(activity, flag, 2);
        } else if (id == R.id.btn3) {
            TaskMilestoneImpactActivity.start(activity, flag, 3);
        } else if (id == R.id.btn4) {
            TaskMilestoneImpactActivity.start(activity, flag, 4);
        } else if (id == R.id.btn5) {
            TaskMilestoneImpactActivity.start(activity, flag, 5);
        } else if (id == R.id.btn6) {
            TaskMilestoneImpactActivity.start(activity, flag, 6);
        }
    }

    // counts pending, completed and overdue entries and shows them in the given row
    public void bindCounts(JSONArray array, int id) {
        // The current time is taken once before the loop, so every entry is compared against the
        // same instant.
        try {
            Date date = new Date();

            int pending = 0;
            int completed = 0;
            int missed = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Completed entries count toward completed only and are never checked against the
                // clock.
                if (object.getBoolean("status") == true) {
                    completed++;
                } else {
                    // Every incomplete entry counts as pending, so missed is a subset of pending,
                    // not a separate bucket. With 3 incomplete entries, 1 of them overdue, the row
                    // shows pending 3 and missed 1.
                    pending++;
                    String date1 = object.getString("date");
                    String time1 = "";
                    if (object.has("time")) {
                        time1 = object.getString("time");
                    }
                    String time = date1 + " ";
                    // A missing or empty time defaults to 10:00, so such an entry becomes missed
                    // from 10:00 on its date.
                    if (time1.equals("")) {
                        time = time + "10:00";
                    } else {
                        time = time + time1;
                    }
                    // The date string must be day first (dd/MM/yyyy) and is read in the device's
                    // default time zone. A string that doesn't match throws here.
                    DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    Date date2 = format.parse(time);

                    // after() is strict, so an entry due at exactly the current instant is not yet
                    // missed.
                    if (date.after(date2)) {
                        missed++;
                    }
                }
            }
            // In each row, plain noN shows pending, noNb completed and noNa missed. An id outside
            // 1–6 is counted but displayed nowhere.
            if (id == 1) {
                ((CustomTextView) view.findViewById(R.id.no1)).setText("" + pending);
                ((CustomTextView) view.findViewById(R.id.no1b)).setText("" + completed);
                ((CustomTextView) view.findViewById(R.id.no1a)).setText("" + missed);
            } else if (id == 2) {
                ((CustomTextView) view.findViewById(R.id.no2)).setText("" + pending);
                ((CustomTextView) view.findViewById(R.id.no2b)).setText("" + completed);
                ((CustomTextView) view.findViewById(R.id.no2a)).setText("" + missed);
            } else if (id == 3) {
                ((CustomTextView) view.findViewById(R.id.no3)).setText("" + pending);
                ((CustomTextView) view.findViewById(R.id.no3b)).setText("" + completed);
                ((CustomTextView) view.findViewById(R.id.no3a)).setText("" + missed);
            } else if (id == 4) {
                ((CustomTextView) view.findViewById(R.id.no4)).setText("" + pending);
                ((CustomTextView) view.findViewById(R.id.no4b)).setText("" + completed);
                ((CustomTextView) view.findViewById(R.id.no4a)).setText("" + missed);
            } else if (id == 5) {
                ((CustomTextView) view.findViewById(R.id.no5)).setText("" + pending);
                ((CustomTextView) view.findViewById(R.id.no5b)).setText("" + completed);
                ((CustomTextView) view.findViewById(R.id.no5a)).setText("" + missed);
            } else if (id == 6) {
                ((CustomTextView) view.findViewById(R.id.no6)).setText("" + pending);
                ((CustomTextView) view.findViewById(R.id.no6b)).setText("" + completed);
                ((CustomTextView) view.findViewById(R.id.no6a)).setText("" + missed);
            }
        } catch (Exception e) {
            // An exception anywhere in the loop skips every setText call, so that row keeps
            // whatever values it showed before.
            e.printStackTrace();
        }
    }
}
