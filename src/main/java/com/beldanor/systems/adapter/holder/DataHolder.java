/*
 * Holds the views of one list row so the adapter binding it can set text, data and the status and
 * delete images without searching the layout on every bind. The constructor finds the four views
 * by id once, and an id missing from the inflated row leaves its field null.
 */
package com.beldanor.systems.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.utility.customView.CustomTextView;

public class DataHolder extends RecyclerView.ViewHolder {

    public CustomTextView text, data;
    public ImageView delete, status;

    public DataHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.text);
        data = itemView.findViewById(R.id.data);
        status = itemView.findViewById(R.id.status);
        delete = itemView.findViewById(R.id.delete);
    }
}
