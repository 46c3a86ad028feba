package com.beldanor.systems.fragment.tools.timeControl.utility;

import android.content.Context;
import android.widget.TextView;

import com.beldanor.systems.R;
import com.beldanor.systems.idealtask.TcStatisticsFragment;

/**
 * Sets tvContent to an ideal task's title and time as "title, HH : MM".
 */
public class TaskMarkerView extends d.c.a.a.c.h {
    private TextView contentView;

    public TaskMarkerView(Context context, d.c.a.a.e.c_2 chart) {
        super(context, R.layout.custom_marker_view);
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void a(d.c.a.a.d.j e, d.c.a.a.f.c_2 dt) {
        // The value from e.f() is cut to int and used as an index into
        // TcStatisticsFragment.idealTasks, so the entries must follow that list's order.
        int position = (int) e.f();
        TimeTask task = TcStatisticsFragment.idealTasks.get(position);
        int totalTime = task.getHours();
        int hour = totalTime / 60;
        int minuts = totalTime - (hour * 60);
        String time = "" + String.format("%02d", hour) + " : " + String.format("%02d", minuts);
        contentView.setText(task.getTitle() + ", " + time);
        super.a(e, dt);
    }

    @Override
    public d.c.a.a.j.e getOffset() {
        // Passes minus half the width and minus the height. For example, a 200 by 80 view gives
        // -100 and -80.
        return new d.c.a.a.j.e(-(getWidth() / 2), -getHeight());
    }
}
