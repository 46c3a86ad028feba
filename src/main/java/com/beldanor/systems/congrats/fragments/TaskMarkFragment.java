/*
 * Shows today's task list in a RecyclerView for marking. onCreateView inflates the layout and
 * calls setupScreen, which loads today's DailyTaskRecord and configures the host HomeActivity.
 * setupScreen then calls setupList, which attaches a TaskAdapter over the record's task list and
 * calls uploadDailyTask once. Next moves on to TodaysTaskFeedbackFragment, and back returns
 * through the activity.
 */
package com.beldanor.systems.congrats.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.tasks.adapter.TaskAdapter;
import com.beldanor.systems.chart.formatter.DailyTaskRecord;
import com.beldanor.systems.chart.formatter.TaskItem;
import com.beldanor.systems.util.AppUtils;

import java.util.ArrayList;

public class TaskMarkFragment extends Fragment implements View.OnClickListener {


    /**
     * Public, unlike the other fields, so it can be reached from outside the fragment; it holds
     * today's record whose task list is shown.
     */
    public DailyTaskRecord moodData;
    private HomeActivity homeActivity;
    private View rootView;
    private ArrayList<TaskItem> taskList;

    public static TaskMarkFragment newInstance() {
        TaskMarkFragment f = new TaskMarkFragment();
        return f;
    }

    private void setupScreen() {
        homeActivity = (HomeActivity) getActivity();


        // homeActivity has to be assigned before this call, which takes it.
        moodData = DailyTaskRecord.loadToday(homeActivity);
        taskList = moodData.getTasks();


        AppUtils.hideKeyboard(homeActivity);
        homeActivity.setBottomTabVisible(false);
        homeActivity.setInfoVisible(true, "TASK_COMPLETION");

        homeActivity.setNavigationMode(2);
        homeActivity.setHeaderText(getString(R.string.ntodaysTaskN));
        homeActivity.setBackgroundResource(R.drawable.background_login);


        rootView.findViewById(R.id.back).setOnClickListener(this); // Initialize back Button
        rootView.findViewById(R.id.next).setOnClickListener(this); // Initialize next button

        setupList();
    }


    private void setupList() {

        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(homeActivity));
        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).setAdapter(new TaskAdapter(taskList, TaskMarkFragment.this));
        // Runs on every setup of the screen, even before any task is marked.
        moodData.uploadDailyTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_ttmark_task, container, false);
        setupScreen();
        return rootView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                homeActivity.onBackPressed();
                break;
            case R.id.next:
                // Next places no check on how many tasks are marked.
                homeActivity.showFragment(TodaysTaskFeedbackFragment.newInstance());
                break;
            default:
                break;
        }
    }

}
