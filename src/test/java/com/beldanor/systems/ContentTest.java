/*
 * Drives InfoActivity under Robolectric against the test server and checks where each content page
 * comes from. A road-map click on HomeActivity produces an intent whose FLAG extra names the page
 * key. The activity fills its ViewPager from that page and stores the rows under the key through
 * PageContentOperations. Both tests then cut connectivity with offline so that a second launch
 * either falls back to those rows or shows its error layout. The reload button recovers the page
 * once the network is back. The online field links each offline(true) to the offline(false) that
 * follows it, so within a test the two calls must come in that order.
 */
package com.beldanor.systems;

import static com.beldanor.systems.AccountTest.next;
import static com.beldanor.systems.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.activity.InfoActivity;
import com.beldanor.systems.data.tables.PageContentOperations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The content pages of InfoActivity, fetched by key from the server and cached. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the network info saved by offline(true) so that offline(false) can restore it. It
     * stays null until the first offline(true), so an earlier offline(false) would set no active
     * network at all.
     */
    private NetworkInfo online;

    @Test
    public void roadMapStepOpensItsPageWhichIsFetchedOnceAndThenCached() throws Exception {
        // The nanoTime suffix gives each run its own user name.
        StartApp.signIn(StartApp.verifiedUser("ida" + System.nanoTime()), "Secret1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.why).performClick();
        // The same intent launches InfoActivity twice below, so both launches ask for the same
        // page key.
        Intent why = next(home);
        assertEquals("WHY", why.getStringExtra("FLAG"));

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, why).setup().get();
        // The test treats a pager adapter as the sign that the page has arrived.
        TestServer.await(() -> pager(info).getAdapter() != null);
        StartApp.settle();
        assertEquals(context.getString(R.string.Why), text(info, R.id.header));
        assertEquals(1, pager(info).getAdapter().getCount());
        // The WebView is found in the decor tree, and Robolectric's shadow records the HTML last
        // passed to loadDataWithBaseURL, which is checked here.
        assertTrue(Shadows.shadowOf(webView(info.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data.contains("<h3>Why</h3>"));
        assertEquals(1, PageContentOperations.getRows(context, "WHY").length());

        // With no active network, the second launch can only show the page that was cached on the
        // first pass.
        offline(true);
        InfoActivity cached = Robolectric.buildActivity(InfoActivity.class, why).setup().get();
        assertEquals(1, pager(cached).getAdapter().getCount());
        assertEquals(View.GONE, cached.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void unknownPageShowsNoDataAndAnOfflineStartCanBeReloaded() throws Exception {
        TestServer.get();
        InfoActivity missing = Robolectric.buildActivity(InfoActivity.class,
                new Intent(context, InfoActivity.class).putExtra("FLAG", "NO_SUCH_PAGE")).setup().get();
        // An unknown key ends in the no-data layout, not the error layout, and the header falls
        // back to the generic Information string.
        TestServer.await(() -> missing.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.Information), text(missing, R.id.header));

        offline(true);
        InfoActivity about = Robolectric.buildActivity(InfoActivity.class,
                new Intent(context, InfoActivity.class).putExtra("FLAG", "ABOUT_US")).setup().get();
        // Starting offline shows the error layout at once, with no wait.
        assertEquals(View.VISIBLE, about.findViewById(R.id.error_layout).getVisibility());
        offline(false);
        // Once the network is back, reload fetches the page. It hides the error layout and leaves
        // one cached ABOUT_US row.
        about.findViewById(R.id.reload_btn).performClick();
        TestServer.await(() -> pager(about).getAdapter() != null);
        assertEquals(View.GONE, about.findViewById(R.id.error_layout).getVisibility());
        assertEquals(1, PageContentOperations.getRows(context, "ABOUT_US").length());
    }

    private static ViewPager pager(InfoActivity info) {
        // The cast throws ClassCastException if R.id.pagger is not a ViewPager.
        return (ViewPager) info.findViewById(R.id.pagger);
    }

    private void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A second offline(true) in a row would store null here, and a later offline(false) would
        // then leave the device offline.
        if (off)
            online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(off ? null : online);
    }

    private static WebView webView(View view) {
        // Depth-first search. It returns the view itself if it is a WebView, otherwise the first
        // match among the children in index order, or null if the subtree holds none.
        if (view instanceof WebView)
            return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }
}
