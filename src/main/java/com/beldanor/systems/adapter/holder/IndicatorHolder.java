/*
 * Caches the main layout, text, indicator and highlight views of one list row. They are found by
 * id once, when the holder is created, so the adapter can restyle and refill them each time the
 * row is reused.
 */
package com.beldanor.systems.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.utility.customView.CustomTextView;

public class IndicatorHolder extends RecyclerView.ViewHolder {

    public View mainLayout, highlight;
    public CustomTextView text;
    public CustomTextView indicator;

    public IndicatorHolder(View itemView) {
        super(itemView);

        mainLayout = itemView.findViewById(R.id.mainLayout);
        text = itemView.findViewById(R.id.txt);
        indicator = itemView.findViewById(R.id.indicator);
        highlight = itemView.findViewById(R.id.highlight);
    }

}
