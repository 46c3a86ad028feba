/*
 * Shows tasks or milestones held in a JSONArray, using each entry's boolean "status" to choose
 * between a full row and an empty placeholder. Open entries get a popup with delete, edit,
 * complete and uncomplete. Delete and edit hand packed string data to AlertDialogHelper. Complete
 * and uncomplete change "status" in the shared array, ask the owning TaskFragment or
 * MilestoneFragment to refresh, and rebind. The edit dialog is kept in a static field so other
 * code can reach it.
 */
package com.beldanor.systems.adapter;

import android.util.Log;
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
import com.beldanor.systems.fragment.MilestoneFragment;
import com.beldanor.systems.fragment.TaskFragment;
import com.beldanor.systems.adapter.holder.EmptyHolder;
import com.beldanor.systems.adapter.holder.RepetitionNoteHolder;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class JsonTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private JSONArray items;
    /**
     * Set to the last edit dialog opened by any instance, since the field is static and public.
     */
    public static AlertDialogHelper pendingDialog;
    private Fragment fragment;
    private boolean hideActions;

    public JsonTaskAdapter(Fragment fragment, JSONArray items, boolean hideActions) {
        this.items = items;
        this.fragment = fragment;
        this.hideActions = hideActions;

    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0, meaning entries whose status is false, gets the full row. Completed or
        // unreadable entries get the empty item.
        if (viewType == 0) {
            return new RepetitionNoteHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_milestone_layout, parent, false));
        } else {
            return new EmptyHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_empty_item, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // EmptyHolder rows get no binding at all.
        if (holder instanceof RepetitionNoteHolder) {
            try {
                final RepetitionNoteHolder holderData = (RepetitionNoteHolder) holder;
                // Rows reach here only through view type 0, which getItemViewType gives when
                // status was false at that time. The value is captured for the menu below.
                final boolean completed = items.getJSONObject(position).getBoolean("status");
                holderData.text.setText(items.getJSONObject(position).has("title") ? items.getJSONObject(position).getString("title") : "");
                // A missing "date" or "time" shows as an empty string, so the click listener and
                // button visibility are still bound for this position.
                holderData.date.setText(items.getJSONObject(position).optString("date") + " " + items.getJSONObject(position).optString("time"));
                holderData.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu opt = new PopupMenu(fragment.getContext(), v);
                        v.setOnTouchListener(opt.getDragToOpenListener());
                        opt.getMenuInflater().inflate(R.menu.adapter_item_menu_wod, opt.getMenu());
                        // All four entries are styled before two of them are hidden.
                        AppUtils.setMenuItemFont(fragment.getContext(), opt.getMenu().getItem(0));
                        AppUtils.setMenuItemFont(fragment.getContext(), opt.getMenu().getItem(1));
                        AppUtils.setMenuItemFont(fragment.getContext(), opt.getMenu().getItem(2));
                        AppUtils.setMenuItemFont(fragment.getContext(), opt.getMenu().getItem(3));

                        // Only one of entries 2 and 3 is shown: entry 3 when status is true,
                        // otherwise entry 2.
                        if (completed) {
                            opt.getMenu().getItem(2).setVisible(false);
                            opt.getMenu().getItem(3).setVisible(true);
                        } else {
                            opt.getMenu().getItem(2).setVisible(true);
                            opt.getMenu().getItem(3).setVisible(false);
                        }
                        opt.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case R.id.menu_delete:
                                        // The delete data is the alert text, a fragment tag and
                                        // the index, sent to dialog mode 5. Under any other
                                        // fragment the tag is missing and the index moves to slot
                                        // 1.
                                        ArrayList<String> data = new ArrayList<>();
                                        data.add(fragment.getString(R.string.item_remove_alert));
                                        if (fragment instanceof TaskFragment) {
                                            data.add("TaskFragment");
                                        } else if (fragment instanceof MilestoneFragment) {
                                            data.add("MilestoneFragment");
                                        }
                                        data.add(position + "");
                                        AlertDialogHelper helper = new AlertDialogHelper(fragment, 5, data);
                                        helper.show();
                                        return true;
                                    case R.id.menu_edit:
                                        try {
                                            // The edit data goes to mode 9 in fixed order: title,
                                            // date, index, time, status as "1" or "0", repetition,
                                            // repeat_days, startDate. Time, repeat_days and
                                            // startDate default to "", and repetition defaults to
                                            // "n". For example, an open task with no repetition
                                            // key gives "0" in slot 4 and "n" in slot 5. A missing
                                            // title or date throws, so no dialog opens.
                                            ArrayList<String> data2 = new ArrayList<>();
                                            data2.add(items.getJSONObject(position).getString("title"));
                                            data2.add(items.getJSONObject(position).getString("date"));
                                            data2.add(position + "");
                                            data2.add(items.getJSONObject(position).has("time") ? items.getJSONObject(position).getString("time") : "");
                                            data2.add((items.getJSONObject(position).getBoolean("status") ? 1 : 0) + "");
                                            data2.add(items.getJSONObject(position).has("repetition") ? items.getJSONObject(position).getString("repetition") : "n");
                                            data2.add(items.getJSONObject(position).has("repeat_days") ? items.getJSONObject(position).getString("repeat_days") : "");
                                            data2.add(items.getJSONObject(position).optString("startDate"));
                                            Log.d("aksnkmnbas", "onMenuItemClick: " + items.toString());
                                            // Saved statically before being shown, so it stays
                                            // reachable after this click returns.
                                            pendingDialog = new AlertDialogHelper(fragment, 9, data2);
                                            pendingDialog.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return true;
                                    case R.id.menu_uncomplete:
                                        try {
                                            // The change is written into the shared array first,
                                            // so the fragment refresh and the rebind both see the
                                            // new status. That status also changes the row's view
                                            // type.
                                            items.getJSONObject(position).put("status", false);
                                            if (fragment instanceof TaskFragment) {
                                                TaskFragment ff = (TaskFragment) fragment;
                                                ff.refreshTasks();
                                            } else if (fragment instanceof MilestoneFragment) {
                                                MilestoneFragment ff = (MilestoneFragment) fragment;
                                                ff.reloadMilestones();
                                            }
                                            notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Break falls through to return false, unlike delete and
                                        // edit, which return true.
                                        break;
                                    case R.id.menu_complete:
                                        try {
                                            // Marking an entry complete turns its row into the
                                            // empty placeholder after the rebind. The message
                                            // shown depends on the fragment type, and other
                                            // fragments get only the status change.
                                            items.getJSONObject(position).put("status", true);
                                            if (fragment instanceof TaskFragment) {
                                                TaskFragment ff = (TaskFragment) fragment;
                                                ff.refreshTasks();
                                                AppUtils.submitSingleItem(fragment.getContext(), fragment.getString(R.string.completed_task_alert));
                                            } else if (fragment instanceof MilestoneFragment) {
                                                MilestoneFragment ff = (MilestoneFragment) fragment;
                                                ff.reloadMilestones();
                                                AppUtils.submitSingleItem(fragment.getContext(), fragment.getString(R.string.completed_milestone_alert));
                                            }
                                            notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;

                                }
                                return false;

                            }
                        });
                        MenuPopupHelper mp = new MenuPopupHelper(fragment.getContext(), (MenuBuilder) opt.getMenu(), v);
                        mp.setForceShowIcon(true);
                        mp.show();
                    }
                });

                // INVISIBLE keeps the button's space in the row, unlike GONE.
                if (hideActions) {
                    holderData.deleteButton.setVisibility(View.INVISIBLE);
                } else {
                    holderData.deleteButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    // completed items and unreadable entries use the empty layout (type 1)
    @Override
    public int getItemViewType(int position) {
        // A missing status or a non-object entry throws, and the entry is then treated like a
        // completed one.
        try {
            boolean completed = items.getJSONObject(position).getBoolean("status");
            return completed ? 1 : 0;
        } catch (Exception e) {
            return 1;
        }
    }
}
