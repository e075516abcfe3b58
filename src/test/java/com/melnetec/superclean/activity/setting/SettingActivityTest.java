/*
 * Checks the settings page against a local backend stub. setUp starts the server before building
 * the activity, and tearDown drains the looper before stopping the server, so each test's requests
 * reach the stub. The update test checks twice: first with the stub's default data, which gives a
 * toast, then after a newer version is put into BackendServer.data(), which gives a dialog. The
 * rows test reads the intent each row starts and compares the agreement URLs with UrlUtils.
 */
package com.melnetec.superclean.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity is built, so any request made during creation
        // already has a stub to reach.
        TestSupport.startServer();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.run(0);
        // The looper is drained first, so no queued request is still running when the server goes
        // down.
        BackendServer.stop();
    }

    /** A click as a person makes it: ButterKnife takes the next click only once the looper has run. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        TestSupport.run(0);
    }

    @Test
    public void updateCheckAsksTheBackendBothWays() {
        assertEquals("v1.1.6", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        click(R.id.ll_update);
        // The update answer arrives asynchronously, so the test waits for a toast instead of
        // asserting right after the click.
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.upgrade_latest), ShadowToast.getTextOfLatestToast());

        // Version 1.2.0 is newer than the 1.1.6 shown above, so this reply leads to the upgrade
        // dialog and not the toast.
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("versionName", "1.2.0");
        version.put("description", "新功能");
        BackendServer.data().put("version", version);
        click(R.id.ll_update);
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 v1.2.0", shadowOf(dialog).getTitle().toString());
        assertEquals("新功能", shadowOf(dialog).getMessage().toString());
        // The positive button must start a market intent for this app's own package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.run(0);
        assertEquals("market://details?id=" + activity.getPackageName(),
                TestSupport.nextStarted(activity).getDataString());
    }

    @Test
    public void rowsOpenFeedbackAndTheAgreements() {
        click(R.id.ll_feed_back);
        assertEquals(FeedBackActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        click(R.id.ll_private_contract);
        Intent web = TestSupport.nextStarted(activity);
        assertEquals("隐私政策", web.getStringExtra("title"));
        assertEquals(UrlUtils.getPrivacyPolicyUrl(), web.getStringExtra("url"));
        click(R.id.ll_user_contract);
        web = TestSupport.nextStarted(activity);
        assertEquals("用户协议", web.getStringExtra("title"));
        assertEquals(UrlUtils.getUserAgreementUrl(), web.getStringExtra("url"));
        // Back is clicked without the helper, since only the finishing check follows.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
