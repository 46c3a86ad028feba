package com.beldanor.systems.yesno.chart;

import android.content.Context;
import android.widget.TextView;

import com.beldanor.systems.R;
import com.beldanor.systems.yesno.YesNoStatisticsFragment;
import com.beldanor.systems.yesno.model.MoodEntry;

import d.c.a.a.c.h;
import d.c.a.a.d.j;

/**
 * Marker popup showing the not-work score and description of the MoodEntry at the highlighted
 * index.
 */
public class NotWorkMarkerView extends h{

    private TextView contentView;

    public NotWorkMarkerView(Context context, d.c.a.a.e.c_2 chart) {
        super(context, R.layout.custom_marker_view);
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void a(j e, d.c.a.a.f.c_2 highlight) {
        //in this case the x value is the index of the entry
        int date = (int) e.f();
        // The index must lie within YesNoStatisticsFragment.moodEntries, or get throws
        // IndexOutOfBoundsException.
        MoodEntry data = YesNoStatisticsFragment.moodEntries.get(date);
        // Answer 0 still decides "NA", even though the not-work score is shown otherwise.
        String description = data.getAnswer() == 0 ? "NA, "+data.getDescription() : data.getNotWorkScore() + ", "+data.getDescription();
        contentView.setText(description);
        super.a(e, highlight);
    }

    @Override
    public d.c.a.a.j.e getOffset() {
        // centre the marker horizontally above the point
        return new d.c.a.a.j.e(-(getWidth() / 2), -getHeight());
    }
}
