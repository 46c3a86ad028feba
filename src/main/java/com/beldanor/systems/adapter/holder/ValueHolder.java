/*
 * Exposes the delete button and the text and value views of a list row, all looked up by id once
 * in the constructor. The adapter fills the two texts and wires deletion through these fields on
 * each bind.
 */
package com.beldanor.systems.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.utility.customView.CustomTextView;

public class ValueHolder extends RecyclerView.ViewHolder {

    public View deleteButton;
    public CustomTextView text, value;

    public ValueHolder(View itemView) {
        super(itemView);

        itemView.findViewById(R.id.mainLayout);
        deleteButton = itemView.findViewById(R.id.delete);
        text = itemView.findViewById(R.id.text);
        value = itemView.findViewById(R.id.value);
        ImageView status = itemView.findViewById(R.id.status);
    }

}
