/*
 * Shows a paged set of content items for the content-type key passed in the intent. It caches them
 * in two local tables: a mapper table that marks a key as stored, and a content table that holds
 * the items. onCreate calls loadInfo, which shows any cached items at once and still posts a
 * refresh request. Without a cache it posts the request through init and shows a loader, or the
 * error layout when offline. A response handed to handleResponse with id 1 goes to parseResponse,
 * which fills the pager only if nothing was cached and then rewrites the cache. The key in flag
 * and the pager adapter are the state shared by these methods.
 */
package com.beldanor.systems.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;

import com.beldanor.systems.R;
import com.beldanor.systems.adapter.pager.JsonPagerAdapter;
import com.beldanor.systems.data.tables.PageContentMapperOperations;
import com.beldanor.systems.data.tables.PageContentOperations;
import com.beldanor.systems.database.DatabaseHandler;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.utility.customView.CirclePageIndicator;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick handles the reload, back and next buttons; loadInfo registers reload and setupPager
 * registers back and next.
 */
public class InfoActivity extends BaseActivity implements View.OnClickListener

{

    /**
     * Content-type key; it is empty until loadInfo reads the FLAG extra. It is used as the
     * request's ContentType, as the row key in both tables and to choose the header text.
     */
    private String flag = "";
    /**
     * Null until setupPager runs. The next branch of onClick reads its count, and the next button
     * only gets this listener inside setupPager, so the adapter exists whenever that branch runs.
     */
    JsonPagerAdapter adapter;

