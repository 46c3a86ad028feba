/*
 * Shows a month title above a calendar grid and lets back and next buttons step through months.
 * The offset field counts months from the current one. Each press changes it and calls showMonth,
 * which sets the title and replaces the child grid with a CustomCalendarFragment built for that
 * offset. Presses are ignored until the current grid reports it is loaded, so they change nothing
 * while a grid is still loading.
 */
package com.beldanor.systems.fragment;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.Date;

public class CalendarFragment extends Fragment implements View.OnClickListener {

    private HomeActivity activity;
    private View view;
    private CustomCalendarFragment gridFragment;
    /**
     * Months away from the current month: 0 on first display, negative for past months, and never
     * reset while this instance lives.
     */
    int offset = 0;

    public static CalendarFragment newInstance() {
        CalendarFragment fragment = new CalendarFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.hideKeyboard(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_calendar, container, false);
        setupViews();
        return view;
    }

    private void setupViews() {
        Date date = new Date();
        // setupViews runs from onCreateView, so activity is assigned before onResume uses it. The
        // cast throws if the host is not a HomeActivity.
        activity = (HomeActivity) getActivity();
        activity.setInfoVisible(true, "CALENDAR_INTRO");
        activity.setHeaderText(getString(R.string.Calendar));

        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.next).setOnClickListener(this);

        showMonth(offset);
    }

    // shows the month that lies the given number of months from now
    public void showMonth(int offset) {
        Date date = new Date();
        // The day is set to 1 before the month is shifted so a late day can't spill over. Starting
        // from day 31 and adding one month to a 30-day month would otherwise land on the 1st of
        // the month after.
        date.setDate(1);
        // Date rolls month values outside 0–11 into the year, so month 11 plus 1 becomes month 0
        // of the next year and an offset of -1 from month 0 gives month 11 of the previous year.
        date.setMonth(date.getMonth() + offset);

        ((CustomTextView) view.findViewById(R.id.month)).setText(DateFormat.format("MMMM yyyy", date));
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        gridFragment = CustomCalendarFragment.newInstance(offset);
        transaction.replace(R.id.calenderFragment, gridFragment, "CalendarFragment");
        transaction.commit();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // gridFragment is always set by the showMonth call in setupViews, so it exists before any
        // button can be pressed.
        if (!gridFragment.isLoaded()) {
            return;
        }

        if (id == R.id.next) {
            offset++;
            showMonth(offset);
        } else if (id == R.id.back) {
            offset += -1;
            showMonth(offset);
        }

    }
}
