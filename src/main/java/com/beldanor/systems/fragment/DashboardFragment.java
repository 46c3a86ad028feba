/*
 * Shows the current goal on a dashboard screen: per-category pending task counts, an overall
 * completion percentage, a radar chart of current versus earlier self-assessment scores, and a
 * menu to view, edit, mark or delete the goal. onCreateView inflates the layout and runs
 * setupViews, which wires clicks, draws the chart from JSON stored in preferences, shows a
 * one-time tooltip and may jump straight to a task category passed in the arguments. onResume then
 * reloads the stored goal and refreshes the tags and the percentage, so both are recomputed each
 * time the screen returns. Six categories recur throughout, and the spider and tag views with the
 * same number show and open the same category.
 */
package com.beldanor.systems.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.RadarChart;
import com.google.gson.Gson;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.TaskMilestoneImpactActivity;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.model.SelfAssessmentData;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ViewFinder;
import com.beldanor.systems.utility.customView.CustomTextView;
import com.beldanor.systems.utility.customView.RadarMarkerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own clicks: every clickable view registered in setupViews routes to onClick, which
 * tells them apart by id.
 */
public class DashboardFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated layout root, assigned in onCreateView before setupViews runs; every view lookup in
     * this class goes through it.
     */
    private View rootView;
    /**
     * Host activity, cast once in setupViews, so the fragment must be attached to a HomeActivity
     * or the cast throws.
     */
    private HomeActivity homeActivity;
    /**
     * Assigned only by setupRadarChart, so it stays null when no self-assessment data is stored,
     * and drawRadarData must not run before it.
     */
    private RadarChart radarChart;
    /**
     * Container the intro tooltip is added into.
     */
    private ViewGroup dashboardContainer;
    /**
     * Current goal; loaded in setupViews, reloaded in onResume, and changed and saved by the mark
     * complete and mark pending menu actions.
     */
    private GoalModel goalModel;
    /**
     * Both counters are reset to zero and rebuilt by updateSpiderChart through countTasks, so they
     * only hold valid totals right after that call.
     */
    private int totalTaskCount = 0;
    private int completedTaskCount = 0;
    /**
     * Pixel sizes read from dimension resources in setupViews and used later by showTooltip, which
     * therefore must run after they are set.
     */
    private int tooltipPadding;
    private int tipDimen;
    private int tipRadius;
    ImageView  goalPicture;
    /**
     * Used when the caller passes arguments; a "TaskType" string in the bundle makes setupViews
     * open that task category immediately.
     */
    public static DashboardFragment newInstance(Bundle bundle) {
        DashboardFragment instance = new DashboardFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Fragment instance creation method.
     *
     * @return Fragment Instance
     */
    public static DashboardFragment createInstance() {
        // No arguments are set, so the TaskType branch in setupViews is skipped.
        return new DashboardFragment();
    }
    /**
     * Runs once per view creation, from onCreateView. Order matters: homeActivity and the tooltip
     * dimensions are set before anything below uses them.
     */
    private void setupViews() {
        homeActivity = (HomeActivity) getActivity();
        dashboardContainer = rootView.findViewById(R.id.activity_dashboard);
        Resources resources = getResources();
        int dismissButtonColor = ContextCompat.getColor(getContext(), R.color.white);
        tooltipPadding = resources.getDimensionPixelOffset(R.dimen.tooltip_padding);
        int smallTipDimen = resources.getDimensionPixelSize(R.dimen.tip_dimen_small);
        tipDimen = resources.getDimensionPixelSize(R.dimen.tip_dimen_regular);
        tipRadius = resources.getDimensionPixelOffset(R.dimen.tip_radius);

        // Loaded here so the completion mark, title and date can be shown; onResume loads it again
        // before refreshing the counts.
        goalModel = GoalModel.loadCurrentGoal(homeActivity);

        Log.d("DashboardFragment", "init: goal" + goalModel.toString());

        // The mark view mirrors the goal's status; the mark complete and mark pending menu actions
        // keep it in step afterwards.
        if (goalModel.isStatus()){
            rootView.findViewById(R.id.mark).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.mark).setVisibility(View.GONE);
        }

        ViewFinder.findChildView(rootView, R.id.spider1).setOnClickListener(this);
        ViewFinder.findChildView(rootView, R.id.spider2).setOnClickListener(this);
        ViewFinder.findChildView(rootView, R.id.spider3).setOnClickListener(this);
        ViewFinder.findChildView(rootView, R.id.spider4).setOnClickListener(this);
        ViewFinder.findChildView(rootView, R.id.spider5).setOnClickListener(this);
        ViewFinder.findChildView(rootView, R.id.spider6).setOnClickListener(this);
        ViewFinder.findChildView(rootView, R.id.spidergo).setOnClickListener(this);
        ViewFinder.findChildView(rootView, R.id.chertClick).setOnClickListener(this);
        goalPicture = rootView.findViewById(R.id.goalpic);
        ((CustomTextView)rootView.findViewById(R.id.goalName)).setText(goalModel.getGoalTitle());
        ((CustomTextView)rootView.findViewById(R.id.goalData)).setText(goalModel.getGoalDate());
        rootView.findViewById(R.id.more).setOnClickListener(this);

        // The chart is only built when preferences hold non-empty self-assessment JSON that Gson
        // parses to a non-null object; otherwise radarChart stays null and the chart view is left
        // as inflated.
        String data = PreferenceHelper.getString(homeActivity,"SELF_ASSESSMENT_DATA");
        if (!TextUtils.isEmpty(data)){
            Gson gson = new Gson();
            SelfAssessmentData selfAssessmentData =  gson.fromJson(data,SelfAssessmentData.class);
            if (selfAssessmentData!=null){
                setupRadarChart(selfAssessmentData);
            }
        }

        // A static flag on HomeActivity limits the intro tooltip; setting it before showing means
        // later recreations of this fragment skip the tooltip while the flag stays true.
        if (!HomeActivity.isAppInForeground){
            HomeActivity.isAppInForeground = true;
            final View centerView = rootView.findViewById(R.id.centerView);
            showTooltip(centerView);
        }
        // Maps a category name to a type code in two steps: the name to an index 0 to 5, then
        // index plus one. For example "Family Task" gives taskId 1 and type 2, the same code
        // spider1 opens. Labels must match the sender's strings exactly; an unknown name leaves
        // taskId at -1, so type stays 0 and the activity is still started with 0.
        if (getArguments() != null && getArguments().containsKey("TaskType")){
            Log.i("getArguments", "TaskType:"+ getArguments().getString("TaskType"));
            String taskType = getArguments().getString("TaskType");
            int taskId=-1;
            switch (taskType) {
                case "Perosnal Development Task":
                    taskId=0;
                    break;
                case "Family Task":
                    taskId=1;
                    break;
                case "Friend Task":
                    taskId=2;
                    break;
                case "Finance Task":
                    taskId=3;
                    break;
                case "Carrer Task":
                    taskId=4;
                    break;
                case "Health Task":
                    taskId=5;
                    break;
            }

            int type=0;
            switch (taskId) {
                case 0:
                    type=1;
                    break;
                case 1:
                    type=2;
                    break;
                case 2:
                    type=3;
                    break;
                case 3:
                    type=4;
                    break;
                case 4:
                    type=5;
                    break;
                case 5:
                    type=6;
                    break;
            }

            TaskMilestoneImpactActivity.start(homeActivity,0,type);
        }
    }

    /**
     * Resets all six tags to a white "0" first, because a tag is only rewritten while looping over
     * a non-empty task list; an empty category keeps the reset value.
     */
    private void updateTaskTags(){
        ((CustomTextView)rootView.findViewById(R.id.tag1)).setText("0");
        ((CustomTextView)rootView.findViewById(R.id.tag2)).setText("0");
        ((CustomTextView)rootView.findViewById(R.id.tag3)).setText("0");
        ((CustomTextView)rootView.findViewById(R.id.tag4)).setText("0");
        ((CustomTextView)rootView.findViewById(R.id.tag5)).setText("0");
        ((CustomTextView)rootView.findViewById(R.id.tag6)).setText("0");

        ((CustomTextView)rootView.findViewById(R.id.tag1)).setTextColor(getResources().getColor(R.color.white));
        ((CustomTextView)rootView.findViewById(R.id.tag2)).setTextColor(getResources().getColor(R.color.white));
        ((CustomTextView)rootView.findViewById(R.id.tag3)).setTextColor(getResources().getColor(R.color.white));
        ((CustomTextView)rootView.findViewById(R.id.tag4)).setTextColor(getResources().getColor(R.color.white));
        ((CustomTextView)rootView.findViewById(R.id.tag5)).setTextColor(getResources().getColor(R.color.white));
        ((CustomTextView)rootView.findViewById(R.id.tag6)).setTextColor(getResources().getColor(R.color.white));

        // i follows getTasks' order (1 personal development, 2 family, 3 friend, 4 finance, 5
        // career, 6 health), and each i writes to the tag with the matching spider number, so i =
        // 1 goes to tag6 and i = 2 to tag1.
        for (int i =1 ; i<7; i++) {
            JSONArray json = getTasks(i);
            int count = 0;
            // Becomes true once any pending task in this category is past its due time, which
            // turns the tag red. Once true, later pending tasks are counted without parsing their
            // dates.
            boolean roted = false;
            for (int j = 0; j <  json.length(); j++) {
                try {
                    JSONObject jsonObject = json.getJSONObject(j);
                    // Only tasks whose status is false count as pending; completed tasks leave
                    // count unchanged but still rewrite the tag.
                    if (!jsonObject.getBoolean("status")) {
                        if (!roted) {
                            Date currenTime = new Date();
                            // A task without a "time" field is treated as due at 10:00 on its
                            // date; the combined string must match dd/MM/yyyy HH:mm or parse
                            // throws.
                            String oldDate=jsonObject.has("time") ? jsonObject.getString("time") : "";
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                            Date time;
                            if (oldDate.equals("")){
                                time = sdf.parse(jsonObject.getString("date")+ " " +"10:00");
                            }else {
                                time = sdf.parse(jsonObject.getString("date")+ " " +oldDate);
                            }

                            // Compared against the current moment, so a task turns overdue as soon
                            // as its due minute has passed.
                            if(currenTime.after(time)){
                                roted=true;
                            }
                        }
                        count++;
                    }
                    // The tag is rewritten after every task, so after the last task it holds the
                    // final pending count and colour.
                    if (i == 1) {
                        if (roted){
                            ((CustomTextView)rootView.findViewById(R.id.tag6)).setTextColor(getResources().getColor(R.color.red));
                        }else {
                            ((CustomTextView)rootView.findViewById(R.id.tag6)).setTextColor(getResources().getColor(R.color.white));
                        }
                        ((CustomTextView)rootView.findViewById(R.id.tag6)).setText(count + "");
                    } else if (i == 2) {
                        if (roted){
                            ((CustomTextView)rootView.findViewById(R.id.tag1)).setTextColor(getResources().getColor(R.color.red));
                        }else {
                            ((CustomTextView)rootView.findViewById(R.id.tag1)).setTextColor(getResources().getColor(R.color.white));
                        }
                        ((CustomTextView)rootView.findViewById(R.id.tag1)).setText(count + "");
                    } else if (i == 3) {
                        if (roted){
                            ((CustomTextView)rootView.findViewById(R.id.tag5)).setTextColor(getResources().getColor(R.color.red));
                        }else {
                            ((CustomTextView)rootView.findViewById(R.id.tag5)).setTextColor(getResources().getColor(R.color.white));
                        }
                        ((CustomTextView)rootView.findViewById(R.id.tag5)).setText(count + "");
                    } else if (i == 4) {
                        if (roted){
                            ((CustomTextView)rootView.findViewById(R.id.tag2)).setTextColor(getResources().getColor(R.color.red));
                        }else {
                            ((CustomTextView)rootView.findViewById(R.id.tag2)).setTextColor(getResources().getColor(R.color.white));
                        }
                        ((CustomTextView)rootView.findViewById(R.id.tag2)).setText(count + "");
                    } else if (i == 5) {
                        if (roted){
                            ((CustomTextView)rootView.findViewById(R.id.tag3)).setTextColor(getResources().getColor(R.color.red));
                        }else {
                            ((CustomTextView)rootView.findViewById(R.id.tag3)).setTextColor(getResources().getColor(R.color.white));
                        }
                        ((CustomTextView)rootView.findViewById(R.id.tag3)).setText(count + "");
                    } else if (i == 6) {
                        if (roted){
                            ((CustomTextView)rootView.findViewById(R.id.tag4)).setTextColor(getResources().getColor(R.color.red));
                        }else {
                            ((CustomTextView)rootView.findViewById(R.id.tag4)).setTextColor(getResources().getColor(R.color.white));
                        }
                        ((CustomTextView)rootView.findViewById(R.id.tag4)).setText(count + "");
                    }
                }catch (Exception e){
                    // A failure on one task (missing status or date, unparseable date text) throws
                    // before count++ runs, so that task is left out of the count; the loop carries
                    // on with the next task.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Loads the goal image when the goal has one, then recomputes the overall completion across
     * all six task lists.
     */
    private void updateSpiderChart() {

        if (!TextUtils.isEmpty(goalModel.getGoalImage())) {
            com.androidquery.AbstractAQuery<com.androidquery.AQuery> imageQuery = new com.androidquery.AQuery(homeActivity);
            imageQuery.id(goalPicture);
            ((com.androidquery.AQuery) imageQuery).image(goalModel.getGoalImage(), true, true);
        }
        // Reset first, since countTasks only adds; without this each onResume would add onto the
        // previous totals.
        totalTaskCount = 0;
        completedTaskCount = 0;
        countTasks(goalModel.getPersonalDevelopmentTaskList());
        countTasks(goalModel.getFamilyTaskList());
        countTasks(goalModel.getFriendTaskList());
        countTasks(goalModel.getFinanceTaskList());
        countTasks(goalModel.getCareerTaskList());
        countTasks(goalModel.getHealthTaskList());


        // Integer percentage, rounded down: 3 of 7 done gives 300 / 7 = 42, shown as "42%".
        // Multiplying before dividing keeps the result from collapsing to 0. With no tasks it
        // shows "NA" instead of dividing by zero.
        if (totalTaskCount==0){
            ((CustomTextView)rootView.findViewById(R.id.spidergo)).setText("NA");
        }else {
            ((CustomTextView) rootView.findViewById(R.id.spidergo)).setText(completedTaskCount * 100 / totalTaskCount + "%");
        }
    }

    /**
     * Runs after onCreateView, so homeActivity and rootView are set. Configures the host's header
     * and tabs, then reloads the goal before refreshing, so changes saved on other screens appear
     * on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.hideKeyboard(homeActivity);
        homeActivity.setInfoVisible(true, "DASHBOARD_INTRO");
        homeActivity.setNavigationMode(2);
        homeActivity.setBottomTabVisible(true);
        homeActivity.setBackgroundResource(R.drawable.background_login);
        homeActivity.setHeaderText(getString(R.string.dashboard));
        goalModel = GoalModel.loadCurrentGoal(homeActivity);
        updateTaskTags();
        updateSpiderChart();
    }

    /**
     * Each spider opens the task screen for its category with the type code shown; spidergo opens
     * the goal form with the bottom tabs hidden, chertClick opens the self-assessment, and more
     * opens the goal menu.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.spider1) {
            TaskMilestoneImpactActivity.start(homeActivity,0,2);

        } else if (id == R.id.spider2) {
            TaskMilestoneImpactActivity.start(homeActivity,0,4);

        } else if (id == R.id.spider3) {
            TaskMilestoneImpactActivity.start(homeActivity,0,5);

        } else if (id == R.id.spider4) {
            TaskMilestoneImpactActivity.start(homeActivity,0,6);

        } else if (id == R.id.spider5) {
            TaskMilestoneImpactActivity.start(homeActivity,0,3);

        } else if (id == R.id.spider6) {
            TaskMilestoneImpactActivity.start(homeActivity,0,1);

        } else if (id == R.id.spidergo) {
            homeActivity.setBottomTabVisible(false);
            homeActivity.showFragment(GoalFormFragment.newInstance(3));

        }else if (id == R.id.chertClick) {
            homeActivity.showFragment(SelfAssessmentFragment.newInstance(5));
        }else if (R.id.more == id){


            // The drag-to-open listener is set on the anchor view each time the menu is opened.
            final PopupMenu popup = new PopupMenu(homeActivity, view);
            view.setOnTouchListener(popup.getDragToOpenListener());
            popup.getMenuInflater().inflate(R.menu.goal_edit_menu, popup.getMenu());
            // Items 0 to 5 are fetched by position, so the menu resource must hold at least six
            // items.
            AppUtils.setMenuItemFont(homeActivity, popup.getMenu().getItem(0));
            AppUtils.setMenuItemFont(homeActivity, popup.getMenu().getItem(1));
            AppUtils.setMenuItemFont(homeActivity, popup.getMenu().getItem(2));
            AppUtils.setMenuItemFont(homeActivity, popup.getMenu().getItem(3));
            AppUtils.setMenuItemFont(homeActivity, popup.getMenu().getItem(4));
            AppUtils.setMenuItemFont(homeActivity, popup.getMenu().getItem(5));
            // Items 0/1 and 3/4 are shown as alternatives depending on whether the goal is
            // complete; items 2 and 5 keep whatever visibility the menu resource gives them.
            if (goalModel.isStatus()){
                popup.getMenu().getItem(0).setVisible(false);
                popup.getMenu().getItem(1).setVisible(true);

                popup.getMenu().getItem(3).setVisible(false);
                popup.getMenu().getItem(4).setVisible(true);

            }else {
                popup.getMenu().getItem(0).setVisible(true);
                popup.getMenu().getItem(1).setVisible(false);

                popup.getMenu().getItem(3).setVisible(true);
                popup.getMenu().getItem(4).setVisible(false);

            }


            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Menu view and menu edit both open the same goal form. Returning true marks
                    // the click handled; any other id returns false.
                    switch (item.getItemId()){

                        case R.id.menu_view:
                            homeActivity.showFragment(GoalFormFragment.newInstance(3));
                            return true;
                        case R.id.menu_edit:
                            homeActivity.showFragment(GoalFormFragment.newInstance(3));

                            return true;
                        // Status changes are saved at once and the mark view is updated directly,
                        // since the screen is not reloaded after a menu action.
                        case R.id.menu_mark_complete:
                            goalModel.setStatus(true);
                            goalModel.saveGoal(homeActivity);
                            rootView.findViewById(R.id.mark).setVisibility(View.VISIBLE);
                            new AlertDialogHelper(homeActivity, 15, null).show();
                            return true;
                        case R.id.testPresentation:
                            homeActivity.showFragment(GoalTestFragment.newInstance(2));
                            return true;
                        case R.id.menu_mark_pending:
                            goalModel.setStatus(false);
                            goalModel.saveGoal(homeActivity);
                            rootView.findViewById(R.id.mark).setVisibility(View.GONE);
                            return true;
                        case R.id.menu_mark_delete:
                            new AlertDialogHelper(homeActivity, 31, null).show();
                            return true;
                    }
                    return false;
                }
            });


            // Shown through MenuPopupHelper rather than popup.show() so icons can be forced
            // visible; it displays the popup's own menu, to which the click listener above is
            // attached.
            MenuPopupHelper menuHelper = new MenuPopupHelper(homeActivity, (MenuBuilder) popup.getMenu(), view);
            menuHelper.setForceShowIcon(true);
            menuHelper.show();

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before setupViews, which reads every view from it.
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        setupViews();
        return rootView;
    }


    // data
    public void drawRadarData(SelfAssessmentData selfAssessmentData) {
        // Requires radarChart to be set by setupRadarChart. Clears the chart and builds two filled
        // series over the same six axes, the current scores and the earlier ("Old") ones, in
        // different colours so both shapes overlap.
        radarChart.clear();


        // Scores are scaled by 10 to fit the y axis, fixed at 0 to 80 in setupRadarChart; a score
        // of 6 plots at 60, and anything above 8 runs past the outer web.
        float multiplyValue = 10;

        ArrayList<com.github.mikephil.charting.data.RadarEntry> set1 = new ArrayList<>();

        // Axis order is personal development, friend, health, career, family, finance; set2 uses
        // the same order so the two shapes compare point by point.
        set1.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getPersonalDevelopmentEvaluation() * multiplyValue));
        set1.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getFriendEvaluation() * multiplyValue));
        set1.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getHealthEvaluation() * multiplyValue));
        set1.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getCareerEvaluation() * multiplyValue));
        set1.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getFamilyEvaluation() * multiplyValue));
        set1.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getFinanceEvaluation() * multiplyValue));


        com.github.mikephil.charting.data.RadarDataSet set1Data = new com.github.mikephil.charting.data.RadarDataSet(set1, "");
        // Outline colour is transparent so only the fill shows; highlight circles and indicators
        // are off so a tap draws no extra marks.
        set1Data.setColor(Color.TRANSPARENT);
        set1Data.setFillColor(Color.parseColor("#90008000"));
        set1Data.setDrawFilled(true);
        set1Data.setFillAlpha(180);
        set1Data.setLineWidth(2f);
        set1Data.setDrawHighlightCircleEnabled(false);

        set1Data.setDrawHighlightIndicators(false);


        ArrayList<com.github.mikephil.charting.data.RadarEntry> set2 = new ArrayList<>();
        set2.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getPersonalDevelopmentEvaluationOld() * multiplyValue));
        set2.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getFriendEvaluationOld() * multiplyValue));
        set2.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getHealthEvaluationOld() * multiplyValue));
        set2.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getCareerEvaluationOld() * multiplyValue));
        set2.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getFamilyEvaluationOld() * multiplyValue));
        set2.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getFinanceEvaluationOld() * multiplyValue));

        com.github.mikephil.charting.data.RadarDataSet set2Data = new com.github.mikephil.charting.data.RadarDataSet(set2, "");
        set2Data.setColor(Color.TRANSPARENT);
        set2Data.setFillColor(Color.parseColor("#FFA702"));
        set2Data.setDrawFilled(true);
        set2Data.setFillAlpha(180);
        set2Data.setLineWidth(2f);
        set2Data.setDrawHighlightCircleEnabled(false);

        set2Data.setDrawHighlightIndicators(false);




        ArrayList<com.github.mikephil.charting.interfaces.datasets.IRadarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1Data);
        dataSets.add(set2Data);

        com.github.mikephil.charting.data.ChartData<com.github.mikephil.charting.interfaces.datasets.IRadarDataSet> data = new com.github.mikephil.charting.data.RadarData(dataSets);
        // Value labels are hidden, so the text colour only matters if they are turned back on.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        radarChart.setData(data);
        radarChart.invalidate();
    }

    /**
     * This function setups the radar chart.
     */
    public void setupRadarChart(SelfAssessmentData selfAssessmentData) {
        // This method assigns radarChart, so it must run before drawRadarData, which it calls
        // further down.
        radarChart = rootView.findViewById(R.id.chart1);
        radarChart.setBackgroundColor(Color.TRANSPARENT);
        radarChart.getDescription().setEnabled(false);
        radarChart.setWebLineWidth(1f);
        radarChart.setWebColor(Color.WHITE);
        radarChart.setWebLineWidthInner(1f);
        radarChart.setWebColorInner(Color.WHITE);
        radarChart.setWebAlpha(100);

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        com.github.mikephil.charting.components.MarkerView mv = new RadarMarkerView(homeActivity, R.layout.radar_markerview);

        // set the marker to the chart
        mv.setChartView(radarChart);
        radarChart.setMarker(mv);


        // data
        drawRadarData(selfAssessmentData);

        // Both axes animate over 1400 ms with the same easing.
        radarChart.animateXY(1400, 1400, com.github.mikephil.charting.animation.Easing.EasingOption.EaseInOutQuad, com.github.mikephil.charting.animation.Easing.EasingOption.EaseInOutQuad);

        // x axis
        com.github.mikephil.charting.components.XAxis xAxis = radarChart.getXAxis();
        DisplayMetrics displaymetrics = getContext().getResources().getDisplayMetrics();
        // Screen width in dp picks the label size: 1080 px at density 3 is 360 dp, giving 12f;
        // 1200 px at density 2 is 600 dp, giving 17f.
        if (displaymetrics.widthPixels / displaymetrics.density >= 450) {
            xAxis.setTextSize(17f);
        } else {
            xAxis.setTextSize(12f);
        }
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            // All six labels are empty, so the axes show no text; value % 6 keeps any index inside
            // the array.
            private String[] labels = {"", "", "", "", "", ""};

            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                return labels[(int) value % labels.length];
            }
        });
        xAxis.setTextColor(Color.WHITE);

        // y axis
        com.github.mikephil.charting.components.AxisBase yAxis = radarChart.getYAxis();
        // A fixed 0 to 80 range instead of auto-scaling keeps both series on the same stable scale
        // between draws.
        yAxis.setLabelCount(4, false);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(80f);
        yAxis.setDrawLabels(false);

        com.github.mikephil.charting.components.Legend legend = radarChart.getLegend();
        legend.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);
        legend.setXEntrySpace(2f);
        legend.setYEntrySpace(2f);
        legend.setTextColor(Color.WHITE);

        // disable rotating radar chart
        radarChart.setRotationEnabled(false);
    }

    /**
     * The stored goal is reloaded on every call, six times per updateTaskTags. The tags therefore
     * follow the stored goal, as updateSpiderChart does from the goalModel field reloaded in
     * onResume. Values outside 1 to 6 return null.
     */
    private JSONArray getTasks(int i) {
        GoalModel model = GoalModel.loadCurrentGoal(getActivity());
        if (i == 1) {
            return model.getPersonalDevelopmentTaskList();
        } else if (i == 2) {
            return model.getFamilyTaskList();
        } else if (i == 3) {
            return model.getFriendTaskList();
        } else if (i == 4) {
            return model.getFinanceTaskList();
        } else if (i == 5) {
            return model.getCareerTaskList();
        } else if (i == 6) {
            return model.getHealthTaskList();
        }
        return null;
    }

    /**
     * Adds the list length to the total before the loop and each entry whose status is true to the
     * completed count. If an entry fails partway, the remaining entries stay in the total but are
     * not checked, and the error is only logged.
     */
    private void countTasks(JSONArray jsonArray) {
        try {
            totalTaskCount += jsonArray.length();
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                JSONObject taskObject = jsonArray.getJSONObject(idx);
                if (taskObject.getBoolean("status")){
                    completedTaskCount += 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function shows tooltip on specified view.
     *
     * @param view on which tooltip to be shown.
     */
    private void showTooltip(View view) {
        // Inflated without a parent because the tooltip builder attaches it into
        // dashboardContainer.
        View contentView = getLayoutInflater().inflate(R.layout.item_tooltip_view_dashboard, null);
        com.fenchtose.tooltip.Tooltip.Builder builder = new com.fenchtose.tooltip.Tooltip.Builder(getContext());
        builder.anchor(view, 3);
        builder.animate(new com.fenchtose.tooltip.TooltipAnimation(4, 400, true));
        builder.autoAdjust(true);
        builder.withPadding(tooltipPadding);
        builder.content(contentView);
        // Not cancelable, so touches outside do not close it; the dismiss button wired below is
        // the way to close it.
        builder.cancelable(false);
        builder.withTip(new com.fenchtose.tooltip.Tooltip.Tip(tipDimen, tipDimen, ContextCompat.getColor(getContext(), R.color.transparent), tipRadius));
        builder.into(dashboardContainer);
        builder.checkForPreDraw(true);
        // Kept in a final local so the dismiss button's listener can close this tooltip.
        final com.fenchtose.tooltip.Tooltip tooltip = builder.show();

        View dismissButton = contentView.findViewById(R.id.dismiss_button);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tooltip.dismiss(true);
            }
        });
    }
}
