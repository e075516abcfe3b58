/*
 * Runs five feature flows end to end from MainActivity under Robolectric, with a local backend
 * server started once for the class. Each test resets process state, registers for ET_Clean
 * events, fakes device state (installed packages, files, battery broadcast, Wi-Fi, location,
 * connectivity) and then opens a feature by clicking a home card through clickOnHome. The started
 * activities are stepped through with runToNext until the result intent appears. Assertions then
 * cover the type code in result_act, the values written to SpUtils and CleanPrefs, which files
 * were deleted or kept, and the result page's text gathered by resultTexts.
 */
package com.melnetec.superclean.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.battery.BatteryScanActivity;
import com.melnetec.superclean.activity.cleandeep.DeepCleanScanActivity;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.activity.temperature.TemperatureAnimActivity;
import com.melnetec.superclean.activity.temperature.TemperatureScanActivity;
import com.melnetec.superclean.activity.wechat.WeChatScanActivity;
import com.melnetec.superclean.activity.wifi.WifiDetectionActivity;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.utils.CleanPrefs;
import com.common.android.library_common.util.SpUtils;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.BackendServer;

/** Cooling, battery saving, deep clean, WeChat clean and Wi-Fi check, each from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * ET_Clean task ids posted during the current test; 601 and 600 are expected after the cooling
     * and battery flows.
     */
    private final List<Integer> cleanEvents = new ArrayList<>();
    private Application app;
    private SpUtils prefs;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class; stopServer stops it after the last test.
        TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.resetProcessState();
        prefs = new SpUtils(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Clearing EventBus's static defaultInstance drops every subscriber at once, including any
        // registered by this test's activities, so getDefault() builds a new bus for the next
        // test; that is why this instance is never unregistered.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Subscribe
    public void onClean(ET_Clean event) {
        cleanEvents.add(event.taskId);
    }

    /** The home screen, told the Wi-Fi state as the system's sticky broadcast would tell it. */
    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Sends WIFI_STATE_CHANGED with the current Wi-Fi state as the home screen would get it
        // from the system; the 1000 ms run lets the home screen's delayed work complete before
        // callers use it.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, wifi.getWifiState()));
        TestSupport.run(1000);
        return main;
    }

    /** Starts the given intent, lets its animation run, and returns the activity it opens next. */
    @SuppressWarnings("unchecked")
    private Intent runToNext(Intent intent) throws Exception {
        // The class comes from the intent's component name so one helper can build any activity in
        // the chain; the unchecked cast holds as long as that component is an Activity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // Waits until the screen finishes itself; nextStarted then returns the intent it started,
        // null if it started none.
        TestSupport.await(screen::isFinishing);
        return TestSupport.nextStarted(screen);
    }

    private String resultTexts(Intent intent) {
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // 100 ms lets the page's posted work fill its views before every text in the window is
        // joined into one string.
        TestSupport.run(100);
        return TestSupport.texts(result.getWindow().getDecorView());
    }

    private Intent clickOnHome(int id) {
        MainActivity main = home();
        // The empty loop drains the intents the home screen started on its own, so the nextStarted
        // after the click returns the card's intent and not an earlier one; it ends only because
        // each call returns the next intent until none is left.
        while (TestSupport.nextStarted(main) != null) {
            // the home screen's own permission requests
        }
        main.findViewById(id).performClick();
        Intent next = TestSupport.nextStarted(main);
        assertNotNull(next);
        return next;
    }

    private static long writeFile(File dir, String name, int bytes) throws Exception {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[bytes]);
        }
        // Returns the byte count so callers can sum expected sizes in one expression.
        return bytes;
    }

    @Test
    public void coolingCountsDownStoresTheFiguresAndShowsTheResult() throws Exception {
        Intent scan = clickOnHome(R.id.cooling_tv);
        assertEquals(TemperatureScanActivity.class.getName(), scan.getComponent().getClassName());
        // Opening the cooling card already stored a starting temperature in save_temper_real,
        // expected between 35 and 42.
        int before = prefs.getInt("save_temper_real", 0);
        assertTrue(before >= 35 && before <= 42);

        Intent anim = runToNext(scan);
        assertEquals(TemperatureAnimActivity.class.getName(), anim.getComponent().getClassName());
        Intent result = runToNext(anim);
        assertEquals(113, result.getIntExtra("result_act", 0));

        int reduced = prefs.getInt("save_temper_num", 0);
        assertTrue(reduced >= 2 && reduced <= 5);
        // save_temper_real must drop by exactly save_temper_num, for example 40 with a drop of 3
        // leaves 37; save_temper_time must be two digits plus S, such as "30S".
        assertEquals(before - reduced, prefs.getInt("save_temper_real", 0));
        String time = prefs.getString("save_temper_time", "");
        assertTrue(time.matches("\\d\\dS"));
        assertTrue(CleanPrefs.getTemperatureCleanTime(app) > 0);
        assertTrue(cleanEvents.contains(601));
        String texts = resultTexts(result);
        assertTrue(texts, texts.contains("成功降温" + reduced + "℃"));
        assertTrue(texts, texts.contains(time + "后达到最佳降温效果"));
    }

    @Test
    public void homeTemperatureFallsBackOutsideTwentyFiveToFortyEight() {
        MainActivity main = home();
        TextView card = main.findViewById(R.id.cooling_temp_tv);
        Pattern number = Pattern.compile("(\\d+)℃");
        // Values are tenths of a degree and integer division drops the tenths: 240 and 490 give 24
        // and 49, outside 25 to 48, so a value between 35 and 42 is expected instead, while 250
        // and 480 are shown as 25 and 48.
        for (int tenths : new int[]{240, 250, 480, 490}) {
            Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
            battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths);
            app.sendStickyBroadcast(battery);
            // Posting ET_Clean(601) makes the card refresh from the sticky battery broadcast just
            // sent; the shown value must also be stored in save_temper_real.
            EventBus.getDefault().post(new ET_Clean(601));
            Matcher m = number.matcher(card.getText());
            assertTrue(m.find());
            int shown = Integer.parseInt(m.group(1));
            if (tenths / 10 < 25 || tenths / 10 > 48) {
                assertTrue(tenths + " -> " + shown, shown >= 35 && shown <= 42);
            } else {
                assertEquals(tenths / 10, shown);
            }
            assertEquals(shown, prefs.getInt("save_temper_real", 0));
        }
    }

    @Test
    public void batterySavingStoresTheTimesAndShowsTheLongerStandby() throws Exception {
        // Three installed packages that differ only in requested permissions; with this set the
        // flow must store 10分钟 in save_battery_more_time.
        String[][] apps = {{Manifest.permission.WAKE_LOCK}, {Manifest.permission.INTERNET, Manifest.permission.RECEIVE_BOOT_COMPLETED}, {Manifest.permission.INTERNET}};
        for (int i = 0; i < apps.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.power" + i;
            info.requestedPermissions = apps[i];
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Intent scan = clickOnHome(R.id.vptv_battery);
        assertEquals(BatteryScanActivity.class.getName(), scan.getComponent().getClassName());
        Intent result = runToNext(scan);
        assertEquals(112, result.getIntExtra("result_act", 0));
        assertTrue(CleanPrefs.getBatteryCleanTime(app) > 0);
        assertTrue(cleanEvents.contains(600));
        assertEquals("10分钟", prefs.getString("save_battery_more_time", ""));
        assertTrue(resultTexts(result).contains("延长待机时长10分钟"));
    }

    @Test
    public void deepCleanDeletesWhatItMeasured() throws Exception {
        // Storage permissions let the scan read and delete. The files are 3000 bytes in a nested
        // cache folder, 100 at the top of the cache folder and 2048 under external laite/images,
        // 5148 bytes in all, which the page must show as 5.02KB.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long size = writeFile(new File(app.getCacheDir(), "a/b"), "c.tmp", 3000)
                + writeFile(app.getCacheDir(), "d.tmp", 100)
                + writeFile(new File(Environment.getExternalStorageDirectory(), "laite/images"), "img", 2048);
        // keep.txt lies in the files folder, outside what the flow cleans, and must survive.
        File kept = new File(app.getFilesDir(), "keep.txt");
        writeFile(app.getFilesDir(), "keep.txt", 10);

        Intent scan = clickOnHome(R.id.deep_clean_tv);
        assertEquals(DeepCleanScanActivity.class.getName(), scan.getComponent().getClassName());
        Intent result = runToNext(scan);
        assertEquals(116, result.getIntExtra("result_act", 0));
        // The size handed to the result page must equal exactly the bytes written, so the flow
        // deletes what it measured.
        assertEquals(size, result.getLongExtra("size", -1));
        // The cache folder must be empty, including the nested a/b folders.
        assertEquals(0, app.getCacheDir().list().length);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "laite/images/img").exists());
        assertTrue(kept.exists());
        assertTrue(CleanPrefs.getDeepCleanTime(app) > 0);
        assertTrue(resultTexts(result).contains("已清理5.02KB"));
    }

    private Intent weChatScanFromHome() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo weChat = new PackageInfo();
        // Installing a package with this name is what lets the home card open the WeChat scan.
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        Intent scan = clickOnHome(R.id.clean_wechat_tv);
        assertEquals(WeChatScanActivity.class.getName(), scan.getComponent().getClassName());
        return scan;
    }

    @Test
    public void weChatCleanIsNotSupportedFromAndroid11() throws Exception {
        // At the SDK level this test runs with, the flow passes no size extra and the page shows
        // the Android 11 notice.
        Intent result = runToNext(weChatScanFromHome());
        assertEquals(120, result.getIntExtra("result_act", 0));
        assertFalse(result.hasExtra("size"));
        assertTrue(resultTexts(result).contains("暂不支持Android11版本哦"));
    }

    @Test
    public void weChatCleanBeforeAndroid11DeletesTheCacheFolders() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // 1024 bytes in the xlog folder plus 1024 in the app-data cache make 2048, shown as
        // 2.00KB; chat.db in MicroMsg must be kept.
        long size = writeFile(new File(root, "tencent/MicroMsg/xlog"), "1.xlog", 1024)
                + writeFile(new File(root, "Android/data/com.tencent.mm/cache/x"), "y", 1024);
        File chats = new File(root, "tencent/MicroMsg/chat.db");
        writeFile(chats.getParentFile(), chats.getName(), 5);
        Intent scan = weChatScanFromHome();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Q only for the scan run; the finally block restores it so later
        // tests see the real value even if the flow throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        Intent result;
        try {
            result = runToNext(scan);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(size, result.getLongExtra("size", -1));
        assertEquals(0, new File(root, "tencent/MicroMsg/xlog").list().length);
        assertTrue(chats.exists());
        assertTrue(resultTexts(result).contains("已清理2.00KB"));
    }

    /** Connects Wi-Fi "Cafe" with the given scan capabilities and signal, and opens the check from home. */
    private WifiDetectionActivity wifiCheckFromHome(String capabilities, float signalPercent) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Sets the signal level the checks read: 1f for the strong case, 0f for the weak one.
        ShadowWifiManager.setSignalLevelInPercent(signalPercent);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID carries quotes as WifiInfo reports it; the screen must show it without them, as
        // "Cafe".
        shadowOf(info).setSSID("\"Cafe\"");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(wifi).setConnectionInfo(info);
        // The scan result matches the connection's SSID and BSSID, and its capabilities string
        // decides the encryption finding.
        ScanResult scan = new ScanResult();
        scan.SSID = "Cafe";
        scan.BSSID = "00:11:22:33:44:55";
        scan.capabilities = capabilities;
        shadowOf(wifi).setScanResults(Collections.singletonList(scan));
        // Reports an active, connected Wi-Fi network for the check to find.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent check = clickOnHome(R.id.ll_security_check);
        assertEquals(WifiDetectionActivity.class.getName(), check.getComponent().getClassName());
        WifiDetectionActivity screen = Robolectric.buildActivity(WifiDetectionActivity.class, check).setup().get();
        assertEquals("Cafe", ((TextView) screen.findViewById(R.id.tv_wifi_name)).getText().toString());
        return screen;
    }

    @Test
    public void wifiCheckShowsEachFindingThenTheResult() {
        // Pausing Choreographer stops frames from running on their own, so each run(50) below
        // advances the flow one small step and the count of findings can be sampled between steps.
        ShadowChoreographer.setPaused(true);
        WifiDetectionActivity screen = wifiCheckFromHome("[WPA2-PSK-CCMP][ESS]", 1f);
        LinearLayout findings = screen.findViewById(R.id.ll_findings);
        List<Integer> counts = new ArrayList<>();
        while (!screen.isFinishing()) {
            // A count is recorded only when it differs from the last one, so counts holds the
            // sequence of distinct sizes; 0, 1, 2, 3 shows findings being added one at a time.
            if (counts.isEmpty() || counts.get(counts.size() - 1) != findings.getChildCount()) {
                counts.add(findings.getChildCount());
            }
            TestSupport.run(50);
        }
        assertEquals(Arrays.asList(0, 1, 2, 3), counts);
        String texts = TestSupport.texts(findings);
        assertTrue(texts, texts.contains("WPA/WPA2，安全") && texts.contains("信号强度：强"));
        Intent result = TestSupport.nextStarted(screen);
        assertEquals(114, result.getIntExtra("result_act", 0));
        assertTrue(resultTexts(result).contains("网络加速"));
    }

    @Test
    public void wifiCheckFlagsAnOpenNetworkAndAWeakSignal() {
        // [ESS] carries no WPA tag and the signal is 0 percent: the first finding must report no
        // encryption in 0xFFFF2929, the second a weak signal.
        WifiDetectionActivity screen = wifiCheckFromHome("[ESS]", 0f);
        TestSupport.await(screen::isFinishing);
        LinearLayout findings = screen.findViewById(R.id.ll_findings);
        TextView encryption = (TextView) findings.getChildAt(0);
        assertEquals("加密方式：未加密，存在被窃听风险", encryption.getText().toString());
        assertEquals(0xFFFF2929, encryption.getCurrentTextColor());
        assertEquals("信号强度：弱", ((TextView) findings.getChildAt(1)).getText().toString());
    }
}
