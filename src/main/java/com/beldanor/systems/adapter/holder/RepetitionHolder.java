/*
 * Keeps the delete button, text and date views of a list row, found by id once in the constructor,
 * for the adapter that fills the row and wires its delete action. Only these three are exposed as
 * fields; any other view in the row is reachable only through itemView.
 */
package com.beldanor.systems.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.utility.customView.CustomTextView;

public class RepetitionHolder extends RecyclerView.ViewHolder {

    public View deleteButton;
    public CustomTextView text, date;

    public RepetitionHolder(View itemView) {
        super(itemView);

        itemView.findViewById(R.id.mainLayout);
        itemView.findViewById(R.id.status);
        deleteButton = itemView.findViewById(R.id.delete);
        text = itemView.findViewById(R.id.text);
        date = itemView.findViewById(R.id.date);
        CustomTextView repetition = itemView.findViewById(R.id.repetition);
    }

}
