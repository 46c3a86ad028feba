/*
 * Shows two bar charts for a week the user picks: the ideal and the actual distribution of time
 * across tasks. Tapping the week label opens a WeekSelectionDialog, and the chosen week's start
 * date is sent to the server by loadStatistics. Its callback fills the two static TimeTask lists,
 * sorts each by hours from largest to smallest, and rebuilds both charts from them. The charts
 * stay empty until a week has been chosen, because onCreateView only sets up the header and the
 * click handlers.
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

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.chart.formatter.BlankValueFormatter;
import com.beldanor.systems.chart.formatter.DecimalValueFormatter;
import com.beldanor.systems.fragment.tools.timeControl.utility.SummaryMarkerView;
import com.beldanor.systems.fragment.tools.timeControl.utility.TaskMarkerView;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeTask;
import com.beldanor.systems.fragment.tools.timeControl.utility.TimeUtils;
import com.beldanor.systems.fragment.tools.timeControl.utility.WeekSelectionDialog;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Handles clicks on the back button and the week label. It expects to be hosted by HomeActivity,
 * because initViews casts the activity to that type.
 */
public class TcStatisticsFragment extends Fragment implements View.OnClickListener {
    private HomeActivity activity;
    private View rootView;
    private Typeface typeface;
    /**
     * Static, so the two lists are shared by every instance and outlive any single fragment. The
     * setup methods read them, and both the week callback and the server callback replace them.
     */
    public static ArrayList<TimeTask> idealTasks = new ArrayList<>();
    public static ArrayList<TimeTask> actualTasks = new ArrayList<>();
    private WeekSelectionDialog weekPicker;

    public static TcStatisticsFragment newInstance() {
        return new TcStatisticsFragment();
    }

