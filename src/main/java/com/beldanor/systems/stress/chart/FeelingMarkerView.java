/*
 * Chart marker that, when a point is highlighted, looks up the matching MoodEntry in
 * YnStatisticsFragment.statements by the point's x index. It shows the mood word and description,
 * or "NA" when the entry has no answer, and places itself centred above the point.
 */
package com.beldanor.systems.stress.chart;

import android.content.Context;
import android.widget.TextView;

import com.beldanor.systems.R;
import com.beldanor.systems.statement.YnStatisticsFragment;
import com.beldanor.systems.yesno.model.MoodEntry;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

public class FeelingMarkerView extends MarkerView {

    private TextView label;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     */
    public FeelingMarkerView(Context context, com.github.mikephil.charting.formatter.IAxisValueFormatter chart) {
        super(context, R.layout.custom_marker_view);
        label = findViewById(R.id.tvContent);
    }


    @Override
    public void refreshContent(Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {
        // The entry's x value is truncated to an int and used as a list index, so chart x values
        // must be whole positions within the shared statements list.
        MoodEntry entry = YnStatisticsFragment.statements.get((int) e.getX());
        String lblText;
        // An answer of 0 means the entry was not answered, so the mood is not looked up at all.
        if (entry.getAnswer() == 0)
            lblText = "NA, " + entry.getDescription();
        else {
            String mood;
            // Mood codes 1 to 6 map to labels from "Very Sad" to "Excited"; any other code falls
            // back to "NA".
            switch (entry.getMood()) {
                case 1:
                    mood = "Very Sad";

                    break;
                case 2:
                    mood = "Sad";

                    break;
                case 3:
                    mood = "Neutral";

                    break;
                case 4:
                    mood = "Happy";

                    break;
                case 5:
                    mood = "Very Happy";

                    break;
                case 6:
                    mood = "Excited";
                    break;
                default:
                    mood = "NA";
                    break;
            }
            lblText = mood + ", " + entry.getDescription();
        }

        label.setText(lblText);

        // The label is set before calling super, because MarkerView.refreshContent measures and
        // lays out the view, so its size must reflect the new text.
        super.refreshContent(e, highlight);
    }


    @Override
    public com.github.mikephil.charting.utils.MPPointF getOffset() {
        // Shifting by half the width and the full height centres the marker above the touched
        // point. Example: a 200 × 80 marker gets an offset of (-100, -80).
        return new com.github.mikephil.charting.utils.MPPointF(-(getWidth() / 2), -getHeight());
    }
}
