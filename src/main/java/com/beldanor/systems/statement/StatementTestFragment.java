/*
 * Runs the statement questionnaire. The screen loads the questions, checks on submit that exactly
 * 25 are present and all answered, and then asks for confirmation through AlertDialogHelper. When
 * online, the questions are fetched and cached in preferences as a JSON string. The list is then
 * always rebuilt from that cache, so an offline start or a failed fetch falls back to the last
 * saved copy. saveResult stores the answers with the feeling value and today's date, then opens
 * the result screen.
 */
package com.beldanor.systems.statement;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.AbstractAQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.yesno.model.YesNoQuestion;
import com.beldanor.systems.statement.ui.yesno.adapter.StatementAdapter;
import com.beldanor.systems.stress.chart.ResultSync;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class StatementTestFragment extends Fragment implements View.OnClickListener {
    private HomeActivity activity;
    private View rootView;
    private StatementAdapter adapter;
    /**
     * Starts empty, so a submit before loading finishes fails the size check, and a back press
     * exits without a dialog.
     */
    private ArrayList<YesNoQuestion> questions = new ArrayList<>();
    private int feeling;
    /**
     * Set only when leaving without a confirmation dialog. isExiting exposes it to callers.
     */
    private boolean exiting = false;

    public StatementTestFragment() {
    }

    public static StatementTestFragment newInstance(int feeling) {
        Bundle args = new Bundle();
        args.putInt("FEELING", feeling);
        StatementTestFragment fragment = new StatementTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the user id and session language, showing the loading dialog until the callback runs.
     */
    private void loadStatementFromServer() {
        AbstractAQuery<AQuery> aq = new AQuery(this.activity);
        HashMap<String, Object> param = new HashMap();
        param.put("UserID", PreferenceHelper.getString(this.activity, PreferenceHelper.userId));
        param.put(ServerApi.languageKey, PreferenceHelper.getLanguage(this.activity, PreferenceHelper.sessionLanguage));
        this.activity.loadingDialog.show();
        aq.ajax(ServerApi.getQuestionnairesUrl, param, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                if (jsonObject != null) {
                    try {
                        Log.d("GET_YES_NO_STATEMENT", "callback: " + jsonObject.toString());
                        // The cache is overwritten only when both ResponseCode is 200 and resp is
                        // 1. Any other reply, a null body or a parse exception leaves the previous
                        // cache in place.
                        if (jsonObject.getInt("ResponseCode") == 200) {
                            if (jsonObject.getInt("resp") == 1) {

                                PreferenceHelper.saveString(activity, "SAVED_STATEMENT", jsonObject.getJSONObject("data").getJSONArray("QuestionsData").toString());

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                // Runs on every outcome, so the adapter is always built from the cached copy
                // rather than straight from the reply. The adapter gets the same list that onClick
                // later checks.
                questions = YesNoQuestion.loadSavedQuestions(activity);
                adapter = new StatementAdapter(activity, questions);
                ((RecyclerView) rootView.findViewById(R.id.yntrecyclerView)).setAdapter(adapter);

                activity.loadingDialog.dismiss();
            }
        });

    }


    private void initViews() {
        this.activity = (HomeActivity) getActivity();
        AppUtils.hideKeyboard(this.activity);
        this.activity.setBottomTabVisible(false);
        this.activity.setInfoVisible(true, "STATEMENT_TEST_INTRO");
        this.activity.setNavigationMode(2);
        this.activity.setHeaderText(getString(R.string.Statement_Test));
        this.activity.setBackgroundResource(R.drawable.background_login);
        ((View) this.rootView.findViewById(R.id.back)).setOnClickListener(this);
        this.rootView.findViewById(R.id.next).setOnClickListener(this);

        feeling = getArguments().getInt("FEELING");

        ((RecyclerView) this.rootView.findViewById(R.id.yntrecyclerView)).setLayoutManager(new LinearLayoutManager(this.activity));

        if (AppUtils.isNetworkConnected(this.activity)) {

            loadStatementFromServer();

        } else {

            // Offline path: uses the cached questions without a request. The dismiss call here is
            // paired with no show in this method.
            questions = YesNoQuestion.loadSavedQuestions(activity);
            adapter = new StatementAdapter(activity, questions);
            ((RecyclerView) this.rootView.findViewById(R.id.yntrecyclerView)).setAdapter(adapter);
            this.activity.loadingDialog.dismiss();

        }

    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            confirmExit();
        } else if (id == R.id.next) {

            // Submitting requires exactly 25 questions. Any other count, including an empty list,
            // shows the generic error instead.
            if (questions.size() != 25) {
                activity.showExceptionMessage();
            } else {

                for (int i = 0; i < questions.size(); i++) {
                    // An answer of -1 marks an unanswered question. The first one found stops the
                    // submit with a message.
                    if (questions.get(i).getAnswer() == -1) {
                        this.activity.showMessage(getString(R.string.st_incompleteQ));
                        return;
                    }
                }

                // The dialog gets the prompt text and the tag "2", while confirmExit uses "1" for
                // its exit prompt. Both use dialog type 24.
                ArrayList<String> param = new ArrayList<>();
                param.add(getString(R.string.yn_submit_alert));
                param.add("2");

                new AlertDialogHelper(this, 24, param).show();
            }
        }
    }

    public int getFeeling() {
        return feeling;
    }

    /**
     * A full 25-question list asks for confirmation before leaving. Otherwise the flag is set and
     * the activity's back handling runs directly.
     */
    public void confirmExit() {
        if (questions.size() == 25) {

            ArrayList<String> param = new ArrayList<>();
            param.add(getString(R.string.exit_alert));
            param.add("1");

            new AlertDialogHelper(StatementTestFragment.this, 24, param).show();

        } else {
            setExiting(true);
            this.activity.onBackPressed();
        }
    }

    public boolean isExiting() {
        return exiting;
    }

    public void saveResult() {
        // The date is formatted as year-month-day in the default locale, for example "2000-01-31".
        ResultSync.saveResult(activity, questions, feeling, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        activity.showFragment(StatementResultFragment.newInstance(feeling));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_sttest, container, false);
        initViews();
        return this.rootView;
    }

}
