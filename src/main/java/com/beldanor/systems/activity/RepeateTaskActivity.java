/*
 * Lets the user pick how a task repeats, choose a start date, and hand that choice back to the
 * screen that opened it. The caller opens it with start(), and onCreate then wires the views and
 * restores the previous choice from the intent extras. Five checkboxes act as one exclusive choice
 * stored in repeatType, and the third one also drives seven day circles whose on/off state lives
 * in the day flags. Tapping save runs init, which validates the choice, encodes it, confirms that
 * RepeatDateUtils produces at least one date, and returns the result with RESULT_OK.
 */
package com.beldanor.systems.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.beldanor.systems.R;
import com.beldanor.systems.util.RepeatDateUtils;
import com.beldanor.systems.utility.customView.CustomTextView;
import com.rey.material.widget.CheckBox;

import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Calendar;
import java.util.Date;

/**
 * Serves as the listener for the five checkboxes and for every clickable view, so both callbacks
 * branch on the view id.
 */
public class RepeateTaskActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * 0 means no repeat option is chosen; 1 to 5 match chkbox1 to chkbox5 and are turned into the
     * letters n, d, w, m and y in init.
     */
    private int repeatType = 0;
    /**
     * Each flag is 0 or 1 for rd1 to rd7, kept as ints so init can add them to count the chosen
     * days.
     */
    private int day1Selected = 0, day2Selected = 0, day3Selected = 0, day4Selected = 0, day5Selected = 0, day6Selected = 0, day7Selected = 0;

    /**
     * The Context must be an Activity, because the result comes back through
     * startActivityForResult with reqCode. TYPE uses the same 1 to 5 numbering as repeatType, and
     * DAYS holds day digits, such as the comma list init returns.
     */
    public static void start(Context activity, int TYPE, String DAYS, String startDate, String taskDueDate, int reqCode) {
        Intent intent = new Intent(activity, RepeateTaskActivity.class);
        intent.putExtra("TYPE", TYPE);
        intent.putExtra("taskStartDate", startDate);
        intent.putExtra("taskDueDate", taskDueDate);
        intent.putExtra("DAYS", DAYS);

        ((Activity) activity).startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_repeate_task);

        // Also fills the start date label and restores the previous selection, so it must run
        // after setContentView.
        setupListeners();
    }

    /**
     * Keeps the checkboxes exclusive by clearing every box except id. It then resets repeatType
     * and all day circles, so callers must set the new repeatType after this call returns.
     */
    private void uncheckOthers(int id) {
        if (id == R.id.chkbox1) {
            ((CheckBox) findViewById(R.id.chkbox2)).setCheckedImmediately(false);
            ((CheckBox) findViewById(R.id.chkbox4)).setCheckedImmediately(false);
            ((CheckBox) findViewById(R.id.chkbox5)).setCheckedImmediately(false);
            ((CheckBox) findViewById(R.id.chkbox3)).setCheckedImmediately(false);
        } else if (id == R.id.chkbox2) {
            ((CheckBox) findViewById(R.id.chkbox1)).setCheckedImmediately(false);
            ((CheckBox) findViewById(R.id.chkbox4)).setCheckedImmediately(false);
            ((CheckBox) findViewById(R.id.chkbox5)).setCheckedImmediately(false);
            ((CheckBox) findViewById(R.id.chkbox3)).setCheckedImmediately(false);

        } else if (id == R.id.chkbox3) {
            ((CheckBox) findViewById(R.id.chkbox1)).setCheckedImmediately(false);
            ((CheckBox) findViewById(R.id.chkbox2)).setCheckedImmediately(false);
            ((CheckBox) findViewById(R.id.chkbox4)).setCheckedImmediately(false);
            ((CheckBox) findViewById(R.id.chkbox5)).setCheckedImmediately(false);

        } else if (id == R.id.chkbox4) {
            ((CheckBox) findViewById(R.id.chkbox1)).setCheckedImmediately(false);
            ((CheckBox) findViewById(R.id.chkbox2)).setCheckedImmediately(false);
            ((CheckBox) findViewById(R.id.chkbox5)).setCheckedImmediately(false);
            ((CheckBox) findViewById(R.id.chkbox3)).setCheckedImmediately(false);

        } else if (id == R.id.chkbox5) {
            ((CheckBox) findViewById(R.id.chkbox1)).setCheckedImmediately(false);
            ((CheckBox) findViewById(R.id.chkbox2)).setCheckedImmediately(false);
            ((CheckBox) findViewById(R.id.chkbox4)).setCheckedImmediately(false);
            ((CheckBox) findViewById(R.id.chkbox3)).setCheckedImmediately(false);

        }
        // The reset happens even when id is the weekly box, so any earlier day picks are dropped
        // each time a box is checked.
        repeatType = 0;

        day1Selected = 0;
        day2Selected = 0;
        day3Selected = 0;
        day4Selected = 0;
        day5Selected = 0;
        day6Selected = 0;
        day7Selected = 0;
        findViewById(R.id.rd1).setBackgroundResource(R.drawable.radio_inactive);
        findViewById(R.id.rd2).setBackgroundResource(R.drawable.radio_inactive);
        findViewById(R.id.rd3).setBackgroundResource(R.drawable.radio_inactive);
        findViewById(R.id.rd4).setBackgroundResource(R.drawable.radio_inactive);
        findViewById(R.id.rd5).setBackgroundResource(R.drawable.radio_inactive);
        findViewById(R.id.rd6).setBackgroundResource(R.drawable.radio_inactive);
        findViewById(R.id.rd7).setBackgroundResource(R.drawable.radio_inactive);
    }

    private void setupListeners() {

        // The toolbar is set up before the listeners, and loadIntentState runs last so that its
        // performClick calls reach the click listeners registered just above it.
        setupToolbar();
        ((CheckBox) findViewById(R.id.chkbox1)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.chkbox2)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.chkbox3)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.chkbox4)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.chkbox5)).setOnCheckedChangeListener(this);
        findViewById(R.id.rd1).setOnClickListener(this);
        findViewById(R.id.rd2).setOnClickListener(this);
        findViewById(R.id.rd3).setOnClickListener(this);
        findViewById(R.id.rd4).setOnClickListener(this);
        findViewById(R.id.rd5).setOnClickListener(this);
        findViewById(R.id.rd6).setOnClickListener(this);
        findViewById(R.id.rd7).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.labelStartDate).setOnClickListener(this);
        loadIntentState();
    }

    /**
     * Expects the extras written by start(). The start date text is shown as given, and the TYPE
     * number picks which box to check.
     */
    private void loadIntentState() {
        int type = getIntent().getExtras().getInt("TYPE");
        String startDate = getIntent().getExtras().getString("taskStartDate");

        ((CustomTextView) findViewById(R.id.labelStartDate)).setText(startDate);
        if (type == 1) {
            ((CheckBox) findViewById(R.id.chkbox1)).setCheckedImmediately(true);
        } else if (type == 2) {
            ((CheckBox) findViewById(R.id.chkbox2)).setCheckedImmediately(true);
        } else if (type == 3) {
            ((CheckBox) findViewById(R.id.chkbox3)).setCheckedImmediately(true);
            // Each digit from 1 to 7 found in DAYS clicks the matching circle once. Because the
            // flags start at 0, each click turns that day on; for example, "2,5" turns on rd2 and
            // rd5.
            String date = getIntent().getExtras().getString("DAYS");
            for (int i = 1; i < 8; i++) {
                if (i == 1 && date.contains(i + "")) {
                    findViewById(R.id.rd1).performClick();
                } else if (i == 2 && date.contains(i + "")) {
                    findViewById(R.id.rd2).performClick();
                } else if (i == 3 && date.contains(i + "")) {
                    findViewById(R.id.rd3).performClick();
                } else if (i == 4 && date.contains(i + "")) {
                    findViewById(R.id.rd4).performClick();
                } else if (i == 5 && date.contains(i + "")) {
                    findViewById(R.id.rd5).performClick();
                } else if (i == 6 && date.contains(i + "")) {
                    findViewById(R.id.rd6).performClick();
                } else if (i == 7 && date.contains(i + "")) {
                    findViewById(R.id.rd7).performClick();
                }
            }
        } else if (type == 4) {
            ((CheckBox) findViewById(R.id.chkbox4)).setCheckedImmediately(true);
        } else if (type == 5) {
            ((CheckBox) findViewById(R.id.chkbox5)).setCheckedImmediately(true);
        }
    }

    /**
     * Opens a date picker for the start date, or shows an alert if the task's due date has already
     * passed. Any parsing failure is caught at the end, so the picker then simply does not open.
     */
    private void showStartDatePicker() {
        try {

            Calendar mcurrentDate = Calendar.getInstance();
            Calendar selectedDate = Calendar.getInstance();


            // The label holds either the placeholder string or a date that onPositiveActionClicked
            // wrote as dd/MM/yyyy. Only a real date is used as the picker's initial selection;
            // otherwise it starts on today.
            String dt = ((CustomTextView) findViewById(R.id.labelStartDate)).getText().toString();
            if (!dt.isEmpty() && !dt.equals(getString(R.string.select_start_date))) {

                dt = ((CustomTextView) findViewById(R.id.labelStartDate)).getText().toString();
                String date[] = dt.split("/");
                // The split fields are day, month, year, so the year is the third field and the
                // month is the second minus one, because Calendar months count from 0.
                selectedDate.set(Integer.parseInt(date[2]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0]));
            }


            int startDay = selectedDate.get(Calendar.DAY_OF_MONTH);
            int startMonth = selectedDate.get(Calendar.MONTH);
            int startYear = selectedDate.get(Calendar.YEAR);

            int currentDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
            int currentMonth = mcurrentDate.get(Calendar.MONTH);
            int currentYear = mcurrentDate.get(Calendar.YEAR);

            // The due date extra must also be dd/MM/yyyy. If parsing fails, it throws into the
            // catch block and no picker appears.
            String taskDueDate = getIntent().getExtras().getString("taskDueDate");
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date due = sdf.parse(taskDueDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(due);
            int dueDay = cal.get(Calendar.DAY_OF_MONTH);
            int dueMonth = cal.get(Calendar.MONTH);
            int dueYear = cal.get(Calendar.YEAR);

            // The due date and today are both compared as midnight, so a task due today still
            // gets the picker and only an earlier due date gets the alert.
            Date today = sdf.parse(sdf.format(mcurrentDate.getTime()));
            if (due.before(today)) {

                Toast.makeText(this, getString(R.string.over_due_task_add_alert_start), Toast.LENGTH_LONG).show();
            } else {


                // Picker limited to the range from today to the task's due date
                Dialog.Builder datePickerBuilder = new DatePickerDialog.Builder(currentDay, currentMonth, currentYear, dueDay, dueMonth, dueYear, startDay, startMonth, startYear) {
                    @Override
                    public void onNegativeActionClicked(DialogFragment datePickerDialog) {
                        super.onNegativeActionClicked(datePickerDialog);

                    }

                    @Override
                    public void onPositiveActionClicked(DialogFragment datePickerDialog) {

                        // getDate returns epoch milliseconds. Formatting them back with the same
                        // dd/MM/yyyy pattern keeps the label readable by this method's split and
                        // by init.
                        DatePickerDialog result = (DatePickerDialog) datePickerDialog.getDialog();
                        long time = result.getDate();

                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

                        ((CustomTextView) findViewById(R.id.labelStartDate)).setText(formatter.format(new Date(time)));

                        // Calling super last lets the library dismiss the dialog after the label
                        // is updated.
                        super.onPositiveActionClicked(datePickerDialog);

                    }
                };


                // Setup picker
                datePickerBuilder.positiveAction("OK");
                datePickerBuilder.negativeAction("CANCEL");
                datePickerBuilder.style(R.style.myTimePiker);
                DialogFragment dialog = DialogFragment.newInstance(datePickerBuilder);
                // Passing a null tag means this dialog is not looked up later; it is only shown.
                dialog.show(getSupportFragmentManager(), null);

            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The navigation arrow calls onBackPressed, which finishes without setResult, so the caller
     * receives RESULT_CANCELED and no extras.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.repeate));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Unchecking any box clears repeatType. Checking one clears the others through uncheckOthers
     * and then records its number.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        int id = compoundButton.getId();

        if (!isChecked) {
            repeatType = 0;
            // Only the weekly box owns the day circles, so only unchecking it clears the day flags
            // and their backgrounds.
            if (id == R.id.chkbox3) {
                day1Selected = 0;
                day2Selected = 0;
                day3Selected = 0;
                day4Selected = 0;
                day5Selected = 0;
                day6Selected = 0;
                day7Selected = 0;
                findViewById(R.id.rd1).setBackgroundResource(R.drawable.radio_inactive);
                findViewById(R.id.rd2).setBackgroundResource(R.drawable.radio_inactive);
                findViewById(R.id.rd3).setBackgroundResource(R.drawable.radio_inactive);
                findViewById(R.id.rd4).setBackgroundResource(R.drawable.radio_inactive);
                findViewById(R.id.rd5).setBackgroundResource(R.drawable.radio_inactive);
                findViewById(R.id.rd6).setBackgroundResource(R.drawable.radio_inactive);
                findViewById(R.id.rd7).setBackgroundResource(R.drawable.radio_inactive);
            }
            return;
        }

        // This must come before the assignment below, because uncheckOthers sets repeatType to 0.
        uncheckOthers(id);

        if (id == R.id.chkbox1) {
            repeatType = 1;
        } else if (id == R.id.chkbox2) {
            repeatType = 2;
        } else if (id == R.id.chkbox3) {
            repeatType = 3;
        } else if (id == R.id.chkbox4) {
            repeatType = 4;
        } else if (id == R.id.chkbox5) {
            repeatType = 5;
        }
    }

    /**
     * Routes the start date label to the picker and save to init. Every other registered view is a
     * day circle.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.labelStartDate) {
            showStartDatePicker();
            return;
        }
        if (id == R.id.save) {
            init();
            return;
        }


        ((CheckBox) findViewById(R.id.chkbox3)).setCheckedImmediately(true);
        if (((CheckBox) findViewById(R.id.chkbox3)).isChecked()) {

            if (id == R.id.rd1) {

                // Each tap toggles the flag between 0 and 1 and swaps the background to match. The
                // same pattern repeats for rd2 to rd7.
                if (day1Selected == 0) {
                    day1Selected = 1;
                    view.setBackgroundResource(R.drawable.radio_active);
                } else {
                    day1Selected = 0;
                    view.setBackgroundResource(R.drawable.radio_inactive);
                }
            } else if (id == R.id.rd2) {

                if (day2Selected == 0) {
                    day2Selected = 1;
                    view.setBackgroundResource(R.drawable.radio_active);
                } else {
                    day2Selected = 0;
                    view.setBackgroundResource(R.drawable.radio_inactive);
                }
            } else if (id == R.id.rd3) {

                if (day3Selected == 0) {
                    day3Selected = 1;
                    view.setBackgroundResource(R.drawable.radio_active);
                } else {
                    day3Selected = 0;
                    view.setBackgroundResource(R.drawable.radio_inactive);
                }
            } else if (id == R.id.rd4) {

                if (day4Selected == 0) {
                    day4Selected = 1;
                    view.setBackgroundResource(R.drawable.radio_active);
                } else {
                    day4Selected = 0;
                    view.setBackgroundResource(R.drawable.radio_inactive);
                }
            } else if (id == R.id.rd5) {

                if (day5Selected == 0) {
                    day5Selected = 1;
                    view.setBackgroundResource(R.drawable.radio_active);
                } else {
                    day5Selected = 0;
                    view.setBackgroundResource(R.drawable.radio_inactive);
                }
            } else if (id == R.id.rd6) {

                if (day6Selected == 0) {
                    day6Selected = 1;
                    view.setBackgroundResource(R.drawable.radio_active);
                } else {
                    day6Selected = 0;
                    view.setBackgroundResource(R.drawable.radio_inactive);
                }
            } else if (id == R.id.rd7) {

                if (day7Selected == 0) {
                    day7Selected = 1;
                    view.setBackgroundResource(R.drawable.radio_active);
                } else {
                    day7Selected = 0;
                    view.setBackgroundResource(R.drawable.radio_inactive);
                }
            }


        }
    }

    /**
     * Validates the current choice, encodes it as the strings the caller reads, and closes the
     * screen with RESULT_OK. If any check fails, it shows a message and leaves the screen open.
     */
    public void init() {

        String date = "";

        date = ((CustomTextView) findViewById(R.id.labelStartDate)).getText().toString().trim();
        // The placeholder text counts as no date, so the start date check below treats it as
        // empty.
        if (date.equals(getString(R.string.select_start_date)))
            date = "";

        if (repeatType == 0) {
            showMessage(getString(R.string.selectRep));
            return;
        }


        // The checks run in order: a repeat type, then at least one weekday for the weekly option,
        // then a start date. The date check is an else-if, so a weekly choice with no days reports
        // the missing days first. Option 1 needs no start date.
        if (repeatType == 3 && (day1Selected + day2Selected + day3Selected + day4Selected + day5Selected + day6Selected + day7Selected == 0)) {
            showMessage(getString(R.string.specifyDay));
            return;
        } else if (repeatType > 1 && TextUtils.isEmpty(date)) {
            showMessage(getString(R.string.select_start_date));
            return;

        }


        // Type becomes n, d, w, m or y for options 1 to 5. Days stays empty except for the weekly
        // option.
        String type = "";
        String days = "";
        if (repeatType == 1) {
            type = "n";
        } else if (repeatType == 2) {
            type = "d";
        } else if (repeatType == 3) {
            type = "w";
            // The weekly days are built in ascending order with commas only between entries; for
            // example, flags for days 2, 5 and 7 give "2,5,7".
            if (day1Selected == 1) {
                days = "1";
            }
            if (day2Selected == 1) {
                if (!days.equals(""))
                    days += ",2";
                else
                    days += "2";
            }
            if (day3Selected == 1) {
                if (!days.equals(""))
                    days += ",3";
                else
                    days += "3";
            }

            if (day4Selected == 1) {
                if (!days.equals(""))
                    days += ",4";
                else
                    days += "4";
            }

            if (day5Selected == 1) {
                if (!days.equals(""))
                    days += ",5";
                else
                    days += "5";
            }

            if (day6Selected == 1) {
                if (!days.equals(""))
                    days += ",6";
                else
                    days += "6";
            }

            if (day7Selected == 1) {
                if (!days.equals(""))
                    days += ",7";
                else
                    days += "7";
            }
        } else if (repeatType == 4) {
            type = "m";
        } else if (repeatType == 5) {
            type = "y";
        }

        String taskDueDate = getIntent().getExtras().getString("taskDueDate");

        // For every type except n, the start and due dates are expanded into repeat dates. An
        // empty list means the chosen pattern falls on no date in that range, so the user is told
        // and the screen stays open.
        if (!(type.equals("n"))) {
            List<Calendar> repeatedDates = RepeatDateUtils.generateRepeatDates(date, "", taskDueDate, "", type, days);
            if (repeatedDates.size() == 0) {
                showMessage(getString(R.string.repetition_not_message));
                return;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        // TYPE goes back as the letter code in a String, while start() receives TYPE as an int, so
        // callers have to map between the two.
        bundle.putString("TYPE", type);
        bundle.putString("DAYS", days);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
