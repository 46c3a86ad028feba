/*
 * Plots each day's feedback against its number of completed tasks as a scatter chart, and shows
 * their Pearson correlation coefficient as text and as a position on an indicator bar. setupViews
 * sets up the activity and calls loadChartData. That method takes days either from a cached JSON
 * array in preferences plus local rows after the cached last date, or, when no cache exists, from
 * every local row. Each day adds one point and feeds five running sums that give the coefficient
 * at the end. updateIndicator turns a 0 to 100 position into the bar layout, and a failure or
 * empty data shows NA at position 50.
 */
package com.beldanor.systems.congrats.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.data.tables.TodaysTaskStore;
import com.beldanor.systems.chart.formatter.DailyTaskRecord;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorrelationGraphFragment extends Fragment {

    private View rootView;
    private HomeActivity activity;

    private Typeface typeface;
    private ScatterChart chart;

    /**
     * Holds the coefficient first, and is then reused for the indicator position it maps to.
     */
    private double correlation = 0;

    //This method is used to make object of this fragment
    public static CorrelationGraphFragment newInstance() {
        return new CorrelationGraphFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_ttcorrelation_graph, container, false);
        setupViews();
        return rootView;

    }

    //This method is used to setup the initial view of screen
    private void setupViews() {

        activity = (HomeActivity) getActivity();
        // This font is applied to the legend, both configured axes and the chart's value labels.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "HelveticaNeueMed.ttf");
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "GRAPH_INFO_CORRELATION");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.Statistics));
        activity.setBackgroundResource(R.drawable.background_login);

        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        loadChartData();

    }

    private void loadChartData() {
        chart = (ScatterChart) rootView.findViewById(R.id.chart1);
        chart.getDescription().setEnabled(false);

        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(true);
        chart.setMaxHighlightDistance(50f);

        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setMaxVisibleValueCount(200);
        chart.setPinchZoom(true);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setTypeface(typeface);
        l.setXOffset(-10f);


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(typeface);
        // The y axis holds completed task counts and starts at 0. The x axis holds feedback and
        // ends at 6.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);


        XAxis xAxis = chart.getXAxis();
        xAxis.setTypeface(typeface);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisMaximum(6f);



        ArrayList<Entry> entries = new ArrayList<Entry>();

        String lastDate, correlationData, todayDate;

        // Acts as n in the coefficient: the number of days that reached the sums, from either
        // source.
        int actualDaysInDatabase = 0;

        // The last date is parsed as yyyy-MM-dd. If it can't be parsed while cached data exists,
        // the catch below shows NA.
        lastDate = PreferenceHelper.getString(activity, "CORRELATION_LAST_DATE");
        correlationData = PreferenceHelper.getString(activity, "CORRELATION_DATA");
        // Running sums of x, y, x squared, y squared and x times y, with x the feedback and y the
        // completed tasks. multiply_square_sum holds the sum of products.
        long feedback_sum = 0L, tasks_sum = 0L, feedback_square_sum = 0L, tasks_square_sum = 0L, multiply_square_sum = 0L;


        // A blank cache switches to reading every local row instead.
        if (!correlationData.trim().equals("")) {
            try {
                JSONArray rootArray = new JSONArray(correlationData);
                Date dbLastDate = new SimpleDateFormat("yyyy-MM-dd").parse(lastDate);
                Date tempDbLastDate = dbLastDate;
                todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // Formatting and then parsing today drops the time of day, so tempTDate is today's
                // midnight and equals a cached date of today.
                Date tempTDate = new SimpleDateFormat("yyyy-MM-dd").parse(todayDate);
                String tempDate2;


                int j = rootArray.length();
                int increment = 0;


                //Today's entry is taken from the local database instead of the stored data
                if (tempTDate.getTime() == dbLastDate.getTime()) {
                    // j counts the cached days that enter the sums. When the last cached day is
                    // today, one cached day is left out and today is read from the local store in
                    // the loop below. The server lists the days newest first, so the day left out
                    // is index 0.
                    j--;
                    increment = 1;
                }

                actualDaysInDatabase = j;

                // Starting at increment skips the cached entry that was dropped from j above, so
                // today is counted once, from the local store.
                for (int i = increment; i < rootArray.length(); i++) {
                    int feedBack = rootArray.getJSONObject(i).getInt("feedback");
                    int tasksDone = rootArray.getJSONObject(i).getInt("completed_tasks");

                    feedback_sum = feedback_sum + feedBack;
                    tasks_sum = tasks_sum + tasksDone;
                    feedback_square_sum = feedback_square_sum + feedBack * feedBack;
                    tasks_square_sum = tasks_square_sum + tasksDone * tasksDone;
                    multiply_square_sum = multiply_square_sum + feedBack * tasksDone;

                    // Each point has feedback as x and completed tasks as y.
                    entries.add(new Entry(feedBack, tasksDone));

                }

                // When no cached day was dropped, the last cached date is already summed, so the
                // local walk starts the day after it; otherwise it starts at today itself. For
                // example, a last date of yesterday gives a walk over today only.
                if (j == rootArray.length()) {
                    tempDbLastDate = new Date(tempDbLastDate.getTime() + (1000 * 60 * 60 * 24));
                    tempDate2 = new SimpleDateFormat("yyyy-MM-dd").format(tempDbLastDate);
                }
                //Adds the days stored locally after the last stored date, up to today
                while (tempDbLastDate.getTime() <= tempTDate.getTime()) {
                    tempDate2 = new SimpleDateFormat("yyyy-MM-dd").format(tempDbLastDate);
                    // Days without a local row are skipped and don't raise n.
                    if (TodaysTaskStore.isRowAvailable(activity, tempDate2) == 1) {
                        JSONObject row = TodaysTaskStore.getRow(activity, tempDate2);
                        DailyTaskRecord record = new DailyTaskRecord(activity,
                                new JSONObject(row.getString("DATA")));

                        int feedBack = record.getFeedback();
                        int tasksDone = 0;

                        actualDaysInDatabase = actualDaysInDatabase + 1;

                        // A task counts as done when its status flag is set, so tasksDone is the
                        // number of set tasks in that day's record.
                        for (int i = 0; i < record.getTasks().size(); i++) {
                            if (record.getTasks().get(i).isStatus())
                                tasksDone = tasksDone + 1;
                        }


                        feedback_sum = feedback_sum + feedBack;
                        tasks_sum = tasks_sum + tasksDone;
                        feedback_square_sum = feedback_square_sum + feedBack * feedBack;
                        tasks_square_sum = tasks_square_sum + tasksDone * tasksDone;
                        multiply_square_sum = multiply_square_sum + feedBack * tasksDone;

                        entries.add(new Entry(feedBack, tasksDone));

                    }

                    // Steps ahead a fixed 86,400,000 ms. The walk stops after the first step past
                    // today's midnight.
                    tempDbLastDate = new Date(tempDbLastDate.getTime() + (1000 * 60 * 60 * 24));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse or JSON failure anywhere discards the partial sums: the indicator goes
                // to the middle and the label shows NA.
                updateIndicator(50);
                ((CustomTextView) rootView.findViewById(R.id.ttLabel2)).setText("Correlation Coefficient NA");
                return;
            }
        } else {
            try {
                // Without a cache, every local row counts, in the order the store returns them.
                ArrayList<JSONObject> rowsData = TodaysTaskStore.getRows(activity);

                for (int i = 0; i < rowsData.size(); i++) {
                    JSONObject row = rowsData.get(i);
                    DailyTaskRecord record = new DailyTaskRecord(activity,
                            new JSONObject(row.getString("DATA")));

                    int feedBack = record.getFeedback();
                    actualDaysInDatabase = actualDaysInDatabase + 1;
                    int tasksDone = 0;

                    for (int k = 0; k < record.getTasks().size(); k++) {
                        if (record.getTasks().get(k).isStatus())
                            tasksDone = tasksDone + 1;
                    }

                    feedback_sum = feedback_sum + feedBack;
                    tasks_sum = tasks_sum + tasksDone;
                    feedback_square_sum = feedback_square_sum + feedBack * feedBack;
                    tasks_square_sum = tasks_square_sum + tasksDone * tasksDone;
                    multiply_square_sum = multiply_square_sum + feedBack * tasksDone;

                    entries.add(new Entry(feedBack, tasksDone));

                }


            } catch (Exception e) {
                e.printStackTrace();
                updateIndicator(50);
                ((CustomTextView) rootView.findViewById(R.id.ttLabel2)).setText("Correlation Coefficient NA");
                return;
            }
        }


        // No days at all gives no coefficient, and the chart is left without data.
        if (entries.size() == 0) {
            updateIndicator(50);
            ((CustomTextView) rootView.findViewById(R.id.ttLabel2)).setText("Correlation Coefficient NA");
            return;
        }


        // The chart library expects entries sorted by x, so the points are ordered by feedback
        // before the data set is built.
        Collections.sort(entries, new EntryXComparator());
        ScatterDataSet set1 = new ScatterDataSet(entries, "");


        set1.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        set1.setColor(Color.parseColor("#FFA702"));
        set1.setScatterShapeSize(18f);
        ArrayList<IScatterDataSet> dataSets = new ArrayList<IScatterDataSet>();
        dataSets.add(set1);

        ChartData<IScatterDataSet> data = new ScatterData(dataSets);
        data.setValueTypeface(typeface);

        chart.setData((ScatterData) data);
        chart.invalidate();

        //Pearson correlation coefficient between feedback and completed tasks
        correlation = (actualDaysInDatabase * multiply_square_sum) - (feedback_sum * tasks_sum);
        // Worked example with two days, (1, 2) and (3, 4): n = 2 and the sums 4, 6, 10, 20 and 14
        // give a numerator of 2*14 - 4*6 = 4 and a denominator of (2*10 - 16) * (2*20 - 36) = 16,
        // so the coefficient is 4 / sqrt(16) = 1.
        long denominator = (actualDaysInDatabase * feedback_square_sum) - (feedback_sum * feedback_sum);
        denominator = (denominator * ((actualDaysInDatabase * tasks_square_sum) - (tasks_sum * tasks_sum)));

        // The denominator is zero when every day has the same feedback or the same task count. The
        // coefficient is then shown as 0 and the indicator sits at 50.
        if (denominator == 0)
            correlation = 0;
        else
            correlation = correlation / Math.sqrt(denominator);

        ((CustomTextView) rootView.findViewById(R.id.ttLabel2)).setText("Correlation Coefficient " + correlation);

        //Maps the coefficient from [-1, 1] to an indicator position in [0, 100]
        if (correlation > 0) {

            // Converts to percent, cuts to an integer, halves and shifts: 0.734 becomes 73.4, then
            // 73, 36.5 and 86.5, and the indicator gets 86. A coefficient of 1 gives 100.
            correlation = correlation * 100;
            correlation = (int) correlation;
            correlation = correlation / 2;
            correlation = correlation + 50;

            updateIndicator((int) correlation);
        } else if (correlation < 0) {

            // The same steps apply to negatives: -0.5 becomes -50, then -25 and 25, and -1 gives
            // 0. The cast rounds toward zero, so -0.734 becomes -73, ends at 13.5 and is passed as
            // 13.
            correlation = correlation * 100;
            correlation = (int) correlation;
            correlation = correlation / 2;
            correlation = correlation + 50;

            updateIndicator((int) correlation);
        } else {

            updateIndicator(50);
        }
    }

    private void updateIndicator(int value) {

        // A value of 0 shows only the minimum label and values over 95 show only the maximum
        // label. Any other value leaves the labels' visibility unchanged and sizes the marker
        // container instead.
        if (value == 0) {
            ((CustomTextView) rootView.findViewById(R.id.txt1)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.txt1_max1)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.txt1_min1)).setVisibility(View.VISIBLE);
        } else if (value > 95) {

            ((CustomTextView) rootView.findViewById(R.id.txt1)).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.txt1_max1)).setVisibility(View.VISIBLE);
            ((CustomTextView) rootView.findViewById(R.id.txt1_min1)).setVisibility(View.GONE);
        } else {

            View v = (View) rootView.findViewById(R.id.txt1Container1);
            // A zero width with a weight makes the LinearLayout divide space by weight, so the
            // container's share grows with value; 50 gives a weight of 53.
            LinearLayout.LayoutParams params_1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params_1.weight = 3 + value;
            v.setLayoutParams(params_1);
        }

    }


}
