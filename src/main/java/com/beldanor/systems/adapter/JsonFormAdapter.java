/*
 * Lists JSON entries that each have a title and a value, one row per entry, each with an overflow
 * button. The button opens a popup with delete and edit. Each choice packs the row's data, its
 * index and the parent id into a string list and opens an AlertDialogHelper, which does the actual
 * removal or editing. The adapter itself never changes the JSONArray.
 */
package com.beldanor.systems.adapter;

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
import com.beldanor.systems.fragment.GoalForm2Fragment;
import com.beldanor.systems.fragment.GoalForm3Fragment;
import com.beldanor.systems.fragment.GoalTestFragment;
import com.beldanor.systems.adapter.holder.ValueHolder;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonFormAdapter extends RecyclerView.Adapter<ValueHolder> {

    /**
     * Each element must be a JSONObject with "title" and "value" strings. parentId is only
     * forwarded to the dialogs.
     */
    private JSONArray items;
    private boolean hideActions;
    private Fragment fragment;
    private int parentId;

    public JsonFormAdapter(Fragment fragment, JSONArray items, int parentId, boolean hideActions) {
        this.items = items;
        this.fragment = fragment;
        this.parentId = parentId;
        this.hideActions = hideActions;

    }

    @Override
    public void onBindViewHolder(ValueHolder holder, final int position) {
        try {
            // This visibility is only provisional, because the hideActions check at the end of
            // binding overrides it.
            if (fragment instanceof GoalTestFragment) {
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            // A missing field throws here, and the outer catch skips the rest of the binding. The
            // recycled holder then keeps its old text and listener.
            JSONObject item = items.getJSONObject(position);
            holder.text.setText(item.getString("title"));
            holder.value.setText(item.getString("value"));
            // The anonymous listener captures the final position of this bind.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu opt = new PopupMenu(fragment.getContext(), v);
                    v.setOnTouchListener(opt.getDragToOpenListener());
                    opt.getMenuInflater().inflate(R.menu.adapter_item_menu_wod, opt.getMenu());
                    AppUtils.setMenuItemFont(fragment.getContext(), opt.getMenu().getItem(0));
                    AppUtils.setMenuItemFont(fragment.getContext(),  opt.getMenu().getItem(1));
                    // Entries 2 and 3 of the shared menu resource are hidden, so only the first
                    // two entries are styled and shown.
                    opt.getMenu().getItem(2).setVisible(false);
                    opt.getMenu().getItem(3).setVisible(false);
                    opt.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.menu_delete:
                                    // The delete data is the alert text, a tag naming the form
                                    // fragment, the index and the parentId, and it goes to dialog
                                    // mode 5. For example, row 2 with parentId 7 in a
                                    // GoalForm3Fragment gives [alert, "Form3Fragment", "2", "7"].
                                    // Under any other fragment the tag is absent, so the index
                                    // moves to slot 1.
                                    ArrayList<String> data = new ArrayList<>();
                                    data.add(fragment.getString(R.string.item_remove_alert));
                                    if (fragment instanceof GoalForm2Fragment) {
                                        GoalForm2Fragment ff = (GoalForm2Fragment) fragment;
                                        data.add("Form2Fragment");
                                    } else if (fragment instanceof GoalForm3Fragment) {
                                        GoalForm3Fragment ff = (GoalForm3Fragment) fragment;
                                        data.add("Form3Fragment");
                                    } else if (fragment instanceof GoalTestFragment){
                                        GoalTestFragment ff = (GoalTestFragment) fragment;
                                        data.add("Form4Fragment");
                                    }
                                    data.add(position + "");
                                    data.add(parentId + "");
                                    AlertDialogHelper helper = new AlertDialogHelper(fragment, 5, data);
                                    helper.show();
                                    return true;
                                case R.id.menu_edit:
                                    // For edit, mode 8 receives title, value, index and parentId
                                    // in that order. If the entry cannot be read, the error is
                                    // printed, no dialog opens, and the click is still consumed.
                                    try {
                                        ArrayList<String> data2 = new ArrayList<>();
                                        data2.add(items.getJSONObject(position).getString("title"));
                                        data2.add(items.getJSONObject(position).getString("value"));
                                        data2.add(position + "");
                                        data2.add(parentId + "");
                                        new AlertDialogHelper(fragment, 8, data2).show();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;

                            }
                            return false;

                        }
                    });
                    MenuPopupHelper mp = new MenuPopupHelper(fragment.getContext(), (MenuBuilder) opt.getMenu(), v);
                    mp.setForceShowIcon(true);
                    mp.show();
                }
            });

            // This decides the button's final visibility, whatever fragment type was checked
            // above.
            if (hideActions) {
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public ValueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, so viewType is ignored.
        return new ValueHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pull_push_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.length();
    }
}
