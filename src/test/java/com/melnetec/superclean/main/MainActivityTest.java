/*
 * Robolectric tests of MainActivity on HomeScreen's device: the start-up permission, boost and
 * update dialog, the exit dialog, and the Wi-Fi popup. backFromResult() posts the same EventBus
 * event a result page posts. Two tests use it to check that an already-handled dialog is not shown
 * again, by comparing the latest dialog with assertSame. sugar() opens the same preferences store
 * that moduleSwitch() writes.
 */
package com.melnetec.superclean.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;

import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util.SpUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.bean.eventtypes.ET_AC_Main_Base;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.HashMap;
import java.util.Map;

import stubs.server.BackendServer;

/** MainActivity: the steps at start, the exit dialog and the Wi-Fi popup after the exit ad. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends HomeScreen {

    private SpUtils sugar() {
        return new SpUtils(app, "sugarBean");
    }

    /** What a result page posts on its way back to the home screen: the exit ad, then the popup. */
    private void backFromResult() {
        // The event goes through the default EventBus, which MainActivity subscribes to.
        EventBus.getDefault().post(new ET_AC_Main_Base(ET_AC_Main_Base.HOME_HINT_DIALOG));
        TestSupport.run(100);
    }

    @Test
    public void startAsksForPhoneStateBoostsANewUserOnceAndOffersANewerVersion() {
        Map<String, Object> version = new HashMap<>();
        version.put("versionName", "1.2.0");
        version.put("description", "修复问题");
        // The stub backend serves this map under "version", and start() reads it to offer the
        // update dialog.
        BackendServer.data().put("version", version);
        start();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The update dialog appears only after the backend answers, so the test waits for it
        // instead of asserting at once.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(update).getTitle().toString().contains("1.2.0"));
        assertEquals("修复问题", shadowOf(update).getMessage().toString());

        answerPermissions(false);
        // Denying READ_PHONE_STATE starts PhoneBoostActivity, with the k474 extra set to true,
        // before anything else.
        Intent boost = TestSupport.nextStarted(main);
        assertTrue(boost.getComponent().getClassName().endsWith("PhoneBoostActivity"));
        assertTrue(boost.getBooleanExtra("k474", false));
        // This drains the permission prompt that follows the boost, so the check below only sees
        // what the grant starts.
        while (TestSupport.nextStarted(main) != null) {
            // the permission prompt
        }
        answerPermissions(true);
        // Answering the next request with a grant starts no second boost.
        assertNull(TestSupport.nextStarted(main));
    }

    @Test
    public void backOpensTheExitDialogWhoseExitClearsNotificationsAndQuits() {
        start();
        assertFalse(notifications().getAllNotifications().isEmpty());
        main.onBackPressed();
        Dialog exit = TestSupport.latestDialog();
        // think_tv closes the exit dialog without quitting. The later backFromResult() does not
        // replace it with a new dialog.
        click(exit.findViewById(R.id.think_tv));
        assertFalse(exit.isShowing());
        backFromResult();
        assertSame(exit, TestSupport.latestDialog());

        main.onBackPressed();
        exit = TestSupport.latestDialog();
        click(exit.findViewById(R.id.exit_tv));
        assertFalse(exit.isShowing());
        // Choosing exit removes every notification the start had posted, finishes the activity and
        // kills the process, which ShadowProcess records.
        assertTrue(notifications().getAllNotifications().isEmpty());
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void afterTheExitAdTheWifiPopupOffersToTurnWifiOnOnce() {
        // Marking the launch as not the first one lets the Wi-Fi popup appear when Wi-Fi goes off.
        sugar().put(AppConstants.FIRST_LAUNCH_KEY, false);
        start();
        wifiState(false, false);
        Dialog popup = TestSupport.latestDialog();
        assertEquals("WiFi未开启 | 请先开启无线网络 | 立即开启", TestSupport.texts(popup.findViewById(R.id.ll_wifi_card)));
        click(popup.findViewById(R.id.wifi_hint_dialog));
        assertFalse(popup.isShowing());
        assertTrue(wifi.isWifiEnabled());
        // The popup's click stores this flag. With it set, the backFromResult() below shows no new
        // popup.
        assertTrue(sugar().getBoolean(AppConstants.NEW_DIALOG_HINT_STATUS_KEY, false));
        backFromResult();
        assertSame(popup, TestSupport.latestDialog());
    }

    @Test
    public void connectedWifiPopupOpensEnhanceSignal() {
        start();
        // The result event comes before the Wi-Fi change here. The popup then reflects the
        // connected state set afterwards.
        backFromResult();
        wifiState(true, true);
        Dialog popup = TestSupport.latestDialog();
        assertEquals("home | 连接成功，安全保护中 | 立即加速", TestSupport.texts(popup.findViewById(R.id.ll_wifi_card)));
        assertEquals("EnhanceSignalActivity", opens(popup.findViewById(R.id.wifi_hint_dialog)));
    }
}
