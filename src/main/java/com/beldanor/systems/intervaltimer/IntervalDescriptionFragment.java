/*
 * Shows the interval timer's introduction screen. When its view is created, it reconfigures the
 * hosting HomeActivity's chrome and wires two buttons: one opens the guide in InfoActivity, and
 * the other replaces this screen with timer settings built from defaults.
 */
package com.beldanor.systems.intervaltimer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.InfoActivity;
import com.beldanor.systems.util.AppUtils;

public class IntervalDescriptionFragment extends Fragment implements View.OnClickListener {
	private HomeActivity activity;
	private View rootView;

	public IntervalDescriptionFragment() {
	}

	public static IntervalDescriptionFragment newInstance() {
		IntervalDescriptionFragment fragment = new IntervalDescriptionFragment();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_itdescription, container, false);
		setupViews();
		return rootView;
	}

	private void setupViews() {
		// The cast means this fragment works only inside a HomeActivity. Any other host throws
		// ClassCastException here, before any view is configured.
		activity = (HomeActivity) getActivity();
		AppUtils.hideKeyboard(activity);
		activity.setBottomTabVisible(false);
		activity.setInfoVisible(false, "EVALUATION_INTRO");
		activity.setNavigationMode(2);
		activity.setHeaderText(getString(R.string.intervalTimmer));
		activity.setBackgroundResource(R.drawable.background_gradient);
		rootView.findViewById(R.id.itd_go).setOnClickListener(this);
		rootView.findViewById(R.id.itd_guid).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Buttons are told apart by view id. Only the two ids registered in setupViews reach here,
		// and any other id falls through and does nothing.
		switch (view.getId()) {
			case R.id.itd_guid:
				InfoActivity.start(activity, "GUIDE", true);
				break;
			case R.id.itd_go:
				activity.showFragment(IntervalTimerSettingsFragment.createDefault());
				break;
		}
	}
}
