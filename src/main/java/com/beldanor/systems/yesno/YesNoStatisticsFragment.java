/*
 * Shows the last fourteen days of stored yes/no results as two bar charts: one of the stored
 * feelings value, and one of a score chosen by the page position. setUpViews reads the position,
 * feeling and type arguments and rebuilds the shared moodEntries list through loadHistory. Both
 * chart builders then read that list, so history must be loaded before either chart is set up.
 * Positions 1, 2 and 3 form a three-page sequence: each page marks its own dot and label, and next
 * opens a new instance for the following position until the third page.
 */
package com.beldanor.systems.yesno;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.chart.formatter.DecimalValueFormatter;
import com.beldanor.systems.chart.formatter.EmptyValueFormatter;
import com.beldanor.systems.data.tables.YesNoToolOutputTable;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;
import com.beldanor.systems.yesno.chart.AnswerMarkerView;
import com.beldanor.systems.yesno.chart.MoodMarkerView;
import com.beldanor.systems.yesno.chart.NotWorkMarkerView;
import com.beldanor.systems.yesno.chart.ScoreMarkerView;
import com.beldanor.systems.yesno.model.MoodEntry;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class YesNoStatisticsFragment extends Fragment implements View.OnClickListener {

    /**
     * The yyyy-MM-dd pattern is used both to build the key for each stored row and as each entry's
     * description. It matches the date string YesNoTestFragment passes when submitting results, so
     * both must change together.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Static, so one list is shared by every instance of this fragment. setUpViews replaces it
     * with a new empty list, and after a complete loadHistory it holds fourteen entries, oldest
     * day first.
     */
    public static ArrayList<MoodEntry> moodEntries;
    private int position;
    private int feeling;
    private int type;
    private View rootView;
    private HomeActivity activity;
    private Typeface typeface;

    /**
     * Packs the three values into the argument bundle, which setUpViews reads back. Position picks
     * the plotted score and the marked page; feeling and type are only carried to the next page
     * and exposed through getters.
     */
    public static YesNoStatisticsFragment newInstance(int position, int feeling, int type) {
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        args.putInt("FEELING", feeling);
        args.putInt("TYPE", type);
        YesNoStatisticsFragment fragment = new YesNoStatisticsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // One entry per day for the last 14 days, zeroed where no result was stored
    private void loadHistory() {

        try {
            Date startDate = null;

            // Formatting today and parsing it back drops the time of day, so startDate is midnight
            // today and each derived day formats to a plain date.
            String endDateString = dateFormat.format(new Date());
            startDate = dateFormat.parse(endDateString);

            // Counting i down from 13 to 0 appends the oldest day first, so index 0 is thirteen
            // days ago and index 13 is today. This becomes the left-to-right order of the bars.
            for (int i = 13; i >= 0; i--) {
                Date subDate = new Date();
                // Calendar steps back whole calendar days, so days that are not 24 hours long
                // still land on the right date.
                Calendar cal = Calendar.getInstance();
                cal.setTime(startDate);
                cal.add(Calendar.DAY_OF_MONTH, -i);
                subDate.setTime(cal.getTimeInMillis());

                String subDateString = dateFormat.format(subDate);

                if (YesNoToolOutputTable.isRowAvailable(activity, subDateString) == 1) {
                    JSONObject row = YesNoToolOutputTable.getRow(activity, subDateString);
                    // The row's DATA field is a JSON string whose total_score, work_related_score,
                    // not_work_related_score and feelings values fill the four MoodEntry fields. A
                    // missing key or unparsable text throws and ends the whole loop.
                    JSONObject json = new JSONObject(row.getString("DATA"));

                    MoodEntry moodEntry = new MoodEntry();

                    moodEntry.setDescription(subDateString);
                    moodEntry.setAnswer(json.getInt("total_score"));
                    moodEntry.setScore(json.getInt("work_related_score"));
                    moodEntry.setNotWorkScore(json.getInt("not_work_related_score"));
                    moodEntry.setMood(json.getInt("feelings"));

                    moodEntries.add(moodEntry);
                } else {
                    // A day with no stored row still gets an entry with every value zero. This
                    // keeps one bar per day, so the x index always matches the day's offset.
                    MoodEntry moodEntry = new MoodEntry();

                    moodEntry.setDescription(subDateString);
                    moodEntry.setAnswer(0);
                    moodEntry.setScore(0);
                    moodEntry.setNotWorkScore(0);
                    moodEntry.setMood(0);

                    moodEntries.add(moodEntry);
                }
            }
        } catch (Exception e) {
            // Failures are only logged. Entries already added stay, so the list can end up shorter
            // than fourteen, and both chart builders then skip drawing.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ynstatistics, container, false);
        setUpViews();
        return rootView;
    }

    private void setUpViews() {
        // The host is cast to HomeActivity, which the header, tab, info and background calls below
        // depend on.
        activity = (HomeActivity) getActivity();
        // Replacing the shared list here keeps entries from an earlier page from piling onto this
        // page's fourteen.
        moodEntries = new ArrayList<>();
        // The typeface is loaded before the charts are built because both builders apply it to
        // axis labels and bar values.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "HelveticaNeueMed.ttf");
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "YES_NO_STATISTICS_INTRO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.yesno_Test));
        activity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        // Arguments are read before loadHistory and the chart builders because setupScoreChart
        // picks its data, marker and label by position.
        this.position = getArguments().getInt("POSITION");
        this.feeling = getArguments().getInt("FEELING");
        this.type = getArguments().getInt("TYPE");
        loadHistory();
        setupFeelingChart();
        setupScoreChart();
        ((CustomTextView) rootView.findViewById(R.id.ttLabel2))
                .setText(getString(R.string.yn_statistics_label1));
        // Only positions 1 to 3 mark a dot and set the top label; any other value leaves both at
        // their layout defaults.
        if (position == 1) {
            ((ImageView) rootView.findViewById(R.id.stdot1))
                    .setImageResource(R.mipmap.activedot);
            ((CustomTextView) rootView.findViewById(R.id.ttLabel1))
                    .setText(getString(R.string.yn_statistics_label2));
        } else if (position == 2) {
            ((ImageView) rootView.findViewById(R.id.stdot2))
                    .setImageResource(R.mipmap.activedot);
            ((CustomTextView) rootView.findViewById(R.id.ttLabel1))
                    .setText(getString(R.string.yn_statistics_label3));
        } else if (position == 3) {
            ((ImageView) rootView.findViewById(R.id.stdot3))
                    .setImageResource(R.mipmap.activedot);
            ((CustomTextView) rootView.findViewById(R.id.ttLabel1))
                    .setText(getString(R.string.yn_statistics_label4));
        }
    }

    private void setupScoreChart() {
        try {
            // Fewer than fourteen entries means loadHistory stopped early. The chart is then left
            // without data rather than drawn from partial history.
            if (moodEntries.size() < 14) {
                return;
            }

            BarChart chart = (BarChart) rootView.findViewById(R.id.ttchart1);
            chart.setDrawBarShadow(false);
            chart.setDrawValueAboveBar(true);

            chart.getDescription().setEnabled(false);

            // With fourteen bars the entry count stays under this limit of 60, so the chart draws
            // a value label over each bar.
            chart.setMaxVisibleValueCount(60);
            chart.setPinchZoom(true);
            chart.setDrawGridBackground(false);

            EmptyValueFormatter xAxisFormatter = new EmptyValueFormatter(chart);

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(typeface);
            xAxis.setDrawGridLines(false);
            // Granularity 1 keeps axis labels on whole x values, matching the integer index of
            // each bar.
            xAxis.setGranularity(1f);
            xAxis.setValueFormatter(xAxisFormatter);

            DecimalValueFormatter custom = new DecimalValueFormatter();

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setTypeface(typeface);
            leftAxis.setValueFormatter(custom);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setSpaceTop(15f);
            // Starting the axis at zero keeps the baseline fixed, so days stored as zero show no
            // bar.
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
            l.setXEntrySpace(4f);

            MarkerView mv;
            // Position 1 shows total_score, 2 shows work_related_score, and any other value shows
            // not_work_related_score. The marker, the bar values and the legend label below all
            // repeat this three-way choice, so a new position must be added to all three.
            if (position == 1) {
                mv = new AnswerMarkerView(activity, xAxisFormatter);
            } else if (position == 2) {
                mv = new ScoreMarkerView(activity, xAxisFormatter);
            } else {
                mv = new NotWorkMarkerView(activity, xAxisFormatter);
            }

            mv.setChartView(chart); // For bounds control
            chart.setMarker(mv); // Set the marker to the chart

            ArrayList<BarEntry> values = new ArrayList<>();

            // Each bar's x is its list index from 0 to 13; for example, the bar at x = 13 is
            // today's value.
            for (int i = 0; i < moodEntries.size(); i++) {
                if (position == 1) {
                    values.add(new BarEntry(i, moodEntries.get(i).getAnswer()));
                } else if (position == 2) {
                    values.add(new BarEntry(i, moodEntries.get(i).getScore()));
                } else {
                    values.add(new BarEntry(i, moodEntries.get(i).getNotWorkScore()));
                }
            }

            BaseDataSet<BarEntry> set1;

            if (position == 1) {
                set1 = new BarDataSet(values, "Overall score analysis for last 14 days.");
            } else if (position == 2) {
                set1 = new BarDataSet(values, "Work related score analysis for last 14 days.");
            } else {
                set1 = new BarDataSet(values, "Not work related analysis for last 14 days.");
            }

            // A single colour is given, so every bar uses it.
            set1.setColors(new int[]{Color.parseColor("#FFA702")});

            ArrayList dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setValueTypeface(typeface);
            // Bars sit one x unit apart, so a width of 0.9 leaves a gap of 0.1 between neighbours.
            data.setBarWidth(0.9f);

            chart.setData(data);
            chart.animateY(1000);

        } catch (Exception e) {
            // An exception while building is only logged, leaving the chart as it was inflated.
            e.printStackTrace();
        }
    }

    /**
     * Uses the same axis, legend and bar styling as setupScoreChart, but fills the second chart
     * and always plots the feelings value, whatever the position.
     */
    private void setupFeelingChart() {
        try {
            if (moodEntries.size() < 14) {
                return;
            }

            BarChart chart = (BarChart) rootView.findViewById(R.id.ttchart2);
            chart.setDrawBarShadow(false);
            chart.setDrawValueAboveBar(true);

            chart.getDescription().setEnabled(false);

            chart.setMaxVisibleValueCount(60);
            chart.setPinchZoom(true);
            chart.setDrawGridBackground(false);

            EmptyValueFormatter xAxisFormatter = new EmptyValueFormatter(chart);

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(typeface);
            xAxis.setDrawGridLines(false);
            xAxis.setGranularity(1f);
            xAxis.setValueFormatter(xAxisFormatter);

            DecimalValueFormatter custom = new DecimalValueFormatter();

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setTypeface(typeface);
            leftAxis.setValueFormatter(custom);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setSpaceTop(15f);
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
            l.setXEntrySpace(4f);

            MarkerView mv = new MoodMarkerView(activity, xAxisFormatter);
            mv.setChartView(chart); // For bounds control
            chart.setMarker(mv); // Set the marker to the chart

            ArrayList<BarEntry> values = new ArrayList<>();

            for (int i = 0; i < moodEntries.size(); i++) {
                // Each bar is the day's feelings value, which is zero on days without a stored
                // result.
                values.add(new BarEntry(i, moodEntries.get(i).getMood()));
            }

            BaseDataSet<BarEntry> set1 = new BarDataSet(values, "Feelings analysis for last 14 days.");
            set1.setColors(new int[]{Color.parseColor("#FFA702")});

            ArrayList dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setValueTypeface(typeface);
            data.setBarWidth(0.9f);

            chart.setData(data);
            chart.animateY(1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.next:
                // The third page is the last: next only replays the info_pager animation on the
                // button and vibrates, instead of opening a fourth page.
                if (position == 3) {
                    Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.info_pager);
                    // Resetting and clearing first lets a repeated tap restart the animation from
                    // its beginning instead of joining the running one.
                    myAnim.reset();
                    v.clearAnimation();
                    v.startAnimation(myAnim);
                    AppUtils.vibrateDevice(activity);
                } else {
                    // Each page is a new instance: feeling and type pass through unchanged while
                    // position grows by one, so 1 leads to 2 and 2 leads to 3.
                    activity.showFragment(YesNoStatisticsFragment.newInstance((position + 1), feeling, type));
                }
                break;
        }
    }

    /**
     * These getters return 0 until setUpViews has copied the argument values into the fields.
     */
    public int getFeeling() {
        return feeling;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

}
