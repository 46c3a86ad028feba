/*
 * RecyclerView adapter for WeekSelectionDialog that lists WeekRange items as "dd MMM yyyy - dd MMM
 * yyyy". Tapping a row reports that week's start and end Dates to the listener stored on the
 * dialog by its latest show call. The adapter itself neither dismisses the dialog nor tracks a
 * selection.
 */
package com.beldanor.systems.fragment.tools.timeControl.utility;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.WeekViewHolder> {

    private ArrayList<WeekRange> weeks;
    private WeekSelectionDialog selectionDialog;

    public WeekAdapter(ArrayList<WeekRange> weeks, WeekSelectionDialog selectionDialog) {
        this.weeks = weeks;
        this.selectionDialog = selectionDialog;
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_week, parent, false);
        return new WeekViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, int position) {
        // Held final so the click handler reports the dates of the row as it was bound.
        final Date start = weeks.get(position).getStart();
        final Date end = weeks.get(position).getEnd();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

        String weekInfo = dateFormat.format(start) + " - " + dateFormat.format(end);
        holder.weekInfoView.setText(weekInfo);
        holder.weekInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it is whichever one the most recent
                // show() stored.
                selectionDialog.listener.onWeekSelected(start, end);
            }
        });
    }

    @Override
    public int getItemCount() {
        return weeks.size();
    }

    public class WeekViewHolder extends RecyclerView.ViewHolder {
        CustomTextView weekInfoView;

        public WeekViewHolder(View itemView) {
            super(itemView);
            weekInfoView = (CustomTextView) itemView.findViewById(R.id.week_info);
        }
    }
}
