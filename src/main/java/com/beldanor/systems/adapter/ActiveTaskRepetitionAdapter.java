/*
 * Shows a goal's tasks or milestones in a RecyclerView, reading and writing the JSONArray it was
 * given directly. Each bind recounts the item's repeat tasks through getRepetitionStats, fills the
 * detail row and attaches a popup menu whose delete, complete, uncomplete and edit actions use the
 * counts and position captured at that bind. Complete and uncomplete change the item in place, ask
 * the owning TaskFragment or MilestoneFragment to refresh, then rebind every row. Delete and edit
 * pass their data to AlertDialogHelper. Because positions are captured at bind time, the list must
 * be rebound whenever entries are added or removed.
 */
package com.beldanor.systems.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.adapter.holder.EmptyHolder;
import com.beldanor.systems.adapter.holder.RepetitionTypeDetailHolder;
import com.beldanor.systems.fragment.MilestoneFragment;
import com.beldanor.systems.fragment.TaskFragment;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists tasks or milestones from a shared JSONArray. Only items whose "status" is false get the
 * detail row. Completed or unreadable items get an empty row. The menu actions change "status" in
 * place, which moves an item between the two row types.
 */
public class ActiveTaskRepetitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The array is kept, not copied, so every count and read goes to it live. An owner that
     * removes an entry without notifying the adapter shifts the positions the menus hold.
     */
    private JSONArray items;
    /**
     * Gives context and strings. Its concrete type picks the refresh method, the dialog tag and
     * which completion message is shown.
     */
    private Fragment fragment;
    /**
     * Only hides the menu button. The click listener is still attached.
     */
    private boolean readOnly;

    public static AlertDialogHelper pendingAction;
    /**
     * Uses the default locale and parses leniently by default, so a day number past the month's
     * end rolls into the next month instead of failing.
     */
    DateFormat dateFormat;
    /**
     * This is captured once, at construction, so overdue counts compare against when the adapter
     * was created, not when a row is bound. A repetition whose time passes while the list is on
     * screen stays non-overdue until a new adapter is made.
     */
    Date now;

    public ActiveTaskRepetitionAdapter(Fragment fragment, JSONArray items, boolean readOnly) {
        super();
        this.items = items;
        this.fragment = fragment;
        this.readOnly = readOnly;
        dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        now = new Date();
    }

    /**
     * Counts the repeat tasks of one item. COMPLETED and SKIP are counted separately, and any
     * other status counts as active. Overdue is a subset of active, not a separate bucket. For
     * example, four repeat tasks (one COMPLETED, one SKIP, two others with one in the past) give
     * completed 1, skip 1, active 2, overdue 1 and totalRepetitions 4. All six keys are always in
     * the result, so callers can unbox them.
     */
    private HashMap<String, Integer> getRepetitionStats(int position) {
        // Every count starts at zero, so an exception at any point still returns a full map with
        // six keys.
        int active = 0, completed = 0, overdue = 0, skip = 0, repetitionFlag = 0, totalRepetitions = 0;

        try {
            JSONObject jsonObject = items.getJSONObject(position);
            // A missing "repetition" key throws from getString and ends in the catch. That gives
            // the same zero-count, non-repeating result as an empty or "n" value.
            if (TextUtils.isEmpty(jsonObject.optString("startDate")) ||
                    TextUtils.isEmpty(jsonObject.getString("repetition")) ||
                    jsonObject.getString("repetition").equals("n")) {
                // Also reached when startDate is missing or empty, so such an item shows as
                // non-repeating even if repetition names a type.
                repetitionFlag = 0;
            } else {
                repetitionFlag = 1;
                JSONArray tasksArray = jsonObject.optJSONArray("repeatTasks");
                // A repeating item with no "repeatTasks" gets flag 1 with all counts at zero. This
                // passes the active check on completion and leaves totalRepetitions at 0.
                if (tasksArray == null) {
                    HashMap<String, Integer> map = new HashMap<>();
                    map.put("repetition", repetitionFlag);
                    map.put("completed", completed);
                    map.put("overdue", overdue);
                    map.put("active", active);
                    map.put("skip", skip);
                    map.put("totalRepetitions", totalRepetitions);
                    return map;
                }
                // This is set before the loop. If a later entry fails, the result carries the full
                // array length but only the counts from entries read before the failure.
                totalRepetitions = tasksArray.length();

                // Statuses are compared exactly, so any other spelling or case counts as active.
                for (int i = 0; i < tasksArray.length(); i++) {
                    // An entry that isn't an object throws here and ends counting, keeping the
                    // counts so far.
                    JSONObject taskObject = tasksArray.getJSONObject(i);
                    if (taskObject.getString("status").equals("COMPLETED")) {
                        completed++;
                    } else if (taskObject.getString("status").equals("SKIP")) {
                        skip++;
                    } else {
                        active++;
                        String taskDate = taskObject.getString("taskDate");
                        // The time comes from the parent item, not from the repeat task, so every
                        // repetition shares it. A missing or empty time falls back to 10:00.
                        String time = jsonObject.has("time") ? jsonObject.getString("time") : "";

                        String dateTime = taskDate + " ";
                        dateTime += time.equals("") ? "10:00" : time;

                        // taskDate plus time must match dd/MM/yyyy HH:mm. A ParseException stops
                        // counting for the rest of the item.
                        Date taskDateTime = dateFormat.parse(dateTime);

                        // The parsed time has no seconds. A repetition at 10:00 therefore counts
                        // as overdue when the adapter was created at 10:00:01 or later, but not at
                        // 09:59.
                        if (now.after(taskDateTime)) {
                            overdue++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Integer> map = new HashMap<>();
        map.put("repetition", repetitionFlag);
        map.put("completed", completed);
        map.put("overdue", overdue);
        map.put("active", active);
        map.put("skip", skip);
        map.put("totalRepetitions", totalRepetitions);
        return map;
    }

    /**
     * Rounds half up to the given number of decimal places through BigDecimal, e.g. 66.666664f
     * with 2 places gives 66.67. NaN or infinity makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    public static float roundFloat(float value, int places) {
        // The float is widened to double and BigDecimal keeps its exact binary value. So 1.005f
        // with 2 places gives 1.0, because its stored value is just below 1.005.
        return new BigDecimal(value).setScale(places, BigDecimal.ROUND_HALF_UP).floatValue();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // viewType 0 comes from getItemViewType for status false; every other type gets the empty
        // layout.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_task_repetition_layout, parent, false);
            return new RepetitionTypeDetailHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_empty_item, parent, false);
            return new EmptyHolder(itemView);
        }
    }

    /**
     * Type 0 is the detail row, used for status false. Status true, a missing status or an
     * unreadable item all give type 1, the empty row.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            boolean status = items.getJSONObject(position).getBoolean("status");
            if (status) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            // Items without a readable status use the empty layout
        }
        return 1;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Empty-row holders are left unbound.
        if (holder instanceof RepetitionTypeDetailHolder) {
            final RepetitionTypeDetailHolder taskHolder = (RepetitionTypeDetailHolder) holder;

            try {
                // Counts are recomputed on every bind, so a change to repeatTasks shows after the
                // next notify. The menu actions below use the values captured here and go stale
                // until the row is bound again.
                HashMap<String, Integer> map = getRepetitionStats(position);
                int active = map.get("active");
                int completed = map.get("completed");
                int overdue = map.get("overdue");
                int skip = map.get("skip");
                int repetition = map.get("repetition");
                int totalRepetitions = map.get("totalRepetitions");

                JSONObject jsonObject = items.getJSONObject(position);

                // With repetition 0 the counts line is hidden. With 1 it is shown even when all
                // counts are zero.
                if (repetition == 0) {
                    taskHolder.repetition.setVisibility(View.GONE);
                    taskHolder.repetitionType.setText(fragment.getString(R.string.no_repeate));
                } else {
                    // Read again from the item, because the stats map holds only the 0 or 1 flag,
                    // not the code.
                    String rep = jsonObject.getString("repetition");

                    String repeatType = "";
                    if (rep.equals("n")) {
                        repeatType = fragment.getString(R.string.no_repeate);
                    } else if (rep.equals("d")) {
                        repeatType = fragment.getString(R.string.daily);
                    } else if (rep.equals("m")) {
                        repeatType = fragment.getString(R.string.Monthly);
                    } else if (rep.equals("y")) {
                        repeatType = fragment.getString(R.string.Yearly);
                    } else if (rep.equals("w")) {
                        repeatType = fragment.getString(R.string.Weekly);
                    }

                    // Codes other than d, w, m and y leave the label empty, so the row shows only
                    // " Task".
                    taskHolder.repetitionType.setText(repeatType + " Task");

                    // For example, 3 active with 1 overdue, 0 skipped and 2 completed reads
                    // "Active:3, Overdue:1, Skip:0, Completed:2", with the last three in their own
                    // colors.
                    String htmlContent = "Active:" + active + ", " +
                            "<font color='#FF0000'>Overdue:" + overdue + "</font>, " +
                            "<font color='#FFA702'>Skip:" + skip + "</font>, " +
                            "<font color='#008000'>Completed:" + completed + "</font>";

                    taskHolder.repetition.setText(Html.fromHtml(htmlContent), TextView.BufferType.SPANNABLE);
                    taskHolder.repetition.setVisibility(View.VISIBLE);
                }

                // Captured for the menu listener. Type 0 is only bound for status false, so this
                // is normally false.
                final boolean status = items.getJSONObject(position).getBoolean("status");

                String title = "";
                if (items.getJSONObject(position).has("title")) {
                    title = items.getJSONObject(position).getString("title");
                }
                taskHolder.text.setText(title);
                // "date" is read with getString, so a missing key throws here. The
                // rest of the bind is then skipped, including the click listener and button
                // visibility, and the recycled holder keeps what it had before. A missing "time"
                // is shown as empty.
                taskHolder.date.setText(items.getJSONObject(position).getString("date") + " " + items.getJSONObject(position).optString("time"));
                // A new listener replaces the recycled holder's old one on every successful bind,
                // so its captured position and counts belong to this item.
                taskHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Creating the instance of PopupMenu
                        PopupMenu popupMenu = new PopupMenu(fragment.getContext(), view);
                        // Lets a press on the button drag straight onto a menu item.
                        view.setOnTouchListener(popupMenu.getDragToOpenListener());
                        //Inflating the Popup using xml file
                        popupMenu.getMenuInflater().inflate(R.menu.adapter_item_menu_wod, popupMenu.getMenu());
                        // Assumes the menu resource has at least four items; getItem throws past
                        // the last one.
                        AppUtils.setMenuItemFont(fragment.getContext(), popupMenu.getMenu().getItem(0));
                        AppUtils.setMenuItemFont(fragment.getContext(), popupMenu.getMenu().getItem(1));
                        AppUtils.setMenuItemFont(fragment.getContext(), popupMenu.getMenu().getItem(2));
                        AppUtils.setMenuItemFont(fragment.getContext(), popupMenu.getMenu().getItem(3));
                        // Indices 2 and 3 are shown as a pair chosen by status, so exactly one of
                        // them is visible. This depends on the item order in the menu resource.
                        if (status) {
                            popupMenu.getMenu().getItem(2).setVisible(false);
                            popupMenu.getMenu().getItem(3).setVisible(true);
                        } else {
                            popupMenu.getMenu().getItem(2).setVisible(true);
                            popupMenu.getMenu().getItem(3).setVisible(false);
                        }
                        //registering popup with OnMenuItemClickListener
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu_delete:
                                        // The list holds the alert text, then the fragment tag if
                                        // there is one, then the position as text. Dialog code 5
                                        // receives it.
                                        final ArrayList<String> taskData = new ArrayList<>();
                                        taskData.add(fragment.getString(R.string.item_remove_alert));
                                        if (fragment instanceof TaskFragment) {
                                            taskData.add("TaskFragment");
                                        } else if (fragment instanceof MilestoneFragment) {
                                            taskData.add("MilestoneFragment");
                                        }
                                        // A fragment tag is only added for TaskFragment or
                                        // MilestoneFragment. For any other fragment, the position
                                        // becomes the second entry.
                                        taskData.add("" + position);
                                        AlertDialogHelper taskAlert = new AlertDialogHelper(fragment, 5, taskData);
                                        taskAlert.show();
                                        return true;
                                    case R.id.menu_complete:
                                        try {
                                            boolean block = false;

                                            // A repeating item can't be completed while any
                                            // repetition is neither COMPLETED nor SKIP. The counts
                                            // come from the last bind and are not recomputed on
                                            // click.
                                            if (repetition == 1 && active > 0) {
                                                block = true;
                                            }

                                            if (!block) {
                                                // Set before the fragment reload and
                                                // notifyDataSetChanged, so the rebind sees status
                                                // true and switches the row to the empty layout.
                                                items.getJSONObject(position).put("status", true);

                                                // The owner refreshes after the status is already
                                                // true, so it sees the completed item.
                                                if (fragment instanceof TaskFragment) {
                                                    ((TaskFragment) fragment).refreshTasks();

                                                    // A non-repeating task gets a plain completion
                                                    // message. A repeating one gets the summary dialog
                                                    // below.
                                                    if (repetition == 0) {
                                                        AppUtils.submitSingleItem(fragment.getContext(), fragment.getString(R.string.completed_task_alert));
                                                    } else {
                                                        try {

                                                            // Skipped repetitions stay in the denominator: 10
                                                            // repetitions with 6 completed and 4 skipped give
                                                            // 60.0%. With no repeat tasks this is 0/0, i.e. NaN,
                                                            // so roundFloat throws and the catch below skips the
                                                            // summary. The status change has already been made
                                                            // by then.
                                                            Float taskRate = (float) completed / (float) totalRepetitions;
                                                            taskRate = taskRate * 100;

                                                            // Scales to a percentage before rounding, so two
                                                            // places of precision apply to the percentage and
                                                            // not the fraction.
                                                            float completionRate = roundFloat(taskRate, 2);

                                                            // This branch runs only when active is 0, and
                                                            // overdue is only counted alongside active, so the
                                                            // overdue figure shown here is always 0.
                                                            String msgRepetition = "For the duration of this task there ware  <font color='red'>" + totalRepetitions + "</font> repetitions." + "<br>"
                                                                    + " You completed: <font color='red'>" + completed + "</font>"
                                                                    + " <br> You skipped: <font color='red'>" + skip + "</font>"
                                                                    + " <br> You Overdue: <font color='red'>" + overdue + "</font>"
                                                                    + "<br> Completion rate of this task is: <font color='red'>" + completionRate + "%" + "</font>";

                                                            LayoutInflater factory =LayoutInflater.from(fragment.getContext());
                                                            final View view =factory.inflate(R.layout.dialog_message, null);
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                                                            builder.setView(view);
                                                            final AlertDialog dialog = builder.create();
                                                            // The dialog can't be cancelled, so the Okay button
                                                            // is the only way to close it. The transparent
                                                            // window background leaves only the dialog_message
                                                            // layout's own background visible.
                                                            dialog.setCancelable(false);
                                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                            CustomTextView msg = view.findViewById(R.id.msg);
                                                            msg.setText(Html.fromHtml(msgRepetition), TextView.BufferType.NORMAL);

                                                            CustomTextView Okay = view.findViewById(R.id.Okay);
                                                            Okay.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                            // Shown after the owner refreshed but before
                                                            // notifyDataSetChanged runs.
                                                            dialog.show();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                    }

                                                } else if (fragment instanceof MilestoneFragment) {
                                                    ((MilestoneFragment) fragment).reloadMilestones();
                                                    // Milestones always get the plain completion
                                                    // message, whatever their repetition counts.
                                                    AppUtils.submitSingleItem(fragment.getContext(), fragment.getString(R.string.completed_milestone_alert));
                                                }

                                                // Rebinds every row, because an item's view type has
                                                // just changed.
                                                notifyDataSetChanged();
                                            } else {
                                                // For example, two repetitions that are neither
                                                // completed nor skipped put 2 in the message.
                                                // Nothing in the item changes.
                                                String msgActive = "You need to update status of <font color='red'>" + active + "</font> active repetitions, before complete this task.";

                                                LayoutInflater factory =LayoutInflater.from(fragment.getContext());
                                                final View view =factory.inflate(R.layout.dialog_message, null);
                                                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                                                builder.setView(view);
                                                final AlertDialog dialog = builder.create();
                                                dialog.setCancelable(false);
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                                                CustomTextView msg = view.findViewById(R.id.msg);
                                                msg.setText(Html.fromHtml(msgActive), TextView.BufferType.NORMAL);

                                                CustomTextView Okay = view.findViewById(R.id.Okay);
                                                Okay.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Break falls through to return false, unlike delete and
                                        // edit, which return true.
                                        break;
                                    case R.id.menu_uncomplete:

                                        try {
                                            // Moves the item back to type 0, so it shows the
                                            // detail row and the complete action again.
                                            items.getJSONObject(position).put("status", false);
                                            if (fragment instanceof TaskFragment) {
                                                ((TaskFragment) fragment).refreshTasks();
                                            } else if (fragment instanceof MilestoneFragment) {
                                                ((MilestoneFragment) fragment).reloadMilestones();
                                            }
                                            // Rebinds every row because this item's view type
                                            // changes back to 0.
                                            notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        break;
                                    case R.id.menu_edit:

                                        try {
                                            // Unlike complete, edit ignores active and overdue
                                            // counts.
                                            boolean block = false;

                                            // Edit is refused for a repeating item once any
                                            // repetition is completed or skipped. Items with only
                                            // active repetitions can still be edited.
                                            if (repetition == 1 && (completed > 0 || skip > 0)) {
                                                block = true;
                                            }

                                            if (!block) {
                                                // Entries are added in a fixed order: title, date,
                                                // position, time or "", status as 1 or 0, repetition
                                                // or "n", repeat_days or "", startDate or "". A
                                                // missing title, date or status throws, and no
                                                // dialog opens.
                                                ArrayList<String> editData = new ArrayList<>();
                                                editData.add(items.getJSONObject(position).getString("title"));
                                                editData.add(items.getJSONObject(position).getString("date"));
                                                editData.add("" + position);
                                                editData.add(items.getJSONObject(position).has("time") ? items.getJSONObject(position).getString("time") : "");
                                                editData.add((items.getJSONObject(position).getBoolean("status") ? 1 : 0) + "");
                                                editData.add(items.getJSONObject(position).has("repetition") ? items.getJSONObject(position).getString("repetition") : "n");
                                                editData.add(items.getJSONObject(position).has("repeat_days") ? items.getJSONObject(position).getString("repeat_days") : "");
                                                editData.add(items.getJSONObject(position).optString("startDate"));
                                                // Logs the whole items array at debug level.
                                                Log.d("aksnkmnbas", "onMenuItemClick: " + items.toString());
                                                // Held in a static field, so it outlives this
                                                // adapter and is replaced on each edit.
                                                pendingAction = new AlertDialogHelper(fragment, 9, editData);
                                                pendingAction.show();
                                            } else {
                                                try {
                                                    // The item is left unchanged, and only the message
                                                    // dialog opens.
                                                    String msgEdit = "You can't edit task after completion or skip of more then one repetition.";

                                                    LayoutInflater factory =LayoutInflater.from(fragment.getContext());
                                                    final View view =factory.inflate(R.layout.dialog_message, null);
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                                                    builder.setView(view);
                                                    final AlertDialog dialog = builder.create();
                                                    dialog.setCancelable(false);
                                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                                                    CustomTextView msg = view.findViewById(R.id.msg);
                                                    msg.setText(Html.fromHtml(msgEdit), TextView.BufferType.NORMAL);

                                                    CustomTextView Okay = view.findViewById(R.id.Okay);
                                                    Okay.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dialog.show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Returns true whether the edit dialog or the refusal
                                        // message opened, or the build threw.
                                        return true;
                                }
                                // Any id outside the four cases also ends here.
                                return false;
                            }
                        });
                        //Force the popup menu to show item icons
                        @SuppressLint("RestrictedApi") androidx.appcompat.view.menu.MenuPopupHelper menuPopupHelper =
                                new androidx.appcompat.view.menu.MenuPopupHelper(fragment.getContext(), (androidx.appcompat.view.menu.MenuBuilder) popupMenu.getMenu(), view);
                        menuPopupHelper.setForceShowIcon(true);
                        menuPopupHelper.show();
                    }
                });
                // INVISIBLE keeps the button's space, so read-only rows keep the same layout.
                if (readOnly) {
                    taskHolder.deleteButton.setVisibility(View.INVISIBLE);
                } else {
                    taskHolder.deleteButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // A failure in the counts or the item reads ends the bind early. This can leave
                // the click listener and button visibility from the holder's earlier use.
                e.printStackTrace();
            }


        }
    }

    @Override
    public int getItemCount() {
        // Completed items are counted too. They fill their positions with the empty layout, which
        // keeps adapter positions equal to array indexes.
        return items.length();
    }
}
