/*
 * Runs the first start end to end under Robolectric against the local BackendServer, which is
 * started once for the class and stopped after it. The test seeds four apps and agrees in the
 * privacy dialog. It then builds MainActivity itself from the intent LaunchActivity started,
 * because Robolectric records activity starts without running them.
 */
package com.melnetec.superclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melnetec.superclean.activity.LaunchActivity;
import com.melnetec.superclean.activity.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendServer;

/**
 * The app's start as a person meets it: LaunchActivity shows the privacy dialog, "agree" leads to
 * MainActivity, whose HomeFragment shows its four cards. Also the README's start command: it prints
 * what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Test
    public void firstRunAgreeReachesHomeWithItsFourCards() {
        TestSupport.installApps(4);
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Dialog privacy = TestSupport.latestDialog();
        assertNotNull(privacy);
        assertTrue(privacy.isShowing());
        System.out.println("[screen] LaunchActivity: " + TestSupport.texts(privacy.getWindow().getDecorView()));

        privacy.findViewById(R.id.tv_sure).performClick();
        // LaunchActivity finishes only after work the main looper has to run, so the test keeps
        // pumping the looper until then.
        TestSupport.await(() -> launch.get().isFinishing());
        Intent next = TestSupport.nextStarted(launch.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // One second of looper time lets delayed home-page work fill the cards before they are
        // read.
        TestSupport.run(1000);
        System.out.println("[screen] MainActivity: " + TestSupport.texts(main.getWindow().getDecorView()));
        for (int id : new int[]{R.id.vptv_clean_ram, R.id.vptv_clean_rom, R.id.vptv_battery, R.id.cooling_temp_tv}) {
            TextView card = main.findViewById(id);
            // isShown needs the view and all its parents to be visible, so a hidden card fails
            // even if it has text.
            assertTrue(card.isShown());
            assertFalse(card.getText().toString().isEmpty());
        }
        // The agree path must have registered a user with the backend.
        assertFalse(BackendServer.users().isEmpty());
    }
}
