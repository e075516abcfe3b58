/*
 * Walks the phone boost flow over twelve installed apps. It enters either from the home screen's
 * memory card or from createIntent, and checks the counted percent, per-row selection, the
 * cleaning step, the stored prefs, and the result page started at the end. setUp fills the manager
 * through FlowSupport.startWithApps. Each expectation is derived from that RunningAppData, so
 * counts and percents follow whatever window of apps was drawn. The tall h2000dp qualifier gives
 * the list room for every row at once, which awaitList needs because it compares the child count
 * with mRunningAppSize.
 */
package com.melnetec.superclean.boost;

import static com.melnetec.superclean.clean.FlowSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.boost.PhoneBoostActivity;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.application.App;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.RunningAppData;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.clean.FlowSupport;
import com.melnetec.superclean.utils.CleanPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PhoneBoostFlowTest {

    /**
     * The description line starts with this text; the selected speed-up percent and a percent sign
     * follow it.
     */
    private static final String HINT = "强力加速彻底清理后速度可提升";
    private App app;
    private RunningAppData data;

    @Before
    public void setUp() throws Exception {
        app = FlowSupport.startWithApps(12);
        data = CleanDataManager.getInstance().getRunningData();
    }

    /**
     * Recomputes the speed-up percent the page shows for a selection: the chosen apps' share of
     * the simulated memory, scaled by mMemoryPercent. With mMemoryPercent 0.25, chosen apps
     * holding 400 and mMemorySize 1000, the result is (int) (0.25 * 400 * 100 / 1000f) = 10. The
     * cast truncates the result.
     */
    private int percent(List<BN_AppInfo> apps) {
        long size = 0;
        for (BN_AppInfo info : apps) {
            size += info.memorySize;
        }
        return (int) (data.mMemoryPercent * size * 100 / (float) data.mMemorySize);
    }

    /** Opens the flow as the resident notification does. */
    private PhoneBoostActivity open(Intent intent) {
        return Robolectric.buildActivity(PhoneBoostActivity.class, intent).setup().get();
    }

    private PhoneBoostActivity openList() {
        PhoneBoostActivity boost = open(PhoneBoostActivity.createIntent(app, true));
        awaitList(boost);
        return boost;
    }

    private void awaitList(PhoneBoostActivity boost) {
        // Waits for two things: the list view to exist, and then for it to fill with one child per
        // running app.
        TestSupport.await(() -> boost.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) boost.findViewById(R.id.recycler_view)).getChildCount() == data.mRunningAppSize);
    }

    private void tapRow(PhoneBoostActivity boost, int row) {
        RecyclerView list = boost.findViewById(R.id.recycler_view);
        // Taps the row's flag icon, which toggles that app's selection, then runs 50 ms so the
        // description reflects the change.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_flag).performClick();
        TestSupport.run(50);
    }

    @Test
    public void ramCardBoostsRunningAppsAndOpensResult() {
        int n = data.mRunningAppSize;
        PhoneBoostActivity boost = open(FlowSupport.fromHome(R.id.vptv_clean_ram, false));
        // tv_percent counts up from "0". The first non-zero value must lie strictly between 0 and
        // the running-app count, which shows the count is caught part-way.
        TestSupport.await(() -> !"0".equals(text(boost, R.id.tv_percent)));
        int first = Integer.parseInt(text(boost, R.id.tv_percent));
        assertTrue(first > 0 && first < n);
        awaitList(boost);
        assertEquals(String.valueOf(n), text(boost, R.id.tv_size));
        RecyclerView list = boost.findViewById(R.id.recycler_view);
        for (int i = 0; i < n; i++) {
            // Every row starts selected.
            assertTrue(list.getChildAt(i).findViewById(R.id.iv_flag).isActivated());
        }
        // With every app selected, the percent covers the whole running list.
        int x = percent(data.mAppList);
        assertEquals(HINT + x + "%", text(boost, R.id.tv_desc));

        boost.findViewById(R.id.cardview_boost).performClick();
        TestSupport.run(50);
        // Right after the tap, frame_container holds one child per running app.
        assertEquals(n, ((ViewGroup) boost.findViewById(R.id.frame_container)).getChildCount());
        TestSupport.await(() -> text(boost, R.id.tv_desc).equals("正在清理运行的应用 " + n + "/" + n));
        Intent next = TestSupport.nextStarted(boost);
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        // The boost flow passes 121 in result_act; the clean flow passes 122.
        assertEquals(121, next.getIntExtra("result_act", 0));
        assertTrue(boost.isFinishing());
        assertTrue(CleanPrefs.getPhoneBoostCleanTime(app) > 0);
        // The stored percent is the same x that was shown before the tap.
        assertEquals(x, CleanPrefs.getPhoneBoostUpPercent(app));
        assertEquals(n, CleanPrefs.getPhoneBoostCleanAppSize(app));
        // Recorder must have captured 602 among the ET_Clean task ids.
        assertTrue(FlowSupport.POSTED.contains(602));

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        assertEquals("运行速度已提升" + x + "%", text(result, R.id.tv_fun_title));
        assertEquals("成功清理" + n + "款软件", text(result, R.id.tv_fun_desc));
    }

    @Test
    public void leavingTheBoostingPageStopsItsSpinner() {
        ActivityController<PhoneBoostActivity> controller = Robolectric.buildActivity(PhoneBoostActivity.class,
                PhoneBoostActivity.createIntent(app, true)).setup();
        awaitList(controller.get());
        controller.get().findViewById(R.id.cardview_boost).performClick();
        TestSupport.run(50);
        // The spinner is taken before destroy. Its rotation must stay the same through 300 ms of
        // clock after the page is gone, so the animation stops with the page.
        View spinner = controller.get().findViewById(R.id.iv_progress);
        controller.pause().stop().destroy();
        float rotation = spinner.getRotation();
        TestSupport.run(300);
        assertEquals(rotation, spinner.getRotation(), 0f);
    }

    @Test
    public void newUserAtStartIsBoostedWithoutATap() {
        PhoneBoostActivity boost = open(FlowSupport.fromHome(0, true));
        TestSupport.await(() -> boost.findViewById(R.id.recycler_view) != null);
        // Without any tap, the list is still there at 850 ms and gone 200 ms later, so the boost
        // starts on its own.
        TestSupport.run(850);
        assertNotNull(boost.findViewById(R.id.recycler_view));
        TestSupport.run(200);
        assertNull(boost.findViewById(R.id.recycler_view));
        TestSupport.await(() -> boost.isFinishing());
        Intent next = TestSupport.nextStarted(boost);
        assertEquals(121, next.getIntExtra("result_act", 0));
        assertTrue(next.getBooleanExtra("RESULT_IS_NEW_USER", false));
        // A new user's boost stores no clean time but still stores the app count.
        assertEquals(0, CleanPrefs.getPhoneBoostCleanTime(app));
        assertEquals(data.mRunningAppSize, CleanPrefs.getPhoneBoostCleanAppSize(app));
    }

    @Test
    public void rowTogglesSetThePercentAndAnEmptySelectionIsRefused() {
        PhoneBoostActivity boost = openList();
        // Deselecting row 0 leaves the percent of rows 1 to the end.
        tapRow(boost, 0);
        assertEquals(HINT + percent(data.mAppList.subList(1, data.mRunningAppSize)) + "%", text(boost, R.id.tv_desc));
        for (int i = 1; i < data.mRunningAppSize; i++) {
            tapRow(boost, i);
        }
        // With every row deselected, the percent is 0; a boost tap is then refused with a toast
        // and the list stays.
        assertEquals(HINT + "0%", text(boost, R.id.tv_desc));
        boost.findViewById(R.id.cardview_boost).performClick();
        TestSupport.run(50);
        assertEquals("请选择需要清理应用", ShadowToast.getTextOfLatestToast());
        assertNotNull(boost.findViewById(R.id.recycler_view));

        // Reselecting only row 0 and boosting finishes the page with one app stored.
        tapRow(boost, 0);
        assertEquals(HINT + percent(data.mAppList.subList(0, 1)) + "%", text(boost, R.id.tv_desc));
        boost.findViewById(R.id.cardview_boost).performClick();
        TestSupport.await(() -> boost.isFinishing());
        assertEquals(1, CleanPrefs.getPhoneBoostCleanAppSize(app));
    }

    @Test
    public void backOnTheListAsksBeforeLeaving() {
        PhoneBoostActivity leaving = open(PhoneBoostActivity.createIntent(app, true));
        // Back before the list appears shows no dialog. Once the list is up, back asks, and the
        // cancel button closes both the dialog and the page.
        leaving.onBackPressed();
        assertNull(TestSupport.latestDialog());
        awaitList(leaving);
        leaving.onBackPressed();
        Dialog dialog = TestSupport.latestDialog();
        assertEquals("确认退出", text(dialog, R.id.tv_cancel));
        dialog.findViewById(R.id.tv_cancel).performClick();
        TestSupport.run(100);
        assertFalse(dialog.isShowing());
        assertTrue(leaving.isFinishing());

        PhoneBoostActivity staying = openList();
        // The back icon shows the same dialog. Its ok button continues the boost, so the page
        // stays open and frame_container is present.
        staying.findViewById(R.id.iv_back).performClick();
        dialog = TestSupport.latestDialog();
        assertEquals("继续加速", text(dialog, R.id.tv_ok));
        dialog.findViewById(R.id.tv_ok).performClick();
        TestSupport.run(50);
        assertFalse(staying.isFinishing());
        assertNotNull(staying.findViewById(R.id.frame_container));
    }
}
