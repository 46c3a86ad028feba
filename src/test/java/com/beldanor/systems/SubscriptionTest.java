/*
 * Drives the subscription access gate end to end under Robolectric. Each test signs in a new user
 * through the sign-in screen against the stub server, with the registration date moved back a
 * chosen number of days. It then works the home screen, tools, reminder intents, status list and
 * purchase screen, and checks which dialog text and which fragment or activity follows. Server
 * state is changed with form posts through SyncTest.post and read back from the purchase details
 * endpoint, while local state is set directly through SubscriptionManager and PreferenceHelper.
 * BillingProcessor's test purchase is static and shared, so it is reset after every test.
 */
package com.beldanor.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.beldanor.systems.GoalUser.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beldanor.systems.activity.AllSubscriptionListActivity;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.InAppPurchaseActivity;
import com.beldanor.systems.activity.SignInActivity;
import com.beldanor.systems.billing.BillingProcessor;
import com.beldanor.systems.billing.Purchase;
import com.beldanor.systems.billing.ui.SubscriptionManager;
import com.beldanor.systems.congrats.fragments.MorningMoodFragment;
import com.beldanor.systems.fragment.ActiveGoalsFragment;
import com.beldanor.systems.fragment.GoalFormFragment;
import com.beldanor.systems.fragment.StartWorkingFragment;
import com.beldanor.systems.fragment.ToolsFragment;
import com.beldanor.systems.intervaltimer.IntervalSessionFragment;
import com.beldanor.systems.stresstest.StressMoodFragment;
import com.beldanor.systems.util.PreferenceHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

