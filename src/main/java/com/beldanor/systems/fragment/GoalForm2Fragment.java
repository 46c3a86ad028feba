/*
 * Maintains the goal's list of pushing elements as one screen of a form sequence. The goal is
 * loaded through GoalModel. onCreateView inflates the layout, and initViews loads the current
 * goal, records this page, wires the buttons and builds the list. saveEntry adds an entry from the
 * text field and slider, and removeItem and updateItem rebuild the array by index. Each successful
 * change ends in refreshList, which saves the goal before it builds a new adapter. The FLAG
 * argument is not read here except to be passed on unchanged to GoalForm3Fragment.
 */
package com.beldanor.systems.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.adapter.JsonFormAdapter;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomEditText;
import com.rey.material.widget.Slider;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoalForm2Fragment extends Fragment implements View.OnClickListener {

    /**
     * Set in initViews and again in onResume if it is still null. Every load, save and navigation
     * goes through it.
     */
    private HomeActivity activity;
    private View rootView;
    /**
     * The goal shared by every method here. Its pushing array is either changed in place or
     * replaced through setPushingElements, and refreshList saves it after either change.
     */
    private GoalModel goalModel;

    /**
     * Instantiates a new fragment.
     *
     * @return the new fragment
     */
    public static GoalForm2Fragment newInstance(int flag) {
        // The flag is kept in the fragment arguments, so it is still there when the fragment is
        // re-created, and navigateNext reads it from there.
        GoalForm2Fragment f = new GoalForm2Fragment();
        Bundle args = new Bundle();
        args.putInt("FLAG", flag);
        f.setArguments(args);
        return f;
    }

    private void initViews() {
        activity = (HomeActivity) getActivity();
        goalModel = GoalModel.loadCurrentGoal(activity);
        // A goal already marked DONE keeps that page name, so coming back to this screen does not
        // overwrite it. Otherwise FORM2 is recorded and saved at once.
        if (!goalModel.getPageName().equals("DONE")) {
            goalModel.setPageName("FORM2");
        }
        goalModel.saveGoal(activity);

        rootView.findViewById(R.id.next).setOnClickListener(this);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.submit).setOnClickListener(this);

        refreshList();

        // When the goal's status is true, the input field and slider are disabled. refreshList
        // passes the same flag to the adapter as its last argument.
        rootView.findViewById(R.id.edt).setEnabled(!goalModel.isStatus());
        rootView.findViewById(R.id.slider).setEnabled(!goalModel.isStatus());

    }

    /**
     * Saves before rebuilding, so a caller that has changed the pushing array only needs to call
     * this to persist the change. A new layout manager and adapter are created on each call, with
     * -1 as the adapter's third argument.
     */
    private void refreshList() {
        goalModel.saveGoal(activity);
        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).
                setLayoutManager(new LinearLayoutManager(activity));
        ((RecyclerView) rootView.findViewById(R.id.recyclerView))
                .setAdapter(new JsonFormAdapter(this, goalModel.getPushingElements(), -1
                        , goalModel.isStatus()));
    }

    private void navigateNext() {
        goalModel.saveGoal(activity);
        // Saves again before leaving. The same FLAG is passed on, and GoalForm3Fragment uses it to
        // choose the screen that follows.
        activity.showFragment(GoalForm3Fragment.newInstance(getArguments().getInt("FLAG")));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView normally sets activity through initViews before this runs. This check
        // covers the case where it is still null.
        if (activity == null) {
            activity = (HomeActivity) getActivity();
        }
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "HOLD_INTRO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.rubber_band));
        activity.setBackgroundResource(R.drawable.background_login);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_form2, container, false);
        initViews();
        return rootView;
    }

    /**
     * Copies every element except the one at the parsed index into a new array, keeping their
     * order. For example, [a, b, c] with "1" gives [a, c]. An out-of-range index copies all
     * elements and still saves. A non-numeric string throws inside the try, and nothing changes.
     */
    public void removeItem(String index) {
        try {
            int i = Integer.parseInt(index);
            JSONArray newJsonArray = new JSONArray();
            for (int j = 0; j < goalModel.getPushingElements().length(); j++) {
                if (j != i) {
                    newJsonArray.put(goalModel.getPushingElements().getJSONObject(
                            j));
                }
            }
            goalModel.setPushingElements(newJsonArray);
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.next:
                navigateNext();
                break;

            case R.id.back:
                activity.onBackPressed();
                break;

            case R.id.submit:
                // Only adding an entry is gated by AppUtils.isEditAllowed. Next and back always
                // work.
                if (AppUtils.isEditAllowed(activity)) {
                    saveEntry();
                }
                break;
        }
    }

    public void saveEntry() {
        try {
            String title = ((CustomEditText) rootView.findViewById(R.id.edt)).getText().toString().trim();
            Slider slider = (Slider) rootView.findViewById(R.id.slider);
            String value = slider.getValue() + "";
            // A title that is empty after trimming adds nothing and leaves the inputs as they are.
            // The value is the slider's reading converted to a string.
            if (!title.equals("")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("title", title);
                jsonObject.put("value", value);
                // Appends in place to the array held by the goal, so the save inside refreshList
                // persists it.
                goalModel.getPushingElements().put(jsonObject);
                // After the list is rebuilt, the text field is cleared and the slider is set back
                // to 1.0 for the next entry.
                refreshList();
                ((CustomEditText) rootView.findViewById(R.id.edt)).setText("");
                ((Slider) rootView.findViewById(R.id.slider)).setValue(1.0f, true);
                AppUtils.hideKeyboard(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same copy loop as removeItem, but the element at the index is replaced by a new
     * object with the given title and value, so its position is kept. For example, [a, b] with "0"
     * gives [new, b]. An out-of-range index copies the array unchanged and saves it.
     */
    public void updateItem(String index, String title, String value) {
        try {
            int i = Integer.parseInt(index);
            JSONArray newJsonArray = new JSONArray();
            for (int j = 0; j < goalModel.getPushingElements().length(); j++) {
                if (j != i) {
                    newJsonArray.put(goalModel.getPushingElements().getJSONObject(
                            j));
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", title);
                    jsonObject.put("value", value);
                    newJsonArray.put(jsonObject);
                }
            }
            goalModel.setPushingElements(newJsonArray);
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
