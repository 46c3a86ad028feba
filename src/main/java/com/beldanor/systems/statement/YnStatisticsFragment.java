/*
 * Shows one page of a three-page statistics sequence as two bar charts over the last 14 days. One
 * chart plots recorded feelings and the other plots a score chosen by the page position.
 * onCreateView inflates the layout and calls setupViews, which reads the arguments, fills the
 * static statements list through loadRecentStatements and only then builds both charts from that
 * list. Each day's values come from ToolOutputStore rows keyed by a yyyy-MM-dd date, with zeros
 * for days that have no row. The next button opens a fresh instance for the following position,
 * carrying feeling and type forward, until position 3.
 */
package com.beldanor.systems.statement;

import android.content.res.AssetManager;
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
import com.beldanor.systems.data.tables.ToolOutputStore;
import com.beldanor.systems.chart.formatter.DecimalValueFormatter;
import com.beldanor.systems.chart.formatter.EmptyValueFormatter;
import com.beldanor.systems.yesno.model.MoodEntry;
import com.beldanor.systems.stress.chart.FeelingMarkerView;
import com.beldanor.systems.stress.chart.NotWorkScoreMarkerView;
import com.beldanor.systems.stress.chart.TotalScoreMarkerView;
import com.beldanor.systems.stress.chart.WorkScoreMarkerView;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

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

/**
 * A simple {@link Fragment} subclass.
 */
public class YnStatisticsFragment extends Fragment implements View.OnClickListener {

	/**
	 * Inflated layout, set in onCreateView before setupViews, which looks up every view through
	 * it.
	 */
	private View rootView;
	private HomeActivity activity;
	/**
	 * Page index read from the POSITION argument; it selects the plotted score, the marker, the
	 * first label and the highlighted dot.
	 */
	private int position;
	private int feeling;
	private int type;
	private Typeface typeface;
	/**
	 * Shared across instances and replaced with a new list in each setupViews, so it holds the
	 * days built by the most recently created view.
	 */
	public static ArrayList<MoodEntry> statements;
	/**
	 * Day-level pattern used both to key stored rows and to drop the time of day from the current
	 * date.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public YnStatisticsFragment() {

	}

	/**
	 * Packs the three values into arguments so setupViews can read them back when the view is
	 * created; the keys here must match the ones read there.
	 */
	public static YnStatisticsFragment newInstance(int position, int feeling, int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("POSITION", position);
		bundle.putInt("FEELING", feeling);
		bundle.putInt("TYPE", type);
		YnStatisticsFragment fragment = new YnStatisticsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}



	/**
	 * Appends 14 entries, oldest first: i runs from 13 down to 0, so index 0 is 13 days before
	 * today and index 13 is today. A day with a stored row takes the total, work-related and
	 * not-work-related scores and feelings from the JSON held as a string under DATA; any other
	 * day gets all zeros, which keeps one bar slot per day.
	 */
	private void loadRecentStatements() {

		try {
			// Formatting and then parsing today strips the time, so tDate is midnight of the
			// current day.
			String tDateS = dateFormat.format(new Date());
			Date tDate = dateFormat.parse(tDateS);

			for (int i = 13; i >= 0; i--) {

				Date date = new Date();
				// Calendar steps back whole calendar days, so days that are not 24 hours long
				// still land on the right date.
				Calendar cal = Calendar.getInstance();
				cal.setTime(tDate);
				cal.add(Calendar.DAY_OF_MONTH, -i);
				date.setTime(cal.getTimeInMillis());
				String fDate = dateFormat.format(date);
				// Only a result of exactly 1 counts as a stored row; any other value yields the
				// zero entry.
				int result = ToolOutputStore.isRowAvailable(activity, fDate);
				if (result == 1) {
					JSONObject obj = ToolOutputStore.getRow(activity, fDate);
					JSONObject oRow = new JSONObject(obj.getString("DATA"));

					MoodEntry entry = new MoodEntry();
					entry.setDescription(fDate);
					entry.setAnswer(oRow.getInt("total_score"));
					entry.setScore(oRow.getInt("work_related_score"));
					entry.setNotWorkScore(oRow.getInt("not_work_related_score"));
					entry.setMood(oRow.getInt("feelings"));
					statements.add(entry);
				} else {

					MoodEntry entry = new MoodEntry();
					entry.setDescription(fDate);
					entry.setAnswer(0);
					entry.setScore(0);
					entry.setNotWorkScore(0);
					entry.setMood(0);
					statements.add(entry);
				}

			}
		} catch (Exception e) {
			// A failure on any day ends the loop early and leaves fewer than 14 entries, so both
			// chart setups then return without drawing.
			e.printStackTrace();

		}
	}

