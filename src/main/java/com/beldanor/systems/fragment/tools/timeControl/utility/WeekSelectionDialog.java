/*
 * Non-cancelable dialog that lets the user browse by month and pick a Monday-to-Sunday week. show
 * stores the listener and starting date and builds the week list; the previous and next buttons
 * move selectedDate by one month and rebuild it; WeekAdapter rows report the chosen week to the
 * listener. Neither Cancel nor a row tap closes the dialog, so the caller must call dismiss from
 * its callbacks. show must run before any button is pressed, since selectedDate and listener are
 * only set there.
 */
package com.beldanor.systems.fragment.tools.timeControl.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeekSelectionDialog {

    private Context context;
    private AlertDialog dialog;
    private CustomTextView monthView;
    private RecyclerView weekList;
    private Date selectedDate;
    /**
     * Package-private so WeekAdapter can report a tapped week directly.
     */
    WeekSelectionListener listener;

    public interface WeekSelectionListener {
        void onWeekSelected(Date newStart, Date newEnd);

        void onCancel();
    }

    public WeekSelectionDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_week_selection, null);
        // Adds 35 pixels of spacing on each side of the inflated layout.
        builder.setView(view, 35, 35, 35, 35);
        dialog = builder.create();
        // Back presses and outside touches don't close it; closing goes through the listener and
        // dismiss.
        dialog.setCancelable(false);
        // Transparent so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        monthView =  (view.findViewById(R.id.wsd_month));
        weekList =  (view.findViewById(R.id.weekListRecycler));
        weekList.setLayoutManager(new LinearLayoutManager(context));

        view.findViewById(R.id.Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });

        view.findViewById(R.id.pre_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectedDate);
                // Calendar.add clamps the day to the target month, so March 31 becomes the last
                // day of February; this is harmless because populateWeeks resets to day 1.
                calendar.add(Calendar.MONTH, -1);
                selectedDate = calendar.getTime();
                populateWeeks();
            }
        });
        view.findViewById(R.id.post_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectedDate);
                calendar.add(Calendar.MONTH, 1);
                selectedDate = calendar.getTime();
                populateWeeks();
            }
        });
    }


    private void populateWeeks() {
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM, yyyy");

        String selectedDateTitle = monthFormat.format(selectedDate);
        monthView.setText(selectedDateTitle);

        // This local list shadows the RecyclerView field, which is reached through this.weekList
        // below.
        ArrayList<WeekRange> weekList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // counter is the day of the month being tried; one of the first seven days is always a
        // Monday, so the loop stops by the 7th.
        int counter = 1;
        // First Monday of the month
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            counter++;
            calendar.set(Calendar.DAY_OF_MONTH, counter);
        }
        // Set start date
        int month = calendar.get(Calendar.MONTH);
        // Rows are the weeks whose Monday lies in the month. If the month starts on a Wednesday,
        // the first row starts on the 6th; the last row may end in the next month, and days before
        // the first Monday appear under the previous month.
        while (calendar.get(Calendar.MONTH) == month) {
            Date start = calendar.getTime();
            calendar.add(Calendar.DATE, 6);
            Date end = calendar.getTime();
            // Next week
            calendar.add(Calendar.DATE, 1);

            weekList.add(new WeekRange(start, end, false));
        }
        // A new adapter on each rebuild replaces the previous month's rows.
        WeekAdapter weekAdapter = new WeekAdapter(weekList, this);
        this.weekList.setAdapter(weekAdapter);
    }

    public void show(Date date, WeekSelectionListener listener) {
        this.listener = listener;
        // A null date opens the dialog on the current month.
        if (date == null) {
            date = new Date();
        }
        selectedDate = date;
        populateWeeks();
        if (dialog != null) {
            dialog.show();
            // The keyboard is hidden after showing and kept hidden while the dialog is up.
            AppUtils.hideKeyboard(context);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public void dismiss() {
        // Calling dismiss while the dialog is hidden does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
            AppUtils.hideKeyboard(context);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
}
