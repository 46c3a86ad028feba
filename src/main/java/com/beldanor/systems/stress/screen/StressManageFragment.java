/*
 * Editable list of the stored stress entries. Loading works the same way as on the plain list
 * screen but uses a different layout. The public deleteEntry method rebuilds the "DATA" array
 * without one index, saves it through StressRecords.saveSentences and sets a new adapter built on
 * the rebuilt array. StressEntryFragment returns here after an update or a cancel, and next opens
 * StressTestSelectFragment.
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
import com.beldanor.systems.stresstest.StressTestSelectFragment;
import com.beldanor.systems.stress.adapter.StressItemAdapter;
import com.beldanor.systems.stress.data.StressRecords;
import com.beldanor.systems.util.AppUtils;

import org.json.JSONArray;

public class StressManageFragment extends Fragment implements View.OnClickListener {
    private HomeActivity activity;
    private View rootView;
    private int feeling;

    public static StressManageFragment newInstance(int feeling) {
        StressManageFragment fragment = new StressManageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("FEELING", feeling);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupViews() {
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        // This info key differs from the one on the list screen, so each screen shows its own
        // help.
        activity.setInfoVisible(true, "STRESSED_OUT_EDIT_PAGE_INFO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.stressedOut));
        activity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        feeling = getArguments().getInt("FEELING");
        loadEntries();
    }

    /**
     * Shows the no-data message when the row is missing or the array is empty. Otherwise it binds
     * the parsed array.
     */
    private void loadEntries() {
        try {
            if (StressedOutStore.getRow(activity) == null) {
                activity.showMessage(getString(R.string.no_data));
            } else {
                JSONArray data = new JSONArray(StressedOutStore.getRow(activity).getString("DATA"));
                if (data.length() == 0) {
                    activity.showMessage(getString(R.string.no_data));
                } else {
                    ((RecyclerView) rootView.findViewById(R.id.refRecyclerView)).setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                    ((RecyclerView) rootView.findViewById(R.id.refRecyclerView)).setAdapter(new StressItemAdapter(this, data));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, getString(R.string.exception_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_soedit_stress, container, false);
        setupViews();
        return rootView;
    }

    /**
     * position is a 0-based index into the stored array. For example, with three entries and
     * position 1, entries 0 and 2 are kept and the old entry 2 becomes index 1. A position outside
     * the range matches nothing, so the whole array is saved unchanged. A missing row makes the
     * first line throw, which ends in the error toast.
     */
    public void deleteEntry(int position) {
        try {
            JSONArray data = new JSONArray(StressedOutStore.getRow(activity).getString("DATA"));
            // An empty array is treated as an error, and nothing is saved.
            if (data.length() == 0) {
                Toast.makeText(activity, getString(R.string.exception_message), Toast.LENGTH_SHORT).show();
            } else {
                JSONArray newData = new JSONArray();
                for (int i = 0; i < data.length(); i++) {
                    if (i != position) {
                        newData.put(data.getJSONObject(i));
                    }
                }
                // The rebuilt array is saved with an empty third argument. A new adapter is then
                // set on newData, so the rows re-index to match the saved array.
                StressRecords.saveSentences(activity, newData, "");
                ((RecyclerView) rootView.findViewById(R.id.refRecyclerView)).setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                ((RecyclerView) rootView.findViewById(R.id.refRecyclerView)).setAdapter(new StressItemAdapter(this, newData));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, getString(R.string.exception_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.next:
                // Next moves on to the stress test selection screen with the same feeling value.
                activity.showFragment(StressTestSelectFragment.newInstance(feeling));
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
