/*
 * Renders each JSON stress record as an HTML-styled card in a RecyclerView. When the host fragment
 * is not a StressListFragment, it also attaches a popup menu for deleting or editing that record.
 * Rows are read straight from the JSONArray by position, so the count and the binding follow
 * whatever array the caller passed in. Delete hands the zero-based position to AlertDialogHelper
 * with the host fragment. Edit opens StressEntryFragment through HomeActivity, using a one-based
 * position and the feeling value from a StressManageFragment host.
 */
package com.beldanor.systems.stress.adapter;

import android.text.Html;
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
import com.beldanor.systems.stress.screen.StressEntryFragment;
import com.beldanor.systems.stress.screen.StressListFragment;
import com.beldanor.systems.stress.screen.StressManageFragment;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StressItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host fragment: its type decides whether the menu button shows, and it supplies the activity,
     * strings and feeling value used by the menu actions.
     */
    private Fragment fragment;
    /**
     * Backing records, each expected to hold "stress", "reduction" and "level"; the adapter
     * indexes this array directly.
     */
    private JSONArray items;

    public StressItemAdapter(Fragment fragment, JSONArray items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StressItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_why_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        // An empty array shows no rows.
        return items.length();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // A missing key or wrong type throws here; the catch below then leaves this holder
            // without new text or listener setup.
            JSONObject object = items.getJSONObject(position);
            StressItemViewHolder viewHolder = (StressItemViewHolder) holder;
            // Example: stress "Deadline", reduction "Plan the week", level 4 renders an orange
            // bold "What" heading, each text on its own line, a "Proposed action" heading, and a
            // closing "Stress level : 4" line.
            String s = "<b><font color='#FFA702'>What</font></b>" +
                    "<br>" + object.getString("stress") +
                    "<br>" + "<font color='#FFA702'><b>Proposed action</font></b>" +
                    "<br>" + object.getString("reduction") +
                    "<br>" + "<font color='#FFA702'><b>Stress level :</font> " + object.getInt("level");
            viewHolder.textView.setText(Html.fromHtml(s));
            // StressListFragment hosts get no button and no listener; every other host gets the
            // menu.
            if (fragment instanceof StressListFragment)
                viewHolder.deleteButton.setVisibility(View.GONE);
            else {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh popup is built on each tap, anchored to the tapped button.
                        PopupMenu popup = new PopupMenu(fragment.getActivity(), v);
                        v.setOnTouchListener(popup.getDragToOpenListener());

                        //Inflating the Popup using xml file
                        popup.getMenuInflater().inflate(R.menu.adapter_item_menu_wod, popup.getMenu());
                        // Menu entries are addressed by index, so the menu resource must list the
                        // two visible entries first and have entries at indexes 2 and 3, which are
                        // hidden here.
                        AppUtils.setMenuItemFont(fragment.getActivity(), popup.getMenu().getItem(0));
                        AppUtils.setMenuItemFont(fragment.getActivity(), popup.getMenu().getItem(1));
                        popup.getMenu().getItem(2).setVisible(false);
                        popup.getMenu().getItem(3).setVisible(false);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu_delete:
                                        ArrayList<String> data = new ArrayList<>();
                                        data.add(fragment.getString(R.string.item_remove_alert));
                                        data.add("SOEditStressFragment");
                                        // The position is the adapter index captured at bind time,
                                        // passed as text.
                                        data.add("" + position);
                                        // This adapter does not remove the item from its array
                                        // itself; it only opens dialog type 5 with the message, a
                                        // tag and the index.
                                        new AlertDialogHelper(fragment, 5, data).show();
                                        return true;

                                    case R.id.menu_edit:
                                        // The cast requires the host to be a StressManageFragment;
                                        // any other host throws ClassCastException, which is
                                        // printed and ignored. The edit screen gets position + 1,
                                        // so row 0 is opened as entry 1.
                                        try {
                                            ((HomeActivity) fragment.getActivity()).showFragment(StressEntryFragment.newEditInstance(((StressManageFragment) fragment).getFeeling(), position + 1));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return true;

                                    default:
                                        return false;
                                }
                            }
                        });

                        // MenuPopupHelper replaces popup.show() so that icons can be forced
                        // visible; it needs the popup's menu cast to MenuBuilder.
                        MenuPopupHelper menuHelper = new MenuPopupHelper(fragment.getActivity(), (MenuBuilder) popup.getMenu(), v);
                        menuHelper.setForceShowIcon(true);
                        menuHelper.show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the text view and menu button, looked up once per inflated row.
     */
    public class StressItemViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView textView;
        public View deleteButton;

        public StressItemViewHolder(View view) {
            super(view);

            view.findViewById(R.id.mainLayout);
            deleteButton = view.findViewById(R.id.delete);
            textView = view.findViewById(R.id.text);
        }
    }
}
