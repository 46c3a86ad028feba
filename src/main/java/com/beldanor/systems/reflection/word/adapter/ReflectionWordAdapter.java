/*
 * Binds a list of strings to RecyclerView rows, using one of two row layouts chosen by showMenu.
 * In menu mode, each row's delete view opens a popup with edit and delete entries. These entries
 * do not change the list themselves: each builds a list of string parameters and passes it to
 * AlertDialogHelper with a mode number, 6 for edit and 5 for delete, together with the row
 * position and the feeling value. The adapter keeps the list reference it was given, so any later
 * change to that list shows only after a rebind.
 */
package com.beldanor.systems.reflection.word.adapter;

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
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.ArrayList;

public class ReflectionWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Fragment fragment;
    private ArrayList<String> items;
    /**
     * Fixed for the adapter's lifetime. It picks both the row layout and whether the delete view
     * is shown.
     */
    private boolean showMenu;
    private int feeling;

    public ReflectionWordAdapter(Fragment fragment, ArrayList<String> item, boolean showMenu, int feeling) {
        this.fragment = fragment;
        this.items = item;
        this.showMenu = showMenu;
        this.feeling = feeling;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type argument is ignored, so every row gets the same layout.
        if (showMenu) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_balance_word_single, viewGroup, false);
            return new WordViewHolder(v);
        } else {
            View v2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_why_layout, viewGroup, false);
            return new WordViewHolder(v2);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns WordViewHolder.
        final WordViewHolder holder = (WordViewHolder) viewHolder;
        holder.textView.setText(items.get(position));
        if (showMenu) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // The listener is set again on every bind, which replaces the one left by a recycled
            // row.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    PopupMenu popup = new PopupMenu(fragment.getActivity(), view);
                    view.setOnTouchListener(popup.getDragToOpenListener());
                    popup.getMenuInflater().inflate(R.menu.adapter_item_menu_wod, popup.getMenu());
                    // Only items 0 and 1 get the custom font, and items 2 and 3 are hidden. The
                    // menu resource therefore needs at least four items, or getItem throws.
                    AppUtils.setMenuItemFont(fragment.getActivity(), popup.getMenu().getItem(0));
                    AppUtils.setMenuItemFont(fragment.getActivity(), popup.getMenu().getItem(1));
                    popup.getMenu().getItem(2).setVisible(false);
                    popup.getMenu().getItem(3).setVisible(false);

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                // The edit parameters are, in order, the row text, the position
                                // and the feeling, all as strings. That order is what mode 6
                                // receives.
                                case R.id.menu_edit:
                                    try {
                                        ArrayList<String> param = new ArrayList<>();
                                        param.add(items.get(position));
                                        // position is the final value captured when this row was
                                        // bound, not a value looked up when the click happens.
                                        param.add("" + position);
                                        param.add("" + feeling);
                                        new AlertDialogHelper(fragment, 6, param).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                case R.id.menu_delete:
                                    // The delete parameters are, in order, the alert message, a
                                    // tag literal, the feeling and the position. Feeling comes
                                    // before position here, which is the reverse of the edit
                                    // order.
                                    ArrayList<String> param2 = new ArrayList<>();
                                    param2.add(fragment.getString(R.string.item_remove_alert));
                                    param2.add("ReflectionAddWordFragme");
                                    param2.add("" + feeling);
                                    param2.add("" + position);
                                    new AlertDialogHelper(fragment, 5, param2).show();
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });

                    //noinspection RestrictedApi
                    MenuPopupHelper mPopup = new MenuPopupHelper(fragment.getActivity(), (MenuBuilder) popup.getMenu(), view);
                    // The popup is shown through MenuPopupHelper rather than popup.show(), because
                    // only the helper can force the item icons to appear. It is anchored to the
                    // clicked delete view.
                    mPopup.setForceShowIcon(true);
                    mPopup.show();
                }
            });
        } else {
            // GONE removes the delete view's space from the layout as well as hiding it.
            holder.deleteButton.setVisibility(View.GONE);
        }
    }

    public class WordViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView textView;
        public View deleteButton;

        public WordViewHolder(View view) {
            super(view);
            view.findViewById(R.id.mainLayout);
            deleteButton = view.findViewById(R.id.delete);
            textView = (CustomTextView) view.findViewById(R.id.text);
        }
    }
}
