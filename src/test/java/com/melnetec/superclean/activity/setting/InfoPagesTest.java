/*
 * Drives the about, notification, permission and test pages under Robolectric. Each test builds
 * its activity fresh, clicks views, and then reads either the intent the click started or the
 * visibility a grant changed. The click helper and tearDown both end with TestSupport.run(0), so
 * work posted by a click has run before the next assertion or the next test. The permission test
 * keeps one ActivityController for its whole flow, because the overlay state is read again only
 * after that same activity is driven through stop, restart and resume.
 */
package com.melnetec.superclean.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.TestActivity;
import com.kwad.sdk.api.KsScene;
import com.melnetec.superclean.bean.my.BN_Doc;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** About, notification, permission and test pages. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    @After
    public void tearDown() {
        // Runs what the last test left queued, so it cannot spill into the next test.
        TestSupport.run(0);
    }

    /**
     * Clicks and then lets the looper run, so a later click on the same page in the same test is
     * taken.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.run(0);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensTheAgreements() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The expected version is a fixed string, so this assertion must change whenever the app's
        // version name changes.
        assertEquals("当前版本 v1.1.6", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        click(activity, R.id.ll_user);
        Intent web = TestSupport.nextStarted(activity);
        assertEquals(HtmlWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("title"));
        click(activity, R.id.ll_private);
        assertEquals("隐私政策", TestSupport.nextStarted(activity).getStringExtra("title"));
        // Builds one document entry from JSON and puts it into the activity's private docs field
        // by reflection, so openDocumentByType can be checked without a backend. The string "docs"
        // must match the activity's field name.
        BN_Doc doc = new Gson().fromJson("{\"type\":\"faq\",\"title\":\"常见问题\",\"url\":\"http://127.0.0.1/faq\"}", BN_Doc.class);
        ReflectionHelpers.setField(activity, "docs", Collections.singletonList(doc));
        activity.openDocumentByType("faq");
        Intent opened = TestSupport.nextStarted(activity);
        assertEquals(HtmlWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/faq", opened.getStringExtra("url"));
    }

    @Test
    public void notificationButtonOpensTheAppsNotificationSettingsAndCloses() {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // Uses a plain click rather than the helper, since nothing is clicked after it.
        activity.findViewById(R.id.notification_btn).performClick();
        Intent settings = TestSupport.nextStarted(activity);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Starting the settings screen also finishes the page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionRowsFollowTheGrants() {
        // Overlay permission starts denied, so each of the three rows shows its open button and
        // hides its granted marker.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity activity = controller.get();
        assertTrue(shown(activity, R.id.tv_open_read) && !shown(activity, R.id.rl_is_open_read));
        assertTrue(shown(activity, R.id.tv_open_float) && !shown(activity, R.id.rl_is_float_open));
        assertTrue(shown(activity, R.id.tv_open_device_info) && !shown(activity, R.id.rl_is_device_info_open));

        click(activity, R.id.tv_open_read);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The permission is granted on the application shadow before the result is delivered, so
        // the activity finds it granted when it updates its rows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(!shown(activity, R.id.tv_open_read) && shown(activity, R.id.rl_is_open_read));
        // Granting storage leaves the device info row unchanged.
        assertTrue(shown(activity, R.id.tv_open_device_info));

        click(activity, R.id.tv_open_float);
        // The overlay screen is started for a result, so it is read with
        // getNextStartedActivityForResult rather than nextStarted.
        Intent overlay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + activity.getPackageName(), overlay.getDataString());
        // After the overlay flag flips, the controller cycles the activity from pause back to
        // resume, as happens when a user returns from the system screen; the float row must then
        // show as granted.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().stop().restart().start().resume();
        assertTrue(!shown(activity, R.id.tv_open_float) && shown(activity, R.id.rl_is_float_open));
    }

    @Test
    public void testPageTakesASceneAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class);
        // Passes a scene built with the id 42 as the extra the page is started with.
        intent.putExtra(TestActivity.EXTRA_KEY_SCENE, new KsScene.Builder(42L).build());
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
