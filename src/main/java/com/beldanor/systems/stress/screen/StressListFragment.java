/*
 * Lists the stored stress entries in a RecyclerView through StressItemAdapter. The entries come
 * from the "DATA" JSON array of StressedOutStore. newInstance carries the feeling value.
 * onCreateView inflates the layout and then calls setupViews, which sets up the host activity and
 * loads the entries. Next opens StressResultFragment, and back hands off to the activity.
 */
package com.beldanor.systems.stress.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.data.tables.StressedOutStore;
import com.beldanor.systems.stress.adapter.StressItemAdapter;
import com.beldanor.systems.util.AppUtils;

import org.json.JSONArray;

public class StressListFragment extends Fragment implements View.OnClickListener {
    private HomeActivity activity;
    private View rootView;
    private int feeling;

    /**
     * The feeling value travels in the arguments under "FEELING", which setupViews reads back.
     */
    public static StressListFragment newInstance(int feeling) {
        StressListFragment fragment = new StressListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("FEELING", feeling);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupViews() {
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "STRESSED_OUT_LIST_INFO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.stressedOut));
        activity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        // The argument is read before loadEntries runs, so it is already set when the adapter
        // receives this fragment.
        feeling = getArguments().getInt("FEELING");
        loadEntries();
    }

    private void loadEntries() {
        try {
            // getRow is called twice, once for this null check and again below to read the data.
            if (StressedOutStore.getRow(activity) == null) {
                activity.showMessage(getString(R.string.no_data));
            } else {
                JSONArray data = new JSONArray(StressedOutStore.getRow(activity).getString("DATA"));
                // A missing row and an empty array are handled the same way: a no-data message is
                // shown and no adapter is set.
                if (data.length() == 0) {
                    activity.showMessage(getString(R.string.no_data));
                } else {
                    ((RecyclerView) rootView.findViewById(R.id.refRecyclerView)).setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                    ((RecyclerView) rootView.findViewById(R.id.refRecyclerView)).setAdapter(new StressItemAdapter(this, data));
                }
            }
        } catch (Exception e) {
            // This also catches a "DATA" value that does not parse as a JSON array.
            e.printStackTrace();
            Toast.makeText(activity, getString(R.string.exception_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_solist_stress, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.next:
                // Next moves on to the result screen with the same feeling value.
                activity.showFragment(StressResultFragment.newInstance(feeling));
                break;
        }
    }

    /**
     * Returns 0 until onCreateView has read the argument.
     */
    public int getFeeling() {
        return feeling;
    }
}
