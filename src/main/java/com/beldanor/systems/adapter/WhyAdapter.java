/*
 * Shows each string of a JSON array as a RecyclerView row with a button that opens a popup menu
 * for deleting or editing that row. Neither action changes the array here. Each one builds a list
 * of strings and gives it to AlertDialogHelper: for delete, an alert message, a tag naming the
 * host fragment type and the row position; for edit, the current text and the position. When
 * readOnly is set, the button is hidden so neither action can start.
 */
package com.beldanor.systems.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.adapter.holder.TextHolder;
import com.beldanor.systems.fragment.ExerciseFragment;
import com.beldanor.systems.fragment.GoalFormFragment;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class WhyAdapter extends RecyclerView.Adapter<TextHolder> {

    /**
     * This is the caller's array reference, read directly by binding and getItemCount, so any
     * change made elsewhere shows up through it.
     */
    private JSONArray items;
    private Fragment fragment;
    /**
     * When true, every bound row hides its menu button.
     */
    private boolean readOnly;

    public WhyAdapter(Fragment fragment, JSONArray items, boolean readOnly) {
        super();
        this.items = items;
        this.fragment = fragment;
        this.readOnly = readOnly;
    }

    @Override
    public TextHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_why_layout, parent, false);

        return new TextHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TextHolder holder, final int position) {
        // If reading the entry throws, the stack trace is printed and the rest of this bind is
        // skipped, including the listener and the button visibility.
        try{
            holder.text.setText(items.getString(position));
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Creating the instance of PopupMenu
                    PopupMenu popupMenu = new PopupMenu(fragment.getContext(), view);
                    // Lets a press that drags from the button open the menu.
                    view.setOnTouchListener(popupMenu.getDragToOpenListener());
                    //Inflating the Popup using xml file
                    popupMenu.getMenuInflater().inflate(R.menu.adapter_item_menu_wod, popupMenu.getMenu());
                    // Only the first two entries get the app font; the third and fourth are
                    // hidden, so this shared menu resource shows just two entries here.
                    AppUtils.setMenuItemFont(fragment.getContext(), popupMenu.getMenu().getItem(0));
                    AppUtils.setMenuItemFont(fragment.getContext(), popupMenu.getMenu().getItem(1));
                    popupMenu.getMenu().getItem(2).setVisible(false);
                    popupMenu.getMenu().getItem(3).setVisible(false);
                    //registering popup with OnMenuItemClickListener
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_delete:

                                    final ArrayList<String> impactData = new ArrayList<>();
                                    impactData.add(fragment.getString(R.string.item_remove_alert));
                                    // A goal form must keep at least one reason. With one row
                                    // left, the delete is refused with a message and no dialog
                                    // opens; with two rows, the dialog opens.
                                    if(fragment instanceof GoalFormFragment){
                                        if (getItemCount() == 1){
                                            ((HomeActivity)fragment.getActivity()).showMessage(fragment.getString(R.string.no_reasons_valid));
                                            return true;
                                        }
                                        // The tag names the caller for the dialog. Other fragment
                                        // types add no tag, so their list holds only the message
                                        // and the position.
                                        impactData.add("Form1Fragment");
                                    }else if(fragment instanceof ExerciseFragment){
                                        impactData.add("ImpactFragment");
                                    }

                                    // The position is appended last as a decimal string, so row 2
                                    // becomes "2".
                                    impactData.add("" + position);
                                    AlertDialogHelper impactAlert = new AlertDialogHelper(fragment, 5, impactData);
                                    impactAlert.show();
                                    return true;
                                case R.id.menu_edit:
                                    try{
                                        // The list holds the row's current text followed by its
                                        // position.
                                        ArrayList<String> itemData = new ArrayList<>();
                                        itemData.add(items.getString(position));
                                        itemData.add("" + position);
                                        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(fragment, 6, itemData);
                                        alertDialogHelper.show();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    return true;
                            }
                            // Menu ids not handled above return false, leaving the click
                            // unconsumed.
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
            // Visibility is set in both branches because recycled holders keep whatever state
            // their last binding gave them.
            if(readOnly){
                holder.deleteButton.setVisibility(View.GONE);
            }else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The count is read from the array on every call.
        return items.length();
    }
}
