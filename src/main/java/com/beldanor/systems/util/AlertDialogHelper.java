/*
 * Builds and wires the app's custom modal dialogs, picking one by an integer code the caller
 * passes in. Each constructor stores the context, creates an AlertDialog.Builder and a
 * LayoutInflater, then runs the builder method matched to the code. That method inflates a layout,
 * creates the AlertDialog into the shared dialog field, makes the window background transparent
 * and attaches button listeners. Nothing appears until the caller calls show(), and handlers close
 * the dialog through dismissDialog(), which also hides the keyboard. Handlers act by casting the
 * context or fragment to one particular activity or fragment type, and the ArrayList of strings
 * carries positional arguments whose meaning differs per dialog; the task-details dialog keeps
 * dialogView and startDate so updateRepeatInfo can change what its confirm handler later reads.
 */
package com.beldanor.systems.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.AllSubscriptionListActivity;
import com.beldanor.systems.activity.BaseActivity;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.RepeateTaskActivity;
import com.beldanor.systems.activity.SignInActivity;
import com.beldanor.systems.activity.SplashActivity;
import com.beldanor.systems.fragment.ExerciseFragment;
import com.beldanor.systems.fragment.FinalFormFragment;
import com.beldanor.systems.fragment.GoalForm2Fragment;
import com.beldanor.systems.fragment.GoalForm3Fragment;
import com.beldanor.systems.fragment.GoalFormFragment;
import com.beldanor.systems.fragment.GoalTestFragment;
import com.beldanor.systems.fragment.MilestoneFragment;
import com.beldanor.systems.fragment.SettingsFragment;
import com.beldanor.systems.fragment.TaskFragment;
import com.beldanor.systems.congrats.fragments.EveningMoodFragment;
import com.beldanor.systems.congrats.fragments.MorningMoodFragment;
import com.beldanor.systems.congrats.fragments.SetTaskFragment;
import com.beldanor.systems.congrats.fragments.TodaysTaskFeedbackFragment;
import com.beldanor.systems.chart.formatter.TaskItem;
import com.beldanor.systems.idealtask.AddIdealTimeFragment;
import com.beldanor.systems.idealtask.AddIdealTimeWeeklyFragment;
import com.beldanor.systems.idealtask.SetWeekRealDailyFragment;
import com.beldanor.systems.idealtask.WeekWorkdayFragment;
import com.beldanor.systems.intervaltimer.IntervalSessionFragment;
import com.beldanor.systems.statement.StatementTestFragment;
import com.beldanor.systems.timetest.TimeResultFragment;
import com.beldanor.systems.wellbeing.exercise.balance.BalanceAddFragment;
import com.beldanor.systems.stress.screen.StressManageFragment;
import com.beldanor.systems.yesno.YesNoTestFragment;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.utility.customView.CustomEditText;
import com.beldanor.systems.utility.customView.CustomTextView;
import com.rey.material.widget.Slider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * One instance builds one dialog: the constructors create it, and later calls to show(),
 * dismissDialog() or updateRepeatInfo() act on that same dialog, so a new instance is needed for
 * each dialog shown.
 */
public class AlertDialogHelper {

    /**
     * Host used for inflating, string lookup, toasts and keyboard hiding. Many handlers cast it to
     * HomeActivity, SignInActivity, BaseActivity or Activity, so the caller must pass a host of
     * the type the chosen code expects.
     */
    Context context;
    LayoutInflater inflater;
    /**
     * Created once per instance in the constructor; each builder method calls setView and create
     * on it exactly once.
     */
    AlertDialog.Builder builder;
    /**
     * Set by whichever builder method the code selects. It stays null when the code matches no
     * branch, and show() and dismissDialog() dereference it without a null check, so only listed
     * codes may be passed.
     */
    AlertDialog dialog;
    /**
     * Spacing given to builder.setView on all four sides by most dialogs; the edit dialogs pass 50
     * instead. It is read only during construction, so changing this public field afterwards has
     * no effect on the built dialog.
     */
    public int padding = 30;
    /**
     * Assigned only by the two edit-task dialogs so their listeners and updateRepeatInfo can reach
     * the same inflated view after construction; it stays null for every other code.
     */
    View dialogView = null;
    /**
     * Repetition start date for the task-details dialog: taken from list position 7, replaceable
     * through updateRepeatInfo, and read by the Okay and repeat-label handlers. The milestone
     * branch never reads position 7, so it stays null there.
     */
    String startDate;

    /**
     * Builds, without showing, the dialog for an activity-level code. The codes handled here and
     * those handled by the Fragment constructor do not overlap, so a fragment code passed here
     * builds nothing. info is read only by the builder methods that take it, at the positions each
     * one uses.
     */
    public AlertDialogHelper(Context context, int what, ArrayList<String> info) {

        this.context = context;
        builder = new AlertDialog.Builder(context);
        inflater = LayoutInflater.from(context);

        // Every branch is a plain equality test, so their order does not matter; 31 sitting
        // between 2 and 3 changes nothing.
        if (what == 1) {
            showForgotPasswordDialog(info);
        } else if (what == 2) {
            showOkMessageDialog(info);
        } else if (what == 31) {
            showDeleteGoalDialog(context);
        } else if (what == 3) {
            showEmailDialog(info);
        } else if (what == 32) {
            showPhotoPickerForFormDialog();
        } else if (what == 4) {
            showMessageDialog(info);
        } else if (what == 10) {
            showInactiveDialog(info);
        } else if (what == 11) {
            showHomeMessageDialog(info);
        } else if (what == 12) {
            showGoalClearDialog(info);
        } else if (what == 13) {
            showPhotoPickerDialog();
        } else if (what == 14) {
            showGoalSavedDialog();
        } else if (what == 15) {
            showGoalCompletedDialog();
        } else if (what == 16) {
            showHomePageErrorDialog();
        } else if (what == 18) {
            showNewGoalDialog(context);
        } else if (what == 7) {
            // Codes 7 and 21 build the same back-confirmation dialog.
            showBackAlertDialog();
        } else if (what == 21) {
            showBackAlertDialog();
        } else if (what == 22) {
            showSubscriptionDialog(context, info);
        } else if (what == 28) {
            showTaskAlert(context, info);
        }
    }

    /**
     * Builds, without showing, the dialog for a fragment-level code. Handlers keep the fragment
     * reference and call back into it, usually after casting it to the one fragment type that owns
     * the code.
     */
    public AlertDialogHelper(Fragment fragment, int what, ArrayList<String> info) {

        // Fragment.getContext() returns null for a fragment that is not attached, and the builder
        // and inflater need a real context, so this constructor must run while the fragment is
        // attached.
        context = fragment.getContext();
        builder = new AlertDialog.Builder(context);
        inflater = LayoutInflater.from(context);

        if (what == 5) {
            showConfirmDeleteDialog(fragment, info);
        } else if (what == 6) {
            showEditTextInputDialog(fragment, info);
        } else if (what == 8) {
            showEditTextDialog(fragment, info);
        } else if (what == 9) {
            showEditTaskDetailsDialog(fragment, info);
        } else if (what == 17) {
            showTaskRepetitionDialog(fragment, info);
        } else if (what == 19) {
            showLogoutDialog(fragment, info);
        } else if (what == 20) {
            showIntervalTimerAlert(fragment, info);
        } else if (what == 23) {
            showEditTaskDialog(fragment, info);
        } else if (what == 24) {
            showFormConfirmDialog(fragment, info);
        } else if (what == 25) {
            showStatementAnswerDialog(fragment, info);
        } else if (what == 26) {
            showStoppedTimerDialog(fragment, info);
        } else if (what == 27) {
            showWeekdayEditDialog(fragment, info);
        } else if (what == 29) {
            showDeleteAccountDialog(fragment);
        }
    }

