/*
 * Shows the user's ideal week as a pie chart of task durations in minutes, measured against a
 * 10080-minute week. setupView fetches the saved tasks. On a successful response styleChart
 * configures the chart and calls setupPieChart, which sorts, filters and groups the tasks into at
 * most six slices. The task list is a public static field, so every instance shares it; it is
 * reset in setupView and replaced when the server reports a saved setup. The buttons go back, open
 * statistics or open SetYourWeekFragment in mode 1 or 2, and reload repeats the fetch.
 */
package com.beldanor.systems.idealtask;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.fragment.tools.timeControl.utility.CustomPieChart;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeAxisFormatter;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeTask;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeUtils;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.AjaxCallback;

import org.json.JSONObject;

public class DashboardFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared by all instances. It is reassigned by setupView, by the server parse, and by
     * setupPieChart's sorted and filtered copy.
     */
    public static ArrayList<TimeTask> weeklyTasks;
    private HomeActivity activity;
    private View rootView;
    private CustomPieChart pieChart;
    /**
     * Loaded once in setupView and used for the value text, the centre text and the slice labels.
     */
    private Typeface typeface;

    public static DashboardFragment newInstance(){return new DashboardFragment(); }


    @Override
    public View onCreateView(LayoutInflater layoutInflater,ViewGroup viewGroup,Bundle bundle){
        rootView = layoutInflater.inflate(R.layout.fragment_tcdashboard,viewGroup,false);
        setupView();
        return rootView;
    }


    /**
     * The typeface must be loaded before loadDashboardData, because a response triggers
     * styleChart, which uses it. The list is reset to empty so that a response without a saved
     * setup draws the default tasks.
     */
    private void setupView() {
        this.activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(this.activity);
        Typeface createFromAsset =
                Typeface.createFromAsset(getContext().getAssets(), "HelveticaNeueMed.ttf");
        this.typeface = createFromAsset;
        this.activity.setBottomTabVisible(false);
        this.activity.setInfoVisible(true, "DASHBOARD_SCREEN");
        this.activity.setHeaderText(getString(R.string.my_perfect_week));
        this.activity.setBackgroundResource(R.drawable.background_login);
        this.pieChart = (CustomPieChart) this.rootView.findViewById(R.id.chart1);
        this.rootView.findViewById(R.id.back).setOnClickListener(this);
        this.rootView.findViewById(R.id.next).setOnClickListener(this);
        this.rootView.findViewById(R.id.setUpTask).setOnClickListener(this);
        this.rootView.findViewById(R.id.editIdeal).setOnClickListener(this);
        this.rootView.findViewById(R.id.reload_btn).setOnClickListener(this);
        weeklyTasks = new ArrayList<>();
        loadDashboardData();
    }

    /**
     * It differs from the weekly screen in one case: code 200 with status 0 still draws the chart,
     * from the empty list, and setupPieChart then substitutes the default tasks. The early return
     * keeps the offline branch from running after a request has been sent.
     */
    private void loadDashboardData() {
        this.activity.loadingDialog.show();
        if (AppUtils.isNetworkConnected(this.activity)) {
            this.rootView.findViewById(R.id.error_layout).setVisibility(View.GONE);
            HashMap hashMap = new HashMap();
            hashMap.put("user_id",
                    PreferenceHelper.getString(this.activity, PreferenceHelper.userId));
            hashMap.put(ServerApi.languageKey,
                    PreferenceHelper.getLanguage(this.activity, PreferenceHelper.sessionLanguage));
            hashMap.put("week_start_date", TimeUtils.getWeekStart());
            new AQuery(this.activity).ajax(ServerApi.timeControlGetDataUrl, hashMap, JSONObject.class,
                    new AjaxCallback<JSONObject>() {

                        @Override
                        public void callback(String tag, JSONObject response, AjaxStatus apiError) {
                            try {
                                Log.d("TCDashboardFragment", "callback: In");
                                if (response == null) {
                                    DashboardFragment.this.rootView.findViewById(R.id.error_layout)
                                            .setVisibility(View.VISIBLE);
                                } else if (response.getInt("code") == 200
                                        && response.getInt("ideal_task_status") == 1) {
                                    // The tasks are read from the "ideal_task" array, which is a
                                    // different field from the one the weekly setup screen reads.
                                    DashboardFragment.weeklyTasks = TimeUtils.parseTasks(
                                            response.getJSONArray("ideal_task"));
                                    DashboardFragment.this.styleChart();
                                } else if (response.getInt("code") != 200
                                        || response.getInt("ideal_task_status") != 0) {
                                    DashboardFragment.this.rootView.findViewById(R.id.error_layout)
                                            .setVisibility(View.VISIBLE);
                                } else {
                                    // Reached only for code 200 with status 0, when no saved setup
                                    // exists.
                                    DashboardFragment.this.styleChart();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                DashboardFragment.this.rootView.findViewById(R.id.error_layout)
                                        .setVisibility(View.VISIBLE);
                            }
                            // Runs after every outcome because it sits outside the try/catch.
                            DashboardFragment.this.activity.loadingDialog.hide();
                        }
                    });
            return;
        }
        this.activity.loadingDialog.hide();
        this.rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Worked example: eight non-zero tasks totalling 10080 give maxIndex 6, so the five longest
     * get their own slices and the sixth slice is "Other" with the sum of tasks 6 to 8. If those
     * eight totalled less than 10080, the sixth slice would be "Unregistered Hours" instead, and
     * tasks 6 to 8 would not be drawn.
     */
    private void setupPieChart() {
        if (weeklyTasks.size() == 0) {
            weeklyTasks = TimeUtils.getDefaultTasks();
        }
        // Orders tasks by duration, longest first. Collections.sort is stable, so tasks of equal
        // length keep their relative order.
        Collections.sort(weeklyTasks, new Comparator<TimeTask>() {

            @Override
            public int compare(TimeTask first, TimeTask second) {
                if (first.getHours() > second.getHours()) {
                    return -1;
                }
                return first.getHours() < second.getHours() ? 1 : 0;
            }
        });
        // Zero-minute tasks are dropped before the totals and slices are computed.
        ArrayList<TimeTask> arrayList = new ArrayList<>();
        for (int i = 0; i < weeklyTasks.size(); i++) {
            if (weeklyTasks.get(i).getHours() != 0) {
                arrayList.add(weeklyTasks.get(i));
            }
        }
        weeklyTasks = arrayList;

        int totalHours = 0;
        int otherHours = 0;
        for (int i = 0; i < weeklyTasks.size(); i++) {
            totalHours += weeklyTasks.get(i).getHours();
            // Only tasks from the sixth onward count toward the grouped "Other" figure.
            if (i > 4) {
                otherHours += weeklyTasks.get(i).getHours();
            }
        }

        // Build chart data
        int maxIndex = weeklyTasks.size() > 6 ? 6 : weeklyTasks.size();
        ArrayList<PieEntry> pieEntries = new ArrayList<>();

        for (int i = 0; i < maxIndex; i++) {
            if (i == 5) {
                // Sixth slot: the last task, the grouped remaining tasks or the unregistered time
                if (totalHours == 10080) {
                    // With exactly six tasks, the sixth task gets its own slice under its own
                    // title.
                    if (weeklyTasks.size() == 6) {
                        pieEntries.add(new PieEntry(weeklyTasks.get(i).getHours(), weeklyTasks.get(i).getTitle(), getResources().getDrawable(R.drawable.ic_avtar)));
                    } else {
                        pieEntries.add(new PieEntry(otherHours, "Other", getResources().getDrawable(R.drawable.ic_avtar)));
                    }
                } else {
                    pieEntries.add(new PieEntry(10080 - totalHours, "Unregistered Hours", getResources().getDrawable(R.drawable.ic_avtar)));
                }
            } else {
                pieEntries.add(new PieEntry(weeklyTasks.get(i).getHours(), weeklyTasks.get(i).getTitle(), getResources().getDrawable(R.drawable.ic_avtar)));
            }
        }
        // With fewer than six tasks, any shortfall from 10080 becomes one extra slice. This keeps
        // the chart at six slices at most, one per colour below.
        if (maxIndex < 6 && totalHours != 10080) {
            pieEntries.add(new PieEntry(10080 - totalHours, "Unregistered Hours", getResources().getDrawable(R.drawable.ic_avtar)));
        }

        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        dataSet.setSliceSpace(0.0f);
        dataSet.setSelectionShift(0.0f);


        // Colours are applied to the slices in order, one per slice, and there are six of them.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#76D7C4"));
        colors.add(Color.parseColor("#2E86C1"));
        colors.add(Color.parseColor("#9B59B6"));
        colors.add(Color.parseColor("#BDB76B"));
        colors.add(Color.parseColor("#FFA500"));
        colors.add(Color.parseColor("#229954"));

        dataSet.setColors(colors);

        com.github.mikephil.charting.data.PieData data = new com.github.mikephil.charting.data.PieData(dataSet);
        data.setValueFormatter(new TimeAxisFormatter());
        data.setValueTextSize(11.0f);
        // -1 is 0xFFFFFFFF, which is opaque white.
        data.setValueTextColor(-1);
        data.setValueTypeface(this.typeface);
        this.pieChart.setData(data);
        // Clears any highlight from an earlier load, since the chart object is reused.
        this.pieChart.highlightValues(null);
        this.pieChart.invalidate();
    }

    /**
     * Turns off the hole and the transparent circle by giving both zero radius, and disables
     * rotation. It fills the data through setupPieChart before the legend and the slice labels are
     * styled. It runs on every successful load, including after a reload.
     */
    private void styleChart() {
        this.pieChart.setUsePercentValues(false);
        this.pieChart.getDescription().setEnabled(false);
        this.pieChart.setExtraOffsets(0.0f, 0.0f, 0.0f, 0.0f);
        this.pieChart.setDragDecelerationFrictionCoef(0.95f);
        this.pieChart.setCenterTextTypeface(this.typeface);
        this.pieChart.setDrawHoleEnabled(false);
        this.pieChart.setHoleColor(-1);
        this.pieChart.setTransparentCircleColor(-1);
        this.pieChart.setTransparentCircleAlpha(0);
        this.pieChart.setHoleRadius(0.0f);
        this.pieChart.setTransparentCircleRadius(0.0f);
        this.pieChart.setDrawCenterText(true);
        this.pieChart.setRotationAngle(0.0f);
        this.pieChart.setRotationEnabled(false);
        this.pieChart.setHighlightPerTapEnabled(true);
        setupPieChart();
        Legend legend = this.pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setXEntrySpace(0.0f);
        legend.setYEntrySpace(0.0f);
        legend.setYOffset(0.0f);
        this.pieChart.setEntryLabelColor(-1);
        this.pieChart.setEntryLabelTypeface(this.typeface);
        this.pieChart.setEntryLabelTextSize(10.0f);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            this.activity.onBackPressed();
        } else if (id == R.id.next) {
            this.activity.showFragment(TcStatisticsFragment.newInstance());
        } else if (id == R.id.setUpTask) {
            // The setUpTask button opens SetYourWeekFragment with argument 1, and the editIdeal
            // button below opens it with argument 2.
            this.activity.showFragment(SetYourWeekFragment.newInstance(1));
        } else if (id == R.id.editIdeal) {
            this.activity.showFragment(SetYourWeekFragment.newInstance(2));
        } else if (id == R.id.reload_btn) {
            loadDashboardData();
        }
    }
}
