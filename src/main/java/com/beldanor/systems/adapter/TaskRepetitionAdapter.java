/*
 * Shows a JSONArray of tasks in which only entries with status true get a full row, and the rest
 * render as empty placeholders. For each full row it computes repetition statistics from the
 * task's repeatTasks entries and labels the row with the repetition kind. Repeating tasks also get
 * a green completion percentage. A button opens a popup with a details action, which shows the
 * counts in a dialog, and an uncomplete action, which clears the status in the shared array and
 * hands the array to the host's save method. Overdue checks compare against the moment the adapter
 * was constructed.
 */
package com.beldanor.systems.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.CompletedTaskActivity;
import com.beldanor.systems.adapter.holder.EmptyHolder;
import com.beldanor.systems.adapter.holder.RepetitionTypeHolder;
import com.beldanor.systems.fragment.MilestoneFragment;
import com.beldanor.systems.fragment.TaskFragment;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskRepetitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private JSONArray tasks;
    private Context context;
    Fragment fragment;
    /**
     * Parses a repeat entry's taskDate joined with the task's time, in dd/MM/yyyy HH:mm.
     */
    DateFormat dateFormat;
    /**
     * Captured once in the constructor, so overdue counts measure against this instant, not the
     * time of binding.
     */
    Date now;

    public TaskRepetitionAdapter(Fragment fragment, Context context, JSONArray tasks) {
        this.tasks = tasks;
        this.context = context;
        this.fragment = fragment;
        this.dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        this.now = new Date();
    }

    /**
     * Returns six counters for the task at pos, all zero for a task that does not repeat.
     * repetition is 1 for a repeating task even when it has no repeatTasks array, and the other
     * counts then stay 0. An exception partway leaves the counts gathered so far.
     */
    private HashMap<String, Integer> getTaskStats(int pos) {
        int repetition = 0, active = 0, completed = 0, overdue = 0, skip = 0, totalRepetitions = 0;

        try {
            JSONObject task = this.tasks.getJSONObject(pos);
            // This is the same repeating test used elsewhere: startDate and repetition non-empty
            // and repetition not "n".
            if (!TextUtils.isEmpty(task.optString("startDate")) && !TextUtils.isEmpty(task.getString("repetition")) && !task.getString("repetition").equals("n")) {
                JSONArray repeatedTasks = task.optJSONArray("repeatTasks");
                if (repeatedTasks == null) {
                    repetition = 1;
                } else {
                    repetition = 1;
                    totalRepetitions = repeatedTasks.length();
                    for (int i = 0; i < repeatedTasks.length(); i++) {
                        JSONObject customObj = repeatedTasks.getJSONObject(i);
                        // Each entry falls into exactly one of completed, skip or active, and
                        // overdue is a subset of active. For five entries with two COMPLETED, one
                        // SKIP and two others of which one is past due, the result is completed 2,
                        // skip 1, active 2, overdue 1, totalRepetitions 5.
                        if (customObj.getString("status").equals("COMPLETED")) {
                            completed += 1;
                        } else if (customObj.getString("status").equals("SKIP")) {
                            skip += 1;
                        } else {
                            active += 1;
                            String taskDate = customObj.getString("taskDate");
                            String taskTime = "";
                            // The time comes from the parent task, not the entry, and defaults to
                            // 10:00 when empty or absent, giving the entry's taskDate followed by
                            // " 10:00".
                            if (task.has("time"))
                                taskTime = task.getString("time");
                            taskDate = taskDate + " ";
                            if (taskTime.equals("")) {
                                taskDate += "10:00";
                            } else {
                                taskDate += taskTime;
                            }
                            // An unparseable date throws ParseException, which ends the loop and
                            // keeps the counts gathered so far.
                            Date taskDateObj = this.dateFormat.parse(taskDate);
                            if (this.now.after(taskDateObj))
                                overdue += 1;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Integer> info = new HashMap<String, Integer>();
        info.put("repetition", repetition);
        info.put("completed", completed);
        info.put("overdue", overdue);
        info.put("active", active);
        info.put("skip", skip);
        info.put("totalRepetitions", totalRepetitions);


        return info;
    }

    @Override
    public int getItemCount() {
        return this.tasks.length();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new RepetitionTypeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_task_repetition_layout, parent, false));
        } else {

            return new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_empty_item, parent, false));
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RepetitionTypeHolder) {
            final RepetitionTypeHolder rholder = (RepetitionTypeHolder) holder;
            try {
                // Stats are recomputed on every bind, so they reflect the array's current
                // contents.
                HashMap<String, Integer> taskStats = this.getTaskStats(position);
                int activeTasks = taskStats.get("active");
                final int completedTasks = taskStats.get("completed");
                final int overdueTasks = taskStats.get("overdue");
                final int skipTasks = taskStats.get("skip");
                // isNoRepeat holds the repetition counter: 0 means the task does not repeat, 1
                // means it does.
                final int isNoRepeat = taskStats.get("repetition");
                final int totalRepetitions = taskStats.get("totalRepetitions");

                JSONObject taskJobj = this.tasks.getJSONObject(position);

                // A non-repeating task hides the percentage line and shows only the no-repeat
                // label.
                if (isNoRepeat == 0) {
                    rholder.repetition.setVisibility(View.GONE);
                    // Label lookups go through the fragment, so binding needs a non-null fragment
                    // attached to a context; otherwise the exception is caught and the row stays
                    // partly bound.
                    rholder.repetitionType.setText(this.fragment.getString(R.string.no_repeate));
                } else {
                    // Codes d, m, y and w map to daily, monthly, yearly and weekly labels; any
                    // other code leaves the label empty, so the row reads " Task".
                    String repetitionType = taskJobj.getString("repetition");
                    String expectedRepetition = "";

                    if (repetitionType.equals("n")) {
                        expectedRepetition = this.fragment.getString(R.string.no_repeate);
                    } else if (repetitionType.equals("d")) {
                        expectedRepetition = this.fragment.getString(R.string.daily);
                    } else if (repetitionType.equals("m")) {
                        expectedRepetition = this.fragment.getString(R.string.Monthly);
                    } else if (repetitionType.equals("y")) {
                        expectedRepetition = this.fragment.getString(R.string.Yearly);
                    } else if (repetitionType.equals("w")) {
                        expectedRepetition = this.fragment.getString(R.string.Weekly);
                    }

                    rholder.repetitionType.setText(expectedRepetition + " Task");

                    // With 2 of 5 repetitions completed this is 2 / 5 * 100 = 40.0, which is then
                    // passed to ActiveTaskRepetitionAdapter.roundFloat with 2. If totalRepetitions
                    // is 0, the float division yields NaN instead of throwing.
                    float percentCompleted = ((float) completedTasks / (float) totalRepetitions) * 100;
                    String expectedResponse = "" + ActiveTaskRepetitionAdapter.roundFloat(percentCompleted, 2);
                    String expectedText = "<font color='#008000'>" + expectedResponse + "% completed</font>";

                    rholder.repetition.setText(Html.fromHtml(expectedText), TextView.BufferType.SPANNABLE);
                    rholder.repetition.setVisibility(View.VISIBLE);
                }

                // A missing title, date or time key throws here and ends binding, which is only
                // logged.
                rholder.text.setText(this.tasks.getJSONObject(position).getString("title"));
                rholder.date.setText(this.tasks.getJSONObject(position).getString("date") + " " + this.tasks.getJSONObject(position).getString("time"));

                rholder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu popup = new PopupMenu(context, view);
                        view.setOnTouchListener(popup.getDragToOpenListener());
                        // The first two menu items are styled by index, so the menu resource must
                        // define at least two.
                        popup.getMenuInflater().inflate(R.menu.adapter_item_menu_completed_task, popup.getMenu());
                        AppUtils.setMenuItemFont(context, popup.getMenu().getItem(0));
                        AppUtils.setMenuItemFont(context, popup.getMenu().getItem(1));

                        // Item 0 is visible only when the task repeats, judged by the isNoRepeat
                        // value captured at bind time.
                        if (isNoRepeat == 0) {
                            popup.getMenu().getItem(0).setVisible(false);
                        } else {
                            popup.getMenu().getItem(0).setVisible(true);
                        }


                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                int itemID = item.getItemId();

                                if (itemID == R.id.menu_details) {
                                    try {
                                        // This is recomputed from the values captured at bind, so
                                        // the dialog shows the same figures as the row even if the
                                        // array has changed since.
                                        float percentCompleted = ((float) completedTasks / (float) totalRepetitions) * 100;
                                        String percent = "" + ActiveTaskRepetitionAdapter.roundFloat(percentCompleted, 2);

                                        // The counts are embedded as HTML with red font tags and
                                        // line breaks, and rendered by Html.fromHtml below.
                                        String msg = "For the duration of this task there ware  <font color='red'>" + totalRepetitions + "</font> repetitions.<br> You completed: " +
                                                "<font color='red'>" + completedTasks + "</font> <br> You skipped: <font color='red'>" + skipTasks + "</font>" +
                                                " <br> You Overdue: <font color='red'>" +
                                                overdueTasks + "</font><br> Completion" + " rate of this task is: <font color='red'>"
                                                + percent + "%</font>";
                                        final View dialogView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog_message, null);
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getContext());
                                        dialogBuilder.setView(dialogView);
                                        final AlertDialog alertDialog = dialogBuilder.create();
                                        // The dialog is not cancelable, so a back press or an
                                        // outside tap does not close it; only the Okay button's
                                        // dismiss does.
                                        alertDialog.setCancelable(false);

                                        // The transparent window background means only the
                                        // inflated layout's own background shows.
                                        alertDialog.getWindow()
                                                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                        CustomTextView titleTV = dialogView.findViewById(R.id.msg);
                                        titleTV.setText(Html.fromHtml(msg), TextView.BufferType.NORMAL);


                                        CustomTextView positiveBtn = dialogView.findViewById(R.id.Okay);
                                        positiveBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                alertDialog.dismiss();
                                            }
                                        });
                                        alertDialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (itemID == R.id.menu_uncomplete) {
                                    try {
                                        // This mutates the shared array in place, so the next bind
                                        // of this position sees status false and getItemViewType
                                        // returns 0, giving an empty row.
                                        TaskRepetitionAdapter.this.tasks.getJSONObject(position).put("status", false);

                                        // The activity and fragment checks run independently,
                                        // passing the whole array to each matching host's save
                                        // method.
                                        if (TaskRepetitionAdapter.this.context instanceof CompletedTaskActivity) {
                                            ((CompletedTaskActivity) TaskRepetitionAdapter.this.context).saveTasks(TaskRepetitionAdapter.this.tasks);
                                        }

                                        if (TaskRepetitionAdapter.this.fragment != null) {
                                            if (TaskRepetitionAdapter.this.fragment instanceof TaskFragment) {
                                                ((TaskFragment) TaskRepetitionAdapter.this.fragment).saveAllTasks(TaskRepetitionAdapter.this.tasks);
                                            }

                                            if (TaskRepetitionAdapter.this.fragment instanceof MilestoneFragment) {
                                                ((MilestoneFragment) TaskRepetitionAdapter.this.fragment).saveCurrentMilestones(TaskRepetitionAdapter.this.tasks);
                                            }
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Returning false leaves the click unconsumed by this listener.
                                return false;
                            }
                        });

                        // MenuPopupHelper displays the popup's menu anchored to the button with
                        // icons forced on; PopupMenu.show is never called.
                        MenuPopupHelper menuPopupHelper = new MenuPopupHelper(context, (MenuBuilder) popup.getMenu(), view);
                        menuPopupHelper.setForceShowIcon(true);
                        menuPopupHelper.show();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // A missing or non-boolean status falls through to type 0, producing an empty row.
        try {
            Boolean status = this.tasks.getJSONObject(position).getBoolean("status");
            if (status) {
                return 1;
            }
            return 0;
        } catch (Exception e) {
        }
        return 0;
    }
}
