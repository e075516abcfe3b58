/*
 * Walks the phone clean flow over eight installed apps. The page lists an app junk group and a
 * memory group, each with a checkbox; rows and group boxes change the selection, and the clean
 * button cleans it and starts the result page. setUp sums the cache sizes of the cache list and
 * the memory sizes of the running list, and every expected size string is formatted from these two
 * sums. The same apps appear in both groups, which is why row can take the first or the last
 * match. Cleaning both groups also records a phone boost, cleaning only junk records none, and
 * leaving during the closing slide records no clean.
 */
package com.melnetec.superclean.clean;

import static com.melnetec.superclean.clean.FlowSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.clean.PhoneCleanActivity;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.application.App;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.RunningAppData;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.CleanPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PhoneCleanFlowTest {

    private App app;
    private RunningAppData running;
    /**
     * Sum of cacheSize over the cache list, in bytes.
     */
    private long cache;
    /**
     * Sum of memorySize over the running list, in bytes.
     */
    private long memory;

    @Before
    public void setUp() throws Exception {
        app = FlowSupport.startWithApps(8);
        running = CleanDataManager.getInstance().getRunningData();
        for (BN_AppInfo info : CleanDataManager.getInstance().getCacheData().mCacheList) {
            cache += info.cacheSize;
        }
        for (BN_AppInfo info : running.mAppList) {
            memory += info.memorySize;
        }
    }

    private static String size(long bytes) {
        // Formats with no context; the page's size texts are compared against this output.
        return AppUtils.formatSize(null, bytes);
    }

    /** Opens the flow as the resident notification does. */
    private PhoneCleanActivity open(Intent intent) {
        return Robolectric.buildActivity(PhoneCleanActivity.class, intent).setup().get();
    }

    private PhoneCleanActivity openList() {
        PhoneCleanActivity clean = open(PhoneCleanActivity.createIntent(app, true));
        awaitList(clean);
        return clean;
    }

    private void awaitList(PhoneCleanActivity clean) {
        TestSupport.await(() -> clean.findViewById(R.id.lv_rublish) != null
                && ((ExpandableListView) clean.findViewById(R.id.lv_rublish)).getChildCount() > 2);
    }

    private boolean checked(PhoneCleanActivity clean, String group) {
        // With last false, row returns the group header, whose texts begin with the group name.
        return ((CheckBox) row(clean, group, false).findViewById(R.id.cb_select)).isChecked();
    }

    /** The first row (the last with last) whose texts begin with name: apps are in both groups. */
    private View row(PhoneCleanActivity clean, String name, boolean last) {
        ExpandableListView list = clean.findViewById(R.id.lv_rublish);
        View found = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Without last the first match is kept; with last each later match replaces it.
            if (TestSupport.texts(list.getChildAt(i)).startsWith(name) && (found == null || last)) {
                found = list.getChildAt(i);
            }
        }
        assertNotNull(name, found);
        return found;
    }

    private void tap(View view) {
        view.performClick();
        TestSupport.run(50);
    }

    @Test
    public void junkCardCleansTheSelectionAndOpensResult() {
        PhoneCleanActivity clean = open(FlowSupport.fromHome(R.id.vptv_clean_rom, false));
        // tv_progress counts up from 0%; the first non-zero value must be between 1 and 9 percent.
        TestSupport.await(() -> !"0%".equals(text(clean, R.id.tv_progress)));
        int first = Integer.parseInt(text(clean, R.id.tv_progress).replace("%", ""));
        assertTrue(first > 0 && first < 10);
        awaitList(clean);
        // Each group header reads its name and its formatted group sum.
        assertEquals("应用垃圾 | " + size(cache), TestSupport.texts(row(clean, "应用垃圾", false)));
        assertEquals("内存加速 | " + size(memory), TestSupport.texts(row(clean, "内存加速", false)));
        assertTrue(checked(clean, "应用垃圾") && checked(clean, "内存加速"));
        // The total is split into number and unit over two views, joined here to match one
        // formatted string.
        assertEquals(size(cache + memory), text(clean, R.id.tv_total_size) + text(clean, R.id.tv_total_unit));
        assertEquals("已选择" + size(cache + memory), text(clean, R.id.tv_select_size));
        assertEquals("一键清理 " + size(cache + memory), text(clean, R.id.tv_clean_result));

        tap(clean.findViewById(R.id.tv_clean_result));
        // tv_percent reaches the full selected size before the page finishes.
        TestSupport.await(() -> size(cache + memory).equals(text(clean, R.id.tv_percent)));
        TestSupport.await(() -> clean.isFinishing());
        Intent next = TestSupport.nextStarted(clean);
        assertEquals(122, next.getIntExtra("result_act", 0));
        assertTrue(CleanPrefs.getPhoneCleanTime(app) > 0);
        assertEquals(cache + memory, CleanPrefs.getTotalCleanRubbish(app));
        // The whole selection was cleaned, so the stored share is 1.0 and the result page shows
        // 1.00%.
        assertEquals(1.0f, CleanPrefs.getTotalCleanRubbishPercent(app), 0.001f);
        assertTrue(CleanPrefs.isPhoneBoostClean(app));
        assertTrue(CleanPrefs.getPhoneBoostCleanTime(app) > 0);
        assertEquals(running.mRunningAppSize, CleanPrefs.getPhoneBoostCleanAppSize(app));
        // Uses the same formula as PhoneBoostFlowTest.percent applied to every running app.
        assertEquals((int) (memory * running.mMemoryPercent * 100 / running.mMemorySize),
                CleanPrefs.getPhoneBoostUpPercent(app));
        assertTrue(FlowSupport.POSTED.contains(604) && FlowSupport.POSTED.contains(602));
        // Cleaning replaces the running data object, and the manager's new total is stored as the
        // next waiting size.
        assertNotSame(running, CleanDataManager.getInstance().getRunningData());
        assertEquals(CleanDataManager.getInstance().getTotalSize(), CleanPrefs.getWaitPhoneCleanSize(app));

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        assertEquals(size(cache + memory) + "垃圾已清理", text(result, R.id.tv_fun_title));
        assertEquals("存储空间节省1.00%", text(result, R.id.tv_fun_desc));
    }

    @Test
    public void togglesFollowTheTotalsAndAnEmptySelectionIsRefused() {
        PhoneCleanActivity clean = openList();
        BN_AppInfo firstCache = CleanDataManager.getInstance().getCacheData().mCacheList.get(0);
        // Tapping the first cache app's row deselects it and unchecks the junk group box; a second
        // tap restores both.
        tap(row(clean, firstCache.getAppName(), false));
        assertEquals("已选择" + size(cache + memory - firstCache.cacheSize), text(clean, R.id.tv_select_size));
        assertFalse(checked(clean, "应用垃圾"));
        tap(row(clean, firstCache.getAppName(), false));
        assertTrue(checked(clean, "应用垃圾"));

        // Unchecking the memory group removes its sum from the button and deactivates the app rows
        // in it. last picks the app's later row.
        tap(row(clean, "内存加速", false).findViewById(R.id.cb_select));
        assertEquals("一键清理 " + size(cache), text(clean, R.id.tv_clean_result));
        assertFalse(row(clean, running.mAppList.get(0).getAppName(), true).findViewById(R.id.iv_flag).isActivated());
        tap(row(clean, "应用垃圾", false).findViewById(R.id.cb_select));
        // With both groups off, the selection is 0B but the total still shows both sums, and the
        // clean button is refused with a toast.
        assertEquals("已选择0B", text(clean, R.id.tv_select_size));
        assertEquals(size(cache + memory), text(clean, R.id.tv_total_size) + text(clean, R.id.tv_total_unit));
        tap(clean.findViewById(R.id.tv_clean_result));
        assertEquals("请选择要清理的文件", ShadowToast.getTextOfLatestToast());
        assertNotNull(clean.findViewById(R.id.lv_rublish));

        // Cleaning only the junk group records no boost, leaves the boost time at 0, stores the
        // junk sum and posts 604 without 602.
        tap(row(clean, "应用垃圾", false).findViewById(R.id.cb_select));
        tap(clean.findViewById(R.id.tv_clean_result));
        TestSupport.await(() -> clean.isFinishing());
        assertFalse(CleanPrefs.isPhoneBoostClean(app));
        assertEquals(0, CleanPrefs.getPhoneBoostCleanTime(app));
        assertEquals(cache, CleanPrefs.getCurrentPhoneCleanSize(app));
        assertTrue(FlowSupport.POSTED.contains(604));
        assertFalse(FlowSupport.POSTED.contains(602));
    }

    @Test
    public void leavingDuringTheCompletionSlideRecordsNoClean() {
        ActivityController<PhoneCleanActivity> controller = Robolectric.buildActivity(PhoneCleanActivity.class,
                PhoneCleanActivity.createIntent(app, true)).setup();
        PhoneCleanActivity clean = controller.get();
        awaitList(clean);
        tap(clean.findViewById(R.id.tv_clean_result));
        // Waits for the completion text, then destroys the page and runs 1.5 s; no clean time is
        // stored and nothing is started.
        TestSupport.await(() -> "垃圾文件被清理".equals(text(clean, R.id.tv_percent_desc)));
        controller.pause().stop().destroy();
        TestSupport.run(1500);
        assertEquals(0, CleanPrefs.getPhoneCleanTime(app));
        assertNull(TestSupport.nextStarted(clean));
    }

    @Test
    public void backOnTheListShowsTheWaitingSize() {
        // 5 << 20 bytes, which the dialog and later tv_percent show as 5.00MB.
        CleanPrefs.setWaitPhoneCleanSize(app, 5L << 20);
        PhoneCleanActivity leaving = open(PhoneCleanActivity.createIntent(app, true));
        // Back before the list appears shows no dialog.
        leaving.onBackPressed();
        assertNull(TestSupport.latestDialog());
        awaitList(leaving);
        // The back view shows the waiting-size dialog, and its cancel button leaves the page.
        tap(leaving.findViewById(R.id.ll_back));
        Dialog dialog = TestSupport.latestDialog();
        assertEquals("5.00MB垃圾未清理，垃圾过多会造成手机卡顿", text(dialog, R.id.tv_desc));
        tap(dialog.findViewById(R.id.tv_cancel));
        assertFalse(dialog.isShowing());
        assertTrue(leaving.isFinishing());

        PhoneCleanActivity staying = openList();
        staying.onBackPressed();
        // The ok button keeps the page, which then shows the waiting size.
        TestSupport.latestDialog().findViewById(R.id.tv_ok).performClick();
        TestSupport.await(() -> "5.00MB".equals(text(staying, R.id.tv_percent)));
        assertFalse(staying.isFinishing());
    }
}
