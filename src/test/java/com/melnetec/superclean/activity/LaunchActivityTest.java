/*
 * Drives LaunchActivity under Robolectric through the privacy dialog, the returning-user path, a
 * backend outage and the daily counter reset. Each test starts the local BackendServer and first
 * clears process-wide state such as the default EventBus. It then seeds and reads the "sugarBean"
 * and "USER_INFO" preference files through SpUtils to set up and check what the launch stored.
 */
package com.melnetec.superclean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util.PrivacyUtils;
import com.common.android.library_common.util.SpUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.activity.setting.HtmlWebActivity;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private SpUtils sugar;
    private SpUtils user;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // The reset comes after the server starts, so no page or cached preference left by an
        // earlier test in this JVM reacts during this one.
        TestSupport.resetProcessState();
        Context app = RuntimeEnvironment.getApplication();
        sugar = new SpUtils(app, "sugarBean");
        user = new SpUtils(app, "USER_INFO");
    }

    @After
    public void tearDown() {
        // This also runs after serverDownShowsTheErrorDescription, which has already stopped the
        // server.
        BackendServer.stop();
    }

    private LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void privacyDialogLinksBackAndExit() {
        LaunchActivity activity = launch();
        Dialog dialog = TestSupport.latestDialog();
        // Neither back on the dialog nor a back key press on the activity may close the dialog or
        // finish the activity; the person has to choose.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        TextView content = dialog.findViewById(R.id.tv_private_content);
        Spanned text = (Spanned) content.getText();
        // The spans are expected in text order, agreement first, so links[0] pairs with
        // expected[0].
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[][] expected = {{"用户协议", UrlUtils.getUserAgreementUrl()}, {"隐私政策", UrlUtils.getPrivacyPolicyUrl()}};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(content);
            Intent web = TestSupport.nextStarted(activity);
            assertEquals(HtmlWebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(expected[i][0], web.getStringExtra("title"));
            assertEquals(expected[i][1], web.getStringExtra("url"));
        }

        // Exiting must finish the activity without starting anything, storing the agreement or
        // registering a user.
        dialog.findViewById(R.id.tv_exit_app).performClick();
        assertTrue(activity.isFinishing());
        assertNull(TestSupport.nextStarted(activity));
        assertFalse(PrivacyUtils.isAgreed(sugar));
        assertTrue(BackendServer.users().isEmpty());
    }

    @Test
    public void afterAgreeingAPermissionResultTriesTheAdAgain() {
        LaunchActivity activity = launch();
        TestSupport.latestDialog().findViewById(R.id.tv_sure).performClick();
        TestSupport.await(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        // The request code and the empty arrays make up a late permission result.
        // getNextStartedActivity consumes each start it returns, so the match below proves
        // MainActivity was started a second time.
        activity.onRequestPermissionsResult(1024, new String[0], new int[0]);
        TestSupport.run(100);
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void storedUserIsReusedWithoutRequest() {
        // Seeds a returning user: agreement given, a stored passport id and creation time, and an
        // empty module config.
        PrivacyUtils.setAgreed(sugar);
        user.put("S_USER_PASSPORTID", "100042");
        user.put("CREATE_USER_TIME", "2024-01-01 10:00:00");
        CleanDataManager.getInstance().setConfigJson("{}");
        LaunchActivity activity = launch();
        SpUtils report = new SpUtils(activity, AppConstants.AD_FILE_NAME_COPY_KEY);
        // Waits until both the app config and the startup report JSON have been stored.
        TestSupport.await(() -> !sugar.getString("SP_APP_CONFIG_KEY", "").isEmpty()
                && !report.getString(AppConstants.JSON_INFO_KEY, "").isEmpty());

        // No new user is created and the passport id is kept, yet the config is still fetched and
        // exactly one startup carrying the app version is reported.
        assertTrue(BackendServer.users().isEmpty());
        assertEquals("100042", user.getString("S_USER_PASSPORTID", ""));
        assertTrue(sugar.getString("SP_APP_CONFIG_KEY", "").contains("suggestionTags"));
        assertTrue(CleanDataManager.getInstance().getConfigJson().contains("moduleSwitch"));
        assertEquals(1, BackendServer.startups().size());
        assertTrue(report.getString(AppConstants.JSON_INFO_KEY, "").contains("\"version\":\"1.1.6\""));
        TestSupport.await(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void serverDownShowsTheErrorDescription() {
        PrivacyUtils.setAgreed(sugar);
        // The server is stopped before launch, so the first request fails and the error text
        // appears instead of a user being created.
        BackendServer.stop();
        LaunchActivity activity = launch();
        TextView error = activity.findViewById(R.id.launch_error);
        TestSupport.await(() -> error.getText().length() > 0);

        assertEquals("网络连接失败，请检查网络后重试", error.getText().toString());
        assertTrue(user.getString("CREATE_USER_TIME", "").isEmpty());
        // The progress bar must be gone once the error shows.
        assertFalse(activity.findViewById(R.id.launch_progress_bar).isShown());
    }

    @Test
    public void cleanOnAnEarlierDayResetsDailyCounters() {
        // A clean completed now keeps the counters on this launch, even though the privacy dialog
        // is never answered.
        sugar.put(AppConstants.CLEAN_COMPLETE_TIME_KEY, System.currentTimeMillis());
        sugar.put(AppConstants.CLEAN_COMPLETE_COUNT_KEY, 3);
        sugar.put(AppConstants.CLEAN_SPEED_TIME_KEY, 5L);
        launch();
        assertEquals(3, sugar.getInt(AppConstants.CLEAN_COMPLETE_COUNT_KEY, -1));

        // Moving the time back 24 × 3600 × 1000 = 86,400,000 ms puts it on an earlier day, so the
        // next launch zeroes the count and both time keys.
        sugar.put(AppConstants.CLEAN_COMPLETE_TIME_KEY, System.currentTimeMillis() - 24 * 3600 * 1000L);
        sugar.put(AppConstants.CLEAM_VIDEO_TIME_KEY, 7L);
        launch();
        assertEquals(0, sugar.getInt(AppConstants.CLEAN_COMPLETE_COUNT_KEY, -1));
        assertEquals(0L, sugar.getLong(AppConstants.CLEAN_SPEED_TIME_KEY, -1L));
        assertEquals(0L, sugar.getLong(AppConstants.CLEAM_VIDEO_TIME_KEY, -1L));
    }
}
