/*
 * Shows the closing guidance of the stress exercise and lets the user go back or continue to the
 * manage screen. newInstance stores the feeling value in the arguments. onCreateView inflates the
 * layout, then setupViews configures the HomeActivity chrome, wires both buttons and reads feeling
 * back, and onClick forwards it.
 */
package com.beldanor.systems.stress.screen;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

public class StressResultFragment extends Fragment implements View.OnClickListener {

    private HomeActivity activity;
    private View rootView;

    private int feeling;

    /**
     * Passing the value through an argument bundle lets it survive the framework recreating the
     * fragment.
     */
    public static StressResultFragment newInstance(int feeling) {
        StressResultFragment fragment = new StressResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("FEELING", feeling);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupViews() {
        // The host must be a HomeActivity, and rootView must already be inflated, because buttons
        // are looked up in it below.
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        /*showing no bottom tab*/
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "STRESSED_OUT_RESULT_INFO");
        activity.setNavigationMode(2);
        /*update actionbar  title*/
        activity.setHeaderText(getString(R.string.stressedOut));
        activity.setBackgroundResource(R.drawable.background_login);

        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);

        // Creating the fragment without newInstance leaves getArguments() null, and this line then
        // throws.
        feeling = getArguments().getInt("FEELING");

        ((CustomTextView) rootView.findViewById(R.id.srWelcometxt)).setText(Html.fromHtml("<b>Get it out off your body and mind</b><br><br>" +
                "You have given and graded your issues, and now you must get a distance to the situation.<br><br>" +
                "You should:<br><br>" +
                "1. Go for a run or a long walk, or <br>" +
                "2. Take a work out session, or <br>" +
                "3. Put on some music and start dancing, or <br>" +
                "4. Do something creative like painting, drawing, colouring or similar"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_soresult, container, false);
        setupViews();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Leaving goes through the activity's back handling rather than opening a specific
                // screen.
                activity.onBackPressed();
                break;

            case R.id.next:
                // Carries the same feeling value on to the manage screen.
                activity.showFragment(StressManageFragment.newInstance(feeling));
                break;
        }
    }

    /**
     * Returns 0 until setupViews has run.
     */
    public int getFeeling() {
        return feeling;
    }
}
