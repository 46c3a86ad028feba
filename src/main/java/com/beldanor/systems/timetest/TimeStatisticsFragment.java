/*
 * Shows two bar charts over the last 14 days: recorded times and feelings. setupViews configures
 * the host HomeActivity and resets the shared static records list. It then calls loadRecords,
 * which reads one stored row per day from TimeTestInputStore and fills in zeros for days with no
 * row. Next come setupTimeChart and setupFeelingsChart, which both read the same list by position,
 * so index 0 is the oldest day. Either chart is drawn only when all 14 days were loaded. Two
 * buttons lead to a new time test or to stress test selection, passing the feelings value along.
 */
package com.beldanor.systems.timetest;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.data.tables.TimeTestInputStore;
import com.beldanor.systems.chart.formatter.DecimalValueFormatter;
import com.beldanor.systems.chart.formatter.EmptyValueFormatter;
import com.beldanor.systems.stresstest.StressTestSelectFragment;
import com.beldanor.systems.chart.marker.DateMarkerView;
import com.beldanor.systems.chart.marker.FeelingMarkerView;
import com.beldanor.systems.chart.model.FeelingEntry;
import com.beldanor.systems.util.AppUtils;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class TimeStatisticsFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance. setupViews replaces it with a new list before
     * loading; without that, entries from an earlier view would pile up ahead of the new ones.
     */
    public static ArrayList<FeelingEntry> records;
    /**
     * Produces the yyyy-MM-dd keys used to look up rows. It also serves to cut the time of day off
     * the current date.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private HomeActivity activity;
    private int feelings;
    private View rootView;
    private int testType;
    private Typeface typeface;

    // One entry per day for the last 14 days, oldest first; days without a record get zeros
    private void loadRecords() {
        try {
            // Formatting and parsing back yields midnight of today, so every offset below lands at
            // the start of a day.
            Date currentDate = dateFormat.parse(this.dateFormat.format(new Date()));
            for (int i = 13; i >= 0; i--) {
                Date nextRecordDate = new Date();
                // The offset is i days in milliseconds, e.g. i = 13 gives 13 * 86,400,000 =
                // 1,123,200,000. The product is computed in int before the long cast, and it stays
                // within int range for offsets up to 24 days.
                nextRecordDate.setTime(currentDate.getTime() - ((long) (((i * 24) * 60) * 60000)));
                String nextRecordDateStr = this.dateFormat.format(nextRecordDate);

                JSONObject testRecord;
                JSONObject testRecordData;
                FeelingEntry feelingEntry;

                // A return of 1 means a row exists for that date. The row's DATA column holds a
                // JSON string that is parsed a second time to reach its fields.
                if (TimeTestInputStore.isRowAvailable(activity, nextRecordDateStr) == 1) {
                    testRecord = TimeTestInputStore.getRow(activity, nextRecordDateStr);
                    testRecordData = new JSONObject(testRecord.getString("DATA"));
                    feelingEntry = new FeelingEntry();
                    feelingEntry.setDate(nextRecordDateStr);
                    // The Feelings field goes into index and the Timestamp field into feeling.
                    // setupFeelingsChart plots getIndex and setupTimeChart plots getFeeling, so
                    // the two must stay matched this way.
                    feelingEntry.setIndex(testRecordData.getInt("Feelings"));
                    feelingEntry.setFeeling(testRecordData.getInt("Timestamp"));
                    records.add(feelingEntry);
                } else {
                    feelingEntry = new FeelingEntry();
                    feelingEntry.setDate(nextRecordDateStr);
                    feelingEntry.setIndex(0);
                    feelingEntry.setFeeling(0);
                    records.add(feelingEntry);
                }
            }
        } catch (Exception e) {
            // Any exception here, for example a missing JSON key, ends the loop early. records
            // then holds fewer than 14 entries, and both charts skip drawing.
            e.printStackTrace();
        }
    }

    private void setupViews() {
        activity = (HomeActivity) getActivity();
        // Typeface.createFromAsset throws if the font file is not in the app's assets, so that
        // asset must ship with the app.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "HelveticaNeueMed.ttf");
        records = new ArrayList();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "TIME_STATISTICS_INTRO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.Time_Test));
        activity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.ttTools).setOnClickListener(this);
        rootView.findViewById(R.id.st_tt_next_test).setOnClickListener(this);
        feelings = getArguments().getInt("FEELINGS");
        testType = getArguments().getInt("TYPE");
        // Order matters: both chart methods read records, so loadRecords must finish first.
        loadRecords();
        setupTimeChart();
        setupFeelingsChart();
    }

    /**
     * FEELINGS is stored as an int here, unlike in TimeResultFragment. TYPE is read into testType
     * and exposed through getTestType.
     */
    public static TimeStatisticsFragment newInstance(int feelings, int testType) {
        Bundle args = new Bundle();
        args.putInt("FEELINGS", feelings);
        args.putInt("TYPE", testType);
        TimeStatisticsFragment fragment = new TimeStatisticsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public int getFeelings() {
        return this.feelings;
    }

    public int getTestType() {
        return this.testType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_ttshow_statistics, container, false);
        setupViews();
        return this.rootView;
    }

    @Override
    public void onClick(View view) {
        // Both targets receive the feelings value that came in the arguments.
        if (view.getId() == R.id.ttTools) {
            TimeTestFragment fragment = TimeTestFragment.newInstance(this.feelings);
            activity.showFragment(fragment);
        } else if (view.getId() == R.id.st_tt_next_test) {
            StressTestSelectFragment fragment2 = StressTestSelectFragment.newInstance(this.feelings);
            activity.showFragment(fragment2);
        }
    }

    private void setupTimeChart() {
        try {
            // The check guards against a partial load. With exactly 14 entries the x values run
            // from 0 to 13.
            if (records.size() >= 14) {
                BarChart chart = (BarChart) this.rootView.findViewById(R.id.ttchart1);
                chart.setDrawBarShadow(false);
                chart.setDrawValueAboveBar(true);
                chart.getDescription().setEnabled(false);
                // The library draws value labels only when the visible entry count is below this
                // limit, so all 14 bar values show.
                chart.setMaxVisibleValueCount(60);
                chart.setPinchZoom(true);
                chart.setDrawGridBackground(false);
                EmptyValueFormatter emptyFormatter = new EmptyValueFormatter(chart);
                XAxis xAxis = chart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTypeface(this.typeface);
                xAxis.setDrawGridLines(false);
                // A granularity of 1 keeps axis labels on whole x positions, one per bar.
                xAxis.setGranularity(1.0f);
                xAxis.setValueFormatter(emptyFormatter);
                DecimalValueFormatter customFormatter = new DecimalValueFormatter();
                YAxis leftAxis = chart.getAxisLeft();
                leftAxis.setTypeface(this.typeface);
                leftAxis.setValueFormatter(customFormatter);
                leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                leftAxis.setSpaceTop(15.0f);
                // Fixing the minimum at zero keeps zero-filled days on the baseline and stops the
                // axis from starting at the smallest recorded value.
                leftAxis.setAxisMinimum(0.0f);
                chart.getAxisRight().setEnabled(false);
                com.github.mikephil.charting.components.Legend legend = chart.getLegend();
                legend.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.BOTTOM);
                legend.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.LEFT);
                legend.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
                legend.setDrawInside(false);
                legend.setForm(com.github.mikephil.charting.components.Legend.LegendForm.SQUARE);
                legend.setFormSize(9.0f);
                legend.setTextSize(11.0f);
                legend.setXEntrySpace(4.0f);
                // The marker shares the x-axis formatter, so both work from the same chart.
                com.github.mikephil.charting.components.MarkerView mv = new DateMarkerView(activity, emptyFormatter);
                mv.setChartView(chart);
                chart.setMarker(mv);
                ArrayList<com.github.mikephil.charting.data.BarEntry> yVals1 = new ArrayList();
                int i = 0;
                // The bar position is the list position, so bar 0 is the day 13 days ago and bar
                // 13 is today. The height is the stored time value, or 0 for a missing day.
                while (i < records.size()) {
                    yVals1.add(new com.github.mikephil.charting.data.BarEntry((float) i, (float) records.get(i).getFeeling()));
                    i++;
                }
                com.github.mikephil.charting.data.BaseDataSet<com.github.mikephil.charting.data.BarEntry> set1 = new com.github.mikephil.charting.data.BarDataSet(yVals1, "Recorded time analysis for last 14 days.");
                set1.setColors(new int[]{Color.parseColor("#FFA702")});
                ArrayList dataSets = new ArrayList();
                dataSets.add(set1);
                com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(dataSets);
                data.setValueTextSize(10.0f);
                data.setValueTypeface(this.typeface);
                // Each bar takes 0.9 of its 1-unit slot, which leaves a gap between neighbours.
                // animateY below grows the bars over 1000 ms.
                data.setBarWidth(0.9f);
                chart.setData(data);
                chart.animateY(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupFeelingsChart() {
        try {
            // Set up like the time chart, with the same 14-entry guard. It differs only in the
            // chart view, the marker and the value plotted.
            if (records.size() >= 14) {
                BarChart chart = (BarChart) this.rootView.findViewById(R.id.ttchart2);
                chart.setDrawBarShadow(false);
                chart.setDrawValueAboveBar(true);
                chart.getDescription().setEnabled(false);
                chart.setMaxVisibleValueCount(60);
                chart.setPinchZoom(true);
                chart.setDrawGridBackground(false);
                EmptyValueFormatter emptyFormatter = new EmptyValueFormatter(chart);
                XAxis xAxis = chart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTypeface(this.typeface);
                xAxis.setDrawGridLines(false);
                xAxis.setGranularity(1.0f);
                xAxis.setValueFormatter(emptyFormatter);
                DecimalValueFormatter customFormatter = new DecimalValueFormatter();
                YAxis leftAxis = chart.getAxisLeft();
                leftAxis.setTypeface(this.typeface);
                leftAxis.setValueFormatter(customFormatter);
                leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                leftAxis.setSpaceTop(15.0f);
                leftAxis.setAxisMinimum(0.0f);
                chart.getAxisRight().setEnabled(false);
                com.github.mikephil.charting.components.Legend legend = chart.getLegend();
                legend.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.BOTTOM);
                legend.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.LEFT);
                legend.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
                legend.setDrawInside(false);
                legend.setForm(com.github.mikephil.charting.components.Legend.LegendForm.SQUARE);
                legend.setFormSize(9.0f);
                legend.setTextSize(11.0f);
                legend.setXEntrySpace(4.0f);
                com.github.mikephil.charting.components.MarkerView mv = new FeelingMarkerView(activity, emptyFormatter);
                mv.setChartView(chart);
                chart.setMarker(mv);
                ArrayList<com.github.mikephil.charting.data.BarEntry> yVals1 = new ArrayList();
                int i = 0;
                while (i < records.size()) {
                    // Height is the feelings value stored through setIndex, or 0 for a day without
                    // a row.
                    yVals1.add(new com.github.mikephil.charting.data.BarEntry((float) i, (float) records.get(i).getIndex()));
                    i++;
                }
                com.github.mikephil.charting.data.BaseDataSet<com.github.mikephil.charting.data.BarEntry> set1 = new com.github.mikephil.charting.data.BarDataSet(yVals1, "Feelings analysis for last 14 days.");
                set1.setColors(new int[]{Color.parseColor("#FFA702")});
                ArrayList dataSets = new ArrayList();
                dataSets.add(set1);
                com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(dataSets);
                data.setValueTextSize(10.0f);
                data.setValueTypeface(this.typeface);
                data.setBarWidth(0.9f);
                chart.setData(data);
                chart.animateY(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
