/*
 * Displays a stored self assessment as a radar chart that overlays two six-axis shapes: the
 * current evaluations, and the values read through the getters ending in Old. When the view is
 * created, initViews sets up the host activity's header and navigation, reads a JSON string from
 * preferences and parses it with Gson. Only a non-empty string that parses to a non-null object
 * reaches setupChart. setupChart styles the chart, attaches the marker and calls setChartData,
 * which builds both data sets, so chart must be assigned before setChartData runs. Tapping the
 * chart area opens the self assessment screen.
 */
package com.beldanor.systems.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.RadarChart;
import com.google.gson.Gson;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ViewFinder;
import com.beldanor.systems.model.SelfAssessmentData;
import com.beldanor.systems.utility.customView.RadarMarkerView;

import java.util.ArrayList;

/**
 * Shows the stored self assessment data as a radar chart.
 */

public class RadarFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast from getActivity() in initViews; all later header, navigation and
     * fragment switching calls go through it.
     */
    private HomeActivity activity;
    private View rootView;

    /**
     * Assigned only in setupChart, so it stays null when no stored assessment is found or parsed.
     */
    private RadarChart chart;

    public static RadarFragment newInstance() {
        return new RadarFragment();
    }

    private void initViews() {

        // The cast assumes the fragment is hosted by HomeActivity; any other host throws
        // ClassCastException here.
        activity = (HomeActivity) getActivity();
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(false,"EVALUATION_INTRO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.d_self_assessment));
        activity.setBackgroundResource(R.drawable.background_gradient);

        ViewFinder.findChildView(rootView, R.id.chertClick).setOnClickListener(this);
        // The stored value is JSON text; a null or empty string skips chart setup entirely,
        // leaving the chart view unconfigured.
        String selfAssessmentData = PreferenceHelper.getString(activity, "SELF_ASSESSMENT_DATA");
        if (!TextUtils.isEmpty(selfAssessmentData)) {
            Gson gson = new Gson();
            SelfAssessmentData selfAssessmentData1 = gson.fromJson(selfAssessmentData, SelfAssessmentData.class);
            if (selfAssessmentData1 != null) {
                setupChart(selfAssessmentData1);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the activity field set in initViews, which runs in onCreateView before onResume is
        // reached.
        AppUtils.hideKeyboard(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_radar, container, false);
        // initViews looks up views in rootView, so the layout has to be inflated first.
        initViews();
        return rootView;
    }

    /**
     * Each category is multiplied by 10 before plotting, to match the y axis range of 0 to 80 set
     * in setupChart: an evaluation of 5 plots at 50, five eighths of the way out, and 8 reaches
     * the outer web.
     */
    public void setChartData(SelfAssessmentData selfAssessmentData) {

        // Clearing first drops earlier data, so a repeated call replaces the shapes instead of
        // adding to them.
        chart.clear();
        ArrayList<com.github.mikephil.charting.data.RadarEntry> yVals1 = new ArrayList<com.github.mikephil.charting.data.RadarEntry>();

        // Entry order fixes the axis each category sits on; the Old values below use the same
        // order, so each axis compares the same category.
        yVals1.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getPersonalDevelopmentEvaluation() * 10));
        yVals1.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getFriendEvaluation() * 10));
        yVals1.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getHealthEvaluation() * 10));
        yVals1.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getCareerEvaluation() * 10));
        yVals1.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getFamilyEvaluation() * 10));
        yVals1.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getFinanceEvaluation() * 10));

        com.github.mikephil.charting.data.RadarDataSet set1 = new com.github.mikephil.charting.data.RadarDataSet(yVals1, "");
        // The outline is transparent, so only the fill at alpha 180 of 255 marks each shape;
        // highlight circles and indicators are turned off.
        set1.setColor(Color.TRANSPARENT);
        set1.setFillColor(Color.parseColor("#90008000"));
        set1.setDrawFilled(true);
        set1.setFillAlpha(180);
        set1.setLineWidth(2f);
        set1.setDrawHighlightCircleEnabled(false);
        set1.setDrawHighlightIndicators(false);

        ArrayList<com.github.mikephil.charting.data.RadarEntry> yVals2 = new ArrayList<com.github.mikephil.charting.data.RadarEntry>();

        yVals2.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getPersonalDevelopmentEvaluationOld() * 10));
        yVals2.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getFriendEvaluationOld() * 10));
        yVals2.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getHealthEvaluationOld() * 10));
        yVals2.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getCareerEvaluationOld() * 10));
        yVals2.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getFamilyEvaluationOld() * 10));
        yVals2.add(new com.github.mikephil.charting.data.RadarEntry(selfAssessmentData.getData().getFinanceEvaluationOld() * 10));

        com.github.mikephil.charting.data.RadarDataSet set2 = new com.github.mikephil.charting.data.RadarDataSet(yVals2, "");
        set2.setColor(Color.TRANSPARENT);
        set2.setFillColor(Color.parseColor("#FFA702"));
        set2.setDrawFilled(true);
        set2.setFillAlpha(180);
        set2.setLineWidth(2f);
        set2.setDrawHighlightCircleEnabled(false);
        set2.setDrawHighlightIndicators(false);

        ArrayList<com.github.mikephil.charting.interfaces.datasets.IRadarDataSet> sets = new ArrayList<com.github.mikephil.charting.interfaces.datasets.IRadarDataSet>();
        sets.add(set1);
        sets.add(set2);

        // Both sets go into one RadarData, so they share the same axes and scale.
        com.github.mikephil.charting.data.RadarData data = new com.github.mikephil.charting.data.RadarData(sets);
        // Value labels are off, so the text color set next has an effect only if drawing values is
        // turned back on.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);


        chart.setData(data);
        chart.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chertClick:
                activity.showFragment(SelfAssessmentFragment.newInstance(6));
                break;
        }
    }

    public void setupChart(SelfAssessmentData selfAssessmentData) {

        // The chart is found through rootView, so this must run after onCreateView has inflated
        // the layout.
        chart = (RadarChart) rootView.findViewById(R.id.chart1);
        chart.setBackgroundColor(Color.TRANSPARENT);

        chart.getDescription().setEnabled(false);

        chart.setWebLineWidth(1f);
        chart.setWebColor(Color.WHITE);
        chart.setWebLineWidthInner(1f);

        chart.setWebColorInner(Color.WHITE);
        chart.setWebAlpha(100);


        // custom marker view with its own layout
        com.github.mikephil.charting.components.MarkerView mv = new RadarMarkerView(activity, R.layout.radar_markerview);
        mv.setChartView(chart);
        chart.setMarker(mv);
        // setChartData starts with chart.clear(), so chart has to be assigned above before this
        // call.
        setChartData(selfAssessmentData);

        // Both axes animate over 1400 ms with ease-in-out easing once the data is in place.
        chart.animateXY(1400, 1400, com.github.mikephil.charting.animation.Easing.EasingOption.EaseInOutQuad, com.github.mikephil.charting.animation.Easing.EasingOption.EaseInOutQuad);

        com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Width in density-independent pixels picks the label size: 1080 px at density 2.0 gives
        // 540 dp, so labels are 17; 720 px at density 2.0 gives 360 dp, so 12.
        float dpWidth = metrics.widthPixels / metrics.density;
        if (dpWidth >= 450) {
            xAxis.setTextSize(17f);
        } else {
            xAxis.setTextSize(12f);
        }

        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);

        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            private String[] labels = new String[]{"", "", "", "", "", "",};

            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                // The label is chosen by axis index modulo the array length; with six entries,
                // index 7 maps to entry 1.
                return labels[(int) value % labels.length];
            }
        });
        xAxis.setTextColor(Color.WHITE);

        com.github.mikephil.charting.components.AxisBase yAxis = chart.getYAxis();
        // The fixed 0 to 80 range keeps the scale the same across assessments instead of fitting
        // it to the data, and the labels themselves are hidden.
        yAxis.setLabelCount(4, false);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(80f);
        yAxis.setDrawLabels(false);
        com.github.mikephil.charting.components.Legend l = chart.getLegend();
        l.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(true);
        l.setXEntrySpace(2f);
        l.setYEntrySpace(2f);
        l.setTextColor(Color.WHITE);
        // With rotation off, each category stays at a fixed angle when the user touches the chart.
        chart.setRotationEnabled(false);
    }
}
