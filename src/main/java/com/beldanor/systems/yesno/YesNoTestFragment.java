/*
 * Runs the yes/no questionnaire, listing statements in a RecyclerView that is always built from
 * YesNoQuestion.loadYesNoQuestions. When a network is available, a fresh set is fetched and stored
 * first. Submitting and leaving both open AlertDialogHelper confirmations only when exactly 25
 * questions are loaded; with any other count, next shows an error and back leaves at once.
 * saveAndShowWeek hands the questions, feeling and today's date to YesNoUtility.submitResults and
 * then opens YesNoResultFragment.
 */
package com.beldanor.systems.yesno;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.yesno.adapter.YesNoAdapter;
import com.beldanor.systems.yesno.chart.YesNoUtility;
import com.beldanor.systems.yesno.model.YesNoQuestion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class YesNoTestFragment extends Fragment implements View.OnClickListener {

    /**
     * Starts empty and is replaced by the loaded list. Its size decides whether next can submit
     * and whether back asks before leaving.
     */
    private ArrayList<YesNoQuestion> questions = new ArrayList<>();
    private YesNoAdapter adapter;
    private int feeling;
    /**
     * Set to true by confirmExit when it leaves without a dialog, or from outside through
     * setExitAllowed. Read through isExitAllowed.
     */
    private boolean exitAllowed = false;

    private HomeActivity activity;
    private View rootView;

    public static YesNoTestFragment newInstance(int feeling) {
        Bundle args = new Bundle();
        args.putInt("FEELING", feeling);
        YesNoTestFragment fragment = new YesNoTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_yntest, container, false);
        setUpViews();
        return rootView;
    }

    private void setUpViews() {
        activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(activity);
        activity.setBottomTabVisible(false);
        activity.setInfoVisible(true, "YES_NO_TEST_INTRO");
        activity.setNavigationMode(2);
        activity.setHeaderText(getString(R.string.yesno_Test));
        activity.setBackgroundResource(R.drawable.background_login);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);

        // feeling is not used on this screen; it is only passed on to the submitted results and
        // the result fragment.
        feeling = getArguments().getInt("FEELING");
        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.yntrecyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        rv.setLayoutManager(llm);

        // Offline, stored statements are shown at once. This branch dismisses loadingDialog even
        // though it never shows it here.
        if (AppUtils.isNetworkConnected(activity)) {
            loadQuestionsFromServer();
        } else {
            questions = YesNoQuestion.loadYesNoQuestions(activity);
            adapter = new YesNoAdapter(activity, questions);
            ((RecyclerView) rootView.findViewById(R.id.yntrecyclerView)).setAdapter(adapter);
            activity.loadingDialog.dismiss();
        }

    }

    // Refreshes the stored statements, then shows whatever is stored
    private void loadQuestionsFromServer() {

        com.androidquery.AbstractAQuery<com.androidquery.AQuery> client = new com.androidquery.AQuery(activity);
        HashMap params = new HashMap<>();
        params.put("UserID", PreferenceHelper.getString(activity,
                PreferenceHelper.userId));
        params.put(ServerApi.languageKey, PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage));
        // The dialog shown here is dismissed in the callback on every outcome, including a null
        // response.
        activity.loadingDialog.show();
        client.ajax(ServerApi.getQuestionsUrl, params, JSONObject.class,
                new com.androidquery.callback.AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String requestId, JSONObject json, com.androidquery.callback.AjaxStatus error) {

                        // json is null when the request fails, and then nothing is saved.
                        if (json != null) {
                            try {
                                Log.d("GET_YES_NO_STATEMENT", "callback: " + json.toString());
                                int code = json.getInt("ResponseCode");
                                // Only a ResponseCode of 200 together with resp 1 replaces the
                                // stored YES_NO_STATEMENT text with the QuestionsData array. Any
                                // other reply, or a parse error, keeps the earlier copy.
                                if (code == 200 && json.getInt("resp") == 1) {
                                    PreferenceHelper.saveString(activity,
                                            "YES_NO_STATEMENT",
                                            json.getJSONObject("data").getJSONArray("QuestionsData")
                                                    .toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The list is rebuilt from storage whether or not the save happened, so a
                        // failed request still shows the last saved statements.
                        questions = YesNoQuestion.loadYesNoQuestions(activity);
                        adapter = new YesNoAdapter(activity, questions);
                        ((RecyclerView) rootView.findViewById(R.id.yntrecyclerView))
                                .setAdapter(adapter);
                        activity.loadingDialog.dismiss();
                    }
                });
    }

    public void setExitAllowed(boolean exitAllowed) {

        this.exitAllowed = exitAllowed;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                confirmExit();
                break;
            case R.id.next:
                // Exactly 25 loaded questions are required to submit; an empty or partial list
                // only triggers the activity's error message.
                if (questions.size() != 25) {
                    activity.showExceptionMessage();
                } else {
                    ArrayList<String> data = new ArrayList<>();
                    data.add(getString(R.string.yn_submit_alert));
                    // Both confirmation dialogs share code 24 and differ only in their message and
                    // this second entry: "2" here and "1" in confirmExit.
                    data.add("2");
                    new AlertDialogHelper(this, 24,
                            data).show();
                }
                break;
        }
    }

    public int getFeeling() {
        return feeling;
    }

    public void confirmExit() {
        // With a full list of 25, back opens a confirmation dialog. Otherwise exitAllowed is set
        // to true before onBackPressed is called.
        if (questions.size() == 25) {
            ArrayList<String> data = new ArrayList<>();
            data.add(getString(R.string.exit_alert));
            data.add("1");
            new AlertDialogHelper(this, 24,
                    data).show();
        } else {
            setExitAllowed(true);
            activity.onBackPressed();
        }
    }

    public boolean isExitAllowed() {
        return exitAllowed;
    }

    public void saveAndShowWeek() {

        // The yyyy-MM-dd format matches the day key YesNoStatisticsFragment uses to look up stored
        // results.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = dateFormat.format(new Date());

        YesNoUtility.submitResults(activity,
                questions,
                feeling, currentDate);

        // Results are submitted before the result screen is shown.
        activity.showFragment(YesNoResultFragment.newInstance(feeling));
    }
}
