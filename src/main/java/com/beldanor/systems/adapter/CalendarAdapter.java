/*
 * Builds a month grid for a calendar view, with leading blank cells so that day 1 falls under its
 * weekday column. The constructor fixes the first weekday and the day count for the month
 * monthOffset months from now, and loads the current goal once. Each bound cell derives its day
 * number from its position and highlights today only in the current month. It shows an event
 * indicator when any entry of the goal falls on that date, and a tap hands the full date to the
 * hosting CustomCalendarFragment.
 */
package com.beldanor.systems.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.adapter.holder.IndicatorHolder;
import com.beldanor.systems.fragment.CustomCalendarFragment;
import com.beldanor.systems.model.GoalModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarAdapter extends RecyclerView.Adapter<IndicatorHolder> {
    /**
     * Calendar weekday of the 1st of the displayed month, 1 for Sunday through 7 for Saturday;
     * cells before index firstDayOfWeek - 1 are blanks.
     */
    int firstDayOfWeek = 0;
    int daysInMonth = 0;
    private int monthOffset;
    private Fragment fragment;
    private GoalModel goalModel;

    public CalendarAdapter(final Fragment fragment, final int monthOffset) {
        this.monthOffset = monthOffset;
        this.fragment = fragment;
        Date currentMonth = new Date();
        currentMonth.setDate(1);
        // Date.setMonth normalizes out-of-range months, so an offset of +1 from December moves to
        // January of the next year.
        currentMonth.setMonth(currentMonth.getMonth() + monthOffset);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentMonth);
        this.firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // get current date
        Date date = new Date();
        date.setMonth(monthOffset);
        Calendar cl = Calendar.getInstance();
        int currYear = date.getYear();
        int currMonth = date.getMonth();
        cl.set(currYear, currMonth, 1);
        // Taken from calendar, which still holds the first of the displayed month, so a February
        // offset yields 28 or 29.
        this.daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        this.goalModel = GoalModel.loadCurrentGoal(fragment.getContext());

    }

    /**
     * Maps category numbers 1 to 6 onto the goal's per-category lists; any other number returns
     * null, so callers only loop 1 through 6.
     */
    private JSONArray getActiveTasks(int type) {
        if (type == 1) {
            return this.goalModel.getPersonalDevelopmentMileStoneList();
        }

        if (type == 2) {
            return this.goalModel.getFamilyMileStoneList();
        }

        if (type == 3) {
            return this.goalModel.getFriendMileStoneList();
        }

        if (type == 4) {
            return this.goalModel.getFinanceMileStoneList();
        }

        if (type == 5) {
            return this.goalModel.getCareerMileStoneList();
        }

        if (type == 6) {
            return this.goalModel.getHealthMileStoneList();
        }
        return null;
    }

    private JSONArray getCompletedTasks(int type) {
        if (type == 1) {
            return this.goalModel.getPersonalDevelopmentTaskList();
        }
        if (type == 2) {
            return this.goalModel.getFamilyTaskList();
        }
        if (type == 3) {
            return this.goalModel.getFriendTaskList();
        }
        if (type == 4) {
            return this.goalModel.getFinanceTaskList();
        }
        if (type == 5) {
            return this.goalModel.getCareerTaskList();
        }
        if (type == 6) {
            return this.goalModel.getHealthTaskList();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(IndicatorHolder holder, final int position) {
        // Cells before the first weekday are blank fillers; with firstDayOfWeek 4 (Wednesday),
        // positions 0 to 2 are empty and position 3 shows 3 + 2 - 4 = 1.
        if (position < this.firstDayOfWeek - 1) {
            holder.text.setText("");
        } else {
            final Date today = new Date();
            if (this.monthOffset == 0) {
                if (today.getDate() == position + 2 - this.firstDayOfWeek) {
                    holder.highlight.setVisibility(View.VISIBLE);
                } else {
                    holder.highlight.setVisibility(View.GONE);
                }
            } else {
                holder.highlight.setVisibility(View.GONE);
            }
            holder.text.setText("" + (position + 2 - this.firstDayOfWeek));

            // start from the first day so that changing the month does not roll over into the next one
            today.setDate(1);
            today.setMonth(today.getMonth() + this.monthOffset);
            today.setDate(position + 2 - this.firstDayOfWeek);
            if (this.getEventCount(today) == 0) {
                holder.indicator.setVisibility(View.GONE);
            } else {
                holder.indicator.setVisibility(View.VISIBLE);
            }

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same Date captured at bind is set to this day again and then passed to
                    // the fragment.
                    today.setDate(position + 2 - firstDayOfWeek);
                    ((CustomCalendarFragment) fragment).showDate(today);
                }
            });
        }
    }

    @Override
    public IndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndicatorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_calendar, parent, false));
    }

    /**
     * Returns 1 as soon as any entry matches the cell date and 0 otherwise, so it flags presence
     * rather than counting. Dates are compared as dd/MM/yyyy strings, so stored values must use
     * that exact zero-padded form to match. Any exception, such as a missing key read with
     * getString, ends the search and yields 0.
     */
    private int getEventCount(Date date) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String dateString = dateFormat.format(date);
            Log.d("KBHAJKBAHJ", "getEventCount: " + dateString);
            for (int j = 1; j < 7; j++) {
                JSONArray currentTasks = this.getCompletedTasks(j);
                for (int i = 0; i < currentTasks.length(); i++) {
                    JSONObject object = currentTasks.getJSONObject(i);
                    // An entry counts as repeating when startDate and repetition are non-empty and
                    // repetition is not "n"; those match on any repeatTasks entry's taskDate,
                    // while other entries match on their own date field.
                    if (!TextUtils.isEmpty(object.optString("startDate")) && !TextUtils.isEmpty(object.getString("repetition")) && !object.getString("repetition").equals("n")) {
                        JSONArray repeatedTasks = object.optJSONArray("repeatTasks");
                        if (repeatedTasks != null) {
                            for (int k = 0; k < repeatedTasks.length(); k++) {
                                JSONObject customObj = repeatedTasks.getJSONObject(k);
                                if (customObj.getString("taskDate").equals(dateString)) {
                                    return 1;
                                }
                            }
                        }
                    } else {
                        if (dateString.equals(object.getString("date"))) {
                            return 1;
                        }
                    }
                }
            }

            // This second pass checks the lists from getActiveTasks by their date field only, with
            // no repetition handling.
            for (int j = 1; j < 7; j++) {
                JSONArray currentTasks = this.getActiveTasks(j);
                for (int i = 0; i < currentTasks.length(); i++) {
                    JSONObject object = currentTasks.getJSONObject(i);
                    if (dateString.equals(object.getString("date"))) {
                        return 1;
                    }
                }
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // Blank fillers plus one cell per day; a 30-day month starting on Wednesday (4) gives 30 +
        // 4 - 1 = 33 cells, the last at position 32 showing 32 + 2 - 4 = 30.
        return this.daysInMonth + this.firstDayOfWeek - 1;
    }
}
