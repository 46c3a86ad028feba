/*
 * Holds a row's delete button and its text, date, repetition and repetitionType text views, found
 * by id once at construction. The adapter reads these public fields on each bind instead of
 * searching the row's layout again. An id absent from the inflated layout leaves its field null.
 */
package com.beldanor.systems.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.utility.customView.CustomTextView;

public class RepetitionTypeHolder extends RecyclerView.ViewHolder {

    public View deleteButton;
    public CustomTextView text, date, repetition, repetitionType;

    public RepetitionTypeHolder(View itemView) {
        super(itemView);

        itemView.findViewById(R.id.mainLayout);
        itemView.findViewById(R.id.status);
        deleteButton = itemView.findViewById(R.id.delete);
        text = itemView.findViewById(R.id.text);
        date = itemView.findViewById(R.id.date);
        repetition = itemView.findViewById(R.id.repetition);
        repetitionType = itemView.findViewById(R.id.repetitionType);
    }

}
