/*
 * Abstract base for the home screen's Robolectric tests. JUnit runs device() before each
 * subclass's own @Before method. device() starts the stub backend, fakes the device's memory,
 * battery and installed packages, and hands the installed-app list to App. Subclasses then call
 * start() to build MainActivity into the controller and main fields. They drive the screen with
 * wifiState, answerPermissions, click and opens. The main-based helpers (shown, opens, highlight,
 * answerPermissions) need start() to have run first, because main is null until then.
 */
package com.melnetec.superclean.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util.SpUtils;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.application.App;
import com.melnetec.superclean.utils.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import stubs.server.BackendServer;

/** Home screen tests' device (8 GB RAM, 2 GB free, 40 ℃, four apps, three with wake locks) and steps. */
public abstract class HomeScreen {
    /**
     * The action of the intent Robolectric records when an activity requests runtime permissions.
     * opens() returns this action when a click raises a permission prompt instead of starting a
     * page.
     */
    protected static final String PERMISSION_PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";
    protected Application app;
    protected WifiManager wifi;
    /**
     * Set by start() and null before it. main is the activity this controller built.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void device() throws Exception {
        // The backend is started before any app state is prepared, and stopServer() stops it after
        // each test.
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        TestSupport.resetProcessState();
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // The shift is done on a long: 8L << 30 is 8 × 2^30 = 8589934592 bytes. An int shift of 8
        // << 30 would overflow.
        mem.totalMem = 8L << 30;
        mem.availMem = 2L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        battery(40);
        for (int i = 0; i < 4; i++) {
            // Packages app0, app1 and app2 request WAKE_LOCK. For app3, i is 3, so it gets null,
            // and install() leaves its requestedPermissions null.
            install("com.example.app" + i, i < 3 ? Manifest.permission.WAKE_LOCK : null);
        }
        ((App) app).setInstalledApps(AppUtils.getInstalledApps(app, null));
        TestSupport.run(10);
    }

    @After
    public void stopServer() {
        BackendServer.stop();
    }

    /**
     * EXTRA_TEMPERATURE is in tenths of a degree, so battery(40) sends 400. Because the broadcast
     * is sticky, a receiver registered later, such as the one the activity registers on start,
     * still receives the last value.
     */
    protected void battery(int celsius) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, celsius * 10));
    }

    protected void install(String pkg, String permission) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // With no permission, requestedPermissions stays null rather than becoming an empty array.
        info.requestedPermissions = permission == null ? null : new String[]{permission};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The remote config as LaunchActivity stores it, with this moduleSwitch value. */
    protected void moduleSwitch(String json) {
        // JSONObject.quote turns the given JSON into a string literal, so moduleSwitch holds a
        // string, not an object. For example, {"sygj":"1"} is stored as
        // {"moduleSwitch":"{\"sygj\":\"1\"}"}.
        new SpUtils(app, "sugarBean").put(AppConstants.APP_CONFIG_KEY, "{\"moduleSwitch\":" + JSONObject.quote(json) + "}");
    }

    /** Wi-Fi on or off, connected to "home" or not, and the system's broadcasts that tell it. */
    protected void wifiState(boolean enabled, boolean connected) {
        wifi.setWifiEnabled(enabled);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Only a connected state gets the SSID "home" and network id 1. Otherwise the WifiInfo
        // keeps its defaults.
        if (connected) {
            shadowOf(info).setSSID("home");
            shadowOf(info).setNetworkId(1);
        }
        shadowOf(wifi).setConnectionInfo(info);
        // The NetworkInfo is of type Wi-Fi with subtype 0 and is always marked available. Its
        // connected flag and detailed state follow the connected argument.
        NetworkInfo network = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
        // When disconnected, no active network is reported at all, not just a disconnected one.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(connected ? network : null);
        // The managers are updated before these sticky broadcasts go out, so a receiver that
        // queries WifiManager or ConnectivityManager on receipt sees the new state.
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
                enabled ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED));
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        TestSupport.run(10);
    }

    /** Starts the home screen as LaunchActivity does. */
    protected void start() {
        // setup() takes the activity through create, start, post-create and resume, and makes it
        // visible.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup();
        main = controller.get();
        TestSupport.run(100);
    }

    /** The system's answer to the page's last permission request. */
    protected void answerPermissions(boolean granted) {
        // This needs an earlier permission request from main. Without one, request is null and the
        // next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            // The grant is made before the result is dispatched, so a permission check made while
            // handling the result already sees it.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // This is the internal who-string Activity uses for permission results. Dispatching under
        // it with these extras delivers the answer to the activity's permission-result callback.
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        TestSupport.run(100);
    }

    protected ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    protected String shown(int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    protected static String shown(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected void click(View view) {
        // Each click is padded by TestSupport.run, 600 before and 100 after. opens() goes through
        // this method, so its clicks get the same timing.
        TestSupport.run(600);
        view.performClick();
        TestSupport.run(100);
    }

    /** Clicks the view; answers the page (and result type) or action it started, or "nothing". */
    protected String opens(View view) {
        // Drains the queue of started intents so that only what this click starts is inspected.
        while (TestSupport.nextStarted(main) != null) {
            // drop what was started before
        }
        click(view);
        Intent next = TestSupport.nextStarted(main);
        // No intent gives "nothing". An intent without a component, such as a permission prompt or
        // a settings action, gives its action string.
        if (next == null || next.getComponent() == null) {
            return next == null ? "nothing" : next.getAction();
        }
        // The regex strips everything up to the last dot. For example,
        // ".activity.netspeed.EnhanceSignalActivity" becomes "EnhanceSignalActivity".
        String name = next.getComponent().getShortClassName().replaceAll(".*\\.", "");
        // A result_act extra is appended as a number, for example "ResultActivity 114". If the
        // extra is absent, only the class name is returned.
        return next.hasExtra("result_act") ? name + " " + next.getIntExtra("result_act", 0) : name;
    }

    protected String opens(int id) {
        return opens(main.findViewById(id));
    }

    /** The highlighted part of a text and its colour, e.g. "75% #FF2929". */
    protected String highlight(int id) {
        // The text must be a Spanned, which plain, unstyled text is not.
        Spanned text = (Spanned) ((TextView) main.findViewById(id)).getText();
        // Only the first ForegroundColorSpan is read. If the text has none, indexing [0] throws.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // The mask drops the alpha byte, and %06X pads to six hex digits. For example, colour
        // 0xFFFF2929 gives " #FF2929".
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))
                + String.format(" #%06X", span.getForegroundColor() & 0xFFFFFF);
    }
}
