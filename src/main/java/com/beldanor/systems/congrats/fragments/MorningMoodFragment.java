/*
 * Lets the user build today's morning list of mood words, one lowercase word at a time, in a
 * RecyclerView. onCreateView inflates the shared mood layout and calls setupScreen, which loads
 * today's DailyTaskRecord, takes its getMoods list and configures the host HomeActivity. Each add,
 * edit or remove changes that list and then calls refreshList. Next moves on to SetTaskFragment
 * once at least three words are listed.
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
import com.beldanor.systems.tasks.adapter.MoodWordAdapter;
import com.beldanor.systems.chart.formatter.DailyTaskRecord;
import com.beldanor.systems.chart.formatter.TextItem;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomEditText;

import java.util.ArrayList;

public class MorningMoodFragment extends Fragment implements View.OnClickListener {


    private HomeActivity homeActivity;
    private View rootView;



    /**
     * Morning mood list taken from moodData in setupScreen.
     */
    private ArrayList<TextItem> moodWords;
    private DailyTaskRecord moodData;

    /**
     * Rejects empty input, input containing a space, and words already listed, in that order; for
     * example "Rested" is stored as "rested".
     */
    private void addMoodWord() {
        String str = ((CustomEditText) rootView.findViewById(R.id.edt1)).getText().toString().trim().toLowerCase();
        if (str.equals("")) {
            homeActivity.showMessage(getString(R.string.empty_mood));
        } else if (str.contains(" ")) {
            homeActivity.showMessage(getString(R.string.single_word));
        } else if (!isWordNew(str)) {
            homeActivity.showMessage(getString(R.string.wordalreadyAdded));
        } else {
            TextItem tt = new TextItem(str);
            moodWords.add(tt);
            refreshList();
            ((CustomEditText) rootView.findViewById(R.id.edt1)).setText("");
            AppUtils.hideKeyboard(homeActivity);
        }
    }

    public static MorningMoodFragment newInstance() {
        MorningMoodFragment f = new MorningMoodFragment();
        return f;
    }


    private void setupScreen() {
        homeActivity = (HomeActivity) getActivity();

        // homeActivity must be assigned first since loadToday takes it; unlike the evening screen,
        // the label texts of the shared layout are not set here.
        moodData = DailyTaskRecord.loadToday(homeActivity);
        moodWords = moodData.getMoods();


        AppUtils.hideKeyboard(homeActivity);
        homeActivity.setBottomTabVisible(false);
        homeActivity.setInfoVisible(true, "MOOD_STATE_MORNING");
        homeActivity.setNavigationMode(2);
        homeActivity.setHeaderText(getString(R.string.ntodaysTaskM));
        homeActivity.setBackgroundResource(R.drawable.background_login);


        rootView.findViewById(R.id.back).setOnClickListener(this); // Initialize back Button
        rootView.findViewById(R.id.next).setOnClickListener(this); // Initialize next button
        rootView.findViewById(R.id.TTadd).setOnClickListener(this); // Initialize add  button


        refreshList();
    }


    /**
     * Builds a new layout manager and a new adapter over the current list on every call, then
     * calls uploadDailyTask on the record, so each change also goes through that call.
     */
    private void refreshList() {

        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(homeActivity));
        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).setAdapter(new MoodWordAdapter(moodWords, MorningMoodFragment.this));
        moodData.uploadDailyTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_ttset_mood, container, false);
        setupScreen();
        return rootView;
    }


    /**
     * Trimmed, case-insensitive match, so "Rested " equals "rested".
     */
    public boolean isWordNew(String w) {
        for (int i = 0; i < moodWords.size(); i++) {
            if (moodWords.get(i).getText().trim().toLowerCase().equals(w.trim().toLowerCase()))
                return false;
        }
        return true;
    }


    /**
     * Non-numeric or out-of-range positions throw before the list changes; the exception is
     * printed and no refresh happens.
     */
    public void removeMoodWord(String pos) {
        try {
            int position = Integer.parseInt(pos);
            moodWords.remove(position);
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The edited item stays at its index; the new word is stored as given, without trimming or
     * lowercasing.
     */
    public void editMoodWord(String pos, String word) {
        try {
            int position = Integer.parseInt(pos);
            TextItem neTextItem = moodWords.get(position);
            neTextItem.setText(word);
            moodWords.remove(position);
            moodWords.add(position,neTextItem);
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                homeActivity.onBackPressed();
                break;

            case R.id.next:
                // Three or more words are required before moving on to SetTaskFragment.
                if (moodWords.size() < 3) {
                    homeActivity.showMessage(getString(R.string.two_mood));
                } else {
                    homeActivity.showFragment(SetTaskFragment.newInstance());
                }
                break;
            case R.id.TTadd:
                addMoodWord();
                break;
            default:
                break;
        }
    }
}
