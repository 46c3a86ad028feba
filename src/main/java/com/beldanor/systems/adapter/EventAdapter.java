/*
 * Shows a list of EventModel rows in a RecyclerView, choosing a layout per row from the model's
 * type and filling it through the shared DataHolder. onBindViewHolder fills the text and title and
 * sets the status icon; it attaches an options popup to rows of type 3. Picking skip or complete
 * in that popup writes the new repetition status into the same events list, passes it to the
 * owning CustomCalendarFragment, and triggers a full rebind so the new icon appears. The events
 * list and fragment are shared by the adapter and its nested listeners.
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
import com.beldanor.systems.fragment.CustomCalendarFragment;
import com.beldanor.systems.model.EventModel;
import com.beldanor.systems.adapter.holder.DataHolder;
import com.beldanor.systems.util.AppUtils;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Fragment fragment;
    /**
     * Held by reference, so the menu listeners change these same model objects in place.
     */
    ArrayList<EventModel> events;

    public EventAdapter(Fragment fragment, ArrayList<EventModel> events) {
        this.fragment = fragment;
        this.events = events;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId ;
        // view type 3 is a repeating task with its own options menu
        if (viewType == 3) {
           layoutId = R.layout.adapter_task_event_layout;
        } else {
           layoutId = R.layout.adapter_event_layout;
        }
        // Both layouts use DataHolder, so onBindViewHolder can cast any holder and use its data,
        // text, status and delete views.
        return new DataHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false));

    }

    @Override
    public int getItemCount() {
        return this.events.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EventModel model = events.get(position);
        // The cast always succeeds because onCreateViewHolder creates only DataHolder instances.
        DataHolder dataHolder = (DataHolder) holder;
        dataHolder.data.setText(model.getData());
        dataHolder.text.setText(getEventTitle(model));
        if (getItemViewType(position) == 3) {
            // A row whose getStatus is true gets no options button, so skip or complete can only
            // be chosen while it is false.
            if (model.getStatus()) {
                dataHolder.delete.setVisibility(View.GONE);
            } else {
                dataHolder.delete.setVisibility(View.VISIBLE);
            }
            // For type 3 rows the repetition status must not be null, because equals is called on
            // it. Any value other than SKIP or COMPLETED hides the icon.
            if (model.getRepetitionStatus().equals("SKIP")) {
                dataHolder.status.setVisibility(View.VISIBLE);
                dataHolder.status.setImageResource(R.drawable.ic_skip);
            } else if (model.getRepetitionStatus().equals("COMPLETED")) {
                dataHolder.status.setVisibility(View.VISIBLE);
                dataHolder.status.setImageResource(R.drawable.ic_check);
            } else {
                dataHolder.status.setVisibility(View.GONE);
            }
            // The bind-time position is captured. After a menu action, notifyDataSetChanged
            // rebinds every row and replaces the listener, so the stored index stays current.
            dataHolder.delete.setOnClickListener(new OptionsClickListener(this, position));
        } else {
			// For other types the status view is only shown or hidden, with whatever image its
			// layout gives it.
			if (model.getStatus()) {
				dataHolder.status.setVisibility(View.VISIBLE);
			} else {
				dataHolder.status.setVisibility(View.GONE);
			}
        }

    }

    /**
     * Builds the label as "<category> <kind>". Sub-types 1 to 6 choose the category string, and
     * any other value leaves it empty, so the label starts with a space. Types 1 and 3 add the
     * task word and every other type adds the milestone word. For example, subType 2 with type 3
     * gives the Family string, a space, then the task string.
     */
    public String getEventTitle(EventModel model) {
        String eventTitle = "";
        switch (model.getSubType()) {
            case 1:
                eventTitle = fragment.getContext().getString(R.string.PersonalDevelopment);
                break;
            case 2:
                eventTitle = fragment.getContext().getString(R.string.Family);
                break;
            case 3:
                eventTitle = fragment.getContext().getString(R.string.Friends);
                break;
            case 4:
                eventTitle = fragment.getContext().getString(R.string.Finance);
                break;
            case 5:
                eventTitle = fragment.getContext().getString(R.string.Career);
                break;
            case 6:
                eventTitle = fragment.getContext().getString(R.string.Health);
                break;
        }
        if (model.getType() == 1 || model.getType() == 3) {
            eventTitle = eventTitle + " " + fragment.getContext().getString(R.string.task);
        } else {
            eventTitle = eventTitle + " " + fragment.getContext().getString(R.string.mileston);
        }
        return eventTitle;
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type becomes the view type directly, and onCreateViewHolder treats only 3
        // specially.
        return this.events.get(position).getType();
    }

    /**
     * Remembers the adapter and row index so the menu can find the clicked model later.
     */
    class OptionsClickListener implements View.OnClickListener {

        final EventAdapter adapter;
        final int position;

        OptionsClickListener(EventAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            PopupMenu opt = new PopupMenu(adapter.fragment.getContext(), v);
            // Lets a press-and-drag on the button open the popup and select in one gesture.
            v.setOnTouchListener(opt.getDragToOpenListener());
            opt.getMenuInflater().inflate(R.menu.adapter_item_menu_repeat_task, opt.getMenu());
            if (adapter.events.get(position).getRepetitionStatus().equals("PENDING") || adapter.events.get(position).getRepetitionStatus().equals("SKIP")) {
                AppUtils.setMenuItemFont(adapter.fragment.getContext(), opt.getMenu().getItem(0));
                AppUtils.setMenuItemFont(adapter.fragment.getContext(), opt.getMenu().getItem(1));
            } else {
                AppUtils.setMenuItemFont(adapter.fragment.getContext(), opt.getMenu().getItem(0));
                AppUtils.setMenuItemFont(adapter.fragment.getContext(), opt.getMenu().getItem(1));
            }
            opt.setOnMenuItemClickListener(new ItemMenuClickListener(this));
            // A MenuPopupHelper is used so the menu icons are shown. The cast depends on the
            // PopupMenu's menu being a MenuBuilder.
            MenuPopupHelper mp = new MenuPopupHelper(adapter.fragment.getContext(), (MenuBuilder) opt.getMenu(), v);
            mp.setForceShowIcon(true);
            mp.show();
        }

        class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {

            final OptionsClickListener optionsListener;

            ItemMenuClickListener(OptionsClickListener optionsListener) {
                this.optionsListener = optionsListener;
            }

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Both actions run only when the owning fragment is a CustomCalendarFragment.
                // Otherwise they still return true, so the click is consumed with no change.
                switch (menuItem.getItemId()) {
                    case R.id.menu_skip:
                        if (optionsListener.adapter.fragment instanceof CustomCalendarFragment) {
                            optionsListener.adapter.events.get(optionsListener.position).setRepetitionStatus("SKIP");
                            CustomCalendarFragment fragment = (CustomCalendarFragment) optionsListener.adapter.fragment;
                            int subType= optionsListener.adapter.events.get(optionsListener.position).getSubType();
                            // This local is the model's own getPosition value, not the adapter
                            // index. It shadows that index inside this case.
                            int position = optionsListener.adapter.events.get(optionsListener.position).getPosition();
                            fragment.updateTaskStatus(subType, position, optionsListener.adapter.events.get(optionsListener.position).getRepetitionPosition(),"SKIP");
                            // Here adapter resolves to the enclosing OptionsClickListener's field,
                            // the same object as optionsListener.adapter. Rebinding everything
                            // redraws the status icon and button.
                            adapter.notifyDataSetChanged();
                        }
                        return true;
                    case R.id.menu_complete:
                        if (optionsListener.adapter.fragment instanceof CustomCalendarFragment) {
                            optionsListener.adapter.events.get(optionsListener.position).setRepetitionStatus("COMPLETED");
                            CustomCalendarFragment fragment = (CustomCalendarFragment) optionsListener.adapter.fragment;
                            int subType= optionsListener.adapter.events.get(optionsListener.position).getSubType();
                            int position = optionsListener.adapter.events.get(optionsListener.position).getPosition();
                            fragment.updateTaskStatus(subType, position, optionsListener.adapter.events.get(optionsListener.position).getRepetitionPosition(),"COMPLETED");
                            adapter.notifyDataSetChanged();
                        }
                        return true;
                }
                // Ids other than skip and complete are left unhandled.
                return false;
            }

        }

    }
}
