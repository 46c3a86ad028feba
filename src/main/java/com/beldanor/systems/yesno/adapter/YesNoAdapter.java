/*
 * Shows yes/no questions as RecyclerView rows, each with numbered text and a switch. The adapter
 * keeps the caller's list, and each toggle writes straight into that row's YesNoQuestion, so the
 * caller reads the answers back from the same list. Answer 2 means on and 1 means off.
 */
package com.beldanor.systems.yesno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.utility.customView.CustomTextView;
import com.beldanor.systems.yesno.model.YesNoQuestion;
import com.sevenheaven.iosswitch.ShSwitchView;

import java.util.ArrayList;

public class YesNoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller, not copied, so the switch edits land in the caller's objects.
     */
    private ArrayList<YesNoQuestion> questions;

    public YesNoAdapter(Context context, ArrayList<YesNoQuestion> questions) {
        this.questions = questions;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new YesNoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_yn_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final YesNoQuestion yesNoQuestion = questions.get(i);
        final YesNoViewHolder holder = (YesNoViewHolder) viewHolder;
        // Rows are numbered from 1, so position 0 reads "1. " followed by the description.
        holder.questionText.setText((i+1)+". "+questions.get(i).getDescription());
        // Set on every bind because holders are recycled; without it, a toggle would change the
        // question the row showed before.
        holder.switchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean on) {
                if (on)
                    yesNoQuestion.setAnswer(2);
                else
                    yesNoQuestion.setAnswer(1);
            }
        });
        // Only answer 2 shows as on; 1 or any other code, such as the 7 from loadSavedQuestions,
        // shows off.
        holder.switchView.setOn(yesNoQuestion.getAnswer() == 2);
    }

    public class YesNoViewHolder extends RecyclerView.ViewHolder {

        CustomTextView questionText;
        ShSwitchView switchView;

        public YesNoViewHolder(View view) {
            super(view);
            questionText = (CustomTextView) view.findViewById(R.id.text);
            switchView = (ShSwitchView) view.findViewById(R.id.ynadapterswitch_btn1);
        }

    }
}
