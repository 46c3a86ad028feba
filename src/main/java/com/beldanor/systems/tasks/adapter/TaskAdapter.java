/*
 * RecyclerView adapter that lists TaskItem rows, each showing its text and a completed icon that
 * is visible only when the task is done. Each row's button opens a popup menu in which exactly one
 * of two entries shows, picked by the task's status, and the handled choices mark the task
 * complete or not complete. A choice sets the flag on the TaskItem, redraws every row and then
 * asks the host fragment's moodData to upload the daily tasks. The list passed in is held by
 * reference, not copied, so status changes land in the caller's list.
 */
package com.beldanor.systems.tasks.adapter;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.congrats.fragments.TaskMarkFragment;
import com.beldanor.systems.chart.formatter.TaskItem;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.ArrayList;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemCount and onBindViewHolder read this list directly, so whoever changes it must notify
     * the adapter.
     */
    private ArrayList<TaskItem> items;
    /**
     * Supplies the Context for popups and the moodData used to upload after a status change.
     */
    private TaskMarkFragment host;

    public TaskAdapter(ArrayList<TaskItem> items, TaskMarkFragment host) {
        this.items = items;
        this.host = host;

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new TaskViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_tt_task, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TaskItem item = items.get(position);
        TaskViewHolder viewHolder = (TaskViewHolder) holder;
        viewHolder.textView.setText(item.getText());
        if (item.isStatus()) {
            viewHolder.completedIcon.setVisibility(View.VISIBLE);

        } else {
            viewHolder.completedIcon.setVisibility(View.GONE);

        }
        // A new listener replaces the old one on each bind, so a recycled holder acts on the item
        // bound last.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final PopupMenu popup = new PopupMenu(host.getContext(), v);
                //Inflating the Popup using xml file
                v.setOnTouchListener(popup.getDragToOpenListener());
                popup.getMenuInflater()
                        .inflate(R.menu.adapter_item_menu_wod, popup.getMenu());

                // Fonts are set only on items 2 and 3, the only entries that can stay visible
                // below.
                AppUtils.setMenuItemFont(host.getContext(), popup.getMenu().getItem(2));
                AppUtils.setMenuItemFont(host.getContext(), popup.getMenu().getItem(3));

                // Items 0 and 1 are always hidden; of 2 and 3, the status picks exactly one to
                // show.
                popup.getMenu().getItem(0).setVisible(false);
                popup.getMenu().getItem(1).setVisible(false);
                if (item.isStatus()) {
                    popup.getMenu().getItem(2).setVisible(false);
                } else {
                    popup.getMenu().getItem(3).setVisible(false);
                }

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menu_item) {

                        switch (menu_item.getItemId()) {
                            case R.id.menu_complete:
                                // The item is the list entry captured at bind, so this changes the
                                // shared list. All rows are rebound before moodData.uploadDailyTask runs.
                                item.setStatus(true);
                                notifyDataSetChanged();
                                host.moodData.uploadDailyTask();
                                return true;
                            case R.id.menu_uncomplete:
                                // Same steps as the complete case with the flag cleared: redraw,
                                // then upload.
                                item.setStatus(false);
                                notifyDataSetChanged();
                                host.moodData.uploadDailyTask();
                                return true;

                            // Unknown ids return false so the click is not consumed.
                            default:
                                return false;
                        }


                    }
                });

                // The menu is shown with icons forced on; the cast expects PopupMenu's menu to be
                // a MenuBuilder.
                MenuPopupHelper menuHelper = new MenuPopupHelper(host.getContext(), (MenuBuilder) popup.getMenu(), v);
                menuHelper.setForceShowIcon(true);
                menuHelper.show();
            }
        });


    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView textView;
        public View completedIcon, deleteButton;

        public TaskViewHolder(View view) {
            super(view);
            view.findViewById(R.id.mainLayout);
            // Views are looked up once per holder so each bind only sets their state.
            deleteButton = view.findViewById(R.id.delete);
            textView = (CustomTextView) view.findViewById(R.id.text);
            completedIcon = view.findViewById(R.id.completed);
        }

    }
}
