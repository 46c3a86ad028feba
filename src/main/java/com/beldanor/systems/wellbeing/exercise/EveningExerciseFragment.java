/*
 * Shows the evening-exercise welcome screen inside HomeActivity and lets the user pick one of two
 * follow-on exercises. onCreateView inflates the layout and then calls setupViews. setupViews sets
 * up the host activity's header and tabs, routes the three buttons' clicks to this fragment,
 * renders the HTML intro and reads the feeling value from the arguments. onClick passes that
 * feeling to whichever exercise fragment is chosen, so the fragment has to be created through
 * newInstance for the arguments to exist.
 */
package com.beldanor.systems.wellbeing.exercise;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.wellbeing.exercise.balance.BalanceIntroFragment;
import com.beldanor.systems.reflection.intro.ReflectionIntroFragment;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

public class EveningExerciseFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private int feeling;
    private HomeActivity activity;

    /**
     * Rendered through Html.fromHtml, so the b and br tags become bold text and line breaks rather
     * than showing literally.
     */
    private String introText = "<b>Exercise for your evening </b><br><br>In the world, we live in its easy to let our surroundings take control of our time and to a large extent life. The result of this is less self-control and increased stress or anxiety. We want to introduce you to some simple exercises that make you focus on the most important person in your life - YOU.";

    public static EveningExerciseFragment newInstance(int feelings) {
        Bundle args = new Bundle();
        args.putInt("FEELING", feelings);
        EveningExerciseFragment fragment = new EveningExerciseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {
        // The cast requires the host to be a HomeActivity; every later call on activity, including
        // those in onClick, relies on this field being set here.
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "EVENING_BALANCE_EXERCISE_INFO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.evening_exc));
        activity.setBackgroundResource(R.drawable.background_login);

        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.reflection).setOnClickListener(this);
        rootView.findViewById(R.id.balance).setOnClickListener(this);

        CustomTextView introText = rootView.findViewById(R.id.srWelcometxt);
        introText.setText(Html.fromHtml(this.introText));

        // Read after the views are wired and kept in a field so onClick and getFeeling can pass it
        // on to the next screen.
        feeling = getArguments().getInt("FEELING");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_newelcome, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.reflection:
                activity.showFragment(ReflectionIntroFragment.newInstance(feeling));
                break;
            case R.id.balance:
                activity.showFragment(BalanceIntroFragment.newInstance(feeling));
                break;
        }
    }

    public int getFeeling() {
        return feeling;
    }
}