    /**
     * Slider dialog for a weekday step. List position 0 holds the starting step as an integer
     * string, and both Okay and Cancel close the dialog.
     */
    private void showWeekdayEditDialog(Fragment fragment, ArrayList<String> list) {
        WeekWorkdayFragment mFragment = (WeekWorkdayFragment) fragment;
        View view = inflater.inflate(R.layout.dialog_edt_weekday, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        // Not cancelable: the back key and outside taps are ignored, so the buttons are the only
        // way out. All but one builder method here use the same setting.
        dialog.setCancelable(false);
        // With a transparent window background only the inflated layout draws, so its own shape
        // and colors are what the user sees. Every builder method repeats this right after
        // create(), once the dialog and its window exist.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int step;

        // A missing or non-numeric first entry falls back to 1 instead of failing. For example "3"
        // sets the slider to 3, while "", "abc" or an empty list throws inside the try and leaves
        // step at 1.
        try {
            step = Integer.parseInt(list.get(0));
        } catch (Exception e) {
            e.printStackTrace();
            step = 1;
        }
        Slider slider = (Slider) view.findViewById(R.id.slider);

        // The second argument animates the thumb to its position; the slider in the pull-push edit
        // dialog is set with false instead.
        slider.setValue(step, true);

        view.findViewById(R.id.Okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                list.get(1).equals("1");
            }
        });

        view.findViewById(R.id.Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * List position 0 is inserted into the message and, with position 1, passed on to the result
     * screen. The fragment's activity must be a HomeActivity, because Okay casts it to open that
     * screen.
     */
    private void showStoppedTimerDialog(Fragment fragment, ArrayList<String> list) {
        View view = inflater.inflate(R.layout.dialog_message, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((CustomTextView) view.findViewById(R.id.msg)).setText("You have stopped the timer in " + list.get(0));
        view.findViewById(R.id.Okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the result fragment is shown, so the new screen does
                // not open under a still-visible dialog.
                dismissDialog();
                ((HomeActivity) fragment.getActivity()).showFragment(TimeResultFragment.newInstance(list.get(0), list.get(1)));

            }
        });
    }

