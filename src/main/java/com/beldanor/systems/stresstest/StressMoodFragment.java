/*
 * Shows six mood images and has the user pick one before a stress test. Tapping an image runs
 * highlightMood, which vibrates the device and tints all six images white and the tapped one
 * yellow. It then plays a wobbling feedback animation and records the choice as 1 to 6 in
 * selectedMood. The bottom button refuses to continue until a mood is picked, then opens the test
 * selection screen with that number.
 */
package com.beldanor.systems.stresstest;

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
import com.beldanor.systems.util.AppUtils;

public class StressMoodFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private HomeActivity activity;
    /**
     * 0 means no mood has been picked yet; 1 to 6 match ttf1 to ttf6.
     */
    private int selectedMood = 0;

    public static StressMoodFragment newInstance() {
        StressMoodFragment f = new StressMoodFragment();
        return f;
    }

    /**
     * Requires rootView to be inflated first and the host to be a HomeActivity.
     */
    private void setupViews() {
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "STRESS_WELCOME");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.Stress_Test));
        activity.setBackgroundResource(R.drawable.background_login);

        rootView.findViewById(R.id.ttf1).setOnClickListener(this);
        rootView.findViewById(R.id.ttf2).setOnClickListener(this);
        rootView.findViewById(R.id.ttf3).setOnClickListener(this);
        rootView.findViewById(R.id.ttf4).setOnClickListener(this);
        rootView.findViewById(R.id.ttf5).setOnClickListener(this);
        rootView.findViewById(R.id.ttf6).setOnClickListener(this);
        rootView.findViewById(R.id.bottomTabBtn).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stset_mood, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ttf1:
            case R.id.ttf2:
            case R.id.ttf3:
            case R.id.ttf4:
            case R.id.ttf5:
            case R.id.ttf6:
                highlightMood(v.getId());
                break;
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.bottomTabBtn:
                // Blocks moving on with no mood; selectedMood stays 0 until an image is tapped.
                if (selectedMood == 0) {
                    activity.showMessage(getString(R.string.st_empty_mood));
                } else {
                    activity.showFragment(StressTestSelectFragment.newInstance(selectedMood));
                }
                break;

        }
    }

    /**
     * emotion is the id of the tapped view. Every image is reset to white first, so after repeated
     * taps only the latest choice stays yellow.
     */
    private void highlightMood(int emotion) {
        AppUtils.vibrateDevice(activity);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.feedback);
        // Rewinds the loaded animation before its interpolator is replaced and it is started on
        // the tapped view.
        anim.reset();
        ((ImageView) rootView.findViewById(R.id.ttf1)).setColorFilter(ContextCompat.getColor(activity, R.color.white));
        ((ImageView) rootView.findViewById(R.id.ttf2)).setColorFilter(ContextCompat.getColor(activity, R.color.white));
        ((ImageView) rootView.findViewById(R.id.ttf3)).setColorFilter(ContextCompat.getColor(activity, R.color.white));
        ((ImageView) rootView.findViewById(R.id.ttf4)).setColorFilter(ContextCompat.getColor(activity, R.color.white));
        ((ImageView) rootView.findViewById(R.id.ttf5)).setColorFilter(ContextCompat.getColor(activity, R.color.white));
        ((ImageView) rootView.findViewById(R.id.ttf6)).setColorFilter(ContextCompat.getColor(activity, R.color.white));
        ((ImageView) rootView.findViewById(emotion)).setColorFilter(ContextCompat.getColor(activity, R.color.yellow));
        // A decay of 0.2 and a frequency of 20 give a fast wobble that has almost settled by the
        // end of the animation.
        DampedOscillationInterpolator interpolator = new DampedOscillationInterpolator(0.2, 20);
        anim.setInterpolator(interpolator);
        rootView.findViewById(emotion).startAnimation(anim);
        // Turns the view id into the mood number passed on to the next screen; ids outside the six
        // images leave selectedMood unchanged.
        if (emotion == R.id.ttf1) {
            selectedMood = 1;
        } else if (emotion == R.id.ttf2) {
            selectedMood = 2;
        } else if (emotion == R.id.ttf3) {
            selectedMood = 3;
        } else if (emotion == R.id.ttf4) {
            selectedMood = 4;
        } else if (emotion == R.id.ttf5) {
            selectedMood = 5;
        } else if (emotion == R.id.ttf6) {
            selectedMood = 6;
        }
    }


    /**
     * Maps animation progress t to 1 - e^(-t/decay) * cos(frequency * t), a curve that overshoots
     * and swings around 1 before settling. The field defaults are always replaced by the
     * constructor.
     */
    class DampedOscillationInterpolator implements Interpolator {

        double decay = 1.0;
        double frequency = 10.0;

        DampedOscillationInterpolator(double aDecay, double aFrequency) {
            decay = aDecay;
            frequency = aFrequency;
        }

        @Override
        public float getInterpolation(float input) {
            // At t = 0 this gives -1 * cos(0) + 1 = 0. At t = 1 with decay 0.2 and frequency 20,
            // e^-5 ≈ 0.0067 and cos 20 ≈ 0.408, giving about 0.997.
            double damping = -1.0 * Math.pow(Math.E, -input / decay);
            return (float) (damping * Math.cos(frequency * input) + 1.0);
        }

    }

}
