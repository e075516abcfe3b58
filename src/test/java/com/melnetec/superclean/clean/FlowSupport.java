/*
 * Gives the flow tests a reset process and its data. reset clears three CleanDataManager fields by
 * reflection, resets shared state through TestSupport, pauses the Choreographer and registers a
 * new Recorder on the default EventBus. startWithApps runs reset, installs the apps and hands
 * their list to App, after which tests read the manager's data. fromHome builds MainActivity and
 * returns the intent the home screen starts, so a flow can be entered the way a user enters it.
 */
package com.melnetec.superclean.clean;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.application.App;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.CleanPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the boost and clean tests: a fresh process, its data, the home screen as caller. */
public final class FlowSupport {

    /** ET_Clean task ids posted since the test began. */
    public static final List<Integer> POSTED = new ArrayList<>();

    private FlowSupport() {
    }

    /** A fresh process whose data is filled as the agree step does. */
    public static App startWithApps(int count) throws Exception {
        reset();
        TestSupport.installApps(count);
        App app = (App) RuntimeEnvironment.getApplication();
        app.setInstalledApps(AppUtils.getInstalledApps(app, null));
        TestSupport.run(0);
        return app;
    }

    public static void reset() throws Exception {
        // These names must match CleanDataManager's private fields; clearing them keeps one test's
        // data out of the next.
        for (String name : new String[]{"runningData", "cacheData", "installedApps"}) {
            set(CleanDataManager.class, CleanDataManager.getInstance(), name, null);
        }
        TestSupport.resetProcessState();
        // While the Choreographer is paused, frame callbacks run only as the test advances the
        // clock.
        ShadowChoreographer.setPaused(true);
        POSTED.clear();
        // POSTED is cleared just before a new Recorder registers, so it holds only ids posted
        // after this reset.
        EventBus.getDefault().register(new Recorder());
    }

    /** What the home screen opens on a tap of the card, or at start for a new user. */
    public static Intent fromHome(int cardId, boolean newUser) {
        if (newUser) {
            // A new user is first granted the phone state permission.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the home screen has stored a waiting clean size above zero.
        TestSupport.await(() -> CleanPrefs.getWaitPhoneCleanSize(main) > 0);
        Intent started;
        // For a card tap the loop drains every started intent. For a new user it stops at the
        // first intent with a component, skipping those without one. It returns null if the queue
        // runs out.
        while ((started = TestSupport.nextStarted(main)) != null && (!newUser || started.getComponent() == null)) {
            // skips the permission request
        }
        if (newUser) {
            return started;
        }
        main.findViewById(cardId).performClick();
        return TestSupport.nextStarted(main);
    }

    public static String text(Activity page, int id) {
        TextView view = page.findViewById(id);
        // Returns an empty string when the view is absent, so await conditions can poll a view
        // that does not exist yet.
        return view == null ? "" : view.getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        // Unlike the activity form, this one throws if the view is missing.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    public static class Recorder {
        @Subscribe
        public void onClean(ET_Clean event) {
            POSTED.add(event.taskId);
        }
    }
}
