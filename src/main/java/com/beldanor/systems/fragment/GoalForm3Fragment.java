/*
 * Maintains the goal's list of pulling elements, mirroring the pushing screen that comes before
 * it. onCreateView inflates the layout, and initViews loads the goal, records FORM3 unless the
 * goal is DONE, wires the buttons and builds the list. saveEntry, removeItem and updateItem change
 * the pulling array. Each successful change goes through refreshList, which saves the goal and
 * then builds a new adapter. navigateNext does not save; it picks the next screen from the FLAG
 * argument received from the previous screen.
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

/**
 * Goal form fragment for the pulling elements.
 */
public class GoalForm3Fragment extends Fragment implements View.OnClickListener {

    /**
     * Set in initViews, or in onResume if it is still null.
     */
    private HomeActivity activity;
    private View rootView;
    /**
     * The goal shared by all methods here. Only its pulling array is edited on this screen, and
     * refreshList saves it after each edit.
     */
    private GoalModel goalModel;

    /**
     * Instantiates a new fragment.
     *
     * @return the new fragment
     */
    public static GoalForm3Fragment newInstance(int flag) {
        // FLAG is stored in the arguments, where navigateNext reads it to decide where to go next.
        GoalForm3Fragment f = new GoalForm3Fragment();
        Bundle args = new Bundle();
        args.putInt("FLAG", flag);
        f.setArguments(args);
        return f;
    }

    private void initViews() {
        activity = (HomeActivity) getActivity();
        goalModel = GoalModel.loadCurrentGoal(activity);
        // Keeps an existing DONE page name, so revisiting this screen does not overwrite it.
        // Otherwise FORM3 is recorded and saved immediately.
        if (!goalModel.getPageName().equals("DONE")) {
            goalModel.setPageName("FORM3");
        }
        goalModel.saveGoal(activity);

        rootView.findViewById(R.id.next).setOnClickListener(this);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.submit).setOnClickListener(this);

        refreshList();
        // With status true, new entries cannot be typed or scored. refreshList hands the same
        // status to the adapter.
        rootView.findViewById(R.id.edt).setEnabled(!goalModel.isStatus());
        rootView.findViewById(R.id.slider).setEnabled(!goalModel.isStatus());
    }

    /**
     * Saving first means every caller's change to the pulling array is persisted before the list
     * is shown again. A new adapter, with -1 as its third argument, replaces the old one each
     * time.
     */
    private void refreshList() {
        goalModel.saveGoal(activity);
        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).
                setLayoutManager(new LinearLayoutManager(activity));
        ((RecyclerView) rootView.findViewById(R.id.recyclerView))
                .setAdapter(new JsonFormAdapter(this, goalModel.getPullingElements(), -1, goalModel.isStatus()));
    }

    private void navigateNext() {
        // Flags 1 and 3 go to Form5Fragment with the same flag, and flag 2 goes to
        // GoalTestFragment with 2. Any other flag leaves the next button doing nothing. The goal
        // was last saved by refreshList, so nothing is saved here.
        if (getArguments().getInt("FLAG") == 1) {
            activity.showFragment(Form5Fragment.newInstance(1));
        } else if (getArguments().getInt("FLAG") == 3) {
            activity.showFragment(Form5Fragment.newInstance(3));
        } else if (getArguments().getInt("FLAG") == 2) {
            activity.showFragment(GoalTestFragment.newInstance(2));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity == null) {
            activity = (HomeActivity) getActivity();
        }
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "PULL_INTRO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.rubber_band));
        activity.setBackgroundResource(R.drawable.background_login);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_form3, container, false);
        initViews();
        return rootView;
    }

    /**
     * Rebuilds the pulling array without the element at the parsed index, keeping the others in
     * order. For example, [a, b, c] with "2" gives [a, b]. An out-of-range index keeps every
     * element but still saves and refreshes. A non-numeric index throws and is caught, and the
     * array is left as it was.
     */
    public void removeItem(String index) {
        try {
            int i = Integer.parseInt(index);
            JSONArray newJsonArray = new JSONArray();
            for (int j = 0; j < goalModel.getPullingElements().length(); j++) {
                if (j != i) {
                    newJsonArray.put(goalModel.getPullingElements().getJSONObject(
                            j));
                }
            }
            goalModel.setPullingElements(newJsonArray);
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
                // The submit button adds an entry only if AppUtils.isEditAllowed agrees. Next and
                // back are not gated.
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
            // An empty title after trimming is ignored, and the field and slider keep their
            // contents. The value stored is the slider reading as a string.
            if (!title.equals("")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("title", title);
                jsonObject.put("value", value);
                // Appends directly to the goal's array, which refreshList then saves.
                goalModel.getPullingElements().put(jsonObject);
                // After the list is refreshed, the field is emptied and the slider returns to 1.0.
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
     * Builds a new array in which only the element at the index is replaced by a fresh title and
     * value object. For example, [a, b, c] with "1" gives [a, new, c]. If the index matches no
     * position, the array is copied unchanged and still saved.
     */
    public void updateItem(String index, String title, String value) {
        try {
            int i = Integer.parseInt(index);
            JSONArray newJsonArray = new JSONArray();
            for (int j = 0; j < goalModel.getPullingElements().length(); j++) {
                if (j != i) {
                    newJsonArray.put(goalModel.getPullingElements().getJSONObject(
                            j));
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", title);
                    jsonObject.put("value", value);
                    newJsonArray.put(jsonObject);
                }
            }
            goalModel.setPullingElements(newJsonArray);
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
