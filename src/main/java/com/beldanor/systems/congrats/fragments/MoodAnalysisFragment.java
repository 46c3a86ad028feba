/*
 * Draws two bar charts covering fourteen days: one shows each day's feedback value and the other
 * shows each day's count of completed tasks. onCreateView inflates the layout and calls
 * setupScreen, which configures the host activity and then runs buildMoodChart and buildTaskChart
 * in turn. Both builders walk the same date window back from today and read each day's stored row
 * from TodaysTaskStore. They fill a public static list of labelled values before handing the
 * values to MPAndroidChart. The next button leads to CorrelationGraphFragment.
 */
package com.beldanor.systems.congrats.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.data.tables.TodaysTaskStore;
import com.beldanor.systems.chart.formatter.DailyTaskRecord;
import com.beldanor.systems.chart.formatter.LabeledValue;
import com.beldanor.systems.chart.formatter.DecimalValueFormatter;
import com.beldanor.systems.chart.formatter.EmptyValueFormatter;
import com.beldanor.systems.chart.formatter.EveningTaskMarkerView;
import com.beldanor.systems.chart.formatter.TaskMarkerView;
import com.beldanor.systems.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;

public class MoodAnalysisFragment extends Fragment implements View.OnClickListener {


    private HomeActivity homeActivity;
    private Typeface typeface;
    private View rootView;



    /**
     * Rebuilt from scratch on each chart build, with one entry per day in the window, oldest first
     * once reversed, each labelled with its yyyy-MM-dd date. Being static, they outlive this
     * fragment instance.
     */
    public static ArrayList<LabeledValue> dayMoods;
    public static ArrayList<LabeledValue> dayTasks;

    public static MoodAnalysisFragment newInstance() {
        MoodAnalysisFragment f = new MoodAnalysisFragment();
        return f;
    }

    private void setupScreen() {
        homeActivity = (HomeActivity) getActivity();
        // Font loaded from the app assets and applied to the axis labels and bar values of both
        // charts.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "HelveticaNeueMed.ttf");


        AppUtils.hideKeyboard(homeActivity);
        homeActivity.setBottomTabVisible(false);
        homeActivity.setInfoVisible(true, "GRAPH_INFO_MOOD");

        homeActivity.setNavigationMode(2);
        homeActivity.setHeaderText(getString(R.string.Statistics));
        homeActivity.setBackgroundResource(R.drawable.background_login);


        rootView.findViewById(R.id.back).setOnClickListener(this); // Initialize back Button
        rootView.findViewById(R.id.next).setOnClickListener(this); // Initialize next button

        // The two builders are independent: each has its own try block, so a failure in one still
        // lets the other draw.
        buildMoodChart();
        buildTaskChart();
    }

    private void buildMoodChart() {
        try {
            dayMoods = new ArrayList<>();
            BarChart chart;

            SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and then reparsing today's date drops the time of day, leaving local
            // midnight as the starting point.
            Date previous_date = date_format.parse(date_format.format(new Date()));//first date

            int day;

            int empty_days = 0;
            DailyTaskRecord todaysTaskData = DailyTaskRecord.loadToday(homeActivity);
            // With today's feedback given, today is included in the 14 days
            if (todaysTaskData != null) {
                // A nonzero feedback for today shifts the start one day forward, so the first step
                // back in the loop lands on today; otherwise the first date read is yesterday.
                if (todaysTaskData.getFeedback() != 0) {
                    previous_date.setTime(previous_date.getTime() + (24 * 60 * 60 * 1000));
                }
            }


            // Fourteen passes, each stepping back one day before reading. With today's feedback
            // given, the window runs from today to 13 days ago; otherwise it runs from yesterday
            // to 14 days ago. Days with no stored row get a value of zero and are counted as
            // empty.
            for (day = 13; day >= 0; day--) {
                previous_date.setTime(previous_date.getTime() - (24 * 60 * 60 * 1000));
                String df = date_format.format(previous_date);
                if (TodaysTaskStore.isRowAvailable(homeActivity, df) == 1) {
                    JSONObject obj = TodaysTaskStore.getRow(homeActivity, df);
                    // The row's DATA column holds the day's record as a JSON string, which is
                    // parsed into a DailyTaskRecord so its feedback can be read.
                    DailyTaskRecord pd = new DailyTaskRecord(homeActivity, new JSONObject(obj.getString("DATA")));
                    dayMoods.add(new LabeledValue(pd.getFeedback(), df));
                } else {
                    empty_days++;
                    dayMoods.add(new LabeledValue(0, df));
                }
            }

            // When no day in the window has a row, the chart is left unconfigured and without
            // data.
            if (empty_days == 14)
                return;

            // The list was filled newest first; reversing it puts the oldest day at index 0 and
            // the most recent at index 13.
            Collections.reverse(dayMoods);
            chart = rootView.findViewById(R.id.ttchart1);
            chart.setDrawBarShadow(false);
            chart.setDrawValueAboveBar(true);
            chart.getDescription().setEnabled(false);
            // MPAndroidChart draws value labels only while the visible entry count stays below
            // this limit, so all fourteen bars keep their labels.
            chart.setMaxVisibleValueCount(60);
            chart.setPinchZoom(true);
            chart.setDrawGridBackground(false);

            // The same formatter instance is shared by the x axis and the marker view below.
            final EmptyValueFormatter xvl = new EmptyValueFormatter(chart);
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(typeface);
            xAxis.setDrawGridLines(false);
            xAxis.setGranularity(1f); // only intervals of 1 day
            xAxis.setValueFormatter(xvl);


            DecimalValueFormatter custom = new DecimalValueFormatter();

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setTypeface(typeface);
            leftAxis.setValueFormatter(custom);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setSpaceTop(15f);
            // The axis starts at zero, with 15 percent headroom above the tallest bar so its value
            // label fits.
            leftAxis.setAxisMinimum(0f);

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(false);

            Legend legend = chart.getLegend();
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setDrawInside(false);
            legend.setForm(Legend.LegendForm.SQUARE);
            legend.setFormSize(9f);
            legend.setTextSize(11f);
            legend.setXEntrySpace(4f);


            MarkerView mv = new TaskMarkerView(homeActivity, xvl);
            mv.setChartView(chart); // For bounds control
            chart.setMarker(mv); // Set the marker to the chart


            ArrayList<BarEntry> values = new ArrayList<>();

            // Bar x positions are the list indices 0 to 13 and heights are the day's value; for
            // example, a feedback of 4 on the oldest day gives a bar of height 4 at x 0.
            for (int i = 0; i < dayMoods.size(); i++) {
                values.add(new BarEntry(i, dayMoods.get(i).getValue()));
            }

            BarDataSet set1;
            set1 = new BarDataSet(values, "Moods analysis for last 14 days.");
            set1.setColors(new int[]{Color.parseColor("#FFA702")});


            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            // Bar width is then set to 0.9 of each one-unit x slot, leaving a 0.1 gap between
            // neighbouring bars.
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setValueTypeface(typeface);
            //Bar space
            data.setBarWidth(.90f);

            chart.setData(data);
            chart.animateY(1000);


        } catch (Exception e) {
            // Any parse, JSON or lookup failure ends this chart's setup at the point where it
            // occurred, and the exception is only printed.
            e.printStackTrace();
        }
    }

