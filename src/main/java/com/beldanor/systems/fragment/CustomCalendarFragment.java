/*
 * Shows a seven-column calendar grid and, under it, the events for one chosen date, built from the
 * JSON task and milestone lists of the current goal. onCreateView inflates the layout and calls
 * setupCalendar, which loads the goal, reads the position argument and sets up the grid on the UI
 * thread. showDate fills the event list from getEventsForDate, and updateTaskStatus writes one
 * repetition's status back into the goal and saves it. Category indices 1 to 6 name the same
 * category in getRepeatingEvents, getSingleEvents and saveJsonArray.
 */
package com.beldanor.systems.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.adapter.CalendarAdapter;
import com.beldanor.systems.adapter.EventAdapter;
import com.beldanor.systems.model.EventModel;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.utility.customView.CustomTextView;
import com.beldanor.systems.util.AppUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomCalendarFragment extends Fragment {

    private View rootView;
    private Context context;
    /**
     * Read from the "POSITION" argument and passed to CalendarAdapter; only 0 makes the fragment
     * show today's events when it loads.
     */
    private int position;
    private RecyclerView recyclerView;
    /**
     * Loaded once in setupCalendar and shared by every read and by updateTaskStatus, which changes
     * its arrays in place before saving it.
     */
    private GoalModel goalModel;
    /**
     * Becomes true only after the UI-thread block has attached the adapter, so isLoaded reports
     * false until then.
     */
    private boolean loaded = false;

    /**
     * setupCalendar reads the position back under the same "POSITION" key, so both keys must stay
     * the same.
     */
    public static CustomCalendarFragment newInstance(int position) {
        CustomCalendarFragment fragment = new CustomCalendarFragment();
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupCalendar looks up views in rootView, so it can only run after this inflate.
        rootView = inflater.inflate(R.layout.fragment_custome_calender, container, false);
        setupCalendar();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the keyboard is hidden each time the
        // fragment returns.
        AppUtils.hideKeyboard(getActivity());
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * context and goalModel are set before any adapter is built, because getEventsForDate and
     * updateTaskStatus read them.
     */
    private void setupCalendar() {
        context = getContext();
        goalModel = GoalModel.loadCurrentGoal(context);
        position = getArguments().getInt("POSITION");
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // The thread only posts work back to the UI thread, so the adapter setup runs after
        // onCreateView has returned.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setLayoutManager(new GridLayoutManager(context, 7));
                        recyclerView.setAdapter(new CalendarAdapter(CustomCalendarFragment.this, position));
                        // Only position 0 fills the event list at once, with today's date; for
                        // other positions it stays empty until showDate is called.
                        if (position == 0) {
                            showDate(new Date());
                        }
                        loaded = true;
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * The heading uses a two-digit day, the full month name and a four-digit year.
     */
    public void showDate(Date date) {
        ((CustomTextView) rootView.findViewById(R.id.date)).setText(DateFormat.format("dd MMMM yyyy", date));
        ArrayList<EventModel> arrayList = getEventsForDate(date);
        ((RecyclerView) rootView.findViewById(R.id.eventRecycler)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) rootView.findViewById(R.id.eventRecycler)).setAdapter(new EventAdapter(this, arrayList));
    }

    /**
     * Matching compares strings formatted as "dd/MM/yyyy", so stored dates must use exactly that
     * pattern. Task matches come first, ordered by category, then milestone matches; any JSON
     * error, such as a missing key, returns null instead of a list.
     */
    public ArrayList<EventModel> getEventsForDate(Date date) {
        try {
            String curDate = DateFormat.format("dd/MM/yyyy", date).toString();
            Log.d("CustomeCalenderFragment", "getEvent: " + curDate);
            ArrayList<EventModel> eventsForDate = new ArrayList<>();
            // Categories run 1 through 6; 7 is the exclusive bound.
            for (int i = 1; i < 7; i++) {
                JSONArray reTasks = getRepeatingEvents(i);
                for (int j = 0; j < reTasks.length(); j++) {
                    JSONObject reTaskObj = reTasks.getJSONObject(j);
                    // A task counts as repeating only with a non-empty startDate and a non-empty
                    // repetition other than "n". Otherwise only its own date is checked. getString
                    // throws if "repetition" is absent, which ends the whole method.
                    if (!TextUtils.isEmpty(reTaskObj.optString("startDate")) && !TextUtils.isEmpty(reTaskObj.getString("repetition")) && !reTaskObj.getString("repetition").equals("n")) {
                        JSONArray repeatTasks = reTaskObj.optJSONArray("repeatTasks");
                        if (repeatTasks != null) {
                            for (int k = 0; k < repeatTasks.length(); k++) {
                                JSONObject repeatTaskObj = repeatTasks.getJSONObject(k);
                                // Each repetition is checked on its own, so one task adds an entry
                                // for every repetition whose taskDate matches.
                                if (repeatTaskObj.getString("taskDate").equals(curDate)) {
                                    EventModel eventModel = new EventModel();
                                    // Type 3 marks a repetition. subType, position and
                                    // repetitionPosition hold the category, task index and
                                    // repetition index, the same three indices updateTaskStatus
                                    // takes.
                                    eventModel.setType(3);
                                    eventModel.setSubType(i);
                                    eventModel.setPosition(j);
                                    eventModel.setRepetitionPosition(k);
                                    eventModel.setRepetitionStatus(repeatTaskObj.getString("status"));
                                    eventModel.setDate(reTaskObj.getString("date"));
                                    eventModel.setTime(reTaskObj.getString("time"));
                                    eventModel.setData(reTaskObj.getString("title"));
                                    eventModel.setStatus(reTaskObj.getBoolean("status"));
                                    eventsForDate.add(eventModel);
                                }
                            }
                        }
                    } else if (reTaskObj.getString("date").equals(curDate)) {
                        EventModel eventModel2 = new EventModel();
                        eventModel2.setType(1);
                        eventModel2.setSubType(i);
                        eventModel2.setPosition(j);
                        eventModel2.setDate(reTaskObj.getString("date"));
                        eventModel2.setTime(reTaskObj.getString("time"));
                        eventModel2.setData(reTaskObj.getString("title"));
                        eventModel2.setStatus(reTaskObj.getBoolean("status"));
                        eventsForDate.add(eventModel2);
                    }
                }
            }
            // Milestones are added after every task. They use the same categories and get type 2.
            for (int i2 = 1; i2 < 7; i2++) {
                JSONArray singleEventsJArr = getSingleEvents(i2);
                for (int k2 = 0; k2 < singleEventsJArr.length(); k2++) {
                    JSONObject singleEventsObj = singleEventsJArr.getJSONObject(k2);
                    if (singleEventsObj.getString("date").equals(curDate)) {
                        EventModel eventModel3 = new EventModel();
                        eventModel3.setType(2);
                        eventModel3.setSubType(i2);
                        eventModel3.setPosition(k2);
                        eventModel3.setDate(singleEventsObj.getString("date"));
                        eventModel3.setTime(singleEventsObj.getString("time"));
                        eventModel3.setData(singleEventsObj.getString("title"));
                        eventModel3.setStatus(singleEventsObj.getBoolean("status"));
                        eventsForDate.add(eventModel3);
                    }
                }
            }
            return eventsForDate;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers receive null here, not an empty list.
            return null;
        }
    }

    /**
     * Finds the repetition by category, task index and repetition index and changes it inside the
     * array returned for that category. It then stores the array back on the goal and saves the
     * goal. An out-of-range index or a missing repeatTasks throws before either save, so the
     * change is not persisted.
     */
    public void updateTaskStatus(int goalPos, int taskPos, int repeatPos, String status) {
        try {
            JSONArray goalJsonArray = getRepeatingEvents(goalPos);
            JSONArray repeatTasks = goalJsonArray.getJSONObject(taskPos).optJSONArray("repeatTasks");
            JSONObject repeatTaskObj = repeatTasks.getJSONObject(repeatPos);
            repeatTaskObj.put("status", status);
            Log.i("setJsonArray", "setJsonArray:" + goalJsonArray.toString());
            saveJsonArray(goalPos, goalJsonArray);
            goalModel.saveGoal(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps categories 1 to 6 to the goal's milestone lists; any other value gives null.
     */
    private JSONArray getSingleEvents(int position) {
        if (position == 1)
            return goalModel.getPersonalDevelopmentMileStoneList();
        else if (position == 2)
            return goalModel.getFamilyMileStoneList();
        else if (position == 3)
            return goalModel.getFriendMileStoneList();
        else if (position == 4)
            return goalModel.getFinanceMileStoneList();
        else if (position == 5)
            return goalModel.getCareerMileStoneList();
        else if (position == 6)
            return goalModel.getHealthMileStoneList();
        else
            return null;
    }

    /**
     * Maps categories 1 to 6 to the goal's task lists; any other value gives null.
     */
    private JSONArray getRepeatingEvents(int position) {
        if (position == 1)
            return goalModel.getPersonalDevelopmentTaskList();
        else if (position == 2)
            return goalModel.getFamilyTaskList();
        else if (position == 3)
            return goalModel.getFriendTaskList();
        else if (position == 4)
            return goalModel.getFinanceTaskList();
        else if (position == 5)
            return goalModel.getCareerTaskList();
        else if (position == 6)
            return goalModel.getHealthTaskList();
        else
            return null;
    }

    /**
     * Stores the array on the matching task list; a category outside 1 to 6 changes nothing.
     */
    private void saveJsonArray(int position, JSONArray goalJsonArray) {
        if (position == 1)
            goalModel.setPersonalDevelopmentTaskList(goalJsonArray);
        else if (position == 2)
            goalModel.setFamilyTaskList(goalJsonArray);
        else if (position == 3)
            goalModel.setFriendTaskList(goalJsonArray);
        else if (position == 4)
            goalModel.setFinanceTaskList(goalJsonArray);
        else if (position == 5)
            goalModel.setCareerTaskList(goalJsonArray);
        else if (position == 6)
            goalModel.setHealthTaskList(goalJsonArray);
    }
}