	/**
	 * Called from onCreateView once rootView exists; it requires the host to be a HomeActivity and
	 * the arguments to be set through newInstance. activity must be assigned before
	 * loadRecentStatements, which passes it to the store, and the list must be filled before
	 * either chart reads it.
	 */
	private void setupViews() {

		activity = (HomeActivity) getActivity();
		statements = new ArrayList<>();
		AssetManager mngr = getContext().getAssets();
		typeface = Typeface.createFromAsset(mngr, "HelveticaNeueMed.ttf");

		AppUtils.hideKeyboard(activity);
		activity.setBottomTabVisible(false);
		activity.setInfoVisible(true, "STATEMENT_STATISTICS_INTRO");
		activity.setNavigationMode(2);
		activity.setHeaderText(getString(R.string.Statement_Test));
		activity.setBackgroundResource(R.drawable.background_login);
		rootView.findViewById(R.id.back).setOnClickListener(this);
		rootView.findViewById(R.id.next).setOnClickListener(this);

		position = getArguments().getInt("POSITION");
		feeling = getArguments().getInt("FEELING");
		type = getArguments().getInt("TYPE");
		loadRecentStatements();
		setupFeelingsChart();
		setupOverallChart();

		CustomTextView label2 = (CustomTextView) rootView.findViewById(R.id.ttLabel2);
		label2.setText(getString(R.string.yn_statistics_label1));

		// A position outside 1 to 3 leaves every dot and the first label unchanged.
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

	/**
	 * Plots one score per day for the current position: 1 uses the total score stored as the
	 * answer, 2 the work-related score, and any other value the not-work-related score, each with
	 * a marker view of the matching kind.
	 */
	private void setupOverallChart() {

		try {
			// Needs all 14 days from loadRecentStatements; a shorter list leaves this chart
			// without data.
			if (statements.size() < 14)
				return;
			BarChart mChart = (BarChart) rootView.findViewById(R.id.ttchart1);
			mChart.setDrawBarShadow(false);
			mChart.setDrawValueAboveBar(true);
			mChart.getDescription().setEnabled(false);
			mChart.setMaxVisibleValueCount(60);
			mChart.setPinchZoom(true);
			mChart.setDrawGridBackground(false);

			EmptyValueFormatter formatter = new EmptyValueFormatter(mChart);
			XAxis xAxis = mChart.getXAxis();
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setTypeface(typeface);
			xAxis.setDrawGridLines(false);
			xAxis.setGranularity(1f);
			xAxis.setValueFormatter(formatter);

			DecimalValueFormatter cFormatter = new DecimalValueFormatter();
			YAxis leftAxis = mChart.getAxisLeft();
			leftAxis.setTypeface(typeface);
			leftAxis.setValueFormatter(cFormatter);
			leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
			leftAxis.setSpaceTop(15f);
			// Bars start at zero, so the zero entries of days without data show as empty slots.
			leftAxis.setAxisMinimum(0f);

			YAxis rightAxis = mChart.getAxisRight();
			rightAxis.setEnabled(false);

			Legend l = mChart.getLegend();
			l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
			l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
			l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
			l.setDrawInside(false);
			l.setForm(Legend.LegendForm.SQUARE);
			l.setFormSize(9f);
			l.setTextSize(11f);
			l.setXEntrySpace(4f);


			MarkerView mv;
			if (position == 1)
				mv = new TotalScoreMarkerView(activity, formatter);
			else if (position == 2)
				mv = new WorkScoreMarkerView(activity, formatter);
			else
				mv = new NotWorkScoreMarkerView(activity, formatter);

			// Set the marker to the chart
			mv.setChartView(mChart);
			mChart.setMarker(mv);

			ArrayList<BarEntry> yVals1 = new ArrayList<>();
			// The x value is the list index, 0 to 13, so bars follow day order with the oldest day
			// first.
			for (int i = 0; i < statements.size(); i++) {

				if (position == 1)
					yVals1.add(new BarEntry(i, statements.get(i).getAnswer()));
				else if (position == 2)
					yVals1.add(new BarEntry(i, statements.get(i).getScore()));
				else
					yVals1.add(new BarEntry(i, statements.get(i).getNotWorkScore()));
			}

			BaseDataSet<BarEntry> set1;

			if (position == 1) {
				set1 = new BarDataSet(yVals1, "Overall score analysis for last 14 days.");
			} else if (position == 2) {
				set1 = new BarDataSet(yVals1, "Work related score analysis for last 14 days.");
			} else {
				set1 = new BarDataSet(yVals1, "Not work related analysis for last 14 days.");
			}

			set1.setColors(new int[]{Color.parseColor("#FFA702")});


			ArrayList dataSets = new ArrayList<>();
			dataSets.add(set1);

			BarData data = new BarData(dataSets);
			data.setValueTextSize(10f);
			data.setValueTypeface(typeface);
			data.setBarWidth(0.9f);
			mChart.setData(data);
			mChart.animateY(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same chart setup as setupOverallChart, but on the second chart, and plots the
	 * stored feelings value for each day with a FeelingMarkerView whatever the position.
	 */
	private void setupFeelingsChart() {

		try {
			if (statements.size() < 14)
				return;
			BarChart mChart = (BarChart) rootView.findViewById(R.id.ttchart2);
			mChart.setDrawBarShadow(false);
			mChart.setDrawValueAboveBar(true);
			mChart.getDescription().setEnabled(false);
			mChart.setMaxVisibleValueCount(60);
			mChart.setPinchZoom(true);
			mChart.setDrawGridBackground(false);

			EmptyValueFormatter formatter = new EmptyValueFormatter(mChart);
			XAxis xAxis = mChart.getXAxis();
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setTypeface(typeface);
			xAxis.setDrawGridLines(false);
			xAxis.setGranularity(1f);
			xAxis.setValueFormatter(formatter);

			DecimalValueFormatter cFormatter = new DecimalValueFormatter();
			YAxis leftAxis = mChart.getAxisLeft();
			leftAxis.setTypeface(typeface);
			leftAxis.setValueFormatter(cFormatter);
			leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
			leftAxis.setSpaceTop(15f);
			leftAxis.setAxisMinimum(0f);

			YAxis rightAxis = mChart.getAxisRight();
			rightAxis.setEnabled(false);

			Legend l = mChart.getLegend();
			l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
			l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
			l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
			l.setDrawInside(false);
			l.setForm(Legend.LegendForm.SQUARE);
			l.setFormSize(9f);
			l.setTextSize(11f);
			l.setXEntrySpace(4f);


			MarkerView mv;
			mv = new FeelingMarkerView(activity, formatter);

			// Set the marker to the chart
			mv.setChartView(mChart);
			mChart.setMarker(mv);

			ArrayList<BarEntry> yVals1 = new ArrayList<>();
			for (int i = 0; i < statements.size(); i++) {

				yVals1.add(new BarEntry(i, statements.get(i).getMood()));
			}

			BaseDataSet<BarEntry> set1;


			set1 = new BarDataSet(yVals1, "Feelings analysis for last 14 days.");

			set1.setColors(new int[]{Color.parseColor("#FFA702")});


			ArrayList dataSets = new ArrayList<>();
			dataSets.add(set1);

			BarData data = new BarData(dataSets);
			data.setValueTextSize(10f);
			data.setValueTypeface(typeface);
			data.setBarWidth(0.9f);
			mChart.setData(data);
			mChart.animateY(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



    /**
     * Back hands over to the activity's back handling. On next, position 3 is the last page, so
     * instead of navigating the button replays the info_pager animation and vibrates the device;
     * earlier pages open a new instance one position further with the same feeling and type.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            activity.onBackPressed();
        } else if (id == R.id.next) {
            if (position == 3) {
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.info_pager);
                animation.reset();
                // Clearing first lets the animation start over even while the previous run is
                // still playing.
                v.clearAnimation();
                v.startAnimation(animation);
                AppUtils.vibrateDevice(activity);
            } else {
                activity.showFragment(newInstance(position + 1, feeling, type));

            }


        }
    }

	public int getFeeling() {
		return feeling;
	}

	public int getPosition() {
		return position;
	}

	public int getType() {
		return type;
	}

	/**
	 * Inflates without attaching to the container, then runs setupViews so every lookup through
	 * rootView succeeds before the view is returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ynstatistics,
				container, false);
		setupViews();
		return rootView;
	}

}
