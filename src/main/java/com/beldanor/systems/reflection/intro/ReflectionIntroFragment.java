/*
 * Shows a fixed introduction for the reflection section inside HomeActivity. newInstance stores
 * the feeling value in the fragment arguments. onCreateView inflates the layout first and then
 * calls setupViews, which sets up the host activity's header, tabs and background, renders the
 * HTML intro text and reads the feeling value back. The back button hands off to the activity's
 * own back handling.
 */
package com.beldanor.systems.reflection.intro;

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

public class ReflectionIntroFragment extends Fragment implements View.OnClickListener {
    private HomeActivity activity;
    private View rootView;

    private int feeling;

    /**
     * The "FEELING" key must match the one setupViews reads, because arguments are the only way
     * the value reaches the fragment.
     */
    public static ReflectionIntroFragment newInstance(int feeling) {
        Bundle args = new Bundle();
        args.putInt("FEELING", feeling);
        ReflectionIntroFragment fragment = new ReflectionIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Line breaks are written as <br> tags, not newline characters, because the text is rendered
     * through Html.fromHtml.
     */
    private String introText = "This is an introduction to habits evaluation and to initiate triggers for new tasks and improved quality of life. This is a mind exercise, actions should be inserted to the NoLimit app.<br><br><br>1. Spend time every day to identify the level of calmness in your body, feelings and thoughts. Look for things that can increase your calmness<br><br>2. Be conscious of the things that pulls you down. Do you have to maintain these? What is possible to let go, and how can you go about to make this happen?<br><br>3. Use positive affirmations towards yourself to regain calmness when you feel uncomfortable, stressed or anxious.<br><br>4. Dedicate time for activities that induces calm. Whatever activities that work for you.<br><br>5. Accept help and support from other people. All of us need support to maintain motivation, communicate and feel confident.";

    private void setupViews() {
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // HomeActivity.
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "REFLECTION_INFO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.Reflection));
        activity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        ((CustomTextView) rootView.findViewById(R.id.srWelcometxt)).setText(Html.fromHtml(introText));
        // getArguments() is null when the fragment was not built through newInstance, and this
        // line would then throw.
        feeling = getArguments().getInt("FEELING");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before setupViews runs, because setupViews looks up child views
        // through it.
        rootView = inflater.inflate(R.layout.fragment_balance, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
        }
    }

    /**
     * Returns 0 until onCreateView has run and read the argument.
     */
    public int getFeeling() {
        return feeling;
    }
}