    /**
     * Yes/no confirmation for account deletion. The fragment must be a SettingsFragment or the Yes
     * cast fails; No only closes.
     */
    private void showDeleteAccountDialog(Fragment fragment) {
        View view = inflater.inflate(R.layout.dialog_alert, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ((CustomTextView) view.findViewById(R.id.msg)).setText(context.getString(R.string.delete_account_alert));
        ((CustomTextView) view.findViewById(R.id.no)).setText(context.getString(R.string.NO));
        ((CustomTextView) view.findViewById(R.id.yes)).setText(context.getString(R.string.YES));
        view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // Yes closes the dialog first and then asks the SettingsFragment to delete the account.
        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                ((SettingsFragment) fragment).deleteAccount();
            }
        });
    }

    /**
     * Yes/no confirmation used by the two test screens. Position 0 is the message and position 1
     * chooses the Yes action. For a fragment that is neither YesNoTestFragment nor
     * StatementTestFragment, Yes only closes the dialog.
     */
    private void showFormConfirmDialog(Fragment fragment, ArrayList<String> list) {
        View view = inflater.inflate(R.layout.dialog_alert, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CustomTextView msg = (CustomTextView) view.findViewById(R.id.msg);
        msg.setText(list.get(0));
        CustomTextView submit = (CustomTextView) view.findViewById(R.id.no);
        submit.setText(context.getString(R.string.NO));
        CustomTextView cancel = (CustomTextView) view.findViewById(R.id.yes);
        cancel.setText(context.getString(R.string.YES));

        view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // "1" leaves the test screen, anything else saves the result

                if (fragment instanceof YesNoTestFragment) {
                    // The exit flag is set before onBackPressed() is called, so it is already in
                    // place when the activity handles the back press.
                    if (list.get(1).equals("1")) {
                        ((YesNoTestFragment) fragment).setExitAllowed(true);
                        ((YesNoTestFragment) fragment).getActivity().onBackPressed();
                    } else {
                        ((YesNoTestFragment) fragment).saveAndShowWeek();
                    }
                } else if (fragment instanceof StatementTestFragment) {
                    // Same order for StatementTestFragment: setExiting(true) runs before the back
                    // press, and any other value of position 1 calls saveResult().
                    if (list.get(1).equals("1")) {
                        ((StatementTestFragment) fragment).setExiting(true);
                        ((StatementTestFragment) fragment).getActivity().onBackPressed();
                    } else {
                        ((StatementTestFragment) fragment).saveResult();
                    }
                }
            }
        });
    }

    /**
     * Answer picker layout in which both buttons only close the dialog.
     */
    private void showStatementAnswerDialog(Fragment fragment, ArrayList<String> list) {
        View view = inflater.inflate(R.layout.dialog_statement_ans_picker, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Uses the fixed spacing 50 and is the only dialog here left cancelable, so the back key or a
     * touch outside closes it. This method attaches no button listeners.
     */
    private void showTaskRepetitionDialog(Fragment fragment, ArrayList<String> list) {
        View view = inflater.inflate(R.layout.dialog_task_repetition, null);
        builder.setView(view, 50, 50, 50, 50);
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Position 0 fills the time label and position 1 the message, and Okay only closes. Both
     * entries must exist, or list.get throws during construction.
     */
    private void showTaskAlert(Context context, ArrayList<String> list) {
        View view = inflater.inflate(R.layout.dialog_task_alert, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CustomTextView time = (CustomTextView) view.findViewById(R.id.time);
        time.setText(list.get(0));
        CustomTextView msg = (CustomTextView) view.findViewById(R.id.msg);
        msg.setText(list.get(1));
        CustomTextView okay = (CustomTextView) view.findViewById(R.id.Okay);

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Confirms a reset of the interval session. The fragment must be an IntervalSessionFragment;
     * Yes closes and then calls resetSession(), No only closes.
     */
    private void showIntervalTimerAlert(Fragment fragment, ArrayList<String> list) {
        View view = inflater.inflate(R.layout.dialog_alert, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((CustomTextView) view.findViewById(R.id.msg)).setText(context.getString(R.string.interval_timer_alert));
        view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                ((IntervalSessionFragment) fragment).resetSession();
            }
        });
    }

    /**
     * The context must be a HomeActivity: Yes closes the dialog and asks it to delete the current
     * goal, No only closes.
     */
    private void showDeleteGoalDialog(Context context) {
        View view = inflater.inflate(R.layout.dialog_alert, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ((CustomTextView) view.findViewById(R.id.msg)).setText(context.getString(R.string.delete_goal_alert));
        view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                ((HomeActivity) context).deleteCurrentGoal();
            }
        });
    }

    /**
     * Confirms leaving the current screen. Yes finishes whatever Activity the context is, so the
     * context must be an Activity; No only closes.
     */
    private void showBackAlertDialog() {
        View view = inflater.inflate(R.layout.dialog_alert, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ((CustomTextView) view.findViewById(R.id.msg)).setText(context.getString(R.string.back_alert));
        ((CustomTextView) view.findViewById(R.id.no)).setText(context.getString(R.string.NO));
        ((CustomTextView) view.findViewById(R.id.yes)).setText(context.getString(R.string.YES));
        view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Reuses the clear-goal layout as a one-button notice: the yes/no row is hidden and the single
     * Okay button is shown with the goal-completed text.
     */
    private void showGoalCompletedDialog() {
        View view = inflater.inflate(R.layout.dialog_clear_goal, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        view.findViewById(R.id.buttonTab).setVisibility(View.GONE);
        view.findViewById(R.id.Okay).setVisibility(View.VISIBLE);

        CustomTextView msg = (CustomTextView) view.findViewById(R.id.msg);
        msg.setText(context.getString(R.string.complete_goal_success));
        CustomTextView ok = (CustomTextView) view.findViewById(R.id.Okay);
        // Okay closes the notice and then triggers HomeActivity's back handling, so the context
        // must be a HomeActivity.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                ((HomeActivity) context).onBackPressed();
            }
        });
    }

    /**
     * Error prompt on the home screen with two choices. Yes finishes the HomeActivity and No calls
     * its registerDevice(); both close the dialog first.
     */
    private void showHomePageErrorDialog() {

        View view = inflater.inflate(R.layout.dialog_home_page_error, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CustomTextView yes = (CustomTextView) view.findViewById(R.id.Yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                ((HomeActivity) context).finish();
            }
        });

        CustomTextView no = (CustomTextView) view.findViewById(R.id.No);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                ((HomeActivity) context).registerDevice();
            }
        });
    }

    /**
     * Same one-button arrangement as the completed-goal notice, but Okay only closes the dialog
     * and stays on the current screen.
     */
    private void showGoalSavedDialog() {
        View view = inflater.inflate(R.layout.dialog_clear_goal, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        view.findViewById(R.id.buttonTab).setVisibility(View.GONE);
        view.findViewById(R.id.Okay).setVisibility(View.VISIBLE);
        CustomTextView msg = (CustomTextView) view.findViewById(R.id.msg);
        msg.setText(context.getString(R.string.save_goal_success));
        CustomTextView ok = (CustomTextView) view.findViewById(R.id.Okay);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Confirms starting a new goal. The context must be a HomeActivity, because Yes ends by
     * opening the current goal there.
     */
    private void showNewGoalDialog(Context context) {
        View view = inflater.inflate(R.layout.dialog_alert, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ((CustomTextView) view.findViewById(R.id.msg)).setText(context.getString(R.string.new_goal_alert));
        view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // The stored current goal id is cleared before loadCurrentGoal runs, so the load
                // and the following saveGoal work with the cleared id. openCurrentGoal is called
                // only after that save.
                PreferenceHelper.saveString(context, PreferenceHelper.currentGoalId, "");
                GoalModel.loadCurrentGoal(context).saveGoal(context);
                ((HomeActivity) context).openCurrentGoal();
            }
        });

    }

    /**
     * Picture-source chooser for the settings screen. The context must be a HomeActivity whose
     * currentFragment is a SettingsFragment at click time, because the cast is done when a button
     * is tapped, not at construction.
     */
    private void showPhotoPickerDialog() {
        View view = inflater.inflate(R.layout.dialog_upload_pic, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        view.findViewById(R.id.Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.Camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera reports source 1 and Gallery source 2 to setPickerSource; Cancel only
                // closes and reports nothing.
                dismissDialog();
                ((SettingsFragment) ((HomeActivity) context).currentFragment).setPickerSource(1);
            }
        });
        view.findViewById(R.id.Gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                ((SettingsFragment) ((HomeActivity) context).currentFragment).setPickerSource(2);
            }
        });
    }

    /**
     * Same chooser for the goal form. The HomeActivity's currentFragment must be a
     * GoalFormFragment when a source button is tapped, and setImageSource receives 1 for Camera or
     * 2 for Gallery.
     */
    private void showPhotoPickerForFormDialog() {
        View view = inflater.inflate(R.layout.dialog_upload_pic, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        view.findViewById(R.id.Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.Camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                ((GoalFormFragment) ((HomeActivity) context).currentFragment).setImageSource(1);
            }
        });
        view.findViewById(R.id.Gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                ((GoalFormFragment) ((HomeActivity) context).currentFragment).setImageSource(2);
            }
        });
    }

    /**
     * Confirms logout. Yes closes the dialog and passes the fragment's activity, cast to
     * BaseActivity, to AppUtils.restartToSplash; No only closes.
     */
    private void showLogoutDialog(Fragment fragment, ArrayList<String> list) {
        View view = inflater.inflate(R.layout.dialog_alert, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ((CustomTextView) view.findViewById(R.id.msg)).setText(context.getString(R.string.logout_alert));
        ((CustomTextView) view.findViewById(R.id.no)).setText(context.getString(R.string.NO));
        ((CustomTextView) view.findViewById(R.id.yes)).setText(context.getString(R.string.YES));

        view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                AppUtils.restartToSplash((BaseActivity) fragment.getActivity());
            }
        });
    }

    /**
     * Subscription notice whose text depends on position 0: "1" and "2" pick fixed expiry
     * messages, "3" shows the remaining free days from position 1, and "4" adds a button that
     * requests an extra trial from the server. Any other value keeps the layout's own text. In
     * every mode Yes only closes, and No closes and opens the subscription list.
     */
    private void showSubscriptionDialog(Context context, ArrayList<String> list) {
        View view = inflater.inflate(R.layout.dialog_subscription, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (list.get(0).equals("1")) {
            String msg = context.getString(R.string.expire_subscription_period);
            ((CustomTextView) view.findViewById(R.id.msg)).setText(msg);
        } else if (list.get(0).equals("2")) {

            String msg = context.getString(R.string.expire_free_period);
            ((CustomTextView) view.findViewById(R.id.msg)).setText(msg);
        } else if (list.get(0).equals("3")) { // list.get(1) holds the remaining free days

            String msg;
            // Position 1 is compared as a string, so only exactly "0" picks the ends-today
            // message. For "5" the text becomes free_period1 + " 5 " + free_period2, and the Yes
            // button is relabeled with the Continue string.
            if (list.get(1).equals("0")) {
                msg = context.getString(R.string.expire_free_period_today);
            } else {
                msg = context.getString(R.string.free_period1) + " " + list.get(1) + " " + context.getString(R.string.free_period2);
                ((CustomTextView) view.findViewById(R.id.Yes)).setText(context.getString(R.string.Continue));
            }

            ((CustomTextView) view.findViewById(R.id.msg)).setText(msg);
        } else if (list.get(0).equals("4")) { // offers an additional free trial
            // Mode "4" shows the same expiry text as mode "2"; it differs only by the extra-trial
            // button.
            String msg = context.getString(R.string.expire_free_period);
            ((CustomTextView) view.findViewById(R.id.msg)).setText(msg);
            // Only mode "4" makes the extra-trial button visible and gives it a listener.
            view.findViewById(R.id.additional).setVisibility(View.VISIBLE);
            view.findViewById(R.id.additional).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection only a toast appears and the dialog stays open. With
                    // one, the HomeActivity's loadingDialog is shown first, so the context must be
                    // a HomeActivity.
                    if (AppUtils.isNetworkConnected(context)) {

                        ((HomeActivity) context).loadingDialog.show();
                        // AQuery sends the request asynchronously and runs the callback below when
                        // it completes. The parameters are the stored user id under "UserID" and
                        // the session language under ServerApi.languageKey.
                        com.androidquery.AbstractAQuery<com.androidquery.AQuery> httpRequest = new com.androidquery.AQuery(context);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId));
                        params.put(ServerApi.languageKey, PreferenceHelper.getLanguage(context, PreferenceHelper.sessionLanguage));
                        httpRequest.ajax(ServerApi.additionalTrialUrl, params, JSONObject.class, new com.androidquery.callback.AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject response, com.androidquery.callback.AjaxStatus status) {
                                // The loading dialog is dismissed after the try/catch, so it
                                // closes on every path: success, server refusal, null response or
                                // exception.
                                try {
                                    Log.d("GET_ADDITIONAL_TRIAL", "callback: In");
                                    if (response != null) {
                                        // Success needs both ResponseCode 200 and resp 1.
                                        // ResponseCode 200 with resp 0 still shows the server's
                                        // Message but stores nothing. A missing key makes getInt
                                        // throw JSONException, which lands in the catch.
                                        if (response.getInt("ResponseCode") == 200 && response.getInt("resp") == 1) {
                                            // Stores data.current_date from the response under the
                                            // preference key ADDITIONAL_FREE_PERIOD_DATE, then
                                            // shows the server's message and closes.
                                            PreferenceHelper.saveString(context, "ADDITIONAL_FREE_PERIOD_DATE", response.getJSONObject("data").getString("current_date"));
                                            Toast.makeText(context, response.getString("Message"), Toast.LENGTH_SHORT).show();
                                            dismissDialog();
                                        } else if (response.getInt("ResponseCode") == 200 && response.getInt("resp") == 0) {
                                            Toast.makeText(context, response.getString("Message"), Toast.LENGTH_SHORT).show();
                                            dismissDialog();
                                        } else {
                                            // Any other pair of codes, a null response or an
                                            // exception all end with the check-internet toast and
                                            // the dialog closed.
                                            dismissDialog();
                                            Toast.makeText(context, context.getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        dismissDialog();
                                        Toast.makeText(context, context.getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(context, context.getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                                    dismissDialog();
                                }

                                ((HomeActivity) context).loadingDialog.dismiss();
                            }
                        });

                    } else {
                        Toast.makeText(context, context.getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }

        // Yes only closes; in mode "3" with days left its label reads Continue.
        view.findViewById(R.id.Yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // No closes the dialog and then starts the subscription list screen with the stored
        // context.
        view.findViewById(R.id.No).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                AllSubscriptionListActivity.start(context);
            }
        });


    }

    /**
     * Asks for an email address during social sign-in by reusing the forgot-password layout with a
     * different title and message. The context must be a SignInActivity, and info must hold four
     * entries, which are forwarded in order after the email.
     */
    private void showEmailDialog(ArrayList<String> info) {
        View layout = inflater.inflate(R.layout.dialog_forgot_password, null);
        builder.setView(layout, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ((CustomTextView) layout.findViewById(R.id.titile)).setText(context.getString(R.string.email_id));
        ((CustomTextView) layout.findViewById(R.id.msg)).setText(context.getString(R.string.email_id_message));
        layout.findViewById(R.id.Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        layout.findViewById(R.id.Okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, so "   " counts as empty. Checks run in a fixed order
                // and stop at the first failure with a toast, leaving the dialog open: empty text,
                // then Validator.isValidEmail, then the network.
                String email = ((CustomEditText) layout.findViewById(R.id.email)).getText().toString().trim();
                if (email.equals("")) {
                    Toast.makeText(context, context.getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                } else if (!Validator.isValidEmail(email)) {
                    Toast.makeText(context, context.getString(R.string.enter_valid_email), Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNetworkConnected(context)) {
                    Toast.makeText(context, context.getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                } else {
                    // Only after all three checks pass is the dialog closed and socialLogin called
                    // with the email followed by info positions 0 to 3.
                    dismissDialog();
                    ((SignInActivity) context).socialLogin(email, info.get(0), info.get(1), info.get(2), info.get(3));
                }
            }
        });
    }

    /**
     * Prompt for an inactive account. Yes closes and asks the SignInActivity to resend the
     * verification link; No only closes.
     */
    private void showInactiveDialog(ArrayList<String> info) {

        View view = inflater.inflate(R.layout.dialog_inactive_dialog, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                ((SignInActivity) context).resendVerificationLink();
            }
        });
    }

    /**
     * Forgot-password prompt. It uses the same trimmed-email checks in the same order as the email
     * dialog, then hands the address under "EmailId" to ServerApi.sendPostRequest with
     * forgotPasswordUrl.
     */
    private void showForgotPasswordDialog(ArrayList<String> info) {
        View layout = inflater.inflate(R.layout.dialog_forgot_password, null);

        builder.setView(layout, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        layout.findViewById(R.id.Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        layout.findViewById(R.id.Okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = ((CustomEditText) layout.findViewById(R.id.email)).getText().toString().trim();
                if (email.equals("")) {
                    Toast.makeText(context, context.getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                } else if (!Validator.isValidEmail(email)) {
                    Toast.makeText(context, context.getString(R.string.enter_valid_email), Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNetworkConnected(context)) {
                    Toast.makeText(context, context.getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes and the BaseActivity loader is shown before the request is
                    // sent. This method neither reads the reply nor hides the loader.
                    dismissDialog();
                    ((BaseActivity) context).loader.show();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("EmailId", email);
                    ServerApi.sendPostRequest(context, ServerApi.forgotPasswordUrl, map);

                }
            }
        });
    }

    /**
     * Single-button message taken from position 0. Okay closes the dialog and finishes the
     * activity, so the context must be an Activity.
     */
    private void showMessageDialog(ArrayList<String> info) {
        View view = inflater.inflate(R.layout.dialog_message, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        CustomTextView msg = (CustomTextView) view.findViewById(R.id.msg);
        msg.setText(info.get(0));
        CustomTextView ok = (CustomTextView) view.findViewById(R.id.Okay);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Same message layout, but Okay opens FinalFormFragment in the HomeActivity instead of
     * finishing.
     */
    private void showHomeMessageDialog(ArrayList<String> info) {

        View view = inflater.inflate(R.layout.dialog_message, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        CustomTextView msg = (CustomTextView) view.findViewById(R.id.msg);
        msg.setText(info.get(0));
        CustomTextView ok = (CustomTextView) view.findViewById(R.id.Okay);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                ((HomeActivity) context).showFragment(FinalFormFragment.newInstance());
            }
        });
    }

    /**
     * Plain notice: position 0 is the text and Okay only closes.
     */
    private void showOkMessageDialog(ArrayList<String> info) {
        View view = inflater.inflate(R.layout.dialog_message, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        CustomTextView msg = (CustomTextView) view.findViewById(R.id.msg);
        msg.setText(info.get(0));
        CustomTextView ok = (CustomTextView) view.findViewById(R.id.Okay);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Confirms clearing the goal. Yes closes, resets the stored goal through GoalModel.reset and
     * then starts SplashActivity; No only closes.
     */
    private void showGoalClearDialog(ArrayList<String> info) {
        View view = inflater.inflate(R.layout.dialog_clear_goal, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.findViewById(R.id.Yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                /*GOAL RESET*/
                GoalModel.reset(context);
                SplashActivity.start(context);
            }
        });
        view.findViewById(R.id.No).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Single-line edit dialog shared by many screens. Position 0 is the current text and also the
     * prefill, position 1 is the key passed back with the new text, and BalanceAddFragment also
     * reads position 2. The fragment's type picks the extra checks and callback; for a fragment of
     * no listed type, Okay leaves the dialog open.
     */
    private void showEditTextInputDialog(Fragment fragment, final ArrayList<String> list) {
        View view = inflater.inflate(R.layout.dialog_edit_txt, null);
        builder.setView(view, 50, 50, 50, 50);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        ((CustomEditText) view.findViewById(R.id.msg)).setText(list.get(0));
        view.findViewById(R.id.Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.Okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed before every check, so leading or trailing spaces never reach a
                // callback and "   " counts as blank.
                String str = ((CustomEditText) view.findViewById(R.id.msg)).getText().toString().trim();
                if (!str.equals("")) {

                    // An unchanged value closes without calling back. The comparison is exact and
                    // runs before any lowercasing, so a change in letter case alone counts as an
                    // edit.
                    if (str.equals(list.get(0))) {
                        dismissDialog();
                        return;
                    }
                    if (fragment instanceof GoalFormFragment) {
                        ((GoalFormFragment) fragment).replaceTask(list.get(1), str);
                        dismissDialog();
                    } else if (fragment instanceof ExerciseFragment) {
                        ((ExerciseFragment) fragment).updateItem(list.get(1), str);
                        dismissDialog();
                    } else if (fragment instanceof MorningMoodFragment || fragment instanceof EveningMoodFragment) {
                        // Mood words are lowercased and must be one word: "Calm" becomes "calm"
                        // and passes, while "very calm" is refused with a toast. The newline test
                        // only catches inner line breaks, since trimming has already removed outer
                        // ones.
                        str = str.toLowerCase();
                        if (str.contains(" ") || str.contains("\n")) {
                            Toast.makeText(context, context.getString(R.string.single_word), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Each mood screen checks isWordNew on the lowercased word first. A
                        // repeated word shows a toast and returns before dismissDialog, so the
                        // dialog stays open for another try.
                        if (fragment instanceof MorningMoodFragment) {
                            if (((MorningMoodFragment) fragment).isWordNew(str)) {
                                ((MorningMoodFragment) fragment).editMoodWord(list.get(1), str);
                            } else {
                                Toast.makeText(context, fragment.getString(R.string.wordalreadyAdded), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (fragment instanceof EveningMoodFragment) {
                            if (((EveningMoodFragment) fragment).isWordNew(str)) {
                                ((EveningMoodFragment) fragment).editMoodWord(list.get(1), str);
                            } else {
                                Toast.makeText(context, fragment.getString(R.string.wordalreadyAdded), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        dismissDialog();

                    } else if (fragment instanceof BalanceAddFragment) {

                        // Position 2 picks the list: "1" edits the important item, any other value
                        // edits the worry item, both keyed by position 1.
                        if (list.get(2).equals("1")) {
                            ((BalanceAddFragment) fragment).editImportantItem(list.get(1), str);
                        } else {
                            ((BalanceAddFragment) fragment).editWorryItem(list.get(1), str);
                        }
                        dismissDialog();
                    } else if (fragment instanceof AddIdealTimeWeeklyFragment) {

                        AddIdealTimeWeeklyFragment mFragment = (AddIdealTimeWeeklyFragment) fragment;

                        // The three task-time screens share one order of checks: the duplicate
                        // test first, then AppUtils.isWithinMaxLength. Either failure shows a
                        // toast and keeps the dialog open; only a name that passes both is applied
                        // and the dialog closed.
                        if (mFragment.taskExists(str)) {
                            Toast.makeText(context, fragment.getString(R.string.task_alredy_exist), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (!AppUtils.isWithinMaxLength(str)) {
                            Toast.makeText(context, fragment.getString(R.string.long_task), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        mFragment.editTask(list.get(1), str);
                        dismissDialog();
                    } else if (fragment instanceof AddIdealTimeFragment) {

                        AddIdealTimeFragment mFragment = (AddIdealTimeFragment) fragment;

                        if (mFragment.isTaskDuplicate(str)) {
                            Toast.makeText(context, fragment.getString(R.string.task_alredy_exist), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (!AppUtils.isWithinMaxLength(str)) {
                            Toast.makeText(context, fragment.getString(R.string.long_task), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mFragment.renameTask(list.get(1), str);
                        dismissDialog();
                    } else if (fragment instanceof SetWeekRealDailyFragment) {

                        SetWeekRealDailyFragment mFragment = (SetWeekRealDailyFragment) fragment;

                        if (mFragment.taskExists(str)) {
                            Toast.makeText(context, fragment.getString(R.string.task_alredy_exist), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (!AppUtils.isWithinMaxLength(str)) {
                            Toast.makeText(context, fragment.getString(R.string.long_task), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        mFragment.renameTask(list.get(1), str);
                        dismissDialog();
                    }

                } else {
                    // Blank input is refused with a fixed English toast rather than a string
                    // resource, and the dialog stays open.
                    Toast.makeText(context, "Field can't be blank.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Edit dialog with text and slider for the goal-form lists. Positions: 0 is the text, 1 the
     * slider value as a float string, 2 the item key, and for GoalTestFragment 3 selects the list
     * ("1" the first, anything else the second).
     */
    private void showEditTextDialog(Fragment fragment, final ArrayList<String> list) {
        View view = inflater.inflate(R.layout.dialog_edt_pull_push, null);
        builder.setView(view, 50, 50, 50, 50);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((CustomEditText) view.findViewById(R.id.msg)).setText(list.get(0));
        // A value that does not parse as a float, such as "", prints the stack trace and leaves
        // the slider at its layout default; false sets the value without animation.
        try {
            ((Slider) view.findViewById(R.id.slider)).setValue(Float.parseFloat(list.get(1)), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.findViewById(R.id.Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.Okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank text returns silently, with no toast, and the dialog stays open.
                String text = ((CustomEditText) view.findViewById(R.id.msg)).getText().toString().trim();
                if (text.equals(""))
                    return;

                // The slider value is read at click time and sent as a string built from the
                // float, so a value of 4 becomes "4.0". Only the three listed fragment types close
                // the dialog; for any other type Okay leaves it open.
                if (fragment instanceof GoalForm2Fragment) {
                    ((GoalForm2Fragment) fragment).updateItem(list.get(2), text, "" + ((Slider) view.findViewById(R.id.slider)).getValue());
                    dismissDialog();
                } else if (fragment instanceof GoalForm3Fragment) {
                    ((GoalForm3Fragment) fragment).updateItem(list.get(2), text, "" + ((Slider) view.findViewById(R.id.slider)).getValue());
                    dismissDialog();
                } else if (fragment instanceof GoalTestFragment) {
                    if (list.get(3).equals("1")) {
                        ((GoalTestFragment) fragment).updateFirstListItem(list.get(2), text, "" + ((Slider) view.findViewById(R.id.slider)).getValue());
                    } else {
                        ((GoalTestFragment) fragment).updateSecondListItem(list.get(2), text, "" + ((Slider) view.findViewById(R.id.slider)).getValue());
                    }
                    dismissDialog();
                }
            }
        });
    }

    /**
     * Task or milestone editor. Positions: 0 title, 1 due date shown in label4, 2 id passed back,
     * 3 time ("" shows the select_time prompt in label5), 4 "1" for a flag passed back as a
     * boolean, and for tasks 5 repeat code, 6 weekday digits, 7 start date. Labels 4, 5 and 6 open
     * pickers, and Okay reads their text back, so what they display is the data.
     */
    private void showEditTaskDetailsDialog(Fragment fragment, final ArrayList<String> list) {
        dialogView = inflater.inflate(R.layout.dialog_edit_task, null);
        builder.setView(dialogView, 50, 50, 50, 50);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Milestones have no repetition: the repeat label is hidden and positions 5 to 7 are never
        // read, so startDate keeps its current value.
        if (fragment instanceof MilestoneFragment) {
            dialogView.findViewById(R.id.label6).setVisibility(View.GONE);
        } else {
            dialogView.findViewById(R.id.label6).setVisibility(View.VISIBLE);

            // Repeat codes n, d, m, y and w map to the matching string resources; any other code
            // leaves the label empty.
            String repeate = "";
            String repeatInfo = list.get(5);
            startDate = list.get(7);
            if (repeatInfo.equals("n")) {
                repeate = fragment.getString(R.string.no_repeate);

            } else if (repeatInfo.equals("d")) {
                repeate = fragment.getString(R.string.daily);

            } else if (repeatInfo.equals("m")) {
                repeate = fragment.getString(R.string.Monthly);

            } else if (repeatInfo.equals("y")) {
                repeate = fragment.getString(R.string.Yearly);

            } else if (repeatInfo.equals("w")) {
                repeate = fragment.getString(R.string.Weekly);
                // list.get(6) holds the weekday numbers, 1 = Monday ... 7 = Sunday
                String info = list.get(6);
                String day = "";
                // Each weekday is added when its digit appears anywhere in position 6, always in
                // Monday-to-Sunday order whatever the stored order. For example "5,1" yields the
                // Mon and Fri strings joined by a comma without spaces.
                for (int i = 1; i < 8; i++) {
                    if (i == 1) {
                        if (info.contains("" + i)) {
                            day = day.equals("") ? fragment.getString(R.string.Mon) : day + "," + fragment.getString(R.string.Mon);
                        }
                    } else if (i == 2) {
                        if (info.contains("" + i)) {
                            day = day.equals("") ? fragment.getString(R.string.Tue) : day + "," + fragment.getString(R.string.Tue);
                        }
                    } else if (i == 3) {
                        if (info.contains("" + i)) {
                            day = day.equals("") ? fragment.getString(R.string.Wed) : day + "," + fragment.getString(R.string.Wed);
                        }
                    } else if (i == 4) {
                        if (info.contains("" + i)) {
                            day = day.equals("") ? fragment.getString(R.string.Thu) : day + "," + fragment.getString(R.string.Thu);
                        }
                    } else if (i == 5) {
                        if (info.contains("" + i)) {
                            day = day.equals("") ? fragment.getString(R.string.Fri) : day + "," + fragment.getString(R.string.Fri);
                        }
                    } else if (i == 6) {
                        if (info.contains("" + i)) {
                            day = day.equals("") ? fragment.getString(R.string.Sat) : day + "," + fragment.getString(R.string.Sat);
                        }
                    } else if (i == 7) {
                        if (info.contains("" + i)) {
                            day = day.equals("") ? fragment.getString(R.string.Sun) : day + "," + fragment.getString(R.string.Sun);
                        }
                    }
                }
                // The weekly label ends as the Weekly string, a space and the days in parentheses,
                // the form that the Okay and repeat-label handlers later search with contains().
                repeate += " (" + day + ")";
            }

            ((CustomTextView) dialogView.findViewById(R.id.label6)).setText(repeate);
        }
        ((CustomEditText) dialogView.findViewById(R.id.msg)).setText(list.get(0));
        ((CustomTextView) dialogView.findViewById(R.id.label4)).setText(list.get(1));
        ((CustomTextView) dialogView.findViewById(R.id.label5)).setText(list.get(3).equals("") ? fragment.getString(R.string.select_time) : list.get(3));
        dialogView.findViewById(R.id.Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // The time picker opens at the current hour and minute, not at the time already shown in
        // the label.
        dialogView.findViewById(R.id.label5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int hours = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                com.rey.material.app.Dialog.Builder timePickerBuilder = new com.rey.material.app.TimePickerDialog.Builder(hours, minute) {
                    @Override
                    public void onNegativeActionClicked(com.rey.material.app.DialogFragment dialogFragment) {
                        super.onNegativeActionClicked(dialogFragment);
                    }

                    @Override
                    public void onPositiveActionClicked(com.rey.material.app.DialogFragment dialogFragment) {
                        com.rey.material.app.TimePickerDialog time = (com.rey.material.app.TimePickerDialog) dialogFragment.getDialog();
                        String hour_;
                        // Hours and minutes below 10 get a leading zero, and the result starts
                        // with a space: 9 and 5 give " 09:05", 14 and 30 give " 14:30". The Okay
                        // handler trims the space away.
                        if (time.getHour() < 10) {
                            hour_ = " 0" + time.getHour() + ":";
                        } else {
                            hour_ = " " + time.getHour() + ":";
                        }
                        if (time.getMinute() < 10) {
                            hour_ = hour_ + "0" + time.getMinute();
                        } else {
                            hour_ = hour_ + time.getMinute();
                        }
                        ((CustomTextView) dialogView.findViewById(R.id.label5)).setText(hour_);
                        super.onPositiveActionClicked(dialogFragment);
                    }
                };

                // The picker's button captions are fixed English text, not string resources.
                timePickerBuilder.positiveAction("OK");
                timePickerBuilder.negativeAction("CANCEL");
                timePickerBuilder.style(R.style.myDatePiker);

                com.rey.material.app.DialogFragment.newInstance(timePickerBuilder).show(fragment.getChildFragmentManager(), null);
            }
        });

        // Date picker for the due date, bounded by today and the goal start date. Parse or load
        // failures are caught and printed, and then no picker opens.
        dialogView.findViewById(R.id.label4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String date = ((CustomTextView) dialogView.findViewById(R.id.label4)).getText().toString();
                    Calendar now = Calendar.getInstance();
                    Calendar selected = Calendar.getInstance();

                    // the label holds the due date as dd/MM/yyyy
                    int selectedYear;
                    // The label is split on '/', so dd/MM/yyyy gives day, month and year in that
                    // order; the month is lowered by one because Calendar months start at 0. An
                    // empty label keeps today as the preselected date.
                    if (!date.isEmpty()) {
                        String[] dt = date.split("/");
                        selected.set(Integer.parseInt(dt[2]), Integer.parseInt(dt[1]) - 1, Integer.parseInt(dt[0]));
                        selectedYear = selected.get(Calendar.YEAR);
                    } else {
                        selectedYear = selected.get(Calendar.YEAR);
                    }
                    int selectedDay = selected.get(Calendar.DAY_OF_MONTH);
                    int selectedMonth = selected.get(Calendar.MONTH);

                    int currentDay = now.get(Calendar.DAY_OF_MONTH);
                    int currentMonth = now.get(Calendar.MONTH);
                    int currentYear = now.get(Calendar.YEAR);

                    GoalModel goal = GoalModel.loadCurrentGoal(context);
                    // The current goal's date is parsed with the same dd/MM/yyyy pattern; a null
                    // or differently formatted value throws, and no picker opens.
                    Date goalStartTime = new SimpleDateFormat("dd/MM/yyyy").parse(goal.getGoalDate());
                    Calendar calGoalTime = Calendar.getInstance();
                    calGoalTime.setTime(goalStartTime);

                    int calDay = calGoalTime.get(Calendar.DAY_OF_MONTH);
                    int calMonth = calGoalTime.get(Calendar.MONTH);
                    int calYear = calGoalTime.get(Calendar.YEAR);

                    Calendar today = Calendar.getInstance();
                    Calendar goalStart = Calendar.getInstance();

                    // goalStart copies today's exact time before its date is set, and today only
                    // has its date fields set again, so both calendars share a time of day and
                    // compareTo orders them by date alone.
                    goalStart.setTimeInMillis(today.getTimeInMillis());
                    today.set(currentYear, currentMonth, currentDay);
                    goalStart.set(calYear, calMonth, calDay);
                    // When the goal start date is earlier than today, task and milestone screens
                    // get a toast and no picker; other screens still open it.
                    if (goalStart.compareTo(today) == -1) { // goal start lies before today
                        if (fragment instanceof TaskFragment) {
                            Toast.makeText(context, fragment.getString(R.string.over_due_task_add_alert), Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (fragment instanceof MilestoneFragment) {
                            Toast.makeText(context, fragment.getString(R.string.over_due_milestone_add_alert), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // In this library's builder the first three values are the earliest selectable
                    // date, the next three the latest and the last three the preselected one, so
                    // picks run from today up to the goal start date.
                    com.rey.material.app.Dialog.Builder build = new com.rey.material.app.DatePickerDialog.Builder(currentDay, currentMonth, currentYear,
                            calDay, calMonth, calYear, selectedDay, selectedMonth, selectedYear) {

                        @Override
                        public void onNegativeActionClicked(com.rey.material.app.DialogFragment dialogFragment) {
                            super.onNegativeActionClicked(dialogFragment);
                        }

                        @Override
                        public void onPositiveActionClicked(com.rey.material.app.DialogFragment dialogFragment) {
                            // The chosen date is written back as dd/MM/yyyy, the same form this
                            // handler parses on the next tap.
                            long timeNew = ((com.rey.material.app.DatePickerDialog) dialogFragment.getDialog()).getDate();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            ((CustomTextView) dialogView.findViewById(R.id.label4)).setText(dateFormat.format(new Date(timeNew)));//due date
                            super.onPositiveActionClicked(dialogFragment);
                        }
                    };
                    build.positiveAction("OK");
                    build.negativeAction("CANCEL");
                    build.style(R.style.myTimePiker);
                    com.rey.material.app.DialogFragment.newInstance(build).show(fragment.getChildFragmentManager(), null);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        // Okay reads all labels back. An empty title does nothing and keeps the dialog open. For
        // tasks the repeat label text is turned back into a code and a weekday list; milestones
        // skip repetition. The dialog closes after either update, and for any other fragment type
        // it simply closes.
        dialogView.findViewById(R.id.Okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String task = ((CustomEditText) dialogView.findViewById(R.id.msg)).getText().toString().trim();
                String date = ((CustomTextView) dialogView.findViewById(R.id.label4)).getText().toString().trim();
                String time = ((CustomTextView) dialogView.findViewById(R.id.label5)).getText().toString().trim();
                String repeate = ((CustomTextView) dialogView.findViewById(R.id.label6)).getText().toString().trim();
                if (!TextUtils.isEmpty(task)) {
                    if (fragment instanceof TaskFragment) {
                        String repeatCode = "";
                        String weekly = "";
                        // The label is matched with contains() in the order no-repeat, daily,
                        // monthly, yearly, weekly, and the first hit wins; if none matches,
                        // repeatCode stays "".
                        if (repeate.contains(fragment.getString(R.string.no_repeate))) {
                            repeatCode = "n";
                        } else if (repeate.contains(fragment.getString(R.string.daily))) {
                            repeatCode = "d";
                        } else if (repeate.contains(fragment.getString(R.string.Monthly))) {
                            repeatCode = "m";
                        } else if (repeate.contains(fragment.getString(R.string.Yearly))) {
                            repeatCode = "y";
                        } else if (repeate.contains(fragment.getString(R.string.Weekly))) {

                            repeatCode = "w";
                            // Weekday digits are rebuilt in Monday-to-Sunday order,
                            // comma-separated: a label listing Mon and Fri gives "1,5", the same
                            // form read from position 6 when the dialog opened.
                            if (repeate.contains(fragment.getString(R.string.Mon))) {
                                weekly = weekly.equals("") ? "1" : "1";
                            }
                            if (repeate.contains(fragment.getString(R.string.Tue))) {
                                weekly = weekly.equals("") ? "2" : weekly + ",2";
                            }
                            if (repeate.contains(fragment.getString(R.string.Wed))) {
                                weekly = weekly.equals("") ? "3" : weekly + ",3";
                            }
                            if (repeate.contains(fragment.getString(R.string.Thu))) {
                                weekly = weekly.equals("") ? "4" : weekly + ",4";
                            }
                            if (repeate.contains(fragment.getString(R.string.Fri))) {
                                weekly = weekly.equals("") ? "5" : weekly + ",5";
                            }
                            if (repeate.contains(fragment.getString(R.string.Sat))) {
                                weekly = weekly.equals("") ? "6" : weekly + ",6";
                            }
                            if (repeate.contains(fragment.getString(R.string.Sun))) {
                                weekly = weekly.equals("") ? "7" : weekly + ",7";
                            }
                        }

                        // A repeating task needs a start date. Any code other than "n", including
                        // "" when nothing matched, with an empty or null startDate shows a toast
                        // and keeps the dialog open.
                        if (TextUtils.isEmpty(startDate) && !repeatCode.equals("n")) {
                            Toast.makeText(context, context.getString(R.string.select_start_date_from_repetition), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        ((TaskFragment) fragment).updateTask(list.get(2), task, date, time, list.get(4).equals("1"), repeatCode, weekly, startDate);
                    } else if (fragment instanceof MilestoneFragment) {
                        ((MilestoneFragment) fragment).updateMilestone(list.get(2), task, date, time, list.get(4).equals("1"));
                    }
                    dismissDialog();
                }
            }
        });

        // Opens the repetition screen with the current choice: mode 1 for no repeat, 2 daily, 3
        // weekly with the day digits, 4 monthly, 5 yearly, and 0 when the label matches none. The
        // due date and startDate go along, with 100 as the last argument. Weekly is tested before
        // monthly and yearly here, unlike in the Okay handler.
        dialogView.findViewById(R.id.label6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = ((CustomTextView) dialogView.findViewById(R.id.label4)).getText().toString().trim();
                // A due-date label still showing the select_date prompt is sent as "".
                if (date.equals(context.getString(R.string.select_date)))
                    date = "";

                String repeate = ((CustomTextView) dialogView.findViewById(R.id.label6)).getText().toString().trim();

                if (repeate.contains(fragment.getString(R.string.no_repeate))) {
                    RepeateTaskActivity.start(fragment.getActivity(), 1, "", startDate, date, 100);
                } else if (repeate.contains(fragment.getString(R.string.daily))) {
                    RepeateTaskActivity.start(fragment.getActivity(), 2, "", startDate, date, 100);
                } else if (repeate.contains(fragment.getString(R.string.Weekly))) {//weekly
                    String weekly = "";

                    if (repeate.contains(fragment.getString(R.string.Mon))) {
                        weekly = weekly.equals("") ? "1" : weekly + ",1";
                    }
                    if (repeate.contains(fragment.getString(R.string.Tue))) {
                        weekly = weekly.equals("") ? "2" : weekly + ",2";
                    }
                    if (repeate.contains(fragment.getString(R.string.Wed))) {
                        weekly = weekly.equals("") ? "3" : weekly + ",3";
                    }
                    if (repeate.contains(fragment.getString(R.string.Thu))) {
                        weekly = weekly.equals("") ? "4" : weekly + ",4";
                    }
                    if (repeate.contains(fragment.getString(R.string.Fri))) {
                        weekly = weekly.equals("") ? "5" : weekly + ",5";
                    }
                    if (repeate.contains(fragment.getString(R.string.Sat))) {
                        weekly = weekly.equals("") ? "6" : weekly + ",6";
                    }
                    if (repeate.contains(fragment.getString(R.string.Sun))) {
                        weekly = weekly.equals("") ? "7" : weekly + ",7";
                    }

                    RepeateTaskActivity.start(fragment.getActivity(), 3, weekly, startDate, date, 100);
                } else if (repeate.contains(fragment.getString(R.string.Monthly))) {
                    RepeateTaskActivity.start(fragment.getActivity(), 4, "", startDate, date, 100);
                } else if (repeate.contains(fragment.getString(R.string.Yearly))) {
                    RepeateTaskActivity.start(fragment.getActivity(), 5, "", startDate, date, 100);
                } else {
                    RepeateTaskActivity.start(fragment.getActivity(), 0, "", startDate, date, 100);
                }
            }
        });
    }

    /**
     * Yes/no confirmation shared by many screens. Position 0 is the message, position 1 names the
     * calling screen and picks the fragment cast, and the other positions carry the item key. The
     * tag must match exactly: an unknown tag only closes the dialog, and a tag paired with the
     * wrong fragment type makes the cast fail.
     */
    private void showConfirmDeleteDialog(Fragment fragment, final ArrayList<String> list) {
        View view = inflater.inflate(R.layout.dialog_alert, null);
        builder.setView(view, padding, padding, padding, padding);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((CustomTextView) view.findViewById(R.id.msg)).setText(list.get(0));
        view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the screen's callback runs. SOEditStressFragment needs
                // position 2 to parse as an int, and the TTFeedbackFragment tag saves feedback
                // instead of removing an item.
                dismissDialog();

                // list.get(1) names the calling screen
                if (list.get(1).equals("Form1Fragment")) {
                    ((GoalFormFragment) fragment).removeTask(list.get(2));
                } else if (list.get(1).equals("Form2Fragment")) {
                    ((GoalForm2Fragment) fragment).removeItem(list.get(2));
                } else if (list.get(1).equals("Form3Fragment")) {
                    ((GoalForm3Fragment) fragment).removeItem(list.get(2));
                } else if (list.get(1).equals("Form4Fragment")) {
                    // For Form4Fragment, position 3 picks the list ("1" the first, anything else
                    // the second) and position 2 is the key.
                    if (list.get(3).equals("1")) {
                        ((GoalTestFragment) fragment).removeFirstListItem(list.get(2));
                    } else {
                        ((GoalTestFragment) fragment).removeSecondListItem(list.get(2));
                    }
                } else if (list.get(1).equals("TaskFragment")) {
                    ((TaskFragment) fragment).deleteTask(list.get(2));
                } else if (list.get(1).equals("MilestoneFragment")) {
                    ((MilestoneFragment) fragment).deleteMilestone(list.get(2));
                } else if (list.get(1).equals("ImpactFragment")) {
                    ((ExerciseFragment) fragment).removeItem(list.get(2));
                } else if (list.get(1).equals("TTSetMoodFragment")) {
                    ((MorningMoodFragment) fragment).removeMoodWord(list.get(2));
                } else if (list.get(1).equals("TTSetTaskFragment")) {
                    ((SetTaskFragment) fragment).removeTask(list.get(2));
                } else if (list.get(1).equals("TTFeedbackFragment")) {
                    ((TodaysTaskFeedbackFragment) fragment).saveFeedback();
                } else if (list.get(1).equals("TTSetMoodEveningFragmen")) {
                    ((EveningMoodFragment) fragment).removeMoodWord(list.get(2));
                } else if (list.get(1).equals("ReflectionAddWordFragme")) {
                    // Here position 2 picks the list ("1" important, anything else worry) and
                    // position 3 is the key, the reverse of the Form4Fragment layout.
                    if (list.get(2).equals("1")) {
                        ((BalanceAddFragment) fragment).removeImportantAt(list.get(3));
                    } else {
                        ((BalanceAddFragment) fragment).removeWorryAt(list.get(3));
                    }
                } else if (list.get(1).equals("SOEditStressFragment")) {
                    ((StressManageFragment) fragment).deleteEntry(Integer.parseInt(list.get(2)));
                } else if (list.get(1).equals("TCAddIdealTimeWeeklyBas")) {
                    ((AddIdealTimeWeeklyFragment) fragment).removeTask(list.get(2));
                } else if (list.get(1).equals("TCAddIdealTimeDailyBasi")) {
                    ((AddIdealTimeFragment) fragment).removeTask(list.get(2));
                } else if (list.get(1).equals("SetWeekRealDailyFragmen")) {
                    ((SetWeekRealDailyFragment) fragment).removeTask(list.get(2));
                }
            }
        });
    }

    /**
     * Edit dialog for a timed task on SetTaskFragment. Positions: 0 task text, 1 time shown in
     * label5, 2 the key passed to updateTask. The fragment must be a SetTaskFragment when Okay
     * runs with a changed value.
     */
    private void showEditTaskDialog(Fragment fragment, ArrayList<String> list) {

        dialogView = inflater.inflate(R.layout.dialog_edit_tt_task, null);
        builder.setView(dialogView, 50, 50, 50, 50);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((CustomEditText) dialogView.findViewById(R.id.msg)).setText(list.get(0));
        ((CustomTextView) dialogView.findViewById(R.id.label5)).setText(list.get(1));
        dialogView.findViewById(R.id.Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // Same picker and zero padding as the task-details dialog, but a past time is refused and
        // the stored label gains ":00", for example " 09:05:00".
        dialogView.findViewById(R.id.label5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int hours = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                com.rey.material.app.Dialog.Builder timePickerBuilder = new com.rey.material.app.TimePickerDialog.Builder(hours, minute) {
                    @Override
                    public void onNegativeActionClicked(com.rey.material.app.DialogFragment dialogFragment) {
                        super.onNegativeActionClicked(dialogFragment);
                    }

                    @Override
                    public void onPositiveActionClicked(com.rey.material.app.DialogFragment dialogFragment) {
                        com.rey.material.app.TimePickerDialog time = (com.rey.material.app.TimePickerDialog) dialogFragment.getDialog();
                        String hour_;
                        if (time.getHour() < 10) {
                            hour_ = " 0" + time.getHour() + ":";
                        } else {
                            hour_ = " " + time.getHour() + ":";
                        }
                        if (time.getMinute() < 10) {
                            hour_ = hour_ + "0" + time.getMinute();
                        } else {
                            hour_ = hour_ + time.getMinute();
                        }
                        // only a time later than now today is accepted
                        try {
                            // The picked clock time is moved onto today's date and compared with
                            // now, seconds cleared. At 14:30:40 a pick of 14:30 does not come
                            // after now and is refused with a toast, while 14:31 passes. Returning
                            // before super.onPositiveActionClicked skips the library's closing
                            // step, so the picker stays open.
                            Date now = new Date();
                            now.setSeconds(0);
                            String picked = time.getFormattedTime(new SimpleDateFormat("HH:mm:ss"));
                            // Parsing only HH:mm:ss gives a date on the epoch day, which is why
                            // day, month and year are copied from now next.
                            Date pickedDate = new SimpleDateFormat("HH:mm:ss").parse(picked);
                            pickedDate.setDate(now.getDate());
                            pickedDate.setMonth(now.getMonth());
                            pickedDate.setYear(now.getYear());
                            if (pickedDate.getTime() <= now.getTime()) {
                                Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.setFuturTask), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception e) {
                            // If formatting or parsing throws, the stack trace is printed and the
                            // time is accepted without the future check.
                            e.printStackTrace();
                        }
                        ((CustomTextView) dialogView.findViewById(R.id.label5)).setText(hour_ + ":00");
                        // The library's own positive handling runs only after the label is
                        // updated.
                        super.onPositiveActionClicked(dialogFragment);
                    }
                };

                timePickerBuilder.positiveAction("OK");
                timePickerBuilder.negativeAction("CANCEL");
                timePickerBuilder.style(R.style.myDatePiker);

                com.rey.material.app.DialogFragment.newInstance(timePickerBuilder).show(fragment.getChildFragmentManager(), null);
            }
        });

        // Unchanged task and time close without calling back, and an empty task is refused with a
        // toast. Otherwise the fragment must report the pair as unique before updateTask receives
        // a new TaskItem with false as its third argument; a duplicate keeps the dialog open.
        dialogView.findViewById(R.id.Okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String task = ((CustomEditText) dialogView.findViewById(R.id.msg)).getText().toString().trim();
                String time = ((CustomTextView) dialogView.findViewById(R.id.label5)).getText().toString().trim();

                // The time compared is the trimmed label, so position 1 must be stored in the same
                // trimmed form for this shortcut to apply: " 09:05:00" becomes "09:05:00".
                if (task.equals(list.get(0)) && time.equals(list.get(1))) {
                    dismissDialog();
                } else if (task.equals("")) {
                    Toast.makeText(context, fragment.getString(R.string.empty_tsk), Toast.LENGTH_SHORT).show();
                } else {
                    /*Here we verify if already exists in list then not allow editing */
                    if (((SetTaskFragment) fragment).isUniqueTask(task, time)) {
                        ((SetTaskFragment) fragment).updateTask(list.get(2), new TaskItem(task, time, false));
                        dismissDialog();
                    } else {
                        Toast.makeText(context, fragment.getString(R.string.dublicate_tsk), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * Replaces the repeat-label text and startDate that the task-details Okay handler reads. It
     * goes through dialogView, so it only works once a dialog that set dialogView exists and that
     * dialog's layout has label6.
     */
    public void updateRepeatInfo(String text, String date) {
        ((CustomTextView) dialogView.findViewById(R.id.label6)).setText(text);
        startDate = date;
    }

    /**
     * Does nothing when the dialog is not showing, so repeated taps or a late network callback
     * cannot dismiss it twice. After dismissing, it hides the keyboard and sets the window to keep
     * soft input hidden.
     */
    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
            AppUtils.hideKeyboard(context);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Must be called after construction, since the constructors only build the dialog; calling it
     * while the dialog is showing does nothing. The keyboard is hidden and the window's soft input
     * mode set to always hidden, so the keyboard does not appear as the dialog opens.
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
            AppUtils.hideKeyboard(context);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
}
