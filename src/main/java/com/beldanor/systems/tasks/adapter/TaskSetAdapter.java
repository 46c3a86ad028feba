/*
 * RecyclerView adapter for a task list in which each row shows the task text, an optional due time
 * and an action icon. Completed tasks get a complete icon with no click action; open tasks get a
 * more icon whose popup handles delete and edit. Both actions build an AlertDialogHelper on the
 * host fragment with a type code and a string payload ending in the row position; this adapter
 * itself never changes the list. Delete is refused with a message unless the list holds more than
 * three tasks.
 */
package com.beldanor.systems.tasks.adapter;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.congrats.fragments.SetTaskFragment;
import com.beldanor.systems.chart.formatter.TaskItem;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.ArrayList;

public class TaskSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Its size sets the row count and also gates deletion.
     */
    private ArrayList<TaskItem> items;
    /**
     * Supplies Context and strings, the Activity cast to HomeActivity for messages, and the
     * fragment the dialogs are built on.
     */
    private SetTaskFragment host;

    public TaskSetAdapter(ArrayList<TaskItem> items, SetTaskFragment host) {
        this.items = items;
        this.host = host;

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TaskSetViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_tt_set_task, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // item and position are captured as final by the listeners created below.
        final TaskItem item = items.get(position);
        TaskSetViewHolder viewHolder = (TaskSetViewHolder) holder;
        viewHolder.textView.setText(item.getText());
        // getTime must not be null, since equals is called on it; an empty time hides the row, and
        // any other value is shown with a prefix, so 18:00 shows as Due Time : 18:00.
        if (item.getTime().equals(""))
            viewHolder.timeView.setVisibility(View.GONE);
        else {
            viewHolder.timeView.setText("Due Time : " + item.getTime());
            viewHolder.timeView.setVisibility(View.VISIBLE);
        }

        // the drag-to-open listener is set on click and belongs to the item bound at that time
        viewHolder.deleteIcon.setOnTouchListener(null);
        // The image is set in both branches for the same reason, since holders are reused across
        // rows.
        if (item.isStatus()) {
            viewHolder.deleteIcon.setImageResource(R.mipmap.complete);
            // a recycled holder may still carry the menu listener of an open task
            viewHolder.deleteIcon.setOnClickListener(null);
        } else {
            viewHolder.deleteIcon.setImageResource(R.mipmap.more);
            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(final View v) {
                    final PopupMenu popup = new PopupMenu(host.getContext(), v);
                    //Inflating the Popup using xml file
                    v.setOnTouchListener(popup.getDragToOpenListener());
                    popup.getMenuInflater()
                            .inflate(R.menu.adapter_item_menu_wod, popup.getMenu());
                    // This uses the same split as MoodWordAdapter: items 0 and 1 are shown, and 2 and 3
                    // are hidden.
                    AppUtils.setMenuItemFont(host.getContext(), popup.getMenu().getItem(0));
                    AppUtils.setMenuItemFont(host.getContext(), popup.getMenu().getItem(1));
                    popup.getMenu().getItem(2).setVisible(false);
                    popup.getMenu().getItem(3).setVisible(false);


                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem menu_item) {

                            // The position used below is the one captured at bind time, not a
                            // fresh adapter position.
                            switch (menu_item.getItemId()) {
                                case R.id.menu_delete:
                                    // The threshold is the same as in MoodWordAdapter: more than three
                                    // items. The payload is message, tag, position, sent with type
                                    // 5.
                                    if (items.size() > 3) {
                                        ArrayList<String> data = new ArrayList<>();
                                        data.add(host.getString(R.string.item_remove_alert));
                                        data.add("TTSetTaskFragment");
                                        // Position is sent as decimal text, so row 2 gives "2".
                                        data.add(position + "");
                                        AlertDialogHelper helper = new AlertDialogHelper(host, 5, data);
                                        helper.show();

                                    } else
                                        ((HomeActivity) host.getActivity()).showMessage(host.getString(R.string.two_mood_delete));
                                    // Returns true in both branches, consuming the click whether
                                    // or not the dialog opened.
                                    return true;
                                case R.id.menu_edit:
                                    // Edit uses type 23 with a payload of the current text, time
                                    // and position, in that order.
                                    ArrayList<String> data = new ArrayList<>();
                                    data.add(item.getText());
                                    data.add(item.getTime());
                                    data.add(position + "");
                                    AlertDialogHelper helper = new AlertDialogHelper(host, 23, data);
                                    helper.show();

                                    return true;

                                // Other ids are left unconsumed.
                                default:
                                    return false;
                            }


                        }
                    });

                    // Shown with icons forced on; the cast expects PopupMenu's menu to be a
                    // MenuBuilder.
                    MenuPopupHelper menuHelper = new MenuPopupHelper(host.getContext(), (MenuBuilder) popup.getMenu(), v);
                    menuHelper.setForceShowIcon(true);
                    menuHelper.show();
                }
            });
        }


    }

    /**
     * Holds the row's text, due-time text and action icon, found once when the holder is created.
     */
    public class TaskSetViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView textView, timeView;
        public ImageView deleteIcon;

        public TaskSetViewHolder(View view) {
            super(view);
            view.findViewById(R.id.mainLayout);
            deleteIcon = (ImageView) view.findViewById(R.id.delete);
            textView = (CustomTextView) view.findViewById(R.id.text);
            timeView = (CustomTextView) view.findViewById(R.id.time);
        }

    }
}
