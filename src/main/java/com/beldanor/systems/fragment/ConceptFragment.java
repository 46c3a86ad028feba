/*
 * Sets up the home activity for a concept screen: header text, background, navigation mode, and
 * the bottom tab hidden. Each of its three buttons opens InfoActivity with its own key. setupViews
 * runs inside onCreateView after the layout is inflated, so both view and activity are assigned
 * before the buttons get listeners and before onResume hides the keyboard.
 */
package com.beldanor.systems.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.InfoActivity;
import com.beldanor.systems.util.AppUtils;

public class ConceptFragment extends Fragment implements View.OnClickListener {

    private View view;
    private HomeActivity activity;

    public static ConceptFragment newInstance() {
        ConceptFragment fragment = new ConceptFragment();
        return fragment;
    }

    private void setupViews() {
        activity = (HomeActivity) getActivity();
        activity.setHeaderText(getString(R.string.Concept));
        activity.setBackgroundResource(R.drawable.girl_bg);
        activity.setNavigationMode(2);
        activity.setBottomTabVisible(false);
        activity.views.findChildView(view, R.id.btn1).setOnClickListener(this);
        activity.views.findChildView(view, R.id.btn2).setOnClickListener(this);
        activity.views.findChildView(view, R.id.go_btn).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.hideKeyboard(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_concept, container, false);
        setupViews();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every branch passes false as the third argument; only the key string differs between the
        // three buttons.
        int id = v.getId();
        if (id == R.id.btn1) {
            InfoActivity.start(activity, "POSITION", false);
        } else if (id == R.id.btn2) {
            InfoActivity.start(activity, "PATH", false);
        } else if (id == R.id.go_btn) {
            InfoActivity.start(activity, "TUTORIAL_GOAL", false);
        }
    }
}
