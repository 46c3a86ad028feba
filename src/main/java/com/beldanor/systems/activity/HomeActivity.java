/*
 * Hosts the app's screens in one container and routes between them. onCreate wires the header and
 * bottom tab buttons to onClick, picks a first screen from the launching intent and, on a fresh
 * start, sends the start-up server requests. Every screen change goes through showFragment, which
 * replaces the container, pushes a back-stack entry and records currentFragment; a back-stack
 * listener keeps that field in step when entries pop. Server replies, image results and back
 * presses reach currentFragment only when it has the expected type, so a reply that arrives after
 * the user has moved on is dropped. Fragments drive the header, tabs, info key and navigation mode
 * through the public setters.
 */
package com.beldanor.systems.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidquery.AQuery;
import com.beldanor.systems.R;
import com.beldanor.systems.billing.ui.SubscriptionManager;
import com.beldanor.systems.chart.formatter.DailyTaskRecord;
import com.beldanor.systems.chart.marker.FeelingSync;
import com.beldanor.systems.congrats.fragments.EveningMoodFragment;
import com.beldanor.systems.congrats.fragments.MorningMoodFragment;
import com.beldanor.systems.congrats.fragments.TaskMarkFragment;
import com.beldanor.systems.data.tables.GoalOperations;
import com.beldanor.systems.fragment.ActiveGoalsFragment;
import com.beldanor.systems.fragment.CalendarFragment;
import com.beldanor.systems.fragment.DashboardFragment;
import com.beldanor.systems.fragment.FinalFormFragment;
import com.beldanor.systems.fragment.Form5Fragment;
import com.beldanor.systems.fragment.GoalForm2Fragment;
import com.beldanor.systems.fragment.GoalForm3Fragment;
import com.beldanor.systems.fragment.GoalFormFragment;
import com.beldanor.systems.fragment.GoalSectionFragment;
import com.beldanor.systems.fragment.GoalTestFragment;
import com.beldanor.systems.fragment.InfoContainerFragment;
import com.beldanor.systems.fragment.RadarFragment;
import com.beldanor.systems.fragment.SelfAssessmentFragment;
import com.beldanor.systems.fragment.SettingsFragment;
import com.beldanor.systems.fragment.StartWorkingFragment;
import com.beldanor.systems.fragment.ToolsFragment;
import com.beldanor.systems.idealtask.WeekOrDailySelectionFragment;
import com.beldanor.systems.intervaltimer.IntervalSessionFragment;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.model.SelfAssessmentData;
import com.beldanor.systems.reminderUtility.TimeService;
import com.beldanor.systems.screens.tools.stress.reducer.ExerciseInfoFragment;
import com.beldanor.systems.statement.StatementTestFragment;
import com.beldanor.systems.stress.chart.ResultSync;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.utility.fcmUtility.FirebaseUtils;
import com.beldanor.systems.utility.fcmUtility.RegisterFcmTask;
import com.beldanor.systems.yesno.YesNoTestFragment;
import com.beldanor.systems.yesno.chart.YesNoUtility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The hub that the app's screens run in: a header (title, info button, navigation control, menu),
 * the fragment container, and the goal section tabs at the bottom. Server replies sent with this
 * activity as context come back through handleResponse.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so every instance and any other class share them; nothing in this class reads or
     * sets them.
     */
    public static boolean isFirstLaunch;
    public static boolean isSyncPending;
    public static boolean isAppInForeground;

    /**
     * showFragment sets this before its transaction runs, and the back-stack listener resets it
     * from the container. The reply, result and back handlers all branch on its runtime type.
     */
    public Fragment currentFragment;
    public Dialog loadingDialog;
    /**
     * Sent to InfoActivity when the info button is tapped. Each screen replaces it through
     * setInfoVisible, and it starts empty.
     */
    private String infoKey = "";
    /**
     * The default 2 makes a nav tap go back. Until setNavigationMode runs, the control's text and
     * visibility come from the layout.
     */
    private int navigationMode = 2;

    /**
     * The intent carries no extras, so a newly created activity reaches the goal-count branches of
     * showStartScreen.
     */
    public static void launch(Context from) {
        from.startActivity(new Intent(from, HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Not cancelable, so back can't dismiss it; whoever shows it must dismiss it.
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCancelable(false);
        // All eight header and tab views share onClick, which branches on the view id.
        for (int id : new int[]{R.id.home_nav, R.id.home_info, R.id.home_menu, R.id.tab_dashboard, R.id.tab_tasks,
                R.id.tab_milestones, R.id.tab_impacts, R.id.tab_calendar})
            findViewById(id).setOnClickListener(this);
        // Back-stack changes, including pops from onBackPressed and the inclusive pop after a goal
        // is deleted, re-read the container so currentFragment matches the fragment on screen.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                currentFragment = getSupportFragmentManager().findFragmentById(R.id.home_container);
            }
        });
        loadUserAvatar();
        // Runs on every creation, including re-creation after a configuration change.
        startService(new Intent(this, TimeService.class));
        // Only on a fresh launch. After re-creation the FragmentManager restores the container and
        // back stack, so showing a start screen again would stack a duplicate, and the server
        // requests would be sent again.
        if (savedInstanceState == null) {
            showStartScreen(getIntent());
            syncWithServer();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras. The chosen
        // screen is then pushed on top of the existing stack rather than replacing it.
        setIntent(intent);
        showStartScreen(intent);
    }

    /**
     * The screen a notification, the settings reload or a plain start asks for; the gated tools' notifications
     * pass the subscription check as the Tools buttons do (refused: the plain start, with the subscription dialog).
     */
    private void showStartScreen(Intent intent) {
        // A missing extra gives null, which matches no flag, so a plain start falls through to the
        // goal-count checks.
        String flag = intent.getStringExtra("FLAG");
        if ("NOTIFICATION".equals(flag)) {
            // NOTIFICATION hands all of the intent's extras to ActiveGoalsFragment.
            showFragment(ActiveGoalsFragment.newInstance(intent.getExtras()));
        } else if ("INTERVAL_TIMER_FLAG".equals(flag)) {
            showFragment(IntervalSessionFragment.newInstance());
        } else if ("MORNING_EXCERCISE_ALERT".equals(flag) && SubscriptionManager.checkAccess(this)) {
            showFragment(ExerciseInfoFragment.newInstance(1, 0));
        } else if ("TODAYS_TASK_MORNING_ALERT".equals(flag) && SubscriptionManager.checkAccess(this)) {
            showFragment(MorningMoodFragment.newInstance());
        } else if ("TODAYS_TASK_EVENING_ALERT".equals(flag) && SubscriptionManager.checkAccess(this)) {
            showFragment(EveningMoodFragment.newInstance());
        } else if ("DUE_TODAYS_TASK_ALERT".equals(flag) && SubscriptionManager.checkAccess(this)) {
            showFragment(TaskMarkFragment.newInstance());
        } else if ("SETTINGS".equals(flag)) {
            showFragment(SettingsFragment.newInstance());
        } else if (GoalOperations.getRows(this) == null || GoalOperations.getRows(this).isEmpty()) {
            showFragment(StartWorkingFragment.newInstance(1));
        } else {
            showFragment(ActiveGoalsFragment.newInstance());
        }
    }

    /**
     * Start-up requests whose replies come back through handleResponse, and the tools' syncs.
     */
    private void syncWithServer() {
        // Offline, nothing here runs, device registration and tool syncs included. Since onCreate
        // calls this only on a fresh launch, they are not retried until the next launch.
        if (!AppUtils.isNetworkConnected(this))
            return;
        registerDevice();
        // Each request gets its own copy of params, so if a callee changes its map, the next
        // request is not affected.
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", PreferenceHelper.getString(this, PreferenceHelper.userId));
        ServerApi.sendPostRequest(this, ServerApi.getGoalStringUrl, new HashMap<>(params));
        ServerApi.sendPostRequest(this, ServerApi.getSelfAssessmentUrl, new HashMap<>(params));
        ServerApi.sendPostRequest(this, ServerApi.purchaseDetailsUrl, new HashMap<>(params));
        String goalId = PreferenceHelper.getString(this, PreferenceHelper.currentGoalId);
        // loadAndSync is skipped when no goal is selected or the saved id has no local row.
        if (!TextUtils.isEmpty(goalId) && GoalOperations.getRow(this, goalId) != null)
            GoalModel.loadAndSync(this, goalId);
        YesNoUtility.syncResultsFromServer(this);
        ResultSync.syncResults(this);
        FeelingSync.syncFeelings(this);
        DailyTaskRecord.fetchReminderSettings(this);
        DailyTaskRecord.fetchCorrelationData(this);
        DailyTaskRecord.fetchCompletedTasks(this);
    }

    /**
     * Every call adds a back-stack entry, even a tab tap to the screen already shown, so repeated
     * taps deepen the stack. commitAllowingStateLoss lets this run after state is saved, for
     * example from a late server reply, but then the change can be lost if the activity is
     * recreated. currentFragment is set before the asynchronous commit runs, so handlers see the
     * new fragment at once.
     */
    public void showFragment(Fragment fragment) {
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    public void setHeaderText(String title) {
        ((TextView) findViewById(R.id.home_title)).setText(title);
    }

    public void setBottomTabVisible(boolean visible) {
        findViewById(R.id.home_tabs).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The key is stored even when the button is hidden, and it is what the next info tap sends.
     */
    public void setInfoVisible(boolean visible, String infoKey) {
        this.infoKey = infoKey;
        findViewById(R.id.home_info).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * -1 hides the navigation control, 1 makes it open the menu, any other mode makes it go back.
     */
    public void setNavigationMode(int mode) {
        navigationMode = mode;
        TextView nav = (TextView) findViewById(R.id.home_nav);
        nav.setVisibility(mode == -1 ? View.GONE : View.VISIBLE);
        // Mode -1 still sets the back glyph, but the control is gone. Every mode except 1 shows
        // the back glyph.
        nav.setText(mode == 1 ? "\u2630" : "\u2190");
    }

    public void setBackgroundResource(int drawableRes) {
        findViewById(R.id.home_root).setBackgroundResource(drawableRes);
    }

    public void loadUserAvatar() {
        // An empty or missing picture leaves the avatar view as it is, so an earlier image is not
        // cleared.
        String picture = PreferenceHelper.getString(this, PreferenceHelper.userPicture);
        if (!TextUtils.isEmpty(picture))
            new AQuery(this).id(R.id.home_avatar).image(picture);
    }

    public void registerDevice() {
        String token = FirebaseUtils.getToken();
        // With no token yet, RegisterFcmTask is started and nothing is posted. This method does
        // not post the device info once the task ends.
        if (TextUtils.isEmpty(token)) {
            new RegisterFcmTask(this).execute();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", PreferenceHelper.getString(this, PreferenceHelper.userId));
        params.put("TimeZone", AppUtils.getTimeZoneId());
        params.put("TimeZoneIdentifire", AppUtils.getTimeZoneOffset());
        params.put("DeviceType", getString(R.string.device_type));
        params.put("DeviceID", AppUtils.getAndroidId(this));
        params.put("DeviceKey", token);
        ServerApi.sendPostRequest(this, ServerApi.updateDeviceInfoUrl, params);
    }

    public void sendSelfAssessment(SelfAssessmentData data) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", PreferenceHelper.getString(this, PreferenceHelper.userId));
        // The six scores come from data.getData(). If that is null, the next line throws before
        // any request is built.
        SelfAssessmentData.DataBean scores = data.getData();
        params.put("personalDevelopmentEvaluation", scores.getPersonalDevelopmentEvaluation());
        params.put("familyEvaluation", scores.getFamilyEvaluation());
        params.put("friendEvaluation", scores.getFriendEvaluation());
        params.put("financeEvaluation", scores.getFinanceEvaluation());
        params.put("careerEvaluation", scores.getCareerEvaluation());
        params.put("healthEvaluation", scores.getHealthEvaluation());
        ServerApi.sendPostRequest(this, ServerApi.updateSelfAssessmentUrl, params);
    }

    /**
     * Deletes the current goal on the server; the reply (code 6) removes it here and reloads.
     */
    public void deleteCurrentGoal() {
        // loader is inherited. handleResponse dismisses it for code 6 whether or not the server
        // accepted the delete.
        loader.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", PreferenceHelper.getString(this, PreferenceHelper.userId));
        params.put("UserGoalDataID", PreferenceHelper.getString(this, PreferenceHelper.currentGoalId));
        ServerApi.sendPostRequest(this, ServerApi.deleteGoalStringAltUrl, params);
    }

    /**
     * Opens the current goal at the page its saved page name gives.
     */
    public void openCurrentGoal() {
        // FORM4 and FORM5 both open Form5Fragment. A page name that matches none of the constants,
        // or is null, opens the start-working screen.
        String page = GoalModel.loadCurrentGoal(this).getPageName();
        if (GoalModel.DONE.equals(page)) {
            showFragment(DashboardFragment.createInstance());
        } else if (GoalModel.FORM1.equals(page)) {
            showFragment(GoalFormFragment.newInstance(1));
        } else if (GoalModel.FORM2.equals(page)) {
            showFragment(GoalForm2Fragment.newInstance(1));
        } else if (GoalModel.FORM3.equals(page)) {
            showFragment(GoalForm3Fragment.newInstance(1));
        } else if (GoalModel.FORM4.equals(page) || GoalModel.FORM5.equals(page)) {
            showFragment(Form5Fragment.newInstance(1));
        } else if (GoalModel.TEST_PRESENTATION.equals(page)) {
            showFragment(GoalTestFragment.newInstance(1));
        } else if (GoalModel.SELF_ASSESSMENT_INTRO.equals(page)) {
            showFragment(InfoContainerFragment.newInstance("SELF_ASSESSMENT"));
        } else if (GoalModel.EVALUATION.equals(page)) {
            showFragment(SelfAssessmentFragment.newInstance(3));
        } else if (GoalModel.CONGRATULATIONS.equals(page)) {
            showFragment(FinalFormFragment.newInstance());
        } else {
            showFragment(StartWorkingFragment.newInstance(1));
        }
    }

    public void handleResponse(JSONObject json, int requestCode) {
        // Codes 3 and 4 skip the success check. They go to the fragment that asked for them only
        // if it is still showing; otherwise the reply is dropped.
        if (requestCode == 3) {
            if (currentFragment instanceof InfoContainerFragment)
                ((InfoContainerFragment) currentFragment).onResponse(json, requestCode);
            return;
        }
        if (requestCode == 4) {
            if (currentFragment instanceof SettingsFragment)
                ((SettingsFragment) currentFragment).onPasswordResponse(json);
            return;
        }
        try {
            // Success needs RP_MESSAGE ALL_OKAY, ResponseCode 200 and resp 1 together, and a null
            // reply counts as a failure. Only code 6 reacts to a failure; other failed replies are
            // ignored.
            boolean ok = json != null && "ALL_OKAY".equals(json.optString("RP_MESSAGE"))
                    && json.optInt("ResponseCode") == 200 && json.optInt("resp") == 1;
            if (requestCode == 6) {
                loader.dismiss();
                if (!ok) {
                    showExceptionMessage();
                    return;
                }
                // The order matters. The local row is removed while the saved id is still set,
                // then the id is cleared, then the whole back stack is popped so no screen of the
                // deleted goal can be returned to. Last, an empty intent lets showStartScreen
                // choose the goal list or the start-working screen from the rows that remain.
                GoalOperations.deleteRow(this, PreferenceHelper.getString(this, PreferenceHelper.currentGoalId));
                PreferenceHelper.saveString(this, PreferenceHelper.currentGoalId, "");
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                showStartScreen(new Intent());
            } else if (!ok) {
                return;
            } else if (requestCode == 1) {
                // A missing data or goal_data throws; the catch below prints it and nothing is
                // saved.
                saveGoals(json.getJSONObject("data").getJSONArray("goal_data"));
            } else if (requestCode == 7 || requestCode == 8) {
                // The whole reply text is stored, not just its data object.
                if (json.has("data"))
                    PreferenceHelper.saveString(this, "SELF_ASSESSMENT_DATA", json.toString());
            } else if (requestCode == 5) {
                savePurchaseDetails(json);
            }
        } catch (Exception e) {
            // Parse errors from any branch end here and are only printed, so a partly saved reply
            // stays partly saved.
            e.printStackTrace();
        }
    }

    /**
     * Keeps the server's copy of each goal unless the local row is as new, and only the first
     * "_v_1_" goal (same rules as sign-in).
     */
    private void saveGoals(JSONArray goals) throws Exception {
        // The flag is set by the first _v_1_ id seen, even if that goal is then skipped as older
        // than the local row. For example, with ids a_v_1_x then b_v_1_y, b_v_1_y is always
        // dropped.
        boolean isV1Available = false;
        for (int i = 0; i < goals.length(); i++) {
            JSONObject goal = goals.getJSONObject(i);
            String id = goal.getString("UserGoalDataID");
            if (id.contains("_v_1_") && isV1Available)
                continue;
            isV1Available |= id.contains("_v_1_");
            JSONObject local = GoalOperations.isAvailableRow(this, id) == 1 ? GoalOperations.getRow(this, id) : null;
            // TIME and ModifiedDate are compared as strings, so this orders by time only when both
            // use the same fixed-width format with the largest unit first. Equal strings keep the
            // local row.
            if (local != null && local.getString("TIME").compareTo(goal.getString("ModifiedDate")) >= 0)
                continue;
            // First removes each backslash-n pair, then every other backslash, so a stored
            // {\"k\":1} becomes {"k":1}.
            String data = goal.getString("GoalString").replace("\\n", "").replace("\\", "");
            // GoalImage and isdeleted are optional and default to empty and 0. A missing
            // UserGoalDataID, GoalString or ModifiedDate throws and ends the loop, keeping only
            // the goals saved before it.
            GoalOperations.saveRow(this, goal.getString("UserGoalDataID"), data, goal.optString("GoalImage"),
                    goal.getString("ModifiedDate"), goal.optInt("isdeleted"));
        }
    }

    /**
     * Stores the subscription status as AllSubscriptionListActivity does, then tells an unpaid
     * user how the free period stands (dialog 22).
     */
    private void savePurchaseDetails(JSONObject json) throws Exception {
        // A missing key throws before the later setters run. The status can then be saved while
        // the free-period flag and discount keep older values.
        JSONObject data = json.getJSONObject("data");
        JSONObject appPurchase = data.getJSONObject("APP_PURCHASE");
        SubscriptionManager.setSubscriptionStatus(this, appPurchase.getInt("status"));
        SubscriptionManager.setDeviceType(this, appPurchase.getString("device_type"));
        SubscriptionManager.setFreePeriodFlag(this, data.getInt("FREE_PERIOD"));
        SubscriptionManager.setDiscountInfo(this, json.getJSONObject("discount_obj").toString());
        // Returns quietly for status 1 or a subscription that has not expired; only expired
        // subscriptions with another status reach the dialog.
        if (SubscriptionManager.getSubscriptionStatus(this) == 1 || !SubscriptionManager.isSubscriptionExpired(this))
            return;
        // The first entry picks the dialog's message and the optional second is a day count. A
        // free period with 5 days left gives ["3", "5"].
        ArrayList<String> info = new ArrayList<>();
        int remaining = SubscriptionManager.getRemainingDays(this);
        if (SubscriptionManager.getFreePeriodFlag(this) == 1 && remaining >= 0) {
            info.add("3");
            info.add(String.valueOf(remaining));
        } else if (SubscriptionManager.getSubscriptionStatus(this) == 2 && SubscriptionManager.isBeforeFreePeriodCutoff(this)
                && PreferenceHelper.getString(this, "ADDITIONAL_FREE_PERIOD_DATE").equals("")) {
            info.add("4");
        } else if (SubscriptionManager.getSubscriptionStatus(this) == 2 && SubscriptionManager.isBeforeFreePeriodCutoff(this)
                && SubscriptionManager.getAdditionalFreeDays(this) >= 0) {
            info.add("3");
            info.add(String.valueOf(SubscriptionManager.getAdditionalFreeDays(this)));
        } else {
            // Otherwise status 2 gives "2" and any other status gives "1".
            info.add(SubscriptionManager.getSubscriptionStatus(this) == 2 ? "2" : "1");
        }
        new AlertDialogHelper(this, 22, info).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image codes 201 and 202 go to whichever of the two image screens is showing. Other
        // codes, or any other screen, are ignored.
        if (requestCode == 201 || requestCode == 202) {
            if (currentFragment instanceof GoalFormFragment)
                ((GoalFormFragment) currentFragment).onImagePicked(requestCode, resultCode, data);
            else if (currentFragment instanceof SettingsFragment)
                ((SettingsFragment) currentFragment).handleImageResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Test screens can refuse to close. While exit isn't allowed, back only asks for
        // confirmation. With one entry left, back shows dialog 7 instead of popping, so back never
        // empties the container.
        if (currentFragment instanceof YesNoTestFragment && !((YesNoTestFragment) currentFragment).isExitAllowed()) {
            ((YesNoTestFragment) currentFragment).confirmExit();
        } else if (currentFragment instanceof StatementTestFragment && !((StatementTestFragment) currentFragment).isExiting()) {
            ((StatementTestFragment) currentFragment).confirmExit();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            new AlertDialogHelper(this, 7, null).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_nav) {
            // Mode 1 opens the same menu as the menu button. Every other mode acts as back,
            // including -1, but then the control is hidden.
            if (navigationMode == 1)
                showMenu(v);
            else
                onBackPressed();
        } else if (id == R.id.home_menu) {
            showMenu(v);
        } else if (id == R.id.home_info) {
            InfoActivity.start(this, infoKey, false);
        } else if (id == R.id.tab_dashboard) {
            showFragment(DashboardFragment.createInstance());
        } else if (id == R.id.tab_tasks) {
            // Tasks, milestones and impacts share GoalSectionFragment and are told apart by 1, 2
            // and 3.
            showFragment(GoalSectionFragment.newInstance(1));
        } else if (id == R.id.tab_milestones) {
            showFragment(GoalSectionFragment.newInstance(2));
        } else if (id == R.id.tab_impacts) {
            showFragment(GoalSectionFragment.newInstance(3));
        } else if (id == R.id.tab_calendar) {
            showFragment(CalendarFragment.newInstance());
        }
    }

    private void showMenu(View anchor) {
        final String[] items = {getString(R.string.d_my_Goal), getString(R.string.Tqm), getString(R.string.d_tools),
                getString(R.string.timeControl), getString(R.string.d_self_assessment), getString(R.string.settings)};
        PopupMenu menu = new PopupMenu(this, anchor);
        // Each item's id and order equal its array index, which the switch below relies on, so
        // reordering the labels needs the cases reordered too.
        for (int i = 0; i < items.length; i++)
            menu.getMenu().add(Menu.NONE, i, i, items[i]);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        showFragment(ActiveGoalsFragment.newInstance());
                        break;
                    case 1:
                        showFragment(StartWorkingFragment.newInstance(4));
                        break;
                    case 2:
                        showFragment(ToolsFragment.newInstance());
                        break;
                    case 3:
                        // When access is refused, no screen is shown from here.
                        if (SubscriptionManager.checkAccess(HomeActivity.this))
                            showFragment(WeekOrDailySelectionFragment.newInstance(1));
                        break;
                    case 4:
                        showFragment(RadarFragment.newInstance());
                        break;
                    // Index 5, Settings, is the only id that reaches default.
                    default:
                        showFragment(SettingsFragment.newInstance());
                }
                // Every click is reported as handled, a refused one included.
                return true;
            }
        });
        menu.show();
    }
}
