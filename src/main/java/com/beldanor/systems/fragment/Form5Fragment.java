/*
 * Shows a checklist of fourteen goal qualities for the current goal. Each quality has an on/off
 * switch bound to one boolean of GoalModel and a button that opens its explanation in
 * InfoActivity. onCreateView inflates the layout and calls setupViews, which loads the goal,
 * records this page as the resume point unless the goal is DONE, wires every button and switch,
 * and copies the stored flags into the switches. Each switch change goes through onSwitchChanged,
 * which updates the shared goalModel and saves it at once; the next button passes the FLAG
 * argument on to GoalTestFragment.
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
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.AppUtils;
import com.sevenheaven.iosswitch.ShSwitchView;

public class Form5Fragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated layout, assigned in onCreateView before setupViews runs; every view lookup in this
     * class goes through it.
     */
    private View rootView;
    /**
     * Host activity cast to HomeActivity, so attaching this fragment to any other activity fails
     * with a ClassCastException; set in setupViews and again in onResume if still null.
     */
    private HomeActivity activity;
    /**
     * Single goal instance for the fragment's lifetime; setupViews loads it, and every switch
     * listener mutates and saves this same object through onSwitchChanged.
     */
    private GoalModel goalModel;

    /**
     * Stores the flag under FLAG in the arguments; onClick reads it back when next is pressed, so
     * the fragment must be created here or getArguments() holds no FLAG bundle.
     */
    public static Form5Fragment newInstance(int flag) {
        Form5Fragment fragment = new Form5Fragment();
        Bundle args = new Bundle();
        args.putInt("FLAG", flag);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {
        activity = ((HomeActivity) getActivity());
        // Loads the current goal through the activity; everything below, including the switch
        // listeners, reads and writes this one object.
        goalModel = GoalModel.loadCurrentGoal(activity);
        // A goal already marked DONE keeps that page name, so revisiting this form does not move a
        // finished goal back to FORM5; any other goal records FORM5, and the save below persists
        // it immediately.
        if (!goalModel.getPageName().equals("DONE")) {
            goalModel.setPageName("FORM5");
        }
        goalModel.saveGoal(activity);
        // btn1 to btn14 only open explanation screens; onClick handles them by id.
        rootView.findViewById(R.id.btn1).setOnClickListener(this);
        rootView.findViewById(R.id.btn2).setOnClickListener(this);
        rootView.findViewById(R.id.btn3).setOnClickListener(this);
        rootView.findViewById(R.id.btn4).setOnClickListener(this);
        rootView.findViewById(R.id.btn5).setOnClickListener(this);
        rootView.findViewById(R.id.btn6).setOnClickListener(this);
        rootView.findViewById(R.id.btn7).setOnClickListener(this);
        rootView.findViewById(R.id.btn8).setOnClickListener(this);
        rootView.findViewById(R.id.btn9).setOnClickListener(this);
        rootView.findViewById(R.id.btn10).setOnClickListener(this);
        rootView.findViewById(R.id.btn11).setOnClickListener(this);
        rootView.findViewById(R.id.btn12).setOnClickListener(this);
        rootView.findViewById(R.id.btn13).setOnClickListener(this);
        rootView.findViewById(R.id.btn14).setOnClickListener(this);

        // back and next share the same onClick dispatcher as the explanation buttons.
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);

        ((ShSwitchView) rootView.findViewById(R.id.switch_btn1)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                onSwitchChanged(R.id.switch_btn1, isOn);
            }
        });
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn2)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                onSwitchChanged(R.id.switch_btn2, isOn);
            }
        });
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn3)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                onSwitchChanged(R.id.switch_btn3, isOn);
            }
        });
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn4)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                onSwitchChanged(R.id.switch_btn4, isOn);
            }
        });
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn5)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                onSwitchChanged(R.id.switch_btn5, isOn);
            }
        });
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn6)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                onSwitchChanged(R.id.switch_btn6, isOn);
            }
        });
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn7)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                onSwitchChanged(R.id.switch_btn7, isOn);
            }
        });
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn8)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                onSwitchChanged(R.id.switch_btn8, isOn);
            }
        });
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn9)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                onSwitchChanged(R.id.switch_btn9, isOn);
            }
        });
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn10)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                onSwitchChanged(R.id.switch_btn10, isOn);
            }
        });
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn11)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                onSwitchChanged(R.id.switch_btn11, isOn);
            }
        });
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn12)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                onSwitchChanged(R.id.switch_btn12, isOn);
            }
        });
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn13)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                onSwitchChanged(R.id.switch_btn13, isOn);
            }
        });
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn14)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                onSwitchChanged(R.id.switch_btn14, isOn);
            }
        });
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn1)).setOn(goalModel.isSpecific());
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn2)).setOn(goalModel.isMeasurable());
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn3)).setOn(goalModel.isAttainable());
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn4)).setOn(goalModel.isRealistic());
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn5)).setOn(goalModel.isTimePhased());
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn6)).setOn(goalModel.isPositiveStated());
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn7)).setOn(goalModel.isUnderstood());
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn8)).setOn(goalModel.isRelevant());
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn9)).setOn(goalModel.isEthical());
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn10)).setOn(goalModel.isChallenging());
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn11)).setOn(goalModel.isLegal());
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn12)).setOn(goalModel.isEnvironmentalSound());
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn13)).setOn(goalModel.isAgreed());
        ((ShSwitchView) rootView.findViewById(R.id.switch_btn14)).setOn(goalModel.isRecorded());

        // When the goal's status flag is true every switch is disabled, making the checklist
        // read-only while the explanation buttons still work; with false all fourteen can be
        // toggled.
        rootView.findViewById(R.id.switch_btn1).setEnabled(!goalModel.isStatus());
        rootView.findViewById(R.id.switch_btn2).setEnabled(!goalModel.isStatus());
        rootView.findViewById(R.id.switch_btn3).setEnabled(!goalModel.isStatus());
        rootView.findViewById(R.id.switch_btn4).setEnabled(!goalModel.isStatus());
        rootView.findViewById(R.id.switch_btn5).setEnabled(!goalModel.isStatus());
        rootView.findViewById(R.id.switch_btn6).setEnabled(!goalModel.isStatus());
        rootView.findViewById(R.id.switch_btn7).setEnabled(!goalModel.isStatus());
        rootView.findViewById(R.id.switch_btn8).setEnabled(!goalModel.isStatus());
        rootView.findViewById(R.id.switch_btn9).setEnabled(!goalModel.isStatus());
        rootView.findViewById(R.id.switch_btn10).setEnabled(!goalModel.isStatus());
        rootView.findViewById(R.id.switch_btn11).setEnabled(!goalModel.isStatus());
        rootView.findViewById(R.id.switch_btn12).setEnabled(!goalModel.isStatus());
        rootView.findViewById(R.id.switch_btn13).setEnabled(!goalModel.isStatus());
        rootView.findViewById(R.id.switch_btn14).setEnabled(!goalModel.isStatus());
    }

    /**
     * Runs after onCreateView, so activity is normally already set; the null check fetches it
     * otherwise. Then configures the host for this page: hides the keyboard and bottom tabs, shows
     * the info entry WHITMORE_INTRO, selects navigation mode 2, and sets the header text and
     * background.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (activity == null) {
            activity = ((HomeActivity) getActivity());
        }
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "WHITMORE_INTRO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.form_5_title));
        activity.setBackgroundResource(R.drawable.background_login);
    }

    /**
     * Dispatches on view id. btn1 to btn14 open InfoActivity with the key for the matching
     * quality, in the same order as the switches; for example btn5 opens TIME_PHASED, which
     * explains the switch bound to isTimePhased.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn1) {
            InfoActivity.start(activity, "SPECIFIC", false);
        } else if (v.getId() == R.id.btn2) {
            InfoActivity.start(activity, "MEASURABLE", false);
        } else if (v.getId() == R.id.btn3) {
            InfoActivity.start(activity, "ATTAINABLE", false);
        } else if (v.getId() == R.id.btn4) {
            InfoActivity.start(activity, "REALISTIC", false);
        } else if (v.getId() == R.id.btn5) {
            InfoActivity.start(activity, "TIME_PHASED", false);
        } else if (v.getId() == R.id.btn6) {
            InfoActivity.start(activity, "POSITIVELY", false);
        } else if (v.getId() == R.id.btn7) {
            InfoActivity.start(activity, "UNDERSTOOD", false);
        } else if (v.getId() == R.id.btn8) {
            InfoActivity.start(activity, "RELEVANT", false);
        } else if (v.getId() == R.id.btn9) {
            InfoActivity.start(activity, "ETHICAL", false);
        } else if (v.getId() == R.id.btn10) {
            InfoActivity.start(activity, "CHALLENGING", false);
        } else if (v.getId() == R.id.btn11) {
            InfoActivity.start(activity, "LEGAL", false);
        } else if (v.getId() == R.id.btn12) {
            InfoActivity.start(activity, "ENVIROMENTAL", false);
        } else if (v.getId() == R.id.btn13) {
            InfoActivity.start(activity, "AGREED", false);
        } else if (v.getId() == R.id.btn14) {
            InfoActivity.start(activity, "RECORDED", false);
        } else if (v.getId() == R.id.back) {
            // Hands back navigation to the host activity, so its own back handling decides where
            // the user goes.
            activity.onBackPressed();
        } else if (v.getId() == R.id.next) {
            // Both branches pass the FLAG value on unchanged: FLAG 2 gives
            // GoalTestFragment.newInstance(2), and FLAG 3 gives newInstance(3). getArguments()
            // must hold the bundle set by newInstance.
            if (getArguments().getInt("FLAG") == 2) {
                activity.showFragment(GoalTestFragment.newInstance(2));
            } else {
                activity.showFragment(GoalTestFragment.newInstance(getArguments().getInt("FLAG")));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, as a fragment's view must be; rootView has to
        // be set before setupViews because setupViews finds every view through it.
        rootView = inflater.inflate(R.layout.fragment_form5, container, false);
        setupViews();
        return rootView;
    }

    /**
     * Maps a switch id to its GoalModel setter and stores the new value. The save runs after the
     * chain on every call, so each toggle is persisted at once; an id matching no branch changes
     * nothing but still triggers a save.
     */
    private void onSwitchChanged(int btnId, boolean isOn) {
        if (btnId == R.id.switch_btn1) {
            goalModel.setSpecific(isOn);
        } else if (btnId == R.id.switch_btn2) {
            goalModel.setMeasurable(isOn);
        } else if (btnId == R.id.switch_btn3) {
            goalModel.setAttainable(isOn);
        } else if (btnId == R.id.switch_btn4) {
            goalModel.setRealistic(isOn);
        } else if (btnId == R.id.switch_btn5) {
            goalModel.setTimePhased(isOn);
        } else if (btnId == R.id.switch_btn6) {
            goalModel.setPositiveStated(isOn);
        } else if (btnId == R.id.switch_btn7) {
            goalModel.setUnderstood(isOn);
        } else if (btnId == R.id.switch_btn8) {
            goalModel.setRelevant(isOn);
        } else if (btnId == R.id.switch_btn9) {
            goalModel.setEthical(isOn);
        } else if (btnId == R.id.switch_btn10) {
            goalModel.setChallenging(isOn);
        } else if (btnId == R.id.switch_btn11) {
            goalModel.setLegal(isOn);
        } else if (btnId == R.id.switch_btn12) {
            goalModel.setEnvironmentalSound(isOn);
        } else if (btnId == R.id.switch_btn13) {
            goalModel.setAgreed(isOn);
        } else if (btnId == R.id.switch_btn14) {
            goalModel.setRecorded(isOn);
        }
        goalModel.saveGoal(activity);
    }
}
