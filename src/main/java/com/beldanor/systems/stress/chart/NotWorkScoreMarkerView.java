package com.beldanor.systems.stress.chart;

import android.content.Context;
import android.widget.TextView;

import com.beldanor.systems.R;
import com.beldanor.systems.statement.YnStatisticsFragment;
import com.beldanor.systems.yesno.model.MoodEntry;

import d.c.a.a.c.h;
import d.c.a.a.d.j;

/**
 * Chart marker that shows the not-work score and the description of the highlighted statement.
 */
public class NotWorkScoreMarkerView extends h {

    private TextView label;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     */
    public NotWorkScoreMarkerView(Context context, d.c.a.a.e.c_2 chart) {
        super(context, R.layout.custom_marker_view);
        label = findViewById(R.id.tvContent);
    }


    /**
     * The "NA" check uses getAnswer(), but a non-zero answer displays getNotWorkScore(). The index
     * comes from e.f() truncated to an int.
     */
    @Override
    public void a(j e, d.c.a.a.f.c_2 highlight) {
        MoodEntry entry = YnStatisticsFragment.statements.get((int) e.f());
        String lblText;
        if (entry.getAnswer() == 0)
            lblText = "NA, " + entry.getDescription();
        else
            lblText = entry.getNotWorkScore() + ", " + entry.getDescription();

        label.setText(lblText);

        super.a(e, highlight);
    }

    /**
     * Centres the marker above the point; width 120 and height 60 give (-60, -60).
     */
    @Override
    public d.c.a.a.j.e getOffset() {
        return new d.c.a.a.j.e(-(getWidth() / 2), -getHeight());
    }
}
