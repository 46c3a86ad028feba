/*
 * Counts how often each mood word appears in the stored daily task records and draws the ten most
 * frequent morning and evening words as two bar charts. initViews runs loadMorningWords and then
 * loadEveningWords. Each loader either counts every stored row when its cached JSON array in
 * preferences is blank or empty, or starts from the cached word counts and adds the words of each
 * day after a stored last date up to today. Each loader then calls its renderer, which sorts the
 * counts in descending order, keeps at most ten and fills its chart. The counts live in the public
 * static morningWords and eveningWords lists, which each load replaces and each render may
 * shorten.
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
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.data.tables.TodaysTaskStore;
import com.beldanor.systems.chart.formatter.BlankValueFormatter;
import com.beldanor.systems.chart.formatter.DailyTaskRecord;
import com.beldanor.systems.chart.formatter.DecimalValueFormatter;
import com.beldanor.systems.chart.formatter.EveningMoodMarkerView;
import com.beldanor.systems.chart.formatter.LabeledValue;
import com.beldanor.systems.chart.formatter.MoodMarkerView;
import com.beldanor.systems.chart.formatter.TextItem;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseDataSet;

public class TrendingWordsFragment extends Fragment implements View.OnClickListener{

    private HomeActivity activity;
    private Typeface typeface;
    private View rootView;
    /**
     * Word counts shared by every instance of this class; the loaders replace these lists and the
     * renderers may swap in a shortened copy.
     */
    public static ArrayList<LabeledValue> morningWords,eveningWords;

    /**
     * create a new instance of this fragment
     */
    public static TrendingWordsFragment newInstance() {
        // Takes no arguments; all data is read from preferences and the task store when the view
        // is created.
        return new TrendingWordsFragment();
    }

    /**
     * find view by id and set initial values
     */
    private void initViews() {
        // The activity and the typeface must be set before the loaders run, because the loaders
        // pass activity to the stores and the renderers style the charts with typeface; rootView
        // is already inflated by onCreateView.
        activity = (HomeActivity) getActivity();
        // load Helvetica Neue medium typeface
        typeface = Typeface.createFromAsset(getContext().getAssets(), "HelveticaNeueMed.ttf");
        // hide software keyboard
        AppUtils.hideKeyboard(activity);
        // set visibility for bottomTab layout
        activity.setBottomTabVisible(false);
        // set visibility for information icon
        activity.setInfoVisible(true, "GRAPH_INTRO_WORDS");
        // set top navigation mode
        activity.setNavigationMode(2);
        // set header text
        activity.setHeaderText(getString(R.string.Statistics));
        // set background image
        activity.setBackgroundResource(R.drawable.background_login);
        // add onClick listener
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        // load morning words to graph
        loadMorningWords();
        // load evening words to graph
        loadEveningWords();
    }

    /**
     * load morning words for render
     */
    private void loadMorningWords() {
        try {
            morningWords = new ArrayList<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and then parsing today drops the time of day, which gives midnight of the
            // current local day as the loop's upper bound.
            Date currentDate = format.parse(format.format(new Date()));

            // A blank preference string is read as an empty array; an empty array then takes the
            // full-recount branch below.
            JSONArray morningWordsArray = new JSONArray(PreferenceHelper.getString(
                    activity, "TRENDING_WORD").trim().equals("") ? "[]" : PreferenceHelper.getString(activity, "TRENDING_WORD"));
            if(morningWordsArray.length() == 0){
                // Full recount over every stored row. A null result returns at once, leaving
                // morningWords empty and skipping renderMorningChart.
                ArrayList<JSONObject> tablerow = TodaysTaskStore.getRows(activity);
                if(tablerow == null)
                    return;
                for (int i = 0; i < tablerow.size(); i++) {
                    JSONObject chat = tablerow.get(i);
                    // generate daily task object
                    DailyTaskRecord task = new DailyTaskRecord(activity, new JSONObject(chat.getString("DATA")));
                    ArrayList<TextItem> moodWords = task.getMoods();
                    for(int m=0; m<moodWords.size(); m++){
                        String moodword = moodWords.get(m).getText();
                        boolean status = false;
                        // Linear search by label. A word is only added when no match is found, so
                        // labels stay unique and at most one entry is increased. For example, the
                        // words calm, calm, tired give calm = 2 and tired = 1.
                        for (int j = 0; j < morningWords.size(); j++) {
                            if(morningWords.get(j).getLabel().equals(moodword)){
                                morningWords.get(j).setValue(
                                        morningWords.get(j).getValue()+1);
                                status = true;
                            }
                        }
                        if (!status) {
                            LabeledValue data = new LabeledValue(1, moodword);
                            morningWords.add(data);
                        }
                    }
                }
            }else {
                // Both loaders read this same last-date key. A missing or unparseable value throws
                // into the catch below, and the chart then renders whatever was gathered, which
                // may be nothing.
                Date date = format.parse(PreferenceHelper.getString(activity,
                        "TRENDING_WORD_LAST_DATE_TRENDING_WORDS"));
                // If the last date is after today, nothing is added and the list stays empty.
                if(date.getTime() <= currentDate.getTime()){
                    for (int i = 0; i < morningWordsArray.length(); i++) {
                        JSONObject jsonObject = morningWordsArray.getJSONObject(i);
                        // Each cached element must hold a count and a word; a missing key throws
                        // and ends the load at that point.
                        LabeledValue data = new LabeledValue(jsonObject.getInt("count"),
                                jsonObject.getString("word"));
                        morningWords.add(data);
                    }
                    // Adds 86400000 ms (24 hours) so counting starts the day after the stored
                    // date. If that date is three days before today, the loop below visits the two
                    // following days and today, three iterations in all.
                    date.setTime(date.getTime() + 86400000);
                    String tempDate = format.format(date);
                    // Today is included, because currentDate is today's midnight and the step
                    // lands on midnights.
                    while (date.getTime() <= currentDate.getTime()) {
                        // Only a result of exactly 1 counts as a stored day; days without a row
                        // are skipped but still advance the date.
                        if(TodaysTaskStore.isRowAvailable(activity, tempDate) == 1){
                            JSONObject chat = TodaysTaskStore.getRow(activity, tempDate);
                            DailyTaskRecord feedbackStore = new DailyTaskRecord(activity,
                                    new JSONObject(chat.getString("DATA")));
                            ArrayList<TextItem> moodWords = feedbackStore.getMoods();
                            // Same count-or-add step as the full recount, applied on top of the
                            // cached counts.
                            for(int m=0; m<moodWords.size(); m++){
                                String moodword = moodWords.get(m).getText();
                                boolean status = false;
                                for (int j = 0; j < morningWords.size(); j++) {
                                    if(morningWords.get(j).getLabel().equals(moodword)){
                                        morningWords.get(j).setValue(
                                                morningWords.get(j).getValue()+1);
                                        status = true;
                                    }
                                }
                                if (!status) {
                                    LabeledValue data = new LabeledValue(1, moodword);
                                    morningWords.add(data);
                                }
                            }
                        }
                        // The next date is formatted from the advanced time so the store lookup
                        // and the loop test stay on the same day.
                        date.setTime(date.getTime() + 86400000);
                        tempDate = format.format(date);
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        // Sits outside the try, so the chart is drawn even after an exception, with whatever
        // counts were gathered.
        renderMorningChart();
    }

    /**
     * load evening words for render
     */
    private void loadEveningWords() {
        // Same flow as loadMorningWords, but it counts evening moods.
        try {
            // Replaced on each load, so counts never carry over from an earlier view of this
            // screen.
            eveningWords = new ArrayList<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Today's midnight, the upper bound for the day-by-day loop below.
            Date currentDate = format.parse(format.format(new Date()));

            // Starts empty, so a blank preference leads to the full recount over all stored rows.
            JSONArray eveningWordsArray = new JSONArray();
            if(!PreferenceHelper.getString(activity, "TRENDING_WORD_EVENING")
                    .trim().equals("")){
                eveningWordsArray = new JSONArray(PreferenceHelper.getString(
                        activity, "TRENDING_WORD_EVENING"));
            }
            if(eveningWordsArray.length() == 0){
                // A null result returns at once, leaving eveningWords empty and skipping
                // renderEveningChart.
                ArrayList<JSONObject> tablerow = TodaysTaskStore.getRows(activity);
                if(tablerow == null)
                    return;
                for (int i = 0; i < tablerow.size(); i++) {
                    JSONObject chat = tablerow.get(i);
                    // generate daily task object
                    DailyTaskRecord task = new DailyTaskRecord(activity, new JSONObject(chat.getString("DATA")));
                    // Evening moods are read from the same rows as the morning moods.
                    ArrayList<TextItem> moodWords = task.getEveningMoods();
                    for(int m=0; m<moodWords.size(); m++){
                        String moodword = moodWords.get(m).getText();
                        boolean status = false;
                        // Increases the matching count or adds the word with count 1; labels stay
                        // unique.
                        for (int j = 0; j < eveningWords.size(); j++) {
                            if(eveningWords.get(j).getLabel().equals(moodword)){
                                eveningWords.get(j).setValue(
                                        eveningWords.get(j).getValue()+1);
                                status = true;
                            }
                        }
                        if (!status) {
                            LabeledValue data = new LabeledValue(1, moodword);
                            eveningWords.add(data);
                        }
                    }
                }
            }else {
                // Uses the same last-date key as the morning loader, so both caches are assumed to
                // be current to the same day.
                Date date = format.parse(PreferenceHelper.getString(activity,
                        "TRENDING_WORD_LAST_DATE_TRENDING_WORDS"));
                // A stored date after today skips the cached counts and the loop, which leaves the
                // list empty.
                if(date.getTime() <= currentDate.getTime()){
                    for (int i = 0; i < eveningWordsArray.length(); i++) {
                        JSONObject jsonObject = eveningWordsArray.getJSONObject(i);
                        LabeledValue data = new LabeledValue(jsonObject.getInt("count"),
                                jsonObject.getString("word"));
                        eveningWords.add(data);
                    }
                    // Starts the day after the stored date and moves 24 hours per iteration, up to
                    // and including today.
                    date.setTime(date.getTime() + 86400000);
                    String tempDate = format.format(date);
                    while (date.getTime() <= currentDate.getTime()) {
                        // A day is only read when the store reports exactly 1 for that date.
                        if(TodaysTaskStore.isRowAvailable(activity, tempDate) == 1){
                            JSONObject chat = TodaysTaskStore.getRow(activity, tempDate);
                            DailyTaskRecord feedbackStore = new DailyTaskRecord(activity,
                                    new JSONObject(chat.getString("DATA")));
                            // Evening moods of each newer day are added on top of the cached
                            // counts.
                            ArrayList<TextItem> moodWords = feedbackStore.getEveningMoods();
                            for(int m=0; m<moodWords.size(); m++){
                                String moodword = moodWords.get(m).getText();
                                boolean status = false;
                                for (int j = 0; j < eveningWords.size(); j++) {
                                    if(eveningWords.get(j).getLabel().equals(moodword)){
                                        eveningWords.get(j).setValue(
                                                eveningWords.get(j).getValue()+1);
                                        status = true;
                                    }
                                }
                                if (!status) {
                                    LabeledValue data = new LabeledValue(1, moodword);
                                    eveningWords.add(data);
                                }
                            }
                        }
                        date.setTime(date.getTime() + 86400000);
                        tempDate = format.format(date);
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        // Runs even after an exception, with whatever was gathered.
        renderEveningChart();
    }

    /**
     * render morning words to graph
     */
    private void renderMorningChart(){
        // Descending by count. Collections.sort is stable, so words with equal counts keep their
        // order of first appearance.
        Collections.sort(morningWords, new Comparator<LabeledValue>() {
            @Override
            public int compare(LabeledValue o1, LabeledValue o2) {
                if (o1.getValue() == o2.getValue()) {
                    return 0;
                } else if (o1.getValue() > o2.getValue()) {
                    return -1;
                } else return 1;
            }
        });
        // Keeps the ten highest counts. Because the static field is reassigned, other readers of
        // morningWords also see only these ten; fifteen words become ten.
        if(morningWords.size() > 10){
            ArrayList<LabeledValue> samples = new ArrayList<>();
            for(int i=0; i<10; i++)
                samples.add(morningWords.get(i));
            morningWords = samples;
        }

        // With no words the chart is left without data and nothing below runs.
        if(morningWords.size() == 0) return;
        // morning bar chart
        BarChart chartMorning = (BarChart) rootView.findViewById(R.id.ttchart1);
        chartMorning.setDrawBarShadow(false);
        chartMorning.setDrawValueAboveBar(true);
        chartMorning.getDescription().setEnabled(false);
        chartMorning.setPinchZoom(true);
        chartMorning.setDrawGridBackground(false);

        // One formatter instance serves both the x-axis labels and the marker view below.
        BlankValueFormatter valueFormatter = new BlankValueFormatter(chartMorning);

        XAxis xAxis = chartMorning.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(typeface);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularityEnabled(true);
        // A granularity of 10 keeps axis labels at least 10 units apart, while bars sit at x = 0
        // to 9.
        xAxis.setGranularity(10f);
        xAxis.setValueFormatter(valueFormatter);

        DecimalValueFormatter custom = new DecimalValueFormatter();

        YAxis leftAxis = chartMorning.getAxisLeft();
        leftAxis.setTypeface(typeface);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Fixes the y axis at zero so bar heights are in proportion to the counts.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chartMorning.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = chartMorning.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);

        // create a custom marker view
        MarkerView mv = new MoodMarkerView(activity, valueFormatter);
        // The marker is tied to this chart before being set on it.
        mv.setChartView(chartMorning);
        chartMorning.setMarker(mv); // Set the marker to the chart

        ArrayList<BarEntry> yValsMorning = new ArrayList<>();
        for (int i = 0; i < morningWords.size(); i++) {
            // The x value is the position in the sorted list, so bar 0 is the most frequent word
            // and bar i matches morningWords.get(i).
            yValsMorning.add(new BarEntry(i, morningWords.get(i).getValue()));
        }

        BaseDataSet<BarEntry> set1 = new BarDataSet(yValsMorning, "Trending Morning Words");
        // One color for every bar in the set.
        set1.setColors(new int[] { Color.parseColor("#FFA702")});

        ArrayList dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setValueTypeface(typeface);
        // With bars one unit apart, a width of 0.9 leaves a 0.1 gap between neighbors.
        data.setBarWidth(0.9f);

        chartMorning.setData(data);
        // Setting the data and then animating the y axis over 1000 ms grows the bars up from zero.
        chartMorning.animateY(1000);
    }

    /**
     * render evening words to graph
     */
    private void renderEveningChart(){
        // Same descending sort as the morning chart; ties keep insertion order.
        Collections.sort(eveningWords, new Comparator<LabeledValue>() {
            @Override
            public int compare(LabeledValue o1, LabeledValue o2) {
                if (o1.getValue() == o2.getValue()) {
                    return 0;
                } else if (o1.getValue() > o2.getValue()) {
                    return -1;
                } else return 1;
            }
        });
        // Truncation to ten entries also replaces the static eveningWords list.
        if(eveningWords.size() > 10){
            ArrayList<LabeledValue> samples = new ArrayList<>();
            for(int i=0; i<10; i++)
                samples.add(eveningWords.get(i));
            eveningWords = samples;
        }
        // An empty list leaves the evening chart without data.
        if(eveningWords.size() == 0) return;
        BarChart chartEvening = (BarChart) rootView.findViewById(R.id.ttchart2);
        chartEvening.setDrawBarShadow(false);
        chartEvening.setDrawValueAboveBar(true);
        chartEvening.getDescription().setEnabled(false);
        chartEvening.setPinchZoom(true);
        chartEvening.setDrawGridBackground(false);

        // Shared by the x axis and the evening marker view, as in the morning chart.
        BlankValueFormatter valueFormatter = new BlankValueFormatter(chartEvening);
        XAxis xAxis = chartEvening.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(typeface);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularityEnabled(true);
        // Label spacing of 10 against bar positions 0 to 9, as in the morning chart.
        xAxis.setGranularity(10f);
        xAxis.setValueFormatter(valueFormatter);

        DecimalValueFormatter custom = new DecimalValueFormatter();

        YAxis leftAxis = chartEvening.getAxisLeft();
        leftAxis.setTypeface(typeface);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Bars start from a zero baseline.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chartEvening.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = chartEvening.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);

        // create a custom marker view
        MarkerView mv = new EveningMoodMarkerView(activity, valueFormatter);
        mv.setChartView(chartEvening);
        chartEvening.setMarker(mv); // Set the marker to the chart

        ArrayList<BarEntry> yValsEvening = new ArrayList<>();
        for (int i = 0; i < eveningWords.size(); i++) {
            // The bar index is the position in the sorted eveningWords list.
            yValsEvening.add(new BarEntry(i, eveningWords.get(i).getValue()));
        }

        BaseDataSet<BarEntry> setEve = new BarDataSet(yValsEvening, "Trending Evening Words");
        setEve.setColors(new int[] { Color.parseColor("#FFA702")});

        ArrayList dataSets = new ArrayList<>();
        dataSets.add(setEve);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setValueTypeface(typeface);
        // Width 0.9 of the one-unit spacing between bars.
        data.setBarWidth(0.9f);

        chartEvening.setData(data);
        // Bars rise from zero over 1000 ms after the data is set.
        chartEvening.animateY(1000);
    }

    /**
     * inflate fragment view and initialize components
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // set content view Id
        rootView = inflater.inflate(R.layout.fragment_tthistory_graph, container, false);
        // initialize layout components
        initViews();
        return rootView;
    }

    /**
     * @see android.view.View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.next:
                // The next step shows MoodAnalysisFragment; back defers to the activity's own back
                // handling.
                activity.showFragment(MoodAnalysisFragment.newInstance());
                break;
            default:
                break;
        }
    }
}
