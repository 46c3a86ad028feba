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

    private HomeActivity activity;
    private View rootView;

    private RadarChart chart;

    public static RadarFragment newInstance() {
        return new RadarFragment();
    }

    /**
     * The chart is only set up when stored data exists and parses to a non-null object. Otherwise
     * chart stays null and setChartData must not be called.
     */
    private void initViews() {

        activity = (HomeActivity) g();
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(false,"EVALUATION_INTRO");
        activity.setNavigationMode(2);
        activity.setHeaderText(a(R.string.d_self_assessment));
        activity.setBackgroundResource(R.drawable.background_gradient);

        ViewFinder.findChildView(rootView, R.id.chertClick).setOnClickListener(this);
        String selfAssessmentData = PreferenceHelper.getString2(activity, "SELF_ASSESSMENT_DATA");
        if (!TextUtils.isEmpty(selfAssessmentData)) {
            Gson gson = new Gson();
            SelfAssessmentData selfAssessmentData1 = gson.fromJson(selfAssessmentData, SelfAssessmentData.class);
            if (selfAssessmentData1 != null) {
                setupChart(selfAssessmentData1);
            }
        }

    }

    @Override
    public void X() {
        super.X();
        AppUtils.hideKeyboard(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_radar, container, false);
        initViews();
        return rootView;
    }

    /**
     * Both data sets list the areas in the same order, 1, 3, 6, 5, 2, 4, so each spoke pairs one
     * area's primary and secondary score. Reorder both lists together or the pairs no longer
     * match. Scores are multiplied by 10, so a score of 4 is plotted as 40.
     */
    public void setChartData(SelfAssessmentData selfAssessmentData) {

        chart.e();
        ArrayList<d.c.a.a.d.r> yVals1 = new ArrayList<d.c.a.a.d.r>();

        yVals1.add(new d.c.a.a.d.r(selfAssessmentData.getData().getArea1Primary() * 10));
        yVals1.add(new d.c.a.a.d.r(selfAssessmentData.getData().getArea3Primary() * 10));
        yVals1.add(new d.c.a.a.d.r(selfAssessmentData.getData().getArea6Primary() * 10));
        yVals1.add(new d.c.a.a.d.r(selfAssessmentData.getData().getArea5Primary() * 10));
        yVals1.add(new d.c.a.a.d.r(selfAssessmentData.getData().getArea2Primary() * 10));
        yVals1.add(new d.c.a.a.d.r(selfAssessmentData.getData().getArea4Primary() * 10));

        d.c.a.a.d.q set1 = new d.c.a.a.d.q(yVals1, "");
        set1.e(0);
        // Color.parseColor reads eight hex digits as #AARRGGBB, so this fill is partly
        // transparent, while the six-digit colour of the second set is opaque.
        set1.g(Color.parseColor("#90008000"));
        set1.e(true);
        set1.f(180);
        set1.c(2f);
        set1.f(false);
        set1.b(false);

        ArrayList<d.c.a.a.d.r> yVals2 = new ArrayList<d.c.a.a.d.r>();

        yVals2.add(new d.c.a.a.d.r(selfAssessmentData.getData().getArea1Secondary() * 10));
        yVals2.add(new d.c.a.a.d.r(selfAssessmentData.getData().getArea3Secondary() * 10));
        yVals2.add(new d.c.a.a.d.r(selfAssessmentData.getData().getArea6Secondary() * 10));
        yVals2.add(new d.c.a.a.d.r(selfAssessmentData.getData().getArea5Secondary() * 10));
        yVals2.add(new d.c.a.a.d.r(selfAssessmentData.getData().getArea2Secondary() * 10));
        yVals2.add(new d.c.a.a.d.r(selfAssessmentData.getData().getArea4Secondary() * 10));

        d.c.a.a.d.q set2 = new d.c.a.a.d.q(yVals2, "");
        set2.e(0);
        set2.g(Color.parseColor("#FFA702"));
        set2.e(true);
        set2.f(180);
        set2.c(2f);
        set2.f(false);
        set2.b(false);

        ArrayList<d.c.a.a.g.b.h> sets = new ArrayList<d.c.a.a.g.b.h>();
        sets.add(set1);
        sets.add(set2);

        d.c.a.a.d.h<d.c.a.a.g.b.h> data = new d.c.a.a.d.p(sets);
        data.a(false);
        data.b(Color.WHITE);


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

    /**
     * Needs rootView to be inflated. It assigns chart before calling setChartData, which depends
     * on it.
     */
    public void setupChart(SelfAssessmentData selfAssessmentData) {

        chart = (RadarChart) rootView.findViewById(R.id.chart1);
        chart.setBackgroundColor(Color.TRANSPARENT);

        chart.getDescription().a(false);

        chart.setWebLineWidth(1f);
        chart.setWebColor(Color.WHITE);
        chart.setWebLineWidthInner(1f);

        chart.setWebColorInner(Color.WHITE);
        chart.setWebAlpha(100);


        // custom marker view with its own layout
        d.c.a.a.c.h mv = new RadarMarkerView(activity, R.layout.radar_markerview);
        mv.setChartView(chart);
        chart.setMarker(mv);
        setChartData(selfAssessmentData);

        chart.a(1400, 1400, d.c.a.a.a.b_2.c_2.EaseInOutQuad, d.c.a.a.a.b_2.c_2.EaseInOutQuad);

        d.c.a.a.c.i xAxis = chart.getXAxis();

        // Width in dp is pixels divided by density, e.g. 1080 px at density 3.0 gives 360 dp,
        // which is under 450 and takes the 12f value.
        DisplayMetrics metrics = n().getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels / metrics.density;
        if (dpWidth >= 450) {
            xAxis.a(17f);
        } else {
            xAxis.a(12f);
        }

        xAxis.c(0f);
        xAxis.b(0f);

        xAxis.a(new d.c.a.a.e.c_2() {
            private String[] labels = new String[]{"", "", "", "", "", "",};

            @Override
            public String a(float value, d.c.a.a.c.a_2 axis) {
                // The modulo keeps the index inside the six labels, e.g. value 7 reads labels[1].
                // Every label is an empty string.
                return labels[(int) value % labels.length];
            }
        });
        xAxis.a(Color.WHITE);

        d.c.a.a.c.a_2 yAxis = chart.getYAxis();
        yAxis.a(4, false);
        yAxis.e(0f);
        yAxis.d(80f);
        yAxis.c(false);
        d.c.a.a.c.e l = chart.getLegend();
        l.a(d.c.a.a.c.e.g.TOP);
        l.a(d.c.a.a.c.e.d_2.CENTER);
        l.a(d.c.a.a.c.e.e_2.HORIZONTAL);
        l.b(true);
        l.e(2f);
        l.f(2f);
        l.a(Color.WHITE);
        chart.setRotationEnabled(false);
    }
}
