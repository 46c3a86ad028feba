/*
 * Lets the user rate today's task by picking one of six images and adding a comment, then saves
 * both to the day's record and moves on to the trending-words charts. initViews loads today's
 * DailyTaskRecord, restores its comment and replays a click on the stored choice so the highlight
 * is redrawn. Each image click goes through onClick to highlightChoice, which records the choice
 * in selectedIndex. The save button runs submitFeedback, which either rejects a zero choice or
 * opens a confirmation dialog; the public saveFeedback writes selectedIndex and the trimmed
 * comment to the record, uploads it and shows the next fragment.
 */
package com.beldanor.systems.congrats.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.chart.formatter.DailyTaskRecord;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomEditText;

import java.util.ArrayList;

public class TodaysTaskFeedbackFragment extends Fragment implements View.OnClickListener{

    private HomeActivity activity;
    private View rootView;
    /**
     * Today's record, loaded once in initViews; saveFeedback writes to this same object, so
     * initViews must run first.
     */
    private DailyTaskRecord feedbackStore;
    /**
     * Chosen image as 1 to 6 in the order ttf1 to ttf6; 0 means nothing chosen and blocks
     * submitFeedback.
     */
    private int selectedIndex = 0;


    /**
     * highlight selected mood
     * @param viewID imageView ID
     */
    private void highlightChoice(int viewID) {
        // vibrate the device when image view is selected
        AppUtils.vibrateDevice(activity);
        //  bouncing animation to simulate vibration effect
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.feedback);
        // Clears any earlier run state of the loaded animation before it is started on the new
        // view.
        shake.reset();

        // reset image color to white
        ((ImageView) rootView.findViewById(R.id.ttf1))
                .setColorFilter(ContextCompat.getColor(activity, R.color.white));
        ((ImageView) rootView.findViewById(R.id.ttf2))
                .setColorFilter(ContextCompat.getColor(activity, R.color.white));
        ((ImageView) rootView.findViewById(R.id.ttf3))
                .setColorFilter(ContextCompat.getColor(activity, R.color.white));
        ((ImageView) rootView.findViewById(R.id.ttf4))
                .setColorFilter(ContextCompat.getColor(activity, R.color.white));
        ((ImageView) rootView.findViewById(R.id.ttf5))
                .setColorFilter(ContextCompat.getColor(activity, R.color.white));
        ((ImageView) rootView.findViewById(R.id.ttf6))
                .setColorFilter(ContextCompat.getColor(activity, R.color.white));

        // highlight selected image view
        ((ImageView) rootView.findViewById(viewID))
                .setColorFilter(ContextCompat.getColor(activity, R.color.yellow));

        // The interpolator turns the animation's linear progress into a decaying wobble that
        // settles at its end state.
        shake.setInterpolator(new DampedOscillationInterpolator(0.2, 20));
        rootView.findViewById(viewID).startAnimation(shake);

