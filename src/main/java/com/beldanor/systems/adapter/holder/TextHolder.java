/*
 * Keeps the delete button and text view of a simple list row, found once by id, so the adapter can
 * set the text and attach a delete action on every bind.
 */
package com.beldanor.systems.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.utility.customView.CustomTextView;

public class TextHolder extends RecyclerView.ViewHolder {

    public View deleteButton;
    public CustomTextView text;

    public TextHolder(View itemView) {
        super(itemView);

        itemView.findViewById(R.id.mainLayout);
        deleteButton = itemView.findViewById(R.id.delete);
        text = itemView.findViewById(R.id.text);
    }

}
