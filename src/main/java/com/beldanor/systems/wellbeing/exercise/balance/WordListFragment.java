/*
 * Shows one of the two balance word lists, chosen by the type argument. newInstance stores the
 * feeling and type under FEELINGS and TYPE. setupViews sets up the host activity, reads both
 * values, loads the matching list from ReflectionWordStorage and hands it to setupRecyclerView.
 * Items are read from storage, not from the entry screen's in-memory lists, so they show whatever
 * was last saved there.
 */
package com.beldanor.systems.wellbeing.exercise.balance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.reflection.word.adapter.ReflectionWordAdapter;
import com.beldanor.systems.reflection.word.storage.ReflectionWordStorage;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.ArrayList;

public class WordListFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private int feeling;
    private int type;
    private HomeActivity activity;
    private ArrayList<String> items;

    public static WordListFragment newInstance(int feelings, int type) {
        Bundle args = new Bundle();
        args.putInt("FEELINGS", feelings);
        args.putInt("TYPE", type);
        WordListFragment fragment = new WordListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        // Replaced with WORRIES_INFO below when type is 2, so this key only stays for the
        // important list.
        activity.setInfoVisible(true, "IMPORTANT_INFO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.Balance));
        activity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.back).setOnClickListener(this);

        feeling = getArguments().getInt("FEELINGS");
        type = getArguments().getInt("TYPE");
        // Type 2 lists the worries, anything else the important items
        if (type == 2) {
            activity.setInfoVisible(true, "WORRIES_INFO");

            ((CustomTextView) rootView.findViewById(R.id.refPrsent)).setText(getString(R.string.Worries));
            items = ReflectionWordStorage.loadWorryWords(activity);
        } else {
            items = ReflectionWordStorage.loadImportantWords(activity);
        }
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.refRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // Built once per setupViews call; the list is not reloaded from storage while this screen
        // stays open.
        recyclerView.setAdapter(new ReflectionWordAdapter(this, items, false, 0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reflection_word_list, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Only the back view is wired to this listener, so this single case covers every
                // click.
                activity.onBackPressed();
        }
    }

    public int getFeeling() {
        return feeling;
    }
}
