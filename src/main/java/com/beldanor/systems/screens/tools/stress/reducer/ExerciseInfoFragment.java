/*
 * Shows one of two exercise instruction screens inside HomeActivity, chosen by the `type` integer
 * passed to newInstance. Type 1 shows the morning exercise text, and its next button opens
 * MorningExerciseFragment with the same feeling. Type 3 shows the at-work exercise, hides the back
 * button, relabels next as done, and returns with onBackPressed. Any other type gets only the
 * common header and background, with no body text, and next goes back.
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
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

public class ExerciseInfoFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private HomeActivity activity;
    /**
     * Both values are read from the arguments in setupViews. type chooses the branch there and in
     * onClick, and feeling is only passed on to MorningExerciseFragment and returned by
     * getFeeling.
     */
    private int type, feeling;

    /**
     * The values go into the arguments Bundle rather than fields, so the framework restores them
     * when it recreates the fragment, and setupViews reads them back under the same keys.
     */
    public static ExerciseInfoFragment newInstance(int type, int feeling) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putInt("FEELING", feeling);
        ExerciseInfoFragment fragment = new ExerciseInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_srmorning2, container, false);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        // The host must be a HomeActivity, or this cast throws. The header, tab and background
        // calls below all change the shared activity chrome for as long as this screen is shown.
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        // This info key only stays in place for types other than 1 and 3, because both branches
        // below replace it.
        activity.setInfoVisible(true, "STATEMENT_WELCOME");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.morning_exc));
        activity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        // type must be read before the branch below. onClick also depends on it, since it decides
        // whether next moves forward or goes back.
        type = getArguments().getInt("TYPE");
        feeling = getArguments().getInt("FEELING");

        // For the morning variant, the next button is made visible. The HTML string is rendered
        // through Html.fromHtml, so the br and b tags become line breaks and bold text.
        if (type == 1) {
            activity.setInfoVisible(true, "MORNING_EXERCISE_INFO");
            rootView.findViewById(R.id.next).setVisibility(View.VISIBLE);
            String txt = "<b>Exercise for your morning</b><br><br>" +
                    "This is an exercise for your mind and thus in your own control<br><br>" +
                    "1. Make sure you are comfortable, sitting or laying. You should not cross your arms Or legs but close your eyes.<br><br>" +
                    "2. Use your imagination to create a picture of your choice that represents calm and peace.<br><br>" +
                    "3. Now you should spend the time to look at the details in the picture you created. The more details you find, the better it Is. ";

            ((CustomTextView) rootView.findViewById(R.id.srWelcometxt)).setText(Html.fromHtml(txt));
        }else   if (type == 3) {
            // The at-work variant is a final step: back is removed and next acts as done, which
            // onClick turns into a back navigation because type is not 1.
            rootView.findViewById(R.id.back).setVisibility(View.GONE);
            ((CustomTextView) rootView.findViewById(R.id.next)).setText(getString(R.string.done));
            activity.setHeaderText(getString(R.string.atWork_exc));
            activity.setInfoVisible(true, "EVENING_EXERCISE_INFO");
            String txt = "<b>Exercise at work</b><br><br>" +
                    "This exercise concentrates on focus and discipline. It is all about how to enable yourself to keep your mind on the things that are important now, and leave the other things for later.<br><br>" +
                    "1. Sit comfortably and close your eyes.<br><br>" +
                    "2. Imagine that you are in front of a mountain, which you are about to climb.<br><br>" +
                    "3. In the beginning you find this achievable without too much hassle, but it becomes dramatically more complex and difficult as soon as it gets steeper. You become exhausted and you start doubting that you will make it.<br><br>" +
                    "4. Now you change your perspective: Instead of looking at the top of the mountain you focus on your feet and every single step they take. When you manage to focus on the next step your feet are about to take then you stop worrying about the main goal in front of you. When you look up again after a while you will see that the top is significantly closer, when you know your goal you must remember that it is the small steps that take you there.";


            ((CustomTextView) rootView.findViewById(R.id.srWelcometxt)).setText(Html.fromHtml(txt));
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.next:
                // Only type 1 moves forward; every other type, including 3, closes this screen the
                // same way the back button does.
                if (type == 1) {
                    activity.showFragment(MorningExerciseFragment.newInstance(feeling));
                } else {
                    activity.onBackPressed();

                }
                break;
        }
    }

    public int getFeeling() {
        return feeling;
    }
}