        // Maps the clicked view to its 1-based index; any other id leaves selectedIndex as it was.
        if(viewID == R.id.ttf1) selectedIndex = 1;
        else if(viewID == R.id.ttf2) selectedIndex = 2;
        else if(viewID == R.id.ttf3) selectedIndex = 3;
        else if(viewID == R.id.ttf4) selectedIndex = 4;
        else if(viewID == R.id.ttf5) selectedIndex = 5;
        else if(viewID == R.id.ttf6) selectedIndex = 6;
    }

    /**
     * create a new instance of this fragment
     */
    public static TodaysTaskFeedbackFragment newInstance() {
        return new TodaysTaskFeedbackFragment();
    }

    /**
     * find view by id and set initial values
     */
    private void initViews() {
        // The activity cast must come first, because every later step here and every click handler
        // calls through this field.
        activity = (HomeActivity) getActivity();
        // load data for the day
        feedbackStore = DailyTaskRecord.loadToday(activity);
        // hide software keyboard
        AppUtils.hideKeyboard(activity);
        // set visibility for bottomTab layout
        activity.setBottomTabVisible(false);
        // set visibility for info icon
        activity.setInfoVisible(true, "FEEDBACK");
        // set top navigation mode
        activity.setNavigationMode(2);
        // set header text
        activity.setHeaderText(getString(R.string.todaysTaskE));
        // set background image
        activity.setBackgroundResource(R.drawable.background_login);
        // add onClick listener
        rootView.findViewById(R.id.ttf1).setOnClickListener(this);
        rootView.findViewById(R.id.ttf2).setOnClickListener(this);
        rootView.findViewById(R.id.ttf3).setOnClickListener(this);
        rootView.findViewById(R.id.ttf4).setOnClickListener(this);
        rootView.findViewById(R.id.ttf5).setOnClickListener(this);
        rootView.findViewById(R.id.ttf6).setOnClickListener(this);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.ttsave_goal).setOnClickListener(this);
        // set previously saved content to editText
        ((CustomEditText) rootView.findViewById(R.id.ttEdit))
                .setText(feedbackStore.getComments());
        // set previously saved data
        selectedIndex = feedbackStore.getFeedback();
        // The listeners are attached above before this, so performClick goes through onClick to
        // highlightChoice and redraws the stored choice. A stored value outside 1 to 6 highlights
        // nothing but stays in selectedIndex.
        if(selectedIndex == 1) rootView.findViewById(R.id.ttf1).performClick();
        else if(selectedIndex == 2) rootView.findViewById(R.id.ttf2).performClick();
        else if(selectedIndex == 3) rootView.findViewById(R.id.ttf3).performClick();
        else if(selectedIndex == 4) rootView.findViewById(R.id.ttf4).performClick();
        else if(selectedIndex == 5) rootView.findViewById(R.id.ttf5).performClick();
        else if(selectedIndex == 6) rootView.findViewById(R.id.ttf6).performClick();
    }

    /**
     * submit feedback
     */
    private void submitFeedback() {
        // Zero is the initial value and the value kept when no image has been picked or restored.
        if(selectedIndex == 0){
            activity.showMessage(getString(R.string.empty_emotion));
        }else {
            ArrayList<String> data = new ArrayList<>();
            data.add(getString(R.string.submit_alert));
            data.add("TTFeedbackFragment");
            // Only asks for confirmation; it passes this fragment, the code 5 and a list of the
            // message and a tag string, and saves nothing itself.
            new AlertDialogHelper(this, 5, data).show();
        }
    }

    /**
     * inflate fragment view and initialize components
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // set content view Id
        rootView = inflater.inflate(R.layout.fragment_ttfeedback, container, false);
        // initialize layout components
        initViews();
        return rootView;
    }

    /**
     * @see android.view.View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        // All six image ids share one branch, so any new image needs its case here, a listener in
        // initViews and a mapping in highlightChoice.
        switch (v.getId()){
            case R.id.ttf1:
            case R.id.ttf2:
            case R.id.ttf3:
            case R.id.ttf4:
            case R.id.ttf5:
            case R.id.ttf6:
                highlightChoice(v.getId());
                break;
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.next:
            case R.id.ttsave_goal:
                submitFeedback();
                break;
            default:
                break;
        }
    }

    /**
     * save feedback
     */
    public void saveFeedback() {
        // Trims the typed text, so an entry of only spaces is stored as an empty comment.
        String comments = ((CustomEditText)rootView.findViewById(R.id.ttEdit)).getText().toString().trim();
        feedbackStore.setFeedback(selectedIndex);
        feedbackStore.setComments(comments);
        // The record is uploaded before navigation, with the index and comment just set on it.
        feedbackStore.uploadDailyTask();
        activity.showFragment(TrendingWordsFragment.newInstance());
    }

    /**
     * damped oscillation interpolator for image view shaking
     */
    class DampedOscillationInterpolator implements Interpolator {

        /**
         * These defaults apply only until the constructor overwrites both fields.
         */
        double decay = 1, frequency = 10;

        DampedOscillationInterpolator(double decay, double frequency) {
            this.decay = decay;
            this.frequency = frequency;
        }

        @Override
        public float getInterpolation(float x) {
            // Computes 1 - e^(-x/decay) * cos(frequency * x). With decay 0.2 and frequency 20, x =
            // 0 gives 0 and x = 1 gives about 1 - 0.0067 * 0.408 ≈ 0.997, so the view overshoots
            // and swings around its end state with shrinking swings.
            return (float) (-1 * Math.pow(Math.E, -x / decay) * Math.cos(frequency * x) + 1);
        }
    }
}
