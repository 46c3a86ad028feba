/*
 * Lets the user build two short word lists, things that matter and things that worry them, and
 * keeps them in ReflectionWordStorage. setupViews wires the buttons and then either fetches the
 * lists from the server when a network is up, or calls refreshLists directly. refreshLists loads
 * both lists from storage into the shared importantItems and worryItems fields and redraws them.
 * The setup methods also write both lists back to storage, so every add, edit or removal is
 * persisted by calling the matching setup method after changing a list. onClick and the edit
 * methods need refreshLists to have run once, since both list fields start null.
 */
package com.beldanor.systems.wellbeing.exercise.balance;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.screens.tools.stress.reducer.StressReducerFragment;
import com.beldanor.systems.reflection.word.adapter.ReflectionWordAdapter;
import com.beldanor.systems.reflection.word.storage.ReflectionWordStorage;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.utility.customView.CustomEditText;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceAddFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private int feeling;
    private HomeActivity activity;

    private String introText = "<b>The balance in your life</b>";

    /**
     * Shared by the click handlers, the adapters and the add, edit and remove methods; each is
     * replaced wholesale by refreshLists and then changed in place.
     */
    ArrayList<String> importantItems, worryItems;

    public static BalanceAddFragment newInstance(int feelings) {
        Bundle args = new Bundle();
        args.putInt("FEELING", feelings);
        BalanceAddFragment fragment = new BalanceAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches the word lists for the stored user id and session language and reconciles them with
     * the local copy by their update times. The reply is handled in the AQuery callback. Whatever
     * happens there, the finally block redraws from storage and hides the dialog, so the screen
     * shows the stored lists even when the reply is null, reports a failure or cannot be parsed.
     */
    private void loadDataFromServer() {

        activity.loadingDialog.show();
        com.androidquery.AbstractAQuery<com.androidquery.AQuery> httpRequest = new com.androidquery.AQuery(activity);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", PreferenceHelper.getString(activity, PreferenceHelper.userId));
        map.put(ServerApi.languageKey, PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage));

        activity.loadingDialog.show();
        httpRequest.ajax(ServerApi.getBalanceToolWordsUrl, map, JSONObject.class, new com.androidquery.callback.AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject data, com.androidquery.callback.AjaxStatus error) {
                try {
                    if (data != null) {
                        try {
                            Log.d("getDataFromServer", "callback: " + data.toString());
                            // Only a reply with ResponseCode 200 and resp 1 changes storage; any
                            // other reply goes straight to the finally block.
                            if (data.getInt("ResponseCode") == 200) {
                                if (data.getInt("resp") == 1) {
                                    JSONObject dresponse = data.getJSONObject("data");

                                    // Keep whichever copy of the word lists was updated last
                                    String localTime = ReflectionWordStorage.loadTime(activity);
                                    String serverTime = dresponse.getString("updated_time");
                                    // With no stored time, the server lists are taken as they are,
                                    // together with the server's time stamp.
                                    if (localTime == null || localTime.equals("")) {
                                        JSONArray importantArray = dresponse.getJSONArray("important");
                                        JSONArray worryArray = dresponse.getJSONArray("worry");

                                        ArrayList<String> important = new ArrayList<>();
                                        ArrayList<String> worry = new ArrayList<>();
                                        // Copies each JSON array into a plain list in order;
                                        // duplicate words from the server are kept as they come.
                                        for (int i = 0; i < importantArray.length(); i++) {
                                            important.add(importantArray.getString(i));
                                        }
                                        for (int i = 0; i < worryArray.length(); i++) {
                                            worry.add(worryArray.getString(i));
                                        }
                                        ReflectionWordStorage.saveWords(activity, important, worry, dresponse.getString("updated_time"));
                                    } else {
                                        // Both times are parsed with the same pattern, but only
                                        // the local one is passed through AppUtils.toUtcTime
                                        // before comparing. A parse failure lands in the catch
                                        // below and leaves storage as it was.
                                        Date localDate = AppUtils.toUtcTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(localTime));
                                        Date serverDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(serverTime);

                                        // If the local copy is newer, the stored lists are written
                                        // back with their own time. If the server copy is newer,
                                        // its arrays replace them. If both times are equal,
                                        // neither branch runs and storage is not touched here.
                                        if (localDate.getTime() > serverDate.getTime()) {
                                            ReflectionWordStorage.saveWords(activity,
                                                    ReflectionWordStorage.loadImportantWords(activity),
                                                    ReflectionWordStorage.loadWorryWords(activity),
                                                    ReflectionWordStorage.loadTime(activity));
                                        } else if (localDate.getTime() < serverDate.getTime()) {
                                            JSONArray importantArray = dresponse.getJSONArray("important");
                                            JSONArray worryArray = dresponse.getJSONArray("worry");

                                            ArrayList<String> important = new ArrayList<>();
                                            ArrayList<String> worry = new ArrayList<>();
                                            for (int i = 0; i < importantArray.length(); i++) {
                                                important.add(importantArray.getString(i));
                                            }
                                            for (int i = 0; i < worryArray.length(); i++) {
                                                worry.add(worryArray.getString(i));
                                            }
                                            ReflectionWordStorage.saveWords(activity, important, worry, dresponse.getString("updated_time"));
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Missing or mistyped JSON keys and unparsable times end up here and
                            // are only logged.
                            e.printStackTrace();
                        }
                    }
                } finally {
                    // Runs after every reply, so the lists are drawn and the loading dialog closes
                    // on both success and failure.
                    refreshLists();
                    activity.loadingDialog.hide();
                }
            }
        });
    }

    private void setupViews() {
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "BALANCE_ENTRY_INFO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.Balance));
        activity.setBackgroundResource(R.drawable.background_login);


        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.important).setOnClickListener(this);
        rootView.findViewById(R.id.worries).setOnClickListener(this);
        rootView.findViewById(R.id.impAdd).setOnClickListener(this);
        rootView.findViewById(R.id.wprriesAdd).setOnClickListener(this);

        CustomTextView introText = rootView.findViewById(R.id.srWelcometxt);
        introText.setText(Html.fromHtml(this.introText));

        feeling = getArguments().getInt("FEELING");


        // Offline, the lists come only from storage and no loading dialog is shown.
        if (AppUtils.isNetworkConnected(activity)) {
            loadDataFromServer();
        } else {
            refreshLists();
        }
    }

    /**
     * Replaces both list fields with what storage currently holds, then redraws both lists.
     */
    private void refreshLists() {
        importantItems = ReflectionWordStorage.loadImportantWords(activity);
        worryItems = ReflectionWordStorage.loadWorryWords(activity);
        setupImportantList();
        setupWorryList();
    }

    /**
     * Builds a new layout manager and adapter on every call, so each change redraws the full list.
     * It then saves both lists, not just this one, with an empty time string, so both fields must
     * already be loaded.
     */
    private void setupImportantList() {
        RecyclerView importantRecyclerView = rootView.findViewById(R.id.recyclerImp);
        importantRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        importantRecyclerView.setAdapter(new ReflectionWordAdapter(this, importantItems, true, 1));
        ReflectionWordStorage.saveWords(activity, importantItems, worryItems, "");
    }

    /**
     * Same as setupImportantList but for the worry list, including saving both lists.
     */
    private void setupWorryList() {
        RecyclerView worryRecyclerView = rootView.findViewById(R.id.recyclerWorries);
        worryRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        worryRecyclerView.setAdapter(new ReflectionWordAdapter(this, worryItems, true, 2));
        ReflectionWordStorage.saveWords(activity, importantItems, worryItems, "");

    }

    /**
     * The position arrives as a string and is parsed here. A non-numeric value, or an index
     * outside 0 to size minus one, is caught and logged, and the list is left unchanged. For
     * example, with three worries "1" removes the second one and "3" does nothing.
     */
    public void removeWorryAt(String position) {
        try {
            int pos = Integer.parseInt(position);
            worryItems.remove(pos);
            setupWorryList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_balance_add_word, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back opens the stress reducer screen with the current feeling rather than
                // popping the back stack.
                activity.showFragment(StressReducerFragment.newInstance(feeling));
                break;
            case R.id.important:
                // An empty list shows a message instead of opening WordListFragment; type 1 there
                // shows the important words and 2 the worries.
                if (importantItems.size() == 0) {
                    activity.showMessage(getString(R.string.no_balance_data));
                } else {
                    activity.showFragment(WordListFragment.newInstance(feeling, 1));
                }
                break;
            case R.id.worries:
                if (worryItems.size() == 0) {
                    activity.showMessage(getString(R.string.no_balance_data));
                } else {
                    activity.showFragment(WordListFragment.newInstance(feeling, 2));
                }
                break;
            case R.id.impAdd:
                // Caps each list at 15 entries. With 14 items the add goes through and gives 15,
                // and the next press shows the limit message.
                if (importantItems.size() < 15) {
                    addImportantItem();
                } else {
                    activity.showMessage(getString(R.string.max_element_reflection));
                }
                break;
            case R.id.wprriesAdd:
                if (worryItems.size() < 15) {
                    addWorryItem();
                } else {
                    activity.showMessage(getString(R.string.max_element_reflection));
                }
                break;
        }
    }

    /**
     * Adds the trimmed text from the input field unless it is blank or matches an existing entry
     * ignoring case. For example, " Family " is stored as "Family" and a later "family" is refused
     * with a toast. On success the list is saved and redrawn, the field is cleared and the
     * keyboard hidden.
     */
    public void addImportantItem() {
        try {
            String text = ((CustomEditText) rootView.findViewById(R.id.edtImp)).getText().toString().trim();
            // Blank input does nothing, not even a message.
            if (!text.equals("")) {
                boolean canAdd = true;
                for (int i = 0; i < importantItems.size(); i++) {
                    if (importantItems.get(i).toLowerCase().equals(text.toLowerCase())) {
                        canAdd = false;
                        break;
                    }
                }
                if (canAdd) {
                    importantItems.add(text);
                    setupImportantList();
                    ((CustomEditText) rootView.findViewById(R.id.edtImp)).setText("");
                    AppUtils.hideKeyboard(activity);
                } else {
                    Toast.makeText(activity, getString(R.string.item_exist), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like addImportantItem, but on the worry list and its own input field.
     */
    public void addWorryItem() {
        try {
            String text = ((CustomEditText) rootView.findViewById(R.id.edtWorries)).getText().toString().trim();
            if (!text.equals("")) {
                boolean canAdd = true;
                for (int i = 0; i < worryItems.size(); i++) {
                    if (worryItems.get(i).toLowerCase().equals(text.toLowerCase())) {
                        canAdd = false;
                        break;
                    }
                }
                if (canAdd) {
                    worryItems.add(text);
                    setupWorryList();
                    ((CustomEditText) rootView.findViewById(R.id.edtWorries)).setText("");
                    AppUtils.hideKeyboard(activity);
                } else {
                    Toast.makeText(activity, getString(R.string.item_exist), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getFeeling() {
        return feeling;
    }

    /**
     * Same parsing and range rules as removeWorryAt, applied to the important list.
     */
    public void removeImportantAt(String position) {
        try {
            int pos = Integer.parseInt(position);
            importantItems.remove(pos);
            setupImportantList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the entry at the parsed position with the new text unless the text already matches
     * any entry ignoring case. The entry being edited is part of that check too, so changing only
     * its letter case is refused. A bad position is caught and logged.
     */
    public void editImportantItem(String posString, String item) {
        try {
            boolean canAdd = true;
            for (int i = 0; i < importantItems.size(); i++) {
                if (importantItems.get(i).toLowerCase().equals(item.toLowerCase())) {
                    canAdd = false;
                    break;
                }
            }
            if (canAdd) {
                int pos = Integer.parseInt(posString);
                importantItems.set(pos, item);
                setupImportantList();
            } else {
                Toast.makeText(activity, getString(R.string.item_exist), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as editImportantItem, applied to the worry list.
     */
    public void editWorryItem(String posString, String item) {
        try {
            boolean canAdd = true;
            for (int i = 0; i < worryItems.size(); i++) {
                if (worryItems.get(i).toLowerCase().equals(item.toLowerCase())) {
                    canAdd = false;
                    break;
                }
            }
            if (canAdd) {
                int pos = Integer.parseInt(posString);
                worryItems.set(pos, item);
                setupWorryList();
            } else {
                Toast.makeText(activity, getString(R.string.item_exist), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
