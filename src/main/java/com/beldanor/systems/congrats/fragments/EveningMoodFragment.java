/*
 * Lets the user build today's list of evening mood words, one lowercase word at a time, shown in a
 * RecyclerView. onCreateView inflates the layout and calls setupScreen, which loads today's
 * DailyTaskRecord, takes its evening mood list and configures the host HomeActivity. Adding,
 * editing and removing a word all change that same list and then go through refreshList. The next
 * button moves on to CongratulationsEveningFragment only once the list holds at least three words.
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
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.ArrayList;

public class EveningMoodFragment extends Fragment implements View.OnClickListener {



    private HomeActivity homeActivity;
    private View rootView;



    /**
     * Evening mood list taken from moodData in setupScreen; every change to it is followed by
     * refreshList.
     */
    private ArrayList<TextItem> moodWords;
    private DailyTaskRecord moodData;




    /**
     * Checks the edit field's text, trimmed and lowercased, in this order: empty, more than one
     * word, already listed. For example " Calm " becomes "calm" and is added, while "very calm" is
     * rejected because it contains a space. On success the list is refreshed first, then the field
     * is cleared and the keyboard hidden.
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




    public static EveningMoodFragment newInstance() {
        EveningMoodFragment f = new EveningMoodFragment();
        return f;
    }



    private void setupScreen() {
        homeActivity = (HomeActivity) getActivity();
        CustomTextView labelnew = rootView.findViewById(R.id.labelnew);
        labelnew.setText(getString(R.string.tt_mode_label_7));

        CustomTextView label1 = rootView.findViewById(R.id.label1);
        label1.setText(getString(R.string.tt_mode_label_8));



        // homeActivity must already be assigned above because loadToday takes it, and refreshList
        // at the end needs both moodData and moodWords set.
        moodData = DailyTaskRecord.loadToday(homeActivity);
        moodWords = moodData.getEveningMoods();


        AppUtils.hideKeyboard(homeActivity);
        homeActivity.setBottomTabVisible(false);
        homeActivity.setInfoVisible(true, "MOOD_STATE_EVENING");
        homeActivity.setNavigationMode(2);
        homeActivity.setHeaderText(getString(R.string.ntodaysTaskE));
        homeActivity.setBackgroundResource(R.drawable.background_login);


        rootView.findViewById(R.id.back).setOnClickListener(this); // Initialize back Button
        rootView.findViewById(R.id.next).setOnClickListener(this); // Initialize next button
        rootView.findViewById(R.id.TTadd).setOnClickListener(this); // Initialize add  button


        refreshList();
    }




    /**
     * Builds a new layout manager and a new adapter over the current list on every call, then
     * calls uploadDailyTask on the record, so each add, edit or remove also goes through that
     * call.
     */
    private void refreshList() {

        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(homeActivity));
        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).setAdapter(new MoodWordAdapter(moodWords, EveningMoodFragment.this));
        moodData.uploadDailyTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_ttset_mood, container, false);
        setupScreen();
        return rootView;
    }


    /**
     * Compares trimmed, lowercased text, so "Calm" and "calm " count as the same word; an empty
     * list always yields true.
     */
    public boolean isWordNew(String w) {
        for (int i = 0; i < moodWords.size(); i++) {
            if (moodWords.get(i).getText().trim().toLowerCase().equals(w.trim().toLowerCase()))
                return false;
        }
        return true;
    }


    /**
     * The position arrives as a string; a non-numeric or out-of-range value throws before anything
     * changes, is printed, and skips the refresh.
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
     * The item is changed in place and put back at the same index, so its position in the list is
     * kept; the new word is stored exactly as given, without trimming or lowercasing.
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
                // At least three words are needed to continue; with only two, the message is shown
                // and the screen stays.
                if (moodWords.size() < 3) {
                    homeActivity.showMessage(getString(R.string.two_mood));
                } else {
                    homeActivity.showFragment(CongratulationsEveningFragment.newInstance());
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
