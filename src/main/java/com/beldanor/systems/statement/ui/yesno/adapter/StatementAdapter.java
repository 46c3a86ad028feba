/*
 * Binds a list of yes/no questions to rows that show the numbered question text and a slider. Each
 * slider change is written back into the answer of the question at that row, so the list passed in
 * carries the answers. Both the row count and the binding read that same list.
 */
package com.beldanor.systems.statement.ui.yesno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.yesno.model.YesNoQuestion;
import com.beldanor.systems.utility.customView.CustomTextView;
import com.rey.material.widget.Slider;

import java.util.ArrayList;

public class StatementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<String> items = new ArrayList<>();
    private ArrayList<YesNoQuestion> statements;

    public StatementAdapter(Context context, ArrayList<YesNoQuestion> statements) {
        this.statements = statements;
        items.add("How much it applies to you?");
        items.add("1");
        items.add("2");
        items.add("3");
        items.add("4");
        items.add("5");
        items.add("6");
        items.add("7");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new StatementViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_statement_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return statements.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        YesNoQuestion question = statements.get(position);
        StatementViewHolder cHolder = (StatementViewHolder) holder;
        // Numbering starts at 1, so the question at index 0 is shown as "1. " followed by its
        // description.
        cHolder.questionText.setText((position + 1) + ". " + question.getDescription());
        cHolder.slider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                statements.get(position).setAnswer(newValue);
            }
        });

        cHolder.slider.setValue(question.getAnswer(), false);
    }


    public class StatementViewHolder extends RecyclerView.ViewHolder {

        CustomTextView questionText;
        Slider slider;

        /**
         * Looks up the text view and the slider once per holder, so each later bind reuses them.
         */
        public StatementViewHolder(View itemView) {
            super(itemView);
            questionText = (CustomTextView) itemView.findViewById(R.id.text);
            slider = (Slider) itemView.findViewById(R.id.slider);
        }
    }
}
