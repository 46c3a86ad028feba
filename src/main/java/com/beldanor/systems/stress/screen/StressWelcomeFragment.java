/*
 * Shows the opening text of the stress exercise. When a network is present, it pulls the server
 * copy of the stress records and reconciles it with the local StressedOutStore row. The
 * reconciliation matches StressRecords.syncFromServer, but here the activity's loading dialog
 * covers the request. Next opens StressEntryFragment with the feeling value from the arguments,
 * and Back defers to the activity.
 */
package com.beldanor.systems.stress.screen;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.data.tables.StressedOutStore;
import com.beldanor.systems.stress.data.StressRecords;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.utility.customView.CustomTextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StressWelcomeFragment extends Fragment implements View.OnClickListener {

    private HomeActivity activity;
    private View rootView;

    private int feeling;

    /**
     * The feeling value travels in the argument bundle so that setupViews can read it after
     * recreation.
     */
    public static StressWelcomeFragment newInstance(int feeling) {

        StressWelcomeFragment fragment = new StressWelcomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("FEELING", feeling);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupViews() {
        // The host must be a HomeActivity, since its chrome, loading dialog and navigation are
        // used throughout.
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        /*showing no bottom tab*/
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "STRESSED_OUT_INFO");
        activity.setNavigationMode(2);
        /*update actionbar  title*/
        activity.setHeaderText(getString(R.string.stressedOut));
        activity.setBackgroundResource(R.drawable.background_login);

        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);

        // Throws if the fragment was created without newInstance, because the arguments are then
        // null.
        feeling = getArguments().getInt("FEELING");

        ((CustomTextView) rootView.findViewById(R.id.srWelcometxt)).setText(Html.fromHtml("<b>When you feel stressed or agitated</b><br><br><br>" +
                "It is easy to let our surroundings take control of our time and to a large extent - life. The result of this is less self-control and increased stress or anxiety. " +
                "We want to introduce you to some simple exercises that make you focus on the most important person in your life - YOU."));

        // Offline, no request is made and no dialog is shown; the local row is used as it is.
        if (AppUtils.isNetworkConnected(activity))
            loadSentences();
    }

    private void loadSentences() {
        // The dialog opens before the request and is closed only in the callback's finally block.
        activity.loadingDialog.show();
        HashMap<String, Object> json = new HashMap<>();
        json.put("user_id", PreferenceHelper.getString(activity, PreferenceHelper.userId));
        json.put(ServerApi.languageKey, PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage));
        new com.androidquery.AQuery(activity).ajax(ServerApi.getStressedOutWordsUrl, json, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                try {
                    if (jsonObject != null) {
                        // Logs the whole response body at debug level.
                        Log.d("SOWelcomeFragment", "callback: " + jsonObject.toString());
                        if (jsonObject.getInt("ResponseCode") == 200 &&
                                jsonObject.getInt("resp") == 1) {

                            // The records arrive as a JSON array encoded inside the "sentence"
                            // string.
                            JSONArray array = new JSONArray(jsonObject.getJSONObject("data").getString("sentence"));

                            String updatedTime = jsonObject.getJSONObject("data").getString("updated_time");
                            Date timeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(updatedTime);
                            // Formatting and then parsing again puts the server time into the same
                            // second-precision local form as the stored TIME text.
                            String textForm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(AppUtils.toLocalTime(timeDate));
                            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(textForm);

                            JSONObject currentRow = StressedOutStore.getRow(activity);
                            if (currentRow == null) {

                                StressedOutStore.saveRow(activity, array, textForm);
                            } else {
                                String time = currentRow.getString("TIME");
                                Date date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);

                                // Example: a stored TIME of 10:05 against a server 10:00 keeps the
                                // local data and re-uploads it. A server 10:10 replaces the local
                                // row and its time. Equal times change nothing.
                                if (date2.getTime() > date.getTime()) {

                                    // saveSentences uploads only when connected and also rewrites
                                    // the local row with an empty time.
                                    StressRecords.saveSentences(activity, new JSONArray(currentRow.getString("DATA")), "");
                                } else if (date2.getTime() < date.getTime()) {

                                    StressedOutStore.saveRow(activity, array, textForm);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every callback, including a null response or a parse failure, so the
                    // dialog never stays open after a reply.
                    activity.loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sowelcome, container, false);
        setupViews();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;

            case R.id.next:
                // Next always leads to the entry screen with the feeling value.
                activity.showFragment(StressEntryFragment.newInstance(feeling));
                break;
        }
    }

    /**
     * Returns 0 until setupViews has read the arguments.
     */
    public int getFeeling() {
        return feeling;
    }
}
