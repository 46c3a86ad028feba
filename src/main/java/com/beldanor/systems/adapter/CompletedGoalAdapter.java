/*
 * Lists completed goals in a RecyclerView, showing each title as plain text and its due date
 * rendered from HTML. Tapping a row stores that goal's id in preferences under currentGoalId. It
 * then always opens a fresh DashboardFragment through the host HomeActivity, with no page-name
 * check.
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
import com.beldanor.systems.adapter.holder.TitleDateHolder;
import com.beldanor.systems.fragment.DashboardFragment;
import com.beldanor.systems.model.GoalInfo;
import com.beldanor.systems.util.PreferenceHelper;

import java.util.ArrayList;

public class CompletedGoalAdapter extends RecyclerView.Adapter<TitleDateHolder> {
    private ArrayList<GoalInfo> goals;
    private Fragment fragment;

    public CompletedGoalAdapter(Fragment fragment, ArrayList<GoalInfo> goals) {
        this.goals = goals;
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(TitleDateHolder holder, final int position) {
        final GoalInfo goal = this.goals.get(position);
        holder.title.setText(goal.getGoalTitle());
        holder.date.setText(Html.fromHtml(goal.getGoalDueDate()));
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored id is the only data handed on, since the dashboard is created without
                // arguments. The cast below requires the fragment to be hosted in a HomeActivity.
                PreferenceHelper.saveString(fragment.getContext(), PreferenceHelper.currentGoalId, goal.getGoalId());
                ((HomeActivity)fragment.getActivity()).showFragment(DashboardFragment.createInstance());
            }
        });
    }

    @Override
    public TitleDateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleDateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_completed_goal_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.goals.size();
    }
}