    /**
     * Must run after rootView is inflated, since it looks up views on it. It also loads the
     * typeface that both chart setup methods apply later.
     */
    private void initViews() {
        activity = (HomeActivity) getActivity();
        weekPicker = new WeekSelectionDialog(activity);
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "STATISTICS_SCREEN");
        activity.setHeaderText(getString(R.string.timeControl));
        activity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.week_info).setOnClickListener(this);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "HelveticaNeueMed.ttf");
    }



    /**
     * Builds the first chart from idealTasks. Each task becomes one bar at x = its index, so bars
     * appear in list order, which after sorting is tallest first.
     */
    private void setupIdealChart() {
        BarChart chart = rootView.findViewById(R.id.ttchart1);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(true);

        chart.setDrawGridBackground(false);
        // One formatter instance serves both the x-axis labels and the marker view created below.
        BlankValueFormatter blankValueFormatter = new BlankValueFormatter(chart);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(typeface);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularityEnabled(true);
        // The x-axis shows label values at least 10 units apart. With bars at 0, 1, 2 and so on,
        // most bar positions get no label of their own.
        xAxis.setGranularity(10f);
        xAxis.setValueFormatter(blankValueFormatter);

        DecimalValueFormatter decimalValueFormatter = new DecimalValueFormatter();

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(typeface);
        leftAxis.setValueFormatter(decimalValueFormatter);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Starting the y-axis at zero makes each bar's height proportional to its hours.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);

        // The marker is tied to this chart so its popup is kept inside the chart's bounds when a
        // bar is highlighted.
        MarkerView mv = new TaskMarkerView(activity, blankValueFormatter);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart


        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i < idealTasks.size(); i++) {
            yVals1.add(new BarEntry(i, idealTasks.get(i).getHours()));
        }
        com.github.mikephil.charting.data.BaseDataSet<BarEntry> set1 = new BarDataSet(yVals1, "Ideal Task Distribution(minutes)");
        set1.setColors(new int[]{Color.parseColor("#FFA702")});

        ArrayList dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        // A value text size of 0 hides the numbers over the bars, so values are seen only through
        // the marker.
        data.setValueTextSize(0f);
        data.setValueTypeface(typeface);
        // Bars are spaced one x unit apart, so a width of 0.9 leaves a gap of 0.1 between
        // neighbours.
        data.setBarWidth(0.9f);
        chart.setData(data);

        // Bars grow upward over 1000 ms each time the chart is rebuilt.
        chart.animateY(1000);
    }

    /**
     * Same setup as setupIdealChart but for actualTasks on the second chart, with
     * SummaryMarkerView instead of TaskMarkerView.
     */
    private void setupActualChart() {
        BarChart chart = rootView.findViewById(R.id.ttchart2);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(true);

        chart.setDrawGridBackground(false);
        BlankValueFormatter blankValueFormatter = new BlankValueFormatter(chart);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(typeface);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(10f);
        xAxis.setValueFormatter(blankValueFormatter);
        DecimalValueFormatter decimalValueFormatter = new DecimalValueFormatter();
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(typeface);
        leftAxis.setValueFormatter(decimalValueFormatter);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);

        MarkerView mv = new SummaryMarkerView(activity, blankValueFormatter);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart


        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i < actualTasks.size(); i++) {
            yVals1.add(new BarEntry(i, actualTasks.get(i).getHours()));
        }
        com.github.mikephil.charting.data.BaseDataSet<BarEntry> set1 = new BarDataSet(yVals1, "Actual Task Distribution(minutes)");
        set1.setColors(new int[]{Color.parseColor("#FFA702")});
        ArrayList dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(0f);
        data.setValueTypeface(typeface);
        data.setBarWidth(0.9f);
        chart.setData(data);
        chart.animateY(1000);
    }

    /**
     * On selection, closes the dialog, shows the week range on the label, and starts loading. Any
     * exception thrown along the way shows the activity's generic error message.
     */
    private void showWeekPicker() {
        weekPicker.show(null, new WeekSelectionDialog.WeekSelectionListener() {
            @Override
            public void onWeekSelected(Date startDate, Date endDate) {
                weekPicker.dismiss();
                // Both ends of the label are built from startDate; endDate is not read here.
                String dialogWeekInfo = TimeUtils.formatWeekStartLabel(startDate) + " - " + TimeUtils.formatWeekEndLabel(startDate);
                ((CustomTextView) rootView.findViewById(R.id.week_info)).setText(dialogWeekInfo);
                try {
                    // Sends the request first, then clears both shared lists and redraws both
                    // charts empty. When the request callback runs, it replaces the lists and
                    // redraws the charts again.
                    loadStatistics(TimeUtils.formatWeekStartDate(startDate));
                    idealTasks = new ArrayList<>();
                    setupIdealChart();
                    actualTasks = new ArrayList<>();
                    setupActualChart();
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showExceptionMessage();
                }
            }

            @Override
            public void onCancel() {
                // Cancelling only closes the dialog, leaving the label and charts as they were.
                weekPicker.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id; views with any other id are ignored.
        switch (v.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.week_info:
                showWeekPicker();
                break;
        }
    }

    /**
     * Requests one week of task data for the stored user and session language. The loading dialog
     * is closed on every path: right away when offline, and otherwise at the end of the callback,
     * after its try/catch.
     */
    private void loadStatistics(String weekStartDateStr) {
        activity.loadingDialog.show();
        if (AppUtils.isNetworkConnected(activity)) {
            HashMap<String, String> param = new HashMap<>();
            // The server expects three form parameters: the saved user id, the session language
            // under ServerApi.languageKey, and the week start string passed in.
            param.put("user_id", PreferenceHelper.getString(activity, PreferenceHelper.userId));
            param.put(ServerApi.languageKey, PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage));
            param.put("week_start_date", weekStartDateStr);
            AQuery client = new AQuery(activity);
            client.ajax(ServerApi.timeControlGetDataUrl, param, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject response, AjaxStatus status) {
                    try {
                        Log.d("TCStatisticsFragment", "callback: In");
                        if (response != null) {
                            // A list is replaced only when the response code is 200 and that
                            // list's status flag is 1. Otherwise it keeps whatever it held before
                            // the response arrived.
                            if (response.getInt("code") == 200 && response.getInt("real_task_status") == 1)
                                actualTasks = TimeUtils.parseTasks(response.getJSONArray("real_task"));
                            if (response.getInt("code") == 200 && response.getInt("ideal_task_status") == 1)
                                idealTasks = TimeUtils.parseTasks(response.getJSONArray("ideal_task"));
                            // When the server returns no ideal tasks, TimeUtils.getDefaultTasks
                            // supplies the chart contents instead.
                            if (idealTasks.size() == 0)
                                idealTasks = TimeUtils.getDefaultTasks();
                            // Sorts by hours in descending order; for example, 3, 5, 1 becomes 5,
                            // 3, 1. Ties compare as 0, and Collections.sort is stable, so tasks
                            // with equal hours keep the server's order.
                            Collections.sort(actualTasks, new Comparator<TimeTask>() {
                                @Override
                                public int compare(TimeTask o1, TimeTask o2) {
                                    return o1.getHours() > o2.getHours() ? -1 : (o1.getHours() < o2.getHours() ? 1 : 0);
                                }
                            });
                            Collections.sort(idealTasks, new Comparator<TimeTask>() {
                                @Override
                                public int compare(TimeTask o1, TimeTask o2) {
                                    return o1.getHours() > o2.getHours() ? -1 : (o1.getHours() < o2.getHours() ? 1 : 0);
                                }
                            });
                            // Both charts are rebuilt only after both lists are sorted, because
                            // bar positions come from list indices.
                            setupIdealChart();
                            setupActualChart();
                        } else
                            activity.showNoInternetMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.showNoInternetMessage();
                    }
                    // Placed after the try/catch so the loading dialog is closed whether parsing
                    // succeeds or fails.
                    activity.loadingDialog.dismiss();
                }
            });
        } else {
            // When there is no network no request is made, so the dialog opened above is closed
            // here and the lists and charts are left unchanged.
            activity.loadingDialog.dismiss();
            activity.showNoInternetMessage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tcstatistics, container, false);
        // initViews runs after inflation because it needs rootView and the attached activity.
        initViews();
        return rootView;
    }
}
