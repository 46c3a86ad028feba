/*
 * Runs a stopwatch for the time test. A single tap target starts and stops a java.util.Timer, and
 * the text of the st_tt_start label records which state it is in. Each one-second tick runs on the
 * UI thread, so elapsedSeconds and the counter view are only touched there. A stop after fewer
 * than six ticks resets the screen. A later stop cancels the timer and opens a dialog with the
 * counter text and the feelings value. onDestroyView cancels any running timer.
 */
package com.beldanor.systems.timetest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TimeTestFragment extends Fragment implements View.OnClickListener {
    private HomeActivity activity;
    private View rootView;
    private CustomTextView counterView;
    /**
     * Counts timer ticks. The first tick fires at once and shows 0.00, so after n displayed
     * seconds the value is n + 1.
     */
    private int elapsedSeconds = 0;
    private Timer timer;
    private int feelings;

    private void setupViews() {
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "TIME_TEST_WELCOME");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.Time_Test));
        activity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.st_tt_statistics).setOnClickListener(this);
        rootView.findViewById(R.id.st_tt_next_test).setOnClickListener(this);
        rootView.findViewById(R.id.st_tt_counter_container).setOnClickListener(this);
        counterView = (CustomTextView) rootView.findViewById(R.id.st_tt_counter);
        feelings = getArguments().getInt("FEELINGS");
    }

    public int getFeelings() {
        return this.feelings;
    }

    public static TimeTestFragment newInstance(int feelings) {
        Bundle bundle = new Bundle();
        bundle.putInt("FEELINGS", feelings);
        TimeTestFragment fragment = new TimeTestFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The label text serves as the state: "START" means idle and "STOP" means running. Every
        // branch below checks against it.
        String status = ((CustomTextView) rootView.findViewById(R.id.st_tt_start)).getText().toString();
        if (id == R.id.st_tt_counter_container) {
            AppUtils.vibrateDevice(activity);
            if (status.equals("START")) {
                // A new Timer is made for each start, because a cancelled java.util.Timer cannot
                // schedule tasks again.
                timer = new Timer();
                ((CustomTextView) rootView.findViewById(R.id.st_tt_start)).setText("STOP");
                // Delay 0 and period 1000 give an immediate first tick, then one each second. The
                // work is posted with runOnUiThread because Timer runs tasks on its own thread.
                // Example: elapsedSeconds = 65 gives minutes 1 and seconds 5, shown as "1.05".
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shown as minutes.seconds with two-digit seconds
                                int minutes = elapsedSeconds / 60;
                                int seconds = elapsedSeconds - (minutes * 60);
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(seconds);
                                stringBuilder.append("");
                                TextView textView = counterView;
                                StringBuilder stringBuilder2 = new StringBuilder();
                                stringBuilder2.append(minutes);
                                stringBuilder2.append(".");
                                stringBuilder2.append(seconds < 10 ? "0" + seconds : stringBuilder.toString());
                                textView.setText(stringBuilder2.toString());
                                elapsedSeconds++;
                            }
                        });
                    }
                }, 0, 1000);
                return;
            }
            // Fewer than 6 ticks means the display reached at most 0.04. The session is rejected:
            // the count, display and label go back to their start values so the next tap starts
            // fresh.
            if (elapsedSeconds < 6) {
                Toast.makeText(activity, getString(R.string.to_sort_session), Toast.LENGTH_LONG).show();
                timer.cancel();
                elapsedSeconds = 0;
                counterView.setText("0.00");
                ((CustomTextView) rootView.findViewById(R.id.st_tt_start)).setText("START");
                return;
            }
            // The label stays "STOP" and the count is kept, so another tap on the container comes
            // back to this branch and shows the dialog again. The dialog gets the displayed text,
            // such as "1.05", and feelings as strings.
            timer.cancel();
            ArrayList<String> params = new ArrayList<>();
            params.add(counterView.getText().toString());
            params.add(feelings + "");
            new AlertDialogHelper(this, 26, params).show();
        } else if (id == R.id.st_tt_statistics) {
            // Leaving is blocked while the label says STOP, so the timer is not left running
            // behind another screen.
            if (status.equals("STOP")) {
                Toast.makeText(activity, "Sorry! Timer is running.", Toast.LENGTH_SHORT).show();
            } else {
                activity.showFragment(TimeStatisticsFragment.newInstance(feelings, 1));
            }
        } else if (id == R.id.st_tt_next_test) {
            if (status.equals("STOP")) {
                Toast.makeText(activity, "Sorry! Timer is running.", Toast.LENGTH_SHORT).show();
            } else {
                activity.onBackPressed();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ttset_time, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps ticks from updating a view that no longer exists. The timer is
        // null if the test was never started.
        if (timer != null) {
            timer.cancel();
        }
        elapsedSeconds = 0;
        super.onDestroyView();
    }
}
