/*
 * Caches a row's main layout and its status, text and date views. Here status is a CustomTextView,
 * not an image, so the adapter sets it as text, and all four views are found by id once in the
 * constructor.
 */
package com.beldanor.systems.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.utility.customView.CustomTextView;

public class TextDateStatusHolder extends RecyclerView.ViewHolder {

    public View mainLayout;
    public CustomTextView status, text, date;

    public TextDateStatusHolder(View itemView) {
        super(itemView);

        mainLayout = itemView.findViewById(R.id.mainLayout);
        text = itemView.findViewById(R.id.text);
        date = itemView.findViewById(R.id.date);
        status = itemView.findViewById(R.id.status);
    }

}
