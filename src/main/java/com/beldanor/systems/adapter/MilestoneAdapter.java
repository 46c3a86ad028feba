/*
 * Shows a JSONArray of milestones in which only entries whose status is true get a full row, and
 * the others render as an empty placeholder. Each full row shows the title and the date and time
 * joined by a space, plus a button that opens a popup menu offering only an uncomplete action.
 * Choosing it sets the entry's status to false in the shared array. It then passes the whole array
 * to whichever save method the host offers: CompletedTaskActivity via the context, or TaskFragment
 * or MilestoneFragment via the fragment.
 */
package com.beldanor.systems.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.CompletedTaskActivity;
import com.beldanor.systems.adapter.holder.EmptyHolder;
import com.beldanor.systems.adapter.holder.RepetitionHolder;
import com.beldanor.systems.fragment.MilestoneFragment;
import com.beldanor.systems.fragment.TaskFragment;
import com.beldanor.systems.util.AppUtils;

import org.json.JSONArray;

public class MilestoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private JSONArray tasks;
    private Context context;
    /**
     * Left null by the context-only constructor, in which case only the CompletedTaskActivity save
     * path can run.
     */
    Fragment fragment;

    public MilestoneAdapter(Context context, JSONArray tasks) {
        this.tasks = tasks;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.tasks.length();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 comes from getItemViewType for entries whose status is true.
        if (viewType == 1) {
            return new RepetitionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_milestone_layout, parent, false));
        } else {
            return new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_empty_item, parent, false));
        }

    }

    public MilestoneAdapter(Fragment fragment, Context context, JSONArray tasks) {
        this.tasks = tasks;
        this.context = context;
        this.fragment = fragment;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof RepetitionHolder) {
            final RepetitionHolder rholder = (RepetitionHolder) holder;
            // A missing title, date or time key throws JSONException, which ends binding here and
            // is only logged.
            try {
                Boolean status = this.tasks.getJSONObject(position).getBoolean("status");

                rholder.text.setText(this.tasks.getJSONObject(position).getString("title"));
                rholder.date.setText(this.tasks.getJSONObject(position).getString("date") + " " + this.tasks.getJSONObject(position).getString("time"));

                rholder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The PopupMenu supplies the menu and the click listener; it is displayed
                        // through MenuPopupHelper below so that icons can be forced on.
                        PopupMenu popup = new PopupMenu(context, view);
                        view.setOnTouchListener(popup.getDragToOpenListener());
                        popup.getMenuInflater().inflate(R.menu.adapter_item_menu_wod, popup.getMenu());
                        // Index-based access needs the menu resource to define at least four
                        // items; only the fourth is left visible.
                        AppUtils.setMenuItemFont(context, popup.getMenu().getItem(0));
                        AppUtils.setMenuItemFont(context, popup.getMenu().getItem(1));
                        AppUtils.setMenuItemFont(context, popup.getMenu().getItem(2));
                        AppUtils.setMenuItemFont(context, popup.getMenu().getItem(3));
                        popup.getMenu().getItem(0).setVisible(false);
                        popup.getMenu().getItem(1).setVisible(false);
                        popup.getMenu().getItem(2).setVisible(false);
                        popup.getMenu().getItem(3).setVisible(true);

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                int itemID = item.getItemId();

                                if (itemID == R.id.menu_uncomplete) {
                                    try {
                                        // This mutates the same JSONArray the adapter displays, so
                                        // later binds of this position see status false and
                                        // getItemViewType returns 0 for it.
                                        MilestoneAdapter.this.tasks.getJSONObject(position).put("status", false);

                                        // The activity and fragment checks run independently, so
                                        // each matching host receives the whole array.
                                        if (MilestoneAdapter.this.context instanceof CompletedTaskActivity) {
                                            ((CompletedTaskActivity) MilestoneAdapter.this.context).saveTasks(MilestoneAdapter.this.tasks);
                                        }

                                        if (MilestoneAdapter.this.fragment != null) {
                                            if (MilestoneAdapter.this.fragment instanceof TaskFragment) {
                                                ((TaskFragment) MilestoneAdapter.this.fragment).saveAllTasks(MilestoneAdapter.this.tasks);
                                            }
                                            if (MilestoneAdapter.this.fragment instanceof MilestoneFragment) {
                                                ((MilestoneFragment) MilestoneAdapter.this.fragment).saveCurrentMilestones(MilestoneAdapter.this.tasks);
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

                        // The cast to MenuBuilder relies on PopupMenu.getMenu returning the
                        // AppCompat menu implementation; forcing icons shows any icons defined in
                        // the menu resource.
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
        // Any missing or non-boolean status falls through to type 0, so such entries show as empty
        // rows.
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
