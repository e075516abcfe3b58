/*
 * Checks the home screen's four feature cards (memory, junk, battery, temperature) and the
 * resident notification against the last-run times stored in SpUtils preferences. It relies on the
 * inherited screen helpers: start, shown, highlight, opens, moduleSwitch, battery, install,
 * notifications, main, controller and app. lastRun stamps all four features at one time, and due
 * reports CleanConditions' four verdicts in card order. cards joins the four card texts, or their
 * highlights, with " | ". The junk card fills in asynchronously, so any test reading it calls
 * awaitJunk first. Tests cover the due state, the done state, the switch back when the timers
 * fire, temperature fallback, module switches, tool entries and the notification's buttons.
 */
package com.melnetec.superclean.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;

import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util.SpUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.service.CleanService;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.CleanConditions;
import com.melnetec.superclean.utils.CleanPrefKeys;
import com.melnetec.superclean.utils.CleanPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home screen's four cards, its tool entries, module switches and the resident notification. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest extends HomeScreen {

    private void lastRun(long time) {
        // Stamps the last-run time of all four features, so they become due or done together.
        for (String key : new String[]{CleanPrefKeys.KEY_PHONE_BOOST_CLEAN_TIME, CleanPrefKeys.KEY_PHONE_CLEAN_TIME,
                CleanPrefKeys.CLEAN_TIME_BATTERY, "clean_time_temperature"}) {
            new SpUtils(app).put(key, time);
        }
    }

    private String due() {
        return CleanConditions.shouldBoost(app) + " " + CleanConditions.shouldClean(app) + " "
                + CleanConditions.shouldSaveBattery(app) + " " + CleanConditions.shouldCool(app);
    }

    private String cards(boolean highlights) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.vptv_clean_ram, R.id.vptv_clean_rom, R.id.vptv_battery, R.id.cooling_temp_tv}) {
            // Adds the separator only before the second and later cards.
            sb.append(sb.length() > 0 ? " | " : "").append(highlights ? highlight(id) : shown(id));
        }
        return sb.toString();
    }

    private String awaitJunk() {
        // The junk card only ends with the pending suffix once its scan has finished; stripping
        // the suffix leaves the formatted size.
        TestSupport.await(() -> shown(R.id.vptv_clean_rom).endsWith("待清理"));
        return shown(R.id.vptv_clean_rom).replace("待清理", "");
    }

    @Test
    public void dueCardsShowDeviceFiguresAndOpenTheScans() {
        start();
        String junk = awaitJunk();
        assertEquals(AppUtils.formatSize(app, CleanDataManager.getInstance().getTotalSize()), junk);
        // In the due state each card shows a device figure and is highlighted in red.
        assertEquals("内存占用75% | " + junk + "待清理 | 3个应用耗电 | 温度高达40℃", cards(false));
        assertEquals("75% #FF2929 | " + junk + " #FF2929 | 3个 #FF2929 | 40℃ #FF2929", cards(true));
        assertEquals("PhoneBoostActivity", opens(R.id.vptv_clean_ram));
        assertEquals("PhoneCleanActivity", opens(R.id.vptv_clean_rom));
        assertEquals("BatteryScanActivity", opens(R.id.vptv_battery));
        assertEquals("TemperatureScanActivity", opens(R.id.cooling_tv));
    }

    @Test
    public void doneCardsShowLastResultsOpenResultPagesAndFlipBackWhenTheirTimerFires() {
        long now = System.currentTimeMillis();
        lastRun(now);
        SpUtils prefs = new SpUtils(app);
        // The card shows the saved boost percent minus the stored uplift: 38 − 15 = 23%.
        prefs.put("save_phone_boost_percent", 38);
        CleanPrefs.setPhoneBoostUpPercent(app, 15);
        CleanPrefs.setTotalCleanRubbish(app, 5L << 20);
        prefs.put("save_battery_more_time", "90分钟");
        prefs.put("save_temper_real", 37);
        start();
        String cleaned = AppUtils.formatSize(app, 5L << 20);
        assertEquals("内存占用23% | 已清理" + cleaned + " | 延长时间90分钟 | CPU温度37℃", cards(false));
        // After a recent run, every card shows its last result highlighted in green.
        assertEquals("23% #00C459 | " + cleaned + " #00C459 | 90分钟 #00C459 | 37℃ #00C459", cards(true));
        // Each done card opens ResultActivity with its own code instead of starting a new scan.
        assertEquals("ResultActivity 121", opens(R.id.vptv_clean_ram));
        assertEquals("ResultActivity 122", opens(R.id.vptv_clean_rom));
        assertEquals("ResultActivity 112", opens(R.id.vptv_battery));
        assertEquals("ResultActivity 113", opens(R.id.cooling_tv));

        // Backdates the stamps by 121 s while advancing the scheduler just as far, so when the
        // timers fire the features are already due again.
        lastRun(now - 121000); // the wall clock moves on while the timers run down
        TestSupport.run(121000);
        String junk = awaitJunk();
        assertEquals("内存占用75% | " + junk + "待清理 | 3个应用耗电 | 温度高达40℃", cards(false));
    }

    @Test
    public void eachFeatureIsDueOnlyMoreThan120sAfterItsLastRun() {
        // With no stamps every feature is due; a run 119 s ago is not yet due, and one 121 s ago
        // is, so the threshold lies between the two.
        assertEquals("true true true true", due());
        lastRun(System.currentTimeMillis() - 119000);
        assertEquals("false false false false", due());
        lastRun(System.currentTimeMillis() - 121000);
        assertEquals("true true true true", due());
    }

    @Test
    public void batteryTemperatureOutside25To48GivesWayToTheFallback() {
        start();
        for (int celsius : new int[]{50, 48, 25, 24}) {
            battery(celsius);
            // Posting ET_Clean with this code makes the screen re-read the battery temperature.
            EventBus.getDefault().post(new ET_Clean(601));
            int shown = Integer.parseInt(shown(R.id.cooling_temp_tv).replaceAll("\\D", ""));
            // 25 and 48 are shown as they are, so the range includes both ends. 24 and 50 fall
            // back to a value from 35 to 42, and whatever is shown is also saved as
            // save_temper_real.
            assertTrue(celsius + " -> " + shown, celsius <= 48 && celsius >= 25 ? shown == celsius : shown >= 35 && shown <= 42);
            assertEquals(shown, new SpUtils(app).getInt("save_temper_real", 0));
        }
    }

    @Test
    public void moduleCardsShowOnlyWhenTheirSwitchIsOne() {
        // A module shows only when its key holds "1"; "0" or a missing key hides it.
        moduleSwitch("{\"sygj\":\"1\",\"qlmk\":\"0\"}");
        start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.practical_tool_sl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.clean_sl).getVisibility());
        moduleSwitch("{\"qlmk\":\"1\"}");
        start();
        assertEquals(View.GONE, main.findViewById(R.id.practical_tool_sl).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.clean_sl).getVisibility());
    }

    @Test
    public void toolEntriesOpenTheirPagesOrAskFirst() {
        moduleSwitch("{\"sygj\":\"1\",\"qlmk\":\"1\"}");
        start();
        answerPermissions(false);
        assertEquals("SettingActivity", opens(R.id.iv_setting));
        assertEquals("NetSpeedCheckActivity", opens(R.id.ll_network_speed));
        // With no active network the speed test opens nothing and shows a dialog asking to check
        // the connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("nothing", opens(R.id.ll_network_speed));
        assertEquals("网络连接失败，请检测网络", shown(TestSupport.latestDialog(), R.id.tv_dialog_hint));

        // Deep clean first asks for the storage write permission, and opens its scan only once
        // storage access is granted.
        assertEquals(PERMISSION_PROMPT, opens(R.id.deep_clean_tv));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("DeepCleanScanActivity", opens(R.id.deep_clean_tv));
        // WeChat cleaning only opens once the com.tencent.mm package is installed; before that it
        // shows a toast.
        assertEquals("nothing", opens(R.id.clean_wechat_tv));
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm", null);
        assertEquals("WeChatScanActivity", opens(R.id.clean_wechat_tv));

        assertEquals(View.GONE, main.findViewById(R.id.iv_notice).getVisibility());
        // The notice icon is re-checked on resume, so it appears only after the pause and resume
        // that follow disabling notifications.
        notifications().setNotificationsEnabled(false);
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_notice).getVisibility());
        assertEquals("NotificationActivity", opens(R.id.iv_notice));
    }

    @Test
    public void residentNotificationShowsTheFiguresAndItsButtonsOpenTheFlows() {
        start();
        String junk = awaitJunk();
        Notification notification = notifications().getNotification(CleanService.NOTIFICATION_ID);
        // The resident notification must be ongoing, so the user cannot swipe it away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("内存75% | 一键加速 | " + junk + " | 一键清理 | 40℃ | 手机降温 | 3个耗电 | 超强省电", TestSupport.texts(view));
        int[] buttons = {R.id.ll_notify_boost, R.id.ll_notify_clean, R.id.ll_notify_cool, R.id.ll_notify_battery};
        String[] pages = {"PhoneBoostActivity", "PhoneCleanActivity", "TemperatureScanActivity", "BatteryScanActivity"};
        // Each button starts its page with the from-notification flag set, in the same order as
        // the pages array.
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertTrue(next.getComponent().getClassName().endsWith(pages[i]));
            assertTrue(next.getBooleanExtra(AppConstants.FROM_NOTIFICATION_KEY, false));
        }
    }
}