    private void buildTaskChart() {
        try {
            dayTasks = new ArrayList<>();
            BarChart chart;

            SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
            Date previous_date = date_format.parse(date_format.format(new Date()));//first date

            int day;

            int empty_days = 0;
            DailyTaskRecord todaysTaskData = DailyTaskRecord.loadToday(homeActivity);
            // With today's feedback given, today is included in the 14 days
            if (todaysTaskData != null) {
                if (todaysTaskData.getFeedback() != 0) {
                    previous_date.setTime(previous_date.getTime() + (24 * 60 * 60 * 1000));
                }
            }


            for (day = 13; day >= 0; day--) {
                previous_date.setTime(previous_date.getTime() - (24 * 60 * 60 * 1000));
                String df = date_format.format(previous_date);
                if (TodaysTaskStore.isRowAvailable(homeActivity, df) == 1) {
                    JSONObject obj = TodaysTaskStore.getRow(homeActivity, df);
                    DailyTaskRecord pd = new DailyTaskRecord(homeActivity, new JSONObject(obj.getString("DATA")));
                    int task_comp = 0;
                    // Counts the day's tasks whose status is true; for example, five tasks with
                    // three marked give a bar of height 3.
                    for (int i = 0; i < pd.getTasks().size(); i++) {
                        if (pd.getTasks().get(i).isStatus())
                            task_comp++;
                    }
                    dayTasks.add(new LabeledValue(task_comp, df));
                } else {
                    empty_days++;
                    dayTasks.add(new LabeledValue(0, df));
                }
            }

            // As with the mood chart, a window with no stored rows leaves this chart without data.
            if (empty_days == 14)
                return;

            Collections.reverse(dayTasks);
            chart = rootView.findViewById(R.id.ttchart2);
            chart.setDrawBarShadow(false);
            chart.setDrawValueAboveBar(true);
            chart.getDescription().setEnabled(false);
            chart.setMaxVisibleValueCount(60);
            chart.setPinchZoom(true);
            chart.setDrawGridBackground(false);

            final EmptyValueFormatter xvl = new EmptyValueFormatter(chart);
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(typeface);
            xAxis.setDrawGridLines(false);
            xAxis.setGranularity(1f); // only intervals of 1 day
            // Unlike the mood chart, this axis asks for up to ten labels.
            xAxis.setLabelCount(10);
            xAxis.setValueFormatter(xvl);


            DecimalValueFormatter custom = new DecimalValueFormatter();

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setTypeface(typeface);
            leftAxis.setValueFormatter(custom);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setSpaceTop(15f);
            leftAxis.setAxisMinimum(0f);

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(false);

            Legend legend = chart.getLegend();
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setDrawInside(false);
            legend.setForm(Legend.LegendForm.SQUARE);
            legend.setFormSize(9f);
            legend.setTextSize(11f);
            legend.setXEntrySpace(4f);


            // Uses EveningTaskMarkerView where the mood chart uses TaskMarkerView; both are given
            // the shared x formatter.
            MarkerView mv = new EveningTaskMarkerView(homeActivity, xvl);
            mv.setChartView(chart); // For bounds control
            chart.setMarker(mv); // Set the marker to the chart


            ArrayList<BarEntry> values = new ArrayList<>();

            for (int i = 0; i < dayTasks.size(); i++) {
                values.add(new BarEntry(i, dayTasks.get(i).getValue()));
            }

            BarDataSet set1;

            set1 = new BarDataSet(values, "Task analysis for last 14 days.");
            set1.setColors(new int[]{Color.parseColor("#FFA702")});


            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setValueTypeface(typeface);
            //Bar space
            data.setBarWidth(.90f);

            chart.setData(data);
            chart.animateY(1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_mood_analysis, container, false);
        setupScreen();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                homeActivity.onBackPressed();
                break;

            case R.id.next:
                // Next leads on without any check.
                homeActivity.showFragment(CorrelationGraphFragment.newInstance());
                break;
            default:
                break;
        }
    }
}