    /**
     * Puts the content key under FLAG and fromProfile under BACK_ICON, then starts the activity
     * from the given context.
     */
    public static void start(Context context, String flag, boolean fromProfile) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra("FLAG", flag);
        intent.putExtra("BACK_ICON", fromProfile);
        context.startActivity(intent);
    }

    /**
     * Fetches the content from the server when the device is online. The request body holds the
     * content key and the session language read from preferences.
     */
    private void init() {
        if (AppUtils.isNetworkConnected(activity)) {
            // Clears any earlier error view first, so a retry from the reload button does not
            // leave the old error on screen while the new request runs.
            hideErrorLayout();
            HashMap<String, Object> input = new HashMap<>();
            input.put("ContentType", flag);
            input.put(ServerApi.languageKey, PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage));
            ServerApi.sendPostRequest(activity, ServerApi.getContentUrl, input);
            // The loader stays up until parseResponse dismisses it at its end.
            loader.show();
        } else {
            // Goes through the override below, so the error view appears only when nothing is
            // cached for this key.
            showErrorLayout();
        }
    }

    /**
     * Chooses between cached display and a network fetch. A mapper row means the key was stored
     * before, but the content rows are checked again before they are trusted.
     */
    private void loadInfo() {
        // The instance is not kept; only the side effects of its constructor matter before the
        // table queries below.
        new DatabaseHandler(activity);
        // Must run before setupHeader, which chooses the header text from flag. start always
        // supplies extras, so getExtras() is not null on that path.
        flag = getIntent().getExtras().getString("FLAG");
        setupHeader();
        if (PageContentMapperOperations.isAvailableRow(activity, flag)) {
            JSONArray contentArry = PageContentOperations.getRows(activity, flag);
            // A null array here means the mapper says the content is stored but the content table
            // returned nothing.
            if (contentArry != null) {
                // Cached pages appear at once. The request after it refreshes the stored copy
                // without a loader, and parseResponse leaves this pager in place because rows now
                // exist.
                setupPager(contentArry);
                HashMap<String, Object> input = new HashMap<>();
                input.put("ContentType", flag);
                input.put(ServerApi.languageKey, PreferenceHelper.getLanguage(activity, PreferenceHelper.sessionLanguage));
                ServerApi.sendPostRequest(activity, ServerApi.getContentUrl, input);
            } else {
                // Clears the inconsistent cache and then calls itself. With the mapper row gone,
                // isAvailableRow is false, so the second pass takes the init branch and fetches
                // from the network. If the content delete returns -1, neither content nor a
                // request is produced.
                if (PageContentOperations.deleteRow(activity, flag) != -1) {
                    PageContentMapperOperations.deleteRow(activity, flag);
                    loadInfo();
                }

            }

        } else {
            // No cache exists, so fetching is the only source of content; the reload button is
            // wired only on this path.
            init();
            views.findView(R.id.reload_btn).setOnClickListener(this);
        }
    }

    /**
     * Sets the toolbar as the action bar and writes a title for the key into the custom header
     * view.
     */
    private void setupHeader() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        // The default title is hidden so only the custom header view shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Matching uses equals, so it is case-sensitive: SET_IDEAL_TASK_DAILY_SCREEN and
        // set_ideal_task_daily_screen are separate keys that happen to share a title. Many keys
        // share one string, and any key not listed falls through to the generic Information title.
        if (flag.equals("TERMS_CONDITION")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.term_service));
        } else if (flag.equals("GOAL")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Your_vision));
        } else if (flag.equals("PRIVACY_POLICY")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.privacy_policy));
        } else if (flag.equals("WHY")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Why));
        } else if (flag.equals("WHEN")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.When));
        } else if (flag.equals("HOW")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.How));
        } else if (flag.equals("MILESTONES")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.milestone));
        } else if (flag.equals("EVALUATE")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.evaluate));
        } else if (flag.equals("POSITION")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.graph_title1));
        } else if (flag.equals("PATH")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.graph_title2));
        } else if (flag.equals("TUTORIAL_GOAL")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.graph_title3));
        } else if (flag.equals("TEST_INTRODUCTION")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Test_presentation));
        } else if (flag.equals("GOAL_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.goal_introduction));
        } else if (flag.equals("HOLD_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.pull_introduction));
        } else if (flag.equals("PULL_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.push_introduction));
        } else if (flag.equals("WHITMORE_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.whitmore_introduction));
        } else if (flag.equals("GOAL_TEST_PRESENTATION")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.test_presentation_introduction));
        } else if (flag.equals("EVALUATION_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.evalution_introduction));
        } else if (flag.equals("DASHBOARD_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Dashbord_introduction));
        } else if (flag.equals("TASK_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.TASK_introduction));
        } else if (flag.equals("MILESTONE_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.MILESTONE_introduction));
        } else if (flag.equals("IMPACT_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.IMPACT_introduction));
        } else if (flag.equals("CALENDAR_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.CALANDAR_introduction));
        } else if (flag.equals("ABOUT_US")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.About_us));
        } else if (flag.equals("CONTACT_US")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Contact_us));
        } else if (flag.equals("GUIDE")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.intervalTimmer));
        } else if (flag.equals("OUTPUT_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.intervalTimmer));
        } else if (flag.equals("INPUT_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.intervalTimmer));
        } else if (flag.equals("IMPORTANT_Task")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.todaysTask));
        } else if (flag.equals("TASK_COMPLETION")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.todaysTask));
        } else if (flag.equals("MOOD_STATE_MORNING")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.todaysTask));
        } else if (flag.equals("MOOD_STATE_EVENING")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.todaysTask));
        } else if (flag.equals("GRAPH_INTRO_WORDS")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.todaysTask));
        } else if (flag.equals("GRAPH_INFO_MOOD")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.todaysTask));
        } else if (flag.equals("GRAPH_INFO_CORRELATION")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.todaysTask));
        } else if (flag.equals("FEEDBACK")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.todaysTask));
        } else if (flag.equals("CONGRATULATION_EVENING")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.todaysTask));
        } else if (flag.equals("CONGRATULATION_MORNING")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.todaysTask));
        } else if (flag.equals("STRESS_WELCOME")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Stress_Test));
        } else if (flag.equals("STRESS_TEST_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Stress_Test));
        } else if (flag.equals("YES_NO_WELCOME")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.yesno_Test));
        } else if (flag.equals("YES_NO_TEST_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.yesno_Test));
        } else if (flag.equals("YES_NO_RESULT_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.yesno_Test));
        } else if (flag.equals("YES_NO_SLIDER_OVERALL")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.yesno_Test));
        } else if (flag.equals("YES_NO_SLIDER_WORK_RELATED")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.yesno_Test));
        } else if (flag.equals("YES_NO_SLIDER_NOT_WORK_RELATED")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.yesno_Test));
        } else if (flag.equals("YES_NO_STATISTICS_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.yesno_Test));
        } else if (flag.equals("STATEMENT_WELCOME")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Statement_Test));
        } else if (flag.equals("STATEMENT_TEST_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Statement_Test));
        } else if (flag.equals("STATEMENT_RESULT_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Statement_Test));
        } else if (flag.equals("STATEMENT_SLIDER_OVERALL")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Statement_Test));
        } else if (flag.equals("STATEMENT_SLIDER_WORK_RELATED")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Statement_Test));
        } else if (flag.equals("STATEMENT_SLIDER_NOT_WORK_RELATED")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Statement_Test));
        } else if (flag.equals("STATEMENT_STATISTICS_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Statement_Test));
        } else if (flag.equals("TIME_TEST_WELCOME")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Time_Test));
        } else if (flag.equals("TIME_RESULT_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Time_Test));
        } else if (flag.equals("TIME_STATISTICS_INTRO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Time_Test));
        } else if (flag.equals("STRESSED_REDUCER_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.stressReduction));
        } else if (flag.equals("MORNING_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.morning_exc));
        } else if (flag.equals("MORNING_EXERCISE_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.morning_exc));
        } else if (flag.equals("WATCH_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.morning_exc));
        } else if (flag.equals("EVENING_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.atWork_exc));
        } else if (flag.equals("EVENING_EXERCISE_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.atWork_exc));
        } else if (flag.equals("STRESSED_OUT_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.stressedOut));
        } else if (flag.equals("STRESSED_OUT_ENTRY_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.stressedOut));
        } else if (flag.equals("STRESSED_OUT_LIST_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.stressedOut));
        } else if (flag.equals("STRESSED_OUT_RESULT_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.stressedOut));
        } else if (flag.equals("STRESSED_OUT_EDIT_PAGE_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.stressedOut));
        } else if (flag.equals("BALANCE_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Balance));
        } else if (flag.equals("BALANCE_ENTRY_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Balance));
        } else if (flag.equals("IMPORTANT_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Balance));
        } else if (flag.equals("WORRIES_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Balance));
        } else if (flag.equals("REFLECTION_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Reflection));
        } else if (flag.equals("EVENING_BALANCE_EXERCISE_INFO")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.evening_exc));
        } else if (flag.equals("WEEK_OR_DAILY_SELECTION_SCREEN")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.timeControl));
        } else if (flag.equals("WEEK_AND_WEEKEND_SELECTION_SCREEN")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.timeControl));
        } else if (flag.equals("SET_IDEAL_TASK_WEEKLY_SCREEN")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.timeControl));
        } else if (flag.equals("DASHBOARD_SCREEN")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.timeControl));
        } else if (flag.equals("STATISTICS_SCREEN")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.timeControl));
        } else if (flag.equals("SET_ACTUAL_TASK_SCREEN")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.timeControl));
        } else if (flag.equals("SET_IDEAL_TASK_DAILY_SCREEN")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.timeControl));
        } else if (flag.equals("personal_task")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.PersonalDevelopment));
        } else if (flag.equals("personal_milestone")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.PersonalDevelopment));
        } else if (flag.equals("personal_impact")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.PersonalDevelopment));
        } else if (flag.equals("family_task")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Family));
        } else if (flag.equals("family_milestone")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Family));
        } else if (flag.equals("family_impact")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Family));
        } else if (flag.equals("friends_task")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Friends));
        } else if (flag.equals("friends_milestone")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Friends));
        } else if (flag.equals("friends_impact")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Friends));
        } else if (flag.equals("finance_task")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Finance));
        } else if (flag.equals("finance_milestone")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Finance));
        } else if (flag.equals("finance_impact")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Finance));
        } else if (flag.equals("career_task")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Career));
        } else if (flag.equals("career_impact")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Career));
        } else if (flag.equals("career_milestone")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Career));
        } else if (flag.equals("health_task")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Health));
        } else if (flag.equals("health_milestone")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Health));
        } else if (flag.equals("health_impact")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Health));
        } else if (flag.equals("DASHBOARD_SCREEN")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.timeControl));
        } else if (flag.equals("STATISTICS_SCREEN")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.timeControl));
        } else if (flag.equals("set_ideal_task_daily_screen")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.timeControl));
        } else if (flag.equals("SET_ACTUAL_TASK_SCREEN")) {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.timeControl));
        } else {
            ((CustomTextView) findViewById(R.id.header)).setText(getString(R.string.Information));
        }
        // Handles the finish action from the menu inflated in onCreateOptionsMenu.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.finish_action) {
                    finish();
                    return true;
                }
                // Returning false leaves other menu items unhandled here.
                return false;
            }
        });
    }

    /**
     * Handles the reload, back and next buttons, and steps the pager one page at a time.
     */
    @Override
    public void onClick(View view) {
        // Retries the whole fetch, including the online check and the loader.
        if (view.getId() == R.id.reload_btn) {
            init();
        } else if (view.getId() == R.id.pager_back) {
            // On the first page there is nothing to go back to, so the button plays the info_pager
            // animation as feedback instead.
            if (views.findViewPager(R.id.pagger).getCurrentItem() == 0) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.info_pager);
                // reset plus clearAnimation stop any running animation so that each tap restarts
                // it from the start.
                animation.reset();
                view.clearAnimation();
                view.startAnimation(animation);
            } else {
                // Moves one page back; the index is above zero here, so the result is never
                // negative.
                views.findViewPager(R.id.pagger).setCurrentItem(views.findViewPager(R.id.pagger).getCurrentItem() - 1);
            }

        } else if (view.getId() == R.id.pager_next) {
            // The last index is count minus one; with 3 pages, index 2 is the last page and
            // triggers the animation instead of a move.
            if (adapter.getCount() - 1 == views.findViewPager(R.id.pagger).getCurrentItem()) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.info_pager);
                animation.reset();
                view.clearAnimation();
                view.startAnimation(animation);
            } else {
                // Moves one page forward; the check above keeps the index within range.
                views.findViewPager(R.id.pagger).setCurrentItem(views.findViewPager(R.id.pagger).getCurrentItem() + 1);
            }

        }
    }

    /**
     * Builds the screen and starts loading the content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables hardware acceleration for this window before the content view is set.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // The layout must be in place before loadInfo, because loadInfo and the methods it calls
        // look up the toolbar, header, pager and buttons.
        setContentView(R.layout.activity_info);
        loadInfo();
    }

    /**
     * Adds the menu that holds the finish action handled in setupHeader.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_info_menu, menu);
        return true;
    }

    /**
     * Keeps cached pages visible when a refresh fails or the device is offline. The base error
     * layout appears only when the content table returns null for this key.
     */
    @Override
    public void showErrorLayout() {
        if (PageContentOperations.getRows(activity, flag) == null) {
            super.showErrorLayout();
        }
    }

    /**
     * Only id 1 is processed; other ids are ignored.
     */
    public void handleResponse(JSONObject response, int id) {
        if (id == 1) {
            parseResponse(response);
        }
    }

    /**
     * Checks the response step by step: it must be non-null, RP_MESSAGE must be neither of the two
     * failure markers and must equal ALL_OKAY, ResponseCode must be 200, and resp must be 1 with
     * non-empty ContentData. A failure at any step calls showErrorLayout.
     */
    private void parseResponse(JSONObject parentObject) {
        try {
            if (parentObject != null) {
                if (!parentObject.getString("RP_MESSAGE").equals("ERROR") && !parentObject.getString("RP_MESSAGE").equals("NETWORK_NI_HAI_BHAI")) {
                    if (parentObject.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                        if (parentObject.getInt("ResponseCode") == 200) {
                            if (parentObject.getInt("resp") == 1) {
                                if (parentObject.getJSONObject("data").getJSONArray("ContentData").length() != 0) {
                                    // Server content is shown only when nothing is cached; if
                                    // cached pages are already on screen they are not replaced
                                    // until the next launch.
                                    if (PageContentOperations.getRows(activity, flag) == null) {
                                        setupPager(parentObject.getJSONObject("data").getJSONArray("ContentData"));
                                    }
                                    // Old content rows are removed before the mapper row, so the
                                    // stored copy is fully replaced instead of merged.
                                    if (PageContentOperations.deleteRow(activity, flag) != -1) {
                                        PageContentMapperOperations.deleteRow(activity, flag);
                                    }
                                    // The mapper row is written before the items. If it fails with
                                    // -1, no items are stored for this key.
                                    if (PageContentMapperOperations.insertRow(activity, flag) != -1) {
                                        for (int i = 0; i < parentObject.getJSONObject("data").getJSONArray("ContentData").length(); i++) {
                                            // Each array entry is stored as its own row in array
                                            // order, one row per page.
                                            long inetid = PageContentOperations.insertRow(activity, flag, parentObject.getJSONObject("data").getJSONArray("ContentData").getString(i));
                                            // A failed insert undoes the partial write. For
                                            // example, with 5 items, if the third fails, the two
                                            // rows already written and the mapper row are deleted
                                            // and the loop stops, so a half-stored key is never
                                            // marked available.
                                            if (inetid == -1) {
                                                if (PageContentOperations.deleteRow(activity, flag) != -1) {
                                                    PageContentMapperOperations.deleteRow(activity, flag);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    // An empty ContentData counts as a failure, but the error view
                                    // still appears only if nothing is cached.
                                    showErrorLayout();
                                }
                            } else if (parentObject.getInt("resp") == 0 && parentObject.getString("Message").equals("Content not found")) {
                                if (PageContentMapperOperations.isAvailableRow(activity, flag)) {//data exists,so delete
                                    if (PageContentOperations.deleteRow(activity, flag) != -1) {
                                        PageContentMapperOperations.deleteRow(activity, flag);
                                    }
                                } else {//data not exists,so just show nodata layout
                                    // With nothing cached and nothing on the server, the no-data
                                    // view is shown instead of the error view.
                                    findViewById(R.id.nodata_layout).setVisibility(View.VISIBLE);
                                }

                            } else {
                                showErrorLayout();
                            }
                        } else {
                            showErrorLayout();
                        }
                    } else {
                        showErrorLayout();
                    }
                } else {
                    showErrorLayout();
                }
            } else {
                showErrorLayout();
            }
        } catch (Exception ex) {
            // JSONException from a missing key or wrong type lands here as well, so a malformed
            // response ends in the same error handling.
            ex.printStackTrace();
            showErrorLayout();
        }
        // Runs on every path, whether or not init showed the loader, so the loader never stays up
        // after a response.
        loader.dismiss();
    }

    /**
     * Builds a new adapter from the array and binds the pager, the circle indicator and the back
     * and next buttons to it.
     */
    private void setupPager(JSONArray contentArry) {
        adapter = new JsonPagerAdapter(getSupportFragmentManager(), contentArry);
        views.findViewPager(R.id.pagger).setAdapter(adapter);
        ((CirclePageIndicator) views.findView(R.id.tabindicator)).setViewPager(views.findViewPager(R.id.pagger));
        views.findView(R.id.pager_next).setOnClickListener(this);
        views.findView(R.id.pager_back).setOnClickListener(this);
        // A single page needs no position dots, so the indicator row is hidden.
        if (adapter.getCount() == 1) {
            views.findView(R.id.indicatortab).setVisibility(View.GONE);
        }
        // The back and next buttons become visible only once there is a pager to navigate.
        views.findView(R.id.pager_next).setVisibility(View.VISIBLE);
        views.findView(R.id.pager_back).setVisibility(View.VISIBLE);

    }


}
