/*
 * Exposes five views of a list row: the delete button and the text, date, repetition and
 * repetitionType texts. All five are found by id once in the constructor, so an adapter can fill
 * and wire them on every bind without searching the layout again.
 */
package com.beldanor.systems.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.utility.customView.CustomTextView;

public class RepetitionTypeDetailHolder extends RecyclerView.ViewHolder {

    public View deleteButton;
    public CustomTextView text, date, repetition, repetitionType;

    public RepetitionTypeDetailHolder(View itemView) {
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
