/*
 * RecyclerView adapter that lists TimeTask rows with their title and formatted duration, each row
 * having an overflow button that opens a menu to edit the title, delete, or edit the time. The
 * menu actions never change the list here; they pass the row position to AlertDialogHelper,
 * TimeSliderDialog or the hosting fragment. The host is chosen by first checking HomeActivity's
 * currentFragment for AddIdealTimeWeeklyFragment, then the adapter's own fragment for
 * AddIdealTimeFragment or SetWeekRealDailyFragment. If none match, the chosen action does nothing
 * but still reports the click as handled. The context must be a HomeActivity for these checks.
 */
package com.beldanor.systems.fragment.tools.timeControl.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.idealtask.AddIdealTimeFragment;
import com.beldanor.systems.idealtask.AddIdealTimeWeeklyFragment;
import com.beldanor.systems.idealtask.SetWeekRealDailyFragment;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.TimePickerDialog;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.ArrayList;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    /**
     * Stored as given, so the rows reflect whatever the caller's list holds at bind time.
     */
    private ArrayList<TimeTask> tasks;
    private Context context;
    private Fragment fragment;
    /**
     * Created only by the fragment constructor and used only by the SetWeekRealDailyFragment time
     * edit.
     */
    private TimePickerDialog timePicker;

    public TaskAdapter(Fragment fragment, ArrayList<TimeTask> tasks) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        timePicker = new TimePickerDialog(context);
        this.tasks = tasks;
    }

    /**
     * Leaves fragment and timePicker null, so the fragment-based branches never match and only the
     * HomeActivity weekly branch can act.
     */
    public TaskAdapter(Context context, ArrayList<TimeTask> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_tc_task_item, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, final int position) {
        // The position captured here is the index every menu action sends on to the dialogs and
        // fragments.
        final TimeTask task = tasks.get(position);
        holder.titleView.setText(task.getTitle());
        holder.timeView.setText(task.formatTime());

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(context, v);
                // Lets the user press the button and drag straight into the menu.
                v.setOnTouchListener(popup.getDragToOpenListener());
                (popup).getMenuInflater().inflate(R.menu.adapter_item_menu_tc_task, (popup).getMenu());
                // The font helper is applied to the first three items, so the menu resource must
                // hold at least three.
                AppUtils.setMenuItemFont(context, (popup).getMenu().getItem(0));
                AppUtils.setMenuItemFont(context, (popup).getMenu().getItem(1));
                AppUtils.setMenuItemFont(context, (popup).getMenu().getItem(2));

                (popup).setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.menu_edit_title:
                                try {
                                    ArrayList<String> data = new ArrayList<>();
                                    data.add(task.getTitle());
                                    // The helper receives the title first and the position second,
                                    // both as strings.
                                    data.add(position + "");
                                    if (((HomeActivity) context).currentFragment instanceof AddIdealTimeWeeklyFragment) {
                                        new AlertDialogHelper(((HomeActivity) context).currentFragment, 6, data).show();
                                    } else if (fragment instanceof AddIdealTimeFragment) {
                                        new AlertDialogHelper(fragment, 6, data).show();
                                    } else if (fragment instanceof SetWeekRealDailyFragment) {
                                        new AlertDialogHelper(fragment, 6, data).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            case R.id.menu_delete:
                                // Delete sends three strings in order: the removal prompt, a tag
                                // naming the calling screen, and the row position.
                                ArrayList<String> data = new ArrayList<>();
                                data.add(context.getString(R.string.item_remove_alert));
                                if (((HomeActivity) context).currentFragment instanceof AddIdealTimeWeeklyFragment) {
                                    data.add("TCAddIdealTimeWeeklyBas");
                                    data.add(position + "");
                                    new AlertDialogHelper(((HomeActivity) context).currentFragment, 5, data).show();
                                } else if (fragment instanceof AddIdealTimeFragment) {
                                    data.add("TCAddIdealTimeDailyBasi");
                                    data.add(position + "");
                                    new AlertDialogHelper(fragment, 5, data).show();
                                } else if (fragment instanceof SetWeekRealDailyFragment) {
                                    data.add("SetWeekRealDailyFragmen");
                                    data.add(position + "");
                                    new AlertDialogHelper(fragment, 5, data).show();
                                }
                                return true;
                            case R.id.menu_edit_time:
                                // The stored value is in minutes; 135 splits into hours 2 and
                                // minuts 15 before the dialogs are opened at that value.
                                int totalTime = task.getHours();
                                final int hours = totalTime / 60;
                                final int minuts = totalTime - (hours * 60);
                                if (((HomeActivity) context).currentFragment instanceof AddIdealTimeWeeklyFragment) {
                                    new TimeSliderDialog((AddIdealTimeWeeklyFragment) ((HomeActivity) context).currentFragment, position, hours, minuts).show();
                                } else if (fragment instanceof AddIdealTimeFragment) {
                                    new TimeSliderDialog((AddIdealTimeFragment) fragment, position, hours, minuts).show();
                                } else if (fragment instanceof SetWeekRealDailyFragment) {
                                    final SetWeekRealDailyFragment setWeek = (SetWeekRealDailyFragment) fragment;
                                    // The picker is capped at 24 hours and 59 minutes and opens at
                                    // the task's current duration.
                                    timePicker.show(24, 59, hours, minuts, new TimePickerDialog.TimePickerListener() {
                                        @Override
                                        public void onTimeSet(int hour, int minute) {
                                            int totalmnts = (hours * 60) + minuts;
                                            int tottaltime = (hour * 60) + minute;
                                            // The new total may not exceed the task's current
                                            // minutes plus the week's remaining minutes. With a
                                            // 120-minute task and 60 remaining, the cap is 180:
                                            // picking 3:30 (210) shows the toast and leaves the
                                            // picker open, while 2:45 (165) updates the task and
                                            // closes it.
                                            if (tottaltime > (totalmnts + setWeek.getRemainingMinutes())) {
                                                Toast.makeText(context, context.getString(R.string.more_than_hours), Toast.LENGTH_SHORT).show();
                                            } else {
                                                setWeek.updateTaskDuration(position, hour, minute);
                                                timePicker.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            // Cancelling closes the picker without touching the
                                            // task.
                                            timePicker.dismiss();
                                        }
                                    });

                                }
                                return true;
                            default:
                                return false;
                        }
                    }
                });

                // The menu is displayed through MenuPopupHelper with icons forced visible instead
                // of popup.show(); the cast relies on the PopupMenu's menu being a MenuBuilder.
                androidx.appcompat.view.menu.MenuPopupHelper menuPopupHelper = new androidx.appcompat.view.menu.MenuPopupHelper(context, (androidx.appcompat.view.menu.MenuBuilder) (popup).getMenu(), v);
                menuPopupHelper.setForceShowIcon(true);
                menuPopupHelper.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * Caches the row's title, time and overflow views so binding doesn't look them up again.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {
        CustomTextView titleView, timeView;
        ImageView moreButton;

        public TaskViewHolder(View itemView) {
            super(itemView);
            titleView = (CustomTextView) itemView.findViewById(R.id.title);
            timeView = (CustomTextView) itemView.findViewById(R.id.time);
            moreButton = (ImageView) itemView.findViewById(R.id.more);
        }
    }
}
