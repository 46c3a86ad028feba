/*
 * Form screen for adding or editing one stress entry, made of a stress text, a reduction text and
 * a slider level. Entries are stored as a JSON array in the "DATA" field of StressedOutStore.
 * newInstance opens the form in add mode. newEditInstance passes a 1-based POSITION, which
 * setupEditView turns into a 0-based index before filling in the fields and swapping the add
 * button for the update and cancel controls. Both submitNewEntry and updateEntry check for
 * non-empty text and for case-insensitive uniqueness against the stored array, then call
 * StressRecords.saveEntry with the position. Adding keeps the user on the form and clears it,
 * while updating returns to StressManageFragment.
 */
package com.beldanor.systems.stress.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.data.tables.StressedOutStore;
import com.beldanor.systems.stress.data.StressRecords;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomEditText;
import com.rey.material.widget.Slider;

import org.json.JSONArray;
import org.json.JSONObject;

public class StressEntryFragment extends Fragment implements View.OnClickListener {
    private HomeActivity activity;
    private View rootView;

    private int feeling;
    /**
     * -1 means add mode. Otherwise, after setupEditView it holds the 0-based index of the entry
     * being edited.
     */
    private int position = -1;

    /**
     * pos must be 1-based. A value of 0 is treated as add mode, just like a missing POSITION
     * argument.
     */
    public static StressEntryFragment newEditInstance(int feeling, int pos) {
        Bundle args = new Bundle();
        args.putInt("FEELING", feeling);
        args.putInt("POSITION", pos);
        StressEntryFragment fragment = new StressEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static StressEntryFragment newInstance(int feeling) {
        Bundle args = new Bundle();
        args.putInt("FEELING", feeling);
        StressEntryFragment fragment = new StressEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Checks run in this order: stress text, reduction text, entry limit, duplicate. The first
     * failing check shows its message and stops the save.
     */
    private void submitNewEntry() {
        String stress = ((CustomEditText) rootView.findViewById(R.id.edt1)).getText().toString().trim();
        String reduction = ((CustomEditText) rootView.findViewById(R.id.edt2)).getText().toString().trim();
        int stars = ((Slider) rootView.findViewById(R.id.slider)).getValue();
        // Both values are trimmed first, so whitespace-only input counts as empty.
        if (stress.equals("")) {
            activity.showMessage(getString(R.string.so_label1_hint1));
        } else if (reduction.equals("")) {
            activity.showMessage(getString(R.string.so_label1_hint2));
        } else {
            try {
                // When no row is stored yet, the limit and duplicate checks are skipped and the
                // entry is saved straight away.
                if (StressedOutStore.getRow(activity) != null) {
                    JSONArray jsonArray = new JSONArray(StressedOutStore.getRow(activity).getString("DATA"));
                    // Caps the list at 15 entries. With 15 already stored, the 16th is refused
                    // before the duplicate check runs.
                    if (jsonArray.length() >= 15) {
                        Toast.makeText(activity, getString(R.string.max_element_reflection), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Both sides are lowercased and trimmed, so "Work " matches a stored
                        // "work".
                        if (jsonObject.getString("stress").toLowerCase().trim().equals(stress.toLowerCase().trim())) {
                            Toast.makeText(activity, getString(R.string.item_exist), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // A read or parse failure aborts without saving.
                e.printStackTrace();
                Toast.makeText(activity, getString(R.string.exception_message), Toast.LENGTH_SHORT).show();
                return;
            }
            // In add mode, position is -1 here because setupEditView mapped the missing or zero
            // argument to -1.
            StressRecords.saveEntry(activity, stress, reduction, stars, position);
            // After the message, the fields and the slider are reset so that another entry can be
            // typed.
            activity.showMessage(getString(R.string.so_item_success));
            ((CustomEditText) rootView.findViewById(R.id.edt1)).setText("");
            ((CustomEditText) rootView.findViewById(R.id.edt2)).setText("");
            ((Slider) rootView.findViewById(R.id.slider)).setValue(1, false);
        }
    }


    private void setupEditView() {
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "STRESSED_OUT_ENTRY_INFO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.stressedOut));
        activity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        rootView.findViewById(R.id.add).setOnClickListener(this);
        rootView.findViewById(R.id.update).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        feeling = getArguments().getInt("FEELING");
        // getInt returns 0 when POSITION is absent, which is why stored positions start at 1 and 0
        // means add mode.
        position = getArguments().getInt("POSITION");
        if (position == 0) {
            position = -1;
        } else {
            // Edit mode shows the update tab and hides both the bottom tab and the add button.
            rootView.findViewById(R.id.updateTab).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bottomTab).setVisibility(View.GONE);
            rootView.findViewById(R.id.add).setVisibility(View.GONE);
            try {
                // stored positions are 1-based
                position--;
                // For example, newEditInstance(f, 3) leaves position at 2 and loads the third
                // element of the array.
                JSONArray jsonArray = new JSONArray(StressedOutStore.getRow(activity).getString("DATA"));
                // If the index is out of range, this throws and the catch below sends the user
                // back to the manage list.
                JSONObject jsonObject = jsonArray.getJSONObject(position);
                ((CustomEditText) rootView.findViewById(R.id.edt1)).setText(jsonObject.getString("stress"));
                ((CustomEditText) rootView.findViewById(R.id.edt2)).setText(jsonObject.getString("reduction"));
                ((Slider) rootView.findViewById(R.id.slider)).setValue(jsonObject.getInt("level"), false);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, getString(R.string.exception_message), Toast.LENGTH_SHORT).show();
                // If the entry cannot be loaded, the user is returned to the manage screen instead
                // of seeing an empty edit form.
                activity.showFragment(StressManageFragment.newInstance(feeling));
            }
        }
    }

    /**
     * Uses the same checks as submitNewEntry, except the 15-entry limit, and passes the 0-based
     * position of the entry being edited.
     */
    private void updateEntry() {
        String stress = ((CustomEditText) rootView.findViewById(R.id.edt1)).getText().toString().trim();
        String reduction = ((CustomEditText) rootView.findViewById(R.id.edt2)).getText().toString().trim();
        int stars = ((Slider) rootView.findViewById(R.id.slider)).getValue();
        if (stress.equals("")) {
            activity.showMessage(getString(R.string.so_label1_hint1));
        } else if (reduction.equals("")) {
            activity.showMessage(getString(R.string.so_label1_hint2));
        } else {
            try {
                if (StressedOutStore.getRow(activity) != null) {
                    JSONArray jsonArray = new JSONArray(StressedOutStore.getRow(activity).getString("DATA"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The check skips index position, so saving an entry with its own
                        // unchanged text is not reported as a duplicate.
                        if (jsonObject.getString("stress").toLowerCase().trim().equals(stress.toLowerCase().trim()) && i != position) {
                            Toast.makeText(activity, getString(R.string.item_exist), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, getString(R.string.exception_message), Toast.LENGTH_SHORT).show();
                return;
            }
            ((CustomEditText) rootView.findViewById(R.id.edt1)).setText("");
            ((CustomEditText) rootView.findViewById(R.id.edt2)).setText("");
            ((Slider) rootView.findViewById(R.id.slider)).setValue(1, false);
            // The fields have already been cleared, but the values to save were captured into
            // locals beforehand.
            StressRecords.saveEntry(activity, stress, reduction, stars, position);
            Toast.makeText(activity, getString(R.string.so_item_success), Toast.LENGTH_SHORT).show();
            // After a successful update, the user is sent back to StressManageFragment.
            activity.showFragment(StressManageFragment.newInstance(feeling));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_soadd_stress, container, false);
        setupEditView();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            // Next moves on to the stress list screen.
            case R.id.next:
                activity.showFragment(StressListFragment.newInstance(feeling));
                break;
            case R.id.add:
                submitNewEntry();
                break;
            case R.id.cancel:
                activity.showFragment(StressManageFragment.newInstance(feeling));
                break;
            case R.id.update:
                updateEntry();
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
