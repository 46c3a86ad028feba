package com.beldanor.systems.chart.formatter;

import android.content.Context;
import android.widget.TextView;

import com.beldanor.systems.R;
import com.beldanor.systems.congrats.fragments.TrendingWordsFragment;

/**
 * Marker text is the label in TrendingWordsFragment.morningWords at index e.f(), truncated to int.
 */
public class MoodMarkerView extends d.c.a.a.c.h {

    private TextView contentText;

    public MoodMarkerView(Context context, d.c.a.a.e.c_2 chartView) {
        super(context, R.layout.custom_marker_view);
        contentText = findViewById(R.id.tvContent);
    }

    @Override
    public void a(d.c.a.a.d.j e, d.c.a.a.f.c_2 highlight) {
        // The cast truncates, so 2.9 reads index 2. The index must exist in morningWords or get
        // throws.
        contentText.setText(TrendingWordsFragment.morningWords.get((int) e.f()).getLabel());
        super.a(e, highlight);
    }

    @Override
    public d.c.a.a.j.e getOffset() {
        return new d.c.a.a.j.e(-(getWidth() / 2), -getHeight());
    }

}
