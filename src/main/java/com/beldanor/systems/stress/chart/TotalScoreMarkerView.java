package com.beldanor.systems.stress.chart;

import android.content.Context;
import android.widget.TextView;

import com.beldanor.systems.R;
import com.beldanor.systems.statement.YnStatisticsFragment;
import com.beldanor.systems.yesno.model.MoodEntry;

import d.c.a.a.c.h;
import d.c.a.a.d.j;

/**
 * Chart marker that shows the total answer and the description of the highlighted statement.
 */
public class TotalScoreMarkerView extends h {

    private TextView label;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     */
    public TotalScoreMarkerView(Context context, d.c.a.a.e.c_2 chart) {
        super(context, R.layout.custom_marker_view);
        label = findViewById(R.id.tvContent);
    }


    /**
     * e.f() is truncated to an int and indexes YnStatisticsFragment.statements, so it must be
     * below its size. An answer of 0 shows "NA".
     */
    @Override
    public void a(j e, d.c.a.a.f.c_2 highlight) {
        MoodEntry entry = YnStatisticsFragment.statements.get((int) e.f());
        String lblText;
        if (entry.getAnswer() == 0)
            lblText = "NA, " + entry.getDescription();
        else

            lblText = entry.getAnswer() + ", " + entry.getDescription();

        label.setText(lblText);

        super.a(e, highlight);
    }

    /**
     * Moves the marker left by half its width and up by its full height. Width 120 and height 60
     * give (-60, -60), and width 121 also gives -60.
     */
    @Override
    public d.c.a.a.j.e getOffset() {
        return new d.c.a.a.j.e(-(getWidth() / 2), -getHeight());
    }
}
