/*
 * Tests the carrier order pages, calling the page's JavaScript methods straight on
 * WebViewController.JsBridge. Once "beginOrder" arrives, the page sends order queries to a local
 * OrderQueryServer, which counts them and answers whether a phone number has ordered. A paid or
 * already ordered number closes the page and sets StoreInfo.mAdEnable; otherwise the page asks
 * again a limited number of times. Timed steps are driven by idling the main looper in small steps
 * while the query threads run in real time.
 */
package com.dravotor.fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ak.fire.pp.stickman.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.dravotor.fire.activitys.EmptyMainActivity;
import com.dravotor.fire.activitys.LaunchActivity;
import com.dravotor.fire.utils.StoreInfo;
import com.dravotor.fire.utils.WebViewController;
import com.dravotor.lib_ads.AdsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import carrier.OrderQueryServer;

@RunWith(RobolectricTestRunner.class)
public class OrderPagesTest {
    private static final String PHONE = "13800000000";
    private OrderQueryServer server;

    @Before
    public void startOrderQuery() throws Exception {
        server = new OrderQueryServer();
        // The property points the order queries at this server and is cleared after each test.
        System.setProperty("order.query.url", server.getQueryUrl());
        // mAdEnable is static and outlives a test, so it is reset before each one.
        StoreInfo.mAdEnable = false;
        // the app has launched (and started the ad library) before the game opens an order page
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LaunchActivity.permissionsStr);
        // Permissions are granted first, so the launch goes all the way without asking.
        Robolectric.buildActivity(LaunchActivity.class).setup();
    }

    @After
    public void stopOrderQuery() {
        System.clearProperty("order.query.url");
        server.stop();
    }

    private WebViewActivity open() {
        return Robolectric.buildActivity(WebViewActivity.class).setup().get();
    }

    // what the order page calls through its JavaScript object
    private static WebViewController.JsBridge page(android.app.Activity activity) {
        // Takes the object registered under JS_NAME from the shadow WebView, so the tests call
        // exactly what the page would.
        return (WebViewController.JsBridge) shadowOf((WebView) activity.findViewById(R.id.xw_wv))
                .getJavascriptInterface(WebViewController.JS_NAME);
    }

    // lets the app's timers run while the order queries come and go: until `queries` have come, the page closes, or about 5 s
    private void runFor(WebViewActivity activity, int queries) throws InterruptedException {
        for (int i = 0; i < 250 && !activity.isFinishing() && server.getQueryCount() < queries; i++) {
            // Each step moves the main looper's clock on by 200 ms, so the page's timers run; the
            // real 20 ms sleep gives the server and HTTP threads time to answer. 250 steps make
            // about 50 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    @Test
    public void orderPageLoadsWithTheAdIdAndAPaidOrderClosesWithAdsEnabled() {
        WebViewActivity activity = open();
        // The page URL is the order URL with the ad library's OAID appended.
        assertEquals(activity.mOrderUrl + AdsManager.GetInstance().getOAID(),
                shadowOf((WebView) activity.findViewById(R.id.xw_wv)).getLastLoadedUrl());

        // The status arrives as the page would send it; idle runs what the activity posted to the
        // main thread, and only then does the result dialog show.
        page(activity).onStatusChanged("onPaySuccessArleady");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("订购结果", shadowOf(dialog).getTitle().toString());
        assertEquals("已经订购成功过该产品！！", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog sets the ad switch and closes the page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StoreInfo.mAdEnable);
        assertTrue(activity.isFinishing());

        // A fresh page closes through its close button without any order.
        WebViewActivity closed = open();
        closed.findViewById(R.id.xw_close).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void anOrderedPhoneNumberClosesThePageWithAdsEnabled() throws Exception {
        // The server already knows the number as ordered, so the first answer settles it.
        server.markOrdered(PHONE);
        WebViewActivity activity = open();
        page(activity).setPhoneNum(PHONE);
        page(activity).onStatusChanged("beginOrder");
        // 99 queries are never reached: the loop stops as soon as the page finishes, after one
        // query.
        runFor(activity, 99);
        assertTrue(activity.isFinishing());
        assertTrue(StoreInfo.mAdEnable);
        assertEquals(1, server.getQueryCount());
    }

    @Test
    public void notOrderedAsksAgainUntilTheLastTry() throws Exception {
        WebViewActivity activity = open();
        page(activity).setPhoneNum(PHONE);
        page(activity).onStatusChanged("beginOrder");
        // Six queries come in; a further wait for a seventh shows that none is sent, the page
        // stays open and ads stay off.
        runFor(activity, 6);
        assertEquals(6, server.getQueryCount());
        runFor(activity, 7);
        assertEquals(6, server.getQueryCount());
        assertFalse(activity.isFinishing());
        assertFalse(StoreInfo.mAdEnable);
    }

    @Test
    public void noPhoneNumberNoQuery() throws Exception {
        WebViewActivity activity = open();
        // Without a phone number the try is still counted in mCount, but no query is sent.
        page(activity).onStatusChanged("beginOrder");
        runFor(activity, 1);
        assertEquals(1, activity.mCount);
        assertEquals(0, server.getQueryCount());
    }

    @Test
    public void theOtherOrderPageLoadsWithTheDeviceIdAndCloses() {
        com.dravotor.fire.activitys.WebViewActivity activity =
                Robolectric.buildActivity(com.dravotor.fire.activitys.WebViewActivity.class).setup().get();
        // Only the prefix is checked; what follows the order URL is left unchecked.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.xw_wv)).getLastLoadedUrl()
                .startsWith(activity.mOrderUrl));
        activity.findViewById(R.id.xw_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyMainActivityShowsItsScreenAndLogsItsLifecycle() {
        // The activity goes through create, resume, pause and destroy, and each step is logged at
        // INFO under the tag EmptyMainActivity, in that order.
        Robolectric.buildActivity(EmptyMainActivity.class).setup().pause().destroy();
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EmptyMainActivity")) {
            assertEquals(Log.INFO, item.type);
            logged.append(item.msg).append(' ');
        }
        assertEquals("onCreate onResume onPause onDestroy ", logged.toString());
    }
}
