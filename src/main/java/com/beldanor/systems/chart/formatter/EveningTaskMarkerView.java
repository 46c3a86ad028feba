package com.beldanor.systems.chart.formatter;

import android.content.Context;
import android.widget.TextView;

import com.beldanor.systems.R;
import com.beldanor.systems.congrats.fragments.MoodAnalysisFragment;

/**
 * Marker text is "label, value" from MoodAnalysisFragment.dayTasks, for example "Walk, 4".
 */
public class EveningTaskMarkerView extends d.c.a.a.c.h {

    private TextView contentText;

    public EveningTaskMarkerView(Context context, d.c.a.a.e.c_2 chartView) {
        super(context, R.layout.custom_marker_view);

        contentText = findViewById(R.id.tvContent);
    }

    @Override
    public void a(d.c.a.a.d.j e, d.c.a.a.f.c_2 highlight) {

        // e.f() is truncated to an int index, so 1.7 reads index 1. The index must exist in
        // dayTasks or get throws.
        String taskText = MoodAnalysisFragment.dayTasks.get((int) e.f()).getLabel() + ", " + MoodAnalysisFragment.dayTasks.get((int) e.f()).getValue();
        contentText.setText(taskText);

        super.a(e, highlight);
    }

    @Override
    public d.c.a.a.j.e getOffset() {
        return new d.c.a.a.j.e(-(getWidth() / 2), -getHeight());
    }

}
