/*
 * Caches a row's delete button, text and date views, looked up by id once when the holder is
 * built. The adapter fills the two texts and attaches the delete action through these fields;
 * other views in the row stay reachable only through itemView.
 */
package com.beldanor.systems.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.utility.customView.CustomTextView;

public class RepetitionNoteHolder extends RecyclerView.ViewHolder {

    public View deleteButton;
    public CustomTextView text, date;

    public RepetitionNoteHolder(View itemView) {
        super(itemView);

        itemView.findViewById(R.id.mainLayout);
        itemView.findViewById(R.id.status);
        deleteButton = itemView.findViewById(R.id.delete);
        text = itemView.findViewById(R.id.text);
        date = itemView.findViewById(R.id.date);
        CustomTextView repetition = itemView.findViewById(R.id.repetition);
    }

}
