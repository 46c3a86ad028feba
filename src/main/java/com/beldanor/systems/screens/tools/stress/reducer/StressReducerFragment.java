/*
 * Acts as the entry menu of the stress reduction tools: it sets up the HomeActivity chrome, shows
 * an HTML intro text, and starts a StressRecords sync each time its view is created. Each of the
 * four buttons opens a different screen and passes along the feeling value it was created with.
 */
package com.beldanor.systems.screens.tools.stress.reducer;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.wellbeing.exercise.EveningExerciseFragment;
import com.beldanor.systems.stress.screen.StressWelcomeFragment;
import com.beldanor.systems.stress.data.StressRecords;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

public class StressReducerFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private HomeActivity activity;
    private int feeling;

    /**
     * feeling is kept in the arguments Bundle so it survives recreation, and it is forwarded to
     * every destination in onClick.
     */
    public static StressReducerFragment newInstance(int feeling) {
        Bundle args = new Bundle();
        args.putInt("FEELING", feeling);
        StressReducerFragment fragment = new StressReducerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_srwelcome, container, false);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        // The info key, header string and navigation mode set here apply to the shared activity
        // until the next screen changes them.
        activity.setInfoVisible(true, "STRESSED_REDUCER_INFO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.stressReduction));
        activity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.srBtn1).setOnClickListener(this);
        rootView.findViewById(R.id.srBtn2).setOnClickListener(this);
        rootView.findViewById(R.id.srBtn3).setOnClickListener(this);
        rootView.findViewById(R.id.srBtn4).setOnClickListener(this);


        String txt = "<b>Stress reduction tools and exercises</b><br><br>" +
                "We believe that it is easy to let our surroundings take control of our time and - to a large extent life. The result of this is less self-control and increased stress or anxiety.  want to introduce you to some simple exercises that make you focus on the most important person in your life - YOU.";


        ((CustomTextView) rootView.findViewById(R.id.srWelcometxt)).setText(Html.fromHtml(txt));

        // Must be read before any click, because every button in onClick passes this value on.
        feeling = getArguments().getInt("FEELING");

        // Runs on every onCreateView, so returning to this menu starts another sync.
        StressRecords.syncFromServer(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Buttons 1 and 3 share ExerciseInfoFragment and differ only by type, 1 for the
            // morning exercise and 3 for the at-work one. Buttons 2 and 4 open their own
            // fragments.
            case R.id.srBtn1:
                activity.showFragment(ExerciseInfoFragment.newInstance(1, feeling));
                break;
            case R.id.srBtn2:
                activity.showFragment(EveningExerciseFragment.newInstance(feeling));
                break;
            case R.id.srBtn3:
                activity.showFragment(ExerciseInfoFragment.newInstance(3, feeling));
                break;
            case R.id.srBtn4:
                activity.showFragment(StressWelcomeFragment.newInstance(feeling));
                break;
            case R.id.back:
                activity.onBackPressed();
                break;
        }
    }

    public int getFeeling() {
        return feeling;
    }
}
