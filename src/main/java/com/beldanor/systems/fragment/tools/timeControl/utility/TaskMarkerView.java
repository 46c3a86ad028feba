/*
 * Chart marker that, when a point is highlighted, shows the matching planned task's title and
 * duration as "HH : MM". The entry's x value indexes TcStatisticsFragment.idealTasks, so that list
 * must hold an element for every x plotted. The duration is stored in minutes, so 75 shows as "01
 * : 15".
 */
package com.beldanor.systems.fragment.tools.timeControl.utility;

import android.content.Context;
import android.widget.TextView;

import com.beldanor.systems.R;
import com.beldanor.systems.idealtask.TcStatisticsFragment;

public class TaskMarkerView extends com.github.mikephil.charting.components.MarkerView {
    private TextView contentView;

    public TaskMarkerView(Context context, com.github.mikephil.charting.formatter.IAxisValueFormatter chart) {
        super(context, R.layout.custom_marker_view);
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(com.github.mikephil.charting.data.Entry e, com.github.mikephil.charting.highlight.Highlight dt) {
        // The x value is truncated to an int, so an x of 0.0 selects the first task.
        int position = (int) e.getX();
        TimeTask task = TcStatisticsFragment.idealTasks.get(position);
        int totalTime = task.getHours();
        int hour = totalTime / 60;
        int minuts = totalTime - (hour * 60);
        String time = "" + String.format("%02d", hour) + " : " + String.format("%02d", minuts);
        contentView.setText(task.getTitle() + ", " + time);
        super.refreshContent(e, dt);
    }

    @Override
    public com.github.mikephil.charting.utils.MPPointF getOffset() {
        // Moves the marker left by half its width and up by its full height, centering it above
        // the touched point.
        return new com.github.mikephil.charting.utils.MPPointF(-(getWidth() / 2), -getHeight());
    }
}
