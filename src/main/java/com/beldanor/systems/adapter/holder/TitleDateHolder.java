/*
 * Caches the main layout plus the title and date text views of a list row, found by id once. An
 * adapter fills the two texts and can attach clicks to the main layout on each bind.
 */
package com.beldanor.systems.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.utility.customView.CustomTextView;

public class TitleDateHolder extends RecyclerView.ViewHolder {

    public View mainLayout;
    public CustomTextView title, date;

    public TitleDateHolder(View itemView) {
        super(itemView);

        mainLayout = itemView.findViewById(R.id.mainLayout);
        title = itemView.findViewById(R.id.title);
        date = itemView.findViewById(R.id.date);
    }

}
