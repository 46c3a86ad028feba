/*
 * Lists goal summaries in a RecyclerView and turns a tap on a row into navigation inside
 * HomeActivity. Each row shows the title and due date rendered from HTML, and the status as plain
 * text. A tap stores the goal id in preferences and reloads the current goal. It then opens the
 * dashboard when the goal's page name is "DONE", or otherwise resumes the goal through the
 * activity.
 */
package com.beldanor.systems.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.adapter.holder.TextDateStatusHolder;
import com.beldanor.systems.fragment.DashboardFragment;
import com.beldanor.systems.model.GoalInfo;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.PreferenceHelper;

import java.util.ArrayList;

public class ActiveGoalAdapter extends RecyclerView.Adapter<TextDateStatusHolder> {
    private ArrayList<GoalInfo> goals;
    private Fragment fragment;

    public ActiveGoalAdapter(Fragment fragment, ArrayList<GoalInfo> goals) {
        this.goals = goals;
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(TextDateStatusHolder holder, final int position) {
        final GoalInfo goal = this.goals.get(position);
        holder.text.setText(Html.fromHtml(goal.getGoalTitle()));
        holder.status.setText(goal.getGoalStatus());
        holder.date.setText(Html.fromHtml(goal.getGoalDueDate()));

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is stored before loadCurrentGoal runs, and that call receives only the
                // context, not the id.
                PreferenceHelper.saveString(fragment.getContext(), PreferenceHelper.currentGoalId, goal.getGoalId());
                GoalModel goalModel = GoalModel.loadCurrentGoal(fragment.getContext());
                // The casts below require the hosting activity to be a HomeActivity; any other
                // host throws ClassCastException on tap.
                if (goalModel.getPageName().equals("DONE")){
                    ((HomeActivity)fragment.getActivity()).showFragment(DashboardFragment.createInstance());
                    return;
                }
                ((HomeActivity)fragment.getActivity()).openCurrentGoal();
            }
        });

    }

    @Override
    public TextDateStatusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextDateStatusHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_active_goal_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.goals.size();
    }
}