/** The access gate, the status screen, the purchase screen and the trial-expiry dialog. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * Counts sign-ins so that, with nanoTime, every user name differs; it is static and so keeps
     * counting across tests in one class load.
     */
    private static int users;

    @After
    public void noTestPurchase() {
        // Without this reset, a purchase set by one test would still reach the store calls of the
        // next, and the "Billing service unavailable" path would not be taken.
        BillingProcessor.setTestPurchase(null);
    }

    @Test
    public void toolsLetFreshUserInAndSendExpiredUserToPlans() throws Exception {
        // A zero offset keeps the registration date the server set at registration, so the start
        // dialog reports 29 days left.
        HomeActivity fresh = signIn(null, 0);
        assertEquals("Your free period ends in 29 days.", dialogText());
        // The start dialog has to be closed with its Yes button before the tools screen can be
        // reached.
        click(dialog().findViewById(R.id.Yes));
        ToolsUser.tools(fresh);
        ToolsUser.click(fresh, R.id.StressTester);
        assertTrue(fresh.currentFragment instanceof StressMoodFragment);

        // Forty days back is past the free period, which accessRuleBranches shows closing at 30
        // days.
        HomeActivity expired = signIn(null, 40);
        assertEquals(expired.getString(R.string.expire_free_period), dialogText());
        click(dialog().findViewById(R.id.Yes));
        ToolsUser.tools(expired);
        ToolsUser.click(expired, R.id.TodaysTask);
        // A gated tool shows the expiry dialog and leaves the tools screen in place instead of
        // opening the tool.
        assertEquals(expired.getString(R.string.free_period_expired), dialogText());
        assertTrue(expired.currentFragment instanceof ToolsFragment);
        // The expiry dialog's no button is the way to the plan list.
        click(dialog().findViewById(R.id.no));
        assertEquals(AllSubscriptionListActivity.class.getName(),
                shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reminderTapsPassTheGate() throws Exception {
        HomeActivity fresh = signIn(null, 0);
        // Reminder taps arrive as new intents carrying a FLAG extra, and idle runs the navigation
        // they post.
        new Instrumentation().callActivityOnNewIntent(fresh, new Intent().putExtra("FLAG", "TODAYS_TASK_MORNING_ALERT"));
        idle();
        assertTrue(fresh.currentFragment instanceof MorningMoodFragment);

        HomeActivity expired = signIn(null, 40);
        for (String flag : new String[]{"TODAYS_TASK_MORNING_ALERT", "TODAYS_TASK_EVENING_ALERT", "DUE_TODAYS_TASK_ALERT",
                "MORNING_EXCERCISE_ALERT", "INTERVAL_TIMER_FLAG"}) {
            // The first pass closes the start dialog and each later pass closes the previous
            // flag's expiry dialog, so dialog() then returns only the one the new intent raises.
            dialog().dismiss();
            new Instrumentation().callActivityOnNewIntent(expired, new Intent().putExtra("FLAG", flag));
            idle();
            if (flag.startsWith("INTERVAL")) { // the interval timer stays free
                assertTrue(expired.currentFragment instanceof IntervalSessionFragment);
            } else {
                // The flag is the assertion message, so a failure names the reminder that got past
                // the gate.
                assertEquals(flag, expired.getString(R.string.free_period_expired), dialogText());
                assertTrue(flag, expired.currentFragment instanceof ActiveGoalsFragment); // the plain start
            }
        }
    }

    @Test
    public void roadMapStartPassesTheGate() throws Exception {
        HomeActivity fresh = signIn(null, 0);
        // For a user still in the free period, go_btn on the road map opens the goal form.
        click(fresh.currentFragment.getView().findViewById(R.id.go_btn));
        assertTrue(fresh.currentFragment instanceof GoalFormFragment);

        HomeActivity.isSyncPending = false; // the road map's tooltip shows again
        HomeActivity expired = signIn(null, 40);
        View map = expired.currentFragment.getView();
        click(map.findViewById(R.id.go_btn));
        assertEquals(expired.getString(R.string.free_period_expired), dialogText());
        // This expiry dialog's button id is lowercase yes, unlike the start dialog's Yes.
        click(dialog().findViewById(R.id.yes));
        click(map.findViewById(R.id.save)); // the tooltip's start
        assertEquals(expired.getString(R.string.free_period_expired), dialogText());
        // After both refusals the road map's StartWorkingFragment stays current.
        assertTrue(expired.currentFragment instanceof StartWorkingFragment);
    }

    @Test
    public void statusScreenFollowsServerPurchaseDetails() throws Exception {
        HomeActivity home = signIn(null, 40);
        // The status list loads from the server in the background, so the test waits until the
        // list becomes visible.
        AllSubscriptionListActivity list = Robolectric.buildActivity(AllSubscriptionListActivity.class).setup().get();
        TestServer.await(() -> list.findViewById(R.id.subscriptionList).getVisibility() == View.VISIBLE);
        // For an unpaid user btn1 opens the purchase screen with the TYPE extra spelled as the app
        // reads it.
        list.findViewById(R.id.btn1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(InAppPurchaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("APP_SUCRIPTION", next.getStringExtra("TYPE"));

        // Records a yearly purchase on the server the way another device would; the status screen
        // opened next has to pick it up.
        SyncTest.post("/v1/tools/purchase", "UserID", PreferenceHelper.getString(home, PreferenceHelper.userId),
                "ProductIdentifier", "APP_PURCHASE", "ProductName", "APP_PURCHASE", "SubscriptionType", "YEARLY",
                "ProductPrice", "29.99", "DeviceType", "ANDROID", "PaymentResponse", "{\"productId\":\"nolimit_app.yearly\"}");
        AllSubscriptionListActivity paid = Robolectric.buildActivity(AllSubscriptionListActivity.class).setup().get();
        TestServer.await(() -> paid.findViewById(R.id.subscriptionList).getVisibility() == View.VISIBLE);
        // Status 1 is the subscribed state, the same value accessRuleBranches uses to open the
        // gate.
        assertEquals(1, SubscriptionManager.getSubscriptionStatus(paid));
        paid.findViewById(R.id.btn1).performClick();
        // For a paying user the same button opens the store's account page instead of the purchase
        // screen.
        assertEquals("https://play.google.com/store/account", shadowOf(paid).getNextStartedActivity().getDataString());
    }

    @Test
    public void purchaseScreenShowsOfferFailsUnpaidAndRecordsASetPurchase() throws Exception {
        // A 50 percent discount on the server and a lapsed free period make the shop show the
        // offer.
        HomeActivity home = signIn(50, 40);
        InAppPurchaseActivity shop = openShop();
        // Robolectric has no billing service, yet the screen still hides btn1 and shows the offer
        // button with the discounted price.
        assertEquals("Billing service unavailable on this device", dialogText());
        assertEquals(View.GONE, shop.findViewById(R.id.btn1).getVisibility());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.btn_offer).getVisibility());
        assertEquals(shop.getString(R.string.discount_price_50), ((TextView) shop.findViewById(R.id.ctv_price)).getText().toString());
        click(dialog().findViewById(R.id.Okay));
        // Okay on the billing dialog finishes the purchase screen.
        assertTrue(shop.isFinishing());

        // Integer division and multiplication by 86400000 cut the current time to 00:00 UTC today,
        // and subtracting 9 × 3600000 ms steps back to the afternoon before.
        long time = System.currentTimeMillis() / 86400000L * 86400000L - 9 * 3600000L; // yesterday 15:00 UTC
        // The fake store purchase is the monthly 50 percent discount product, with purchaseTime in
        // epoch milliseconds.
        BillingProcessor.setTestPurchase(new Purchase("subs", "{\"productId\":\"nolimit_app_monthly_discount_50\",\"purchaseTime\":"
                + time + ",\"purchaseToken\":\"t1\"}", "sig"));
        InAppPurchaseActivity shop2 = openShop();
        // Even with a purchase held by the store, btn2 ends in the billing dialog, and the
        // server's APP_PURCHASE status then reads 2.
        shop2.findViewById(R.id.btn2).performClick();
        idle();
        assertEquals("Billing service unavailable on this device", dialogText());
        click(dialog().findViewById(R.id.Okay));
        assertEquals(2, details(home).getJSONObject("data").getJSONObject("APP_PURCHASE").getInt("status"));

        // Advances the main looper clock one second so that delayed work from the previous steps
        // runs before the offer click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shop2.findViewById(R.id.btn_offer).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the store's answer only: the post is on its way
        // The local discount info still reads 0 before the server replies; the shop finishing
        // marks the reply's arrival.
        assertEquals(0, SubscriptionManager.getDiscountInfo(shop2).getInt("purchase_status"));
        TestServer.await(shop2::isFinishing);
        assertEquals("Your purchase has been saved successfully", ShadowToast.getTextOfLatestToast());
        JSONObject offer = details(home).getJSONObject("discount_obj");
        assertEquals(1, offer.getInt("purchase_status"));
        // Local and server purchase dates must match, because the 30-day discount window in
        // checkAccess counts from the local one.
        assertEquals(offer.getString("purchase_date"), SubscriptionManager.getDiscountInfo(shop2).getString("purchase_date"));
        assertTrue(SubscriptionManager.checkAccess(home));
        AllSubscriptionListActivity list = Robolectric.buildActivity(AllSubscriptionListActivity.class).setup().get();
        TestServer.await(() -> list.findViewById(R.id.subscriptionList).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btn1).performClick();
        // With the offer bought, the status screen shows a discount status message instead of
        // opening the shop.
        assertTrue(dialogText().startsWith(list.getString(R.string.discount_status_message1s)));
    }

    @Test
    public void oldUserGetsAdditionalTrialFromExpiryDialog() throws Exception {
        // The -1 offset selects the fixed old registration date, long past any free period.
        HomeActivity home = signIn(null, -1);
        Dialog trial = dialog();
        assertEquals(home.getString(R.string.expire_free_period), dialogText());
        assertFalse(SubscriptionManager.checkAccess(home));
        // Yes on the expiry dialog reveals the additional-trial button inside that same dialog,
        // which is why the dialog is kept in trial.
        click(dialog().findViewById(R.id.yes));
        View additional = trial.findViewById(R.id.additional);
        assertEquals(View.VISIBLE, additional.getVisibility());
        additional.performClick();
        // The dialog closes only once the server has accepted the additional trial.
        TestServer.await(() -> !trial.isShowing());
        assertEquals("Your additional free trial has started", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceHelper.getString(home, "ADDITIONAL_FREE_PERIOD_DATE").isEmpty());
        assertTrue(SubscriptionManager.checkAccess(home));
        Robolectric.buildActivity(HomeActivity.class).setup(); // the next start tells how long it lasts
        TestServer.await(() -> dialog() != null);
        // Fourteen days remain of a 15-day period just started, matching the 29 of 30 a fresh user
        // sees.
        assertEquals("Your free period ends in 14 days.", dialogText());
        // The additional period lasts 15 days.
        PreferenceHelper.saveString(home, "ADDITIONAL_FREE_PERIOD_DATE", daysAgo(15));
        // Moving the start 15 days back, plus daysAgo's extra minute, closes the gate and raises
        // the expiry dialog.
        assertFalse(SubscriptionManager.checkAccess(home));
        assertEquals(home.getString(R.string.free_period_expired), dialogText());
        // A plan that has ended (status 0): the gate would not honour an additional period, so none is offered.
        HomeActivity ended = signIn(null, -1);
        // A monthly plan bought 40 days ago is reported by the server as ended, status 0.
        SyncTest.post("/v1/tools/purchase", "UserID", PreferenceHelper.getString(ended, PreferenceHelper.userId), "ProductIdentifier",
                "APP_PURCHASE", "ProductName", "APP_PURCHASE", "SubscriptionType", "MONTHLY", "ProductPrice", "3.99",
                "DeviceType", "ANDROID", "PaymentResponse", "{\"purchaseTime\":" + (System.currentTimeMillis() - 40 * 86400000L) + "}");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The new home start fetches the purchase status in the background, so the test polls
        // until it reads 0.
        TestServer.await(() -> SubscriptionManager.getSubscriptionStatus(ended) == 0);
        assertEquals(ended.getString(R.string.expire_subscription_period), dialogText());
        assertEquals(View.GONE, dialog().findViewById(R.id.additional).getVisibility());
    }

    @Test
    public void accessRuleBranches() throws Exception {
        // The remaining checks write local state directly and call checkAccess, which decides from
        // what is stored without a server round trip.
        HomeActivity home = signIn(null, 40);
        // Discount offer bought: open for 30 days from its purchase date, then closed; an unreadable date is closed.
        SubscriptionManager.setDiscountInfo(home, "{\"discount_percent\":50,\"purchase_status\":1,\"purchase_date\":\"" + daysAgo(29) + "\"}");
        assertTrue(SubscriptionManager.checkAccess(home));
        // daysAgo(30) lies 30 days and one minute back, just past the discount window's end.
        SubscriptionManager.setDiscountInfo(home, "{\"discount_percent\":50,\"purchase_status\":1,\"purchase_date\":\"" + daysAgo(30) + "\"}");
        assertFalse(SubscriptionManager.checkAccess(home));
        SubscriptionManager.setDiscountInfo(home, "{\"discount_percent\":50,\"purchase_status\":1,\"purchase_date\":\"\"}");
        assertFalse(SubscriptionManager.checkAccess(home));
        // Subscribed.
        SubscriptionManager.setSubscriptionStatus(home, 1);
        assertTrue(SubscriptionManager.checkAccess(home));
        // Subscription ended (status 0): closed outside the free period, open within it.
        SubscriptionManager.setSubscriptionStatus(home, 0);
        assertFalse(SubscriptionManager.checkAccess(home));
        // When closing, checkAccess itself shows the subscription-expired dialog.
        assertEquals(home.getString(R.string.app_subscription_expired), dialogText());
        // With the free period flag set, the registration date decides: 29 days back is open, 30
        // days and a minute is closed.
        SubscriptionManager.setFreePeriodFlag(home, 1);
        PreferenceHelper.saveString(home, PreferenceHelper.userRegDate, daysAgo(29));
        assertTrue(SubscriptionManager.checkAccess(home));
        PreferenceHelper.saveString(home, PreferenceHelper.userRegDate, daysAgo(30));
        assertFalse(SubscriptionManager.checkAccess(home));
    }

    // ---- a user signed in through the sign-in screen, registered on the stub server daysAgo days ago (-1: 2017-01-10)

    private HomeActivity signIn(Integer discount, int daysAgo) throws Exception {
        // Clearing preferences keeps the previous test's user, status and dates from reaching the
        // new sign-in.
        PreferenceHelper.clearPrefs(RuntimeEnvironment.getApplication()); // as signing out does
        // The stub server lives for the whole JVM, so names must never repeat between tests or
        // runs.
        String name = "sub" + (++users) + "_" + System.nanoTime(), email = name + "@example.com";
        GoalUser.register(name);
        // Zero leaves the date the server set when registering; a negative value selects the fixed
        // old date.
        if (daysAgo != 0)
            TestServer.get().setRegistrationDate(email, daysAgo < 0 ? "2017-01-10 10:00:00" : daysAgo(daysAgo));
        if (discount != null)
            TestServer.get().setDiscountPercent(email, discount);
        // The sign-in screen's next started intent is the one that builds the home screen, as a
        // real sign-in would.
        SignInActivity signIn = StartApp.signIn(email, GoalUser.PASSWORD);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
        // Discount info arriving marks the home screen's startup fetch as done; idle then lets the
        // start dialog appear.
        TestServer.await(() -> SubscriptionManager.getDiscountInfo(home) != null);
        idle();
        return home;
    }

    private static InAppPurchaseActivity openShop() {
        // Always opens the app subscription type; idle lets the billing-unavailable dialog show
        // before assertions.
        InAppPurchaseActivity shop = Robolectric.buildActivity(InAppPurchaseActivity.class,
                new Intent().putExtra("TYPE", "APP_SUCRIPTION")).setup().get();
        idle();
        return shop;
    }

    private static JSONObject details(HomeActivity home) throws Exception {
        // The reply holds data.APP_PURCHASE.status and discount_obj, both read by the tests above.
        return SyncTest.post("/v1/tools/purchase_details", "UserID", PreferenceHelper.getString(home, PreferenceHelper.userId));
    }

    private static String daysAgo(int days) {
        // Formats in UTC to match the server's registration and purchase date strings.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The extra minute pushes every result just past the whole day count, e.g. daysAgo(30) is
        // 30 days and 60000 ms back, so boundary checks do not hinge on the run's timing.
        return f.format(new Date(System.currentTimeMillis() - days * 86400000L - 60000L));
    }

    /** The newest dialog on screen that shows a message. */
    private static Dialog dialog() {
        // Finds the newest dialog that holds an R.id.msg view.
        return AccountTest.dialogWith(R.id.msg);
    }

    private static String dialogText() {
        Dialog d = dialog();
        // A missing dialog fails here with a clear assertion instead of a NullPointerException on
        // findViewById.
        assertNotNull(d);
        return ((TextView) d.findViewById(R.id.msg)).getText().toString();
    }

    private static void click(View v) {
        v.performClick();
        // Idling after the click lets the navigation and dialogs it posts happen before the caller
        // asserts.
        idle();
    }
}
