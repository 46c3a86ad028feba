/*
 * Shows each TextItem's text in a row and attaches an edit and delete popup menu to the row's
 * delete view. Choosing an action packs the row's data into a string list and passes it, with a
 * numeric dialog type, to an AlertDialogHelper built on the host fragment. The host also supplies
 * the context, strings and activity. The list is shared with the caller, so the caller must notify
 * the adapter after changing it for counts and positions to stay right.
 */
package com.beldanor.systems.tasks.adapter;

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
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.congrats.fragments.MorningMoodFragment;
import com.beldanor.systems.chart.formatter.TextItem;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.ArrayList;

/**
 * Rows of TextItem. Edit and delete only open AlertDialogHelper dialogs; this adapter never
 * changes the list itself.
 */
public class MoodWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so getItemCount and the delete threshold read its live size.
     */
    private ArrayList<TextItem> items;
    private Fragment host;

    public MoodWordAdapter(ArrayList<TextItem> items, Fragment host) {
        this.items = items;
        this.host = host;

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses one layout, so the view type i is ignored.
        return new WhyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_why_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TextItem item = items.get(position);
        WhyViewHolder viewHolder = (WhyViewHolder) holder;
        viewHolder.textView.setText(item.getText());
        // The listener is replaced on every bind, so it always uses this row's current item and
        // position.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Built anew on each click, so each tap gets a fresh menu with its own visibility
                // settings.
                final PopupMenu popup = new PopupMenu(host.getContext(), v);
                //Inflating the Popup using xml file
                v.setOnTouchListener(popup.getDragToOpenListener());
                popup.getMenuInflater()
                        .inflate(R.menu.adapter_item_menu_wod, popup.getMenu());
                // This is the opposite split from TaskAdapter on the same menu: items 0 and 1 are
                // shown, and 2 and 3 are hidden.
                AppUtils.setMenuItemFont(host.getContext(), popup.getMenu().getItem(0));
                AppUtils.setMenuItemFont(host.getContext(), popup.getMenu().getItem(1));
                popup.getMenu().getItem(2).setVisible(false);
                popup.getMenu().getItem(3).setVisible(false);


                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    // Returning true marks the choice handled; unknown IDs return false and are
                    // left to other handlers.
                    public boolean onMenuItemClick(MenuItem menu_item) {

                        switch (menu_item.getItemId()) {
                            case R.id.menu_delete:
                                // Deleting is only offered while more than three items exist.
                                // Otherwise the host's activity shows a message, and it must be a
                                // HomeActivity or the cast throws.
                                if (items.size() > 3) {
                                    // The payload order is message, target tag, row position as
                                    // text, and it is sent with dialog type 5.
                                    ArrayList<String> data = new ArrayList<>();
                                    data.add(host.getString(R.string.item_remove_alert));
                                    // Any host that isn't a MorningMoodFragment gets the second
                                    // tag.
                                    if (host instanceof MorningMoodFragment) {
                                        data.add("TTSetMoodFragment");
                                    } else {
                                        data.add("TTSetMoodEveningFragmen");
                                    }
                                    // This is the position from the last bind, so rows must be
                                    // rebound after any change to the list.
                                    data.add(position + "");
                                    AlertDialogHelper helper = new AlertDialogHelper(host, 5, data);
                                    helper.show();
                                } else
                                    ((HomeActivity) host.getActivity()).showMessage(host.getString(R.string.two_mood_delete));
                                return true;
                            case R.id.menu_edit:
                                // The edit payload is the current text, then the position as text,
                                // and it is sent with dialog type 6.
                                ArrayList<String> data = new ArrayList<>();
                                // The item was read at bind time, so its text is the one shown
                                // when the row was last bound.
                                data.add(item.getText());
                                data.add(position + "");
                                AlertDialogHelper helper = new AlertDialogHelper(host, 6, data);
                                helper.show();
                                return true;

                            default:
                                return false;
                        }


                    }
                });

                // The menu is shown through MenuPopupHelper so that setForceShowIcon can draw the
                // item icons; the cast throws unless the popup's menu is a MenuBuilder.
                MenuPopupHelper menuHelper = new MenuPopupHelper(host.getContext(), (MenuBuilder) popup.getMenu(), v);
                menuHelper.setForceShowIcon(true);
                menuHelper.show();
            }
        });


    }

    /**
     * Holds the row's text view and the view that opens the popup, looked up once per inflated
     * row.
     */
    public class WhyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView textView;
        public View deleteButton;

        public WhyViewHolder(View view) {
            super(view);
            view.findViewById(R.id.mainLayout);
            deleteButton = view.findViewById(R.id.delete);
            textView = (CustomTextView) view.findViewById(R.id.text);
        }

    }
}
