/*
 * Robolectric tests for the network speed check, enhance signal and speed-up scan pages, and for
 * the pages each opens. Activities are built directly and the intent each one starts is checked,
 * except in the first test, which starts from the home screen. The backend runs once for the whole
 * class. setUp pauses the choreographer, so animations advance only through frames() and
 * TestSupport.run. It also registers the test on the default EventBus, so onClean collects
 * ET_Clean task ids into cleanEvents. tearDown clears EventBus's static default instance, so the
 * next test gets a fresh bus without this instance subscribed.
 */
package com.melnetec.superclean.netspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.common.android.library_common.fragment.utils.AppConstants;
import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.activity.netspeed.EnhanceSignalActivity;
import com.melnetec.superclean.activity.netspeed.EnhanceSignalResultActivity;
import com.melnetec.superclean.activity.netspeed.NetSpeedCheckActivity;
import com.melnetec.superclean.activity.netspeed.NetSpeedCheckResultActivity;
import com.melnetec.superclean.activity.netspeed.NetSpeedScanActivity;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.utils.ConfigUtils;
import com.melnetec.superclean.utils.DeviceStatsUtils;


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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.BackendServer;

/** Network speed test, enhance signal and speed-up dial, each to its result page. */
@RunWith(RobolectricTestRunner.class)
public class NetSpeedTest {

    /**
     * JUnit makes a new test instance per test, so the list starts empty each time.
     */
    private final List<Integer> cleanEvents = new ArrayList<>();
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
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
        ShadowChoreographer.setPaused(true);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // EventBus has no call to drop every subscriber. Clearing the static field makes the next
        // getDefault() build a new bus, so this finished test instance no longer receives events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Subscribe
    public void onClean(ET_Clean event) {
        cleanEvents.add(event.taskId);
    }

    /** Advances the clock frame by frame, as the paused choreographer needs for animations. */
    private static void frames(long millis) {
        // Each step is 16 ms, about one frame at 60 Hz. The total rounds up to a multiple of 16:
        // frames(500) runs 32 steps, or 512 ms.
        for (long t = 0; t < millis; t += 16) {
            TestSupport.run(16);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity up to resumed and visible before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent assertNext(Activity from, Class<?> expected) {
        // If nothing was started, next is null and the assertion throws NullPointerException
        // rather than failing cleanly.
        Intent next = TestSupport.nextStarted(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private NetSpeedCheckResultActivity speedResult(float speed) {
        Intent intent = new Intent(app, NetSpeedCheckResultActivity.class).putExtra("downLoadSpeed", speed);
        NetSpeedCheckResultActivity result = start(NetSpeedCheckResultActivity.class, intent);
        TestSupport.run(100);
        return result;
    }

    /** Runs a speed test whose samples are the given values (the animation's own samples dropped). */
    private float averageOf(Float... samples) {
        // This list subclass ignores add(), so the samples the check records while it runs are
        // discarded and only the given values stay.
        List<Float> fixed = new ArrayList<Float>(Arrays.asList(samples)) {
            @Override
            public boolean add(Float value) {
                return true;
            }
        };
        NetSpeedCheckActivity check = start(NetSpeedCheckActivity.class, new Intent(app, NetSpeedCheckActivity.class));
        // The list is swapped in right after setup, before the check finishes and averages its
        // samples.
        ReflectionHelpers.setField(check, "speedSamples", fixed);
        TestSupport.await(check::isFinishing);
        // -1 marks a missing extra.
        return TestSupport.nextStarted(check).getFloatExtra("downLoadSpeed", -1);
    }

    @Test
    public void speedTestFromHomeFollowsTheDialAndShowsTheAverage() {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        TestSupport.run(1000);
        // Drains the permission requests the home screen makes on start, so assertNext sees the
        // speed check.
        while (TestSupport.nextStarted(main) != null) {
            // the home screen's own permission requests
        }
        main.findViewById(R.id.ll_network_speed).performClick();
        List<Float> shown = new ArrayList<>();
        NetSpeedCheckActivity check = start(NetSpeedCheckActivity.class, assertNext(main, NetSpeedCheckActivity.class));
        // The dial is read every 200 ms until the check finishes itself. The values are parsed
        // after the "MB/S" suffix is removed.
        while (!check.isFinishing()) {
            TestSupport.run(200);
            shown.add(Float.parseFloat(text(check, R.id.tv_net_speed).replace("MB/S", "")));
        }
        float max = 0;
        for (float v : shown) {
            max = Math.max(max, v);
        }
        // At least 15 readings with a first reading below the peak show that the dial moved rather
        // than jumping straight to a value.
        assertTrue(shown.toString(), shown.size() >= 15 && shown.get(0) < max);
        // completed is a private field of the dial view, read by reflection.
        assertTrue((boolean) ReflectionHelpers.getField(check.findViewById(R.id.dl_check), "completed"));
        Intent next = assertNext(check, NetSpeedCheckResultActivity.class);
        float average = next.getFloatExtra("downLoadSpeed", -1);
        // The average passed on must lie strictly between zero and the highest reading shown.
        assertTrue(average > 0 && average < max);
        NetSpeedCheckResultActivity result = start(NetSpeedCheckResultActivity.class, next);
        assertEquals(average + "MB/S", text(result, R.id.tv_result_speed));
        RecyclerView functions = result.findViewById(R.id.recycler_view);
        TestSupport.run(100);
        // The result page lists three functions, checked by their button texts.
        assertEquals(3, functions.getAdapter().getItemCount());
        String texts = TestSupport.texts(functions);
        assertTrue(texts, texts.contains("立即省电") && texts.contains("立即加速") && texts.contains("立即清理"));
    }

    @Test
    public void speedAverageIsRoundedHalfUpToTwoDecimals() {
        // (1 + 2 + 2.5) / 3 = 1.8333 gives 1.83. (1 + 1.25) / 2 = 1.125 gives 1.13, where
        // half-even rounding would give 1.12. (0.25 + 0.5) / 2 = 0.375 gives 0.38. No samples
        // gives 0.
        assertEquals(1.83f, averageOf(1f, 2f, 2.5f), 0f);
        assertEquals(1.13f, averageOf(1f, 1.25f), 0f);
        assertEquals(0.38f, averageOf(0.25f, 0.5f), 0f);
        assertEquals(0f, averageOf(), 0f);
    }

    @Test
    public void leavingMidCheckOpensNoResult() {
        ActivityController<NetSpeedCheckActivity> controller = Robolectric.buildActivity(NetSpeedCheckActivity.class,
                new Intent(app, NetSpeedCheckActivity.class)).setup();
        // Half a second into the check the activity is destroyed, then six more seconds pass. The
        // finished timer must not open a result.
        frames(500);
        controller.pause().stop().destroy();
        frames(6000);
        assertNull(TestSupport.nextStarted(controller.get()));
    }

    @Test
    public void speedResultIsFastOnlyAboveOneMegabyte() {
        // 1.01 counts as fast and 1 counts as slow, so the threshold is strictly greater than 1.
        // Only the slow page shows the enhance action, which finishes the page as it opens
        // EnhanceSignalActivity.
        NetSpeedCheckResultActivity fast = speedResult(1.01f);
        assertEquals(app.getString(R.string.net_speed_check_result_fast_text), text(fast, R.id.tv_result_hint));
        assertEquals(View.GONE, fast.findViewById(R.id.tv_action).getVisibility());

        NetSpeedCheckResultActivity slow = speedResult(1f);
        assertEquals(app.getString(R.string.net_speed_check_result_slow_text), text(slow, R.id.tv_result_hint));
        assertEquals("增强信号", text(slow, R.id.tv_action));
        slow.findViewById(R.id.tv_action).performClick();
        assertNext(slow, EnhanceSignalActivity.class);
        assertTrue(slow.isFinishing());
    }

    @Test
    public void speedResultTestsAgainAndReportsBack() {
        NetSpeedCheckResultActivity again = speedResult(5f);
        again.findViewById(R.id.tv_reset_speed_check).performClick();
        // Testing again marks the new check with NET_SPEED_RESULT_KEY and finishes this result
        // page.
        assertTrue(assertNext(again, NetSpeedCheckActivity.class).getBooleanExtra(AppConstants.NET_SPEED_RESULT_KEY, false));
        assertTrue(again.isFinishing());

        NetSpeedCheckResultActivity back = speedResult(5f);
        back.findViewById(R.id.iv_back).performClick();
        TestSupport.run(100);
        assertTrue(back.isFinishing());
    }

    private EnhanceSignalResultActivity enhanceResult(Intent intent) {
        EnhanceSignalResultActivity result = start(EnhanceSignalResultActivity.class, intent);
        TestSupport.run(100);
        return result;
    }

    private int enhanceGain() {
        return enhanceValue(enhanceResult(new Intent(app, EnhanceSignalResultActivity.class)));
    }

    private static int enhanceValue(Activity result) {
        // The whole text must match, and the digits captured in group 1 are the gain.
        Matcher m = Pattern.compile("信号强度已提升(\\d+)%").matcher(text(result, R.id.tv_enhance_value));
        assertTrue(m.matches());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void enhanceSignalCountsToAHundredThenShowsTheGain() {
        NetSpeedCheckResultActivity slow = speedResult(0.5f);
        slow.findViewById(R.id.tv_action).performClick();
        EnhanceSignalActivity enhance = start(EnhanceSignalActivity.class, TestSupport.nextStarted(slow));
        // The start time is taken so the whole count to 100% can be held within 4 to 7.5 seconds.
        long begin = SystemClock.uptimeMillis();
        frames(2000);
        // Two seconds in, the counter is somewhere strictly between 0% and 100%.
        int midway = Integer.parseInt(text(enhance, R.id.tv_signal_value).replace("%", ""));
        assertTrue(midway + "%", midway > 0 && midway < 100);
        TestSupport.await(enhance::isFinishing);
        long took = SystemClock.uptimeMillis() - begin;
        assertTrue(took + " ms", took >= 4000 && took <= 7500);
        assertEquals("100%", text(enhance, R.id.tv_signal_value));
        EnhanceSignalResultActivity result = enhanceResult(assertNext(enhance, EnhanceSignalResultActivity.class));
        int gain = enhanceValue(result);
        assertTrue(gain >= 8 && gain <= 15);
        result.findViewById(R.id.ll_show_more).performClick();
        TestSupport.run(100);
        assertEquals(View.GONE, result.findViewById(R.id.ll_show_more).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_more).getVisibility());
        NestedScrollView scroll = result.findViewById(R.id.nestscroll);
        // Scrolling down 300 shows the back-to-top button. Its click scrolls back to 0 and hides
        // it again.
        scroll.setScrollY(300);
        View top = result.findViewById(R.id.scroll_top_img);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        assertEquals(0, scroll.getScrollY());
        assertEquals(View.GONE, top.getVisibility());
    }

    @Test
    public void enhanceGainIsSmallerOnAVisitWithinTenMinutes() {
        // The first visit gives the full gain of at least 8. A second visit straight after gives 2
        // to 7.
        assertTrue(enhanceGain() >= 8);
        int repeat = enhanceGain();
        assertTrue(repeat >= 2 && repeat <= 7);
        // 600500 ms is ten minutes and half a second ago, which gives the full gain again. 599000
        // ms is nine minutes 59 seconds ago, which still gives the smaller gain. So the cut-off
        // lies between the two.
        ConfigUtils.getInstance().putLong("enhance_signal_key", System.currentTimeMillis() - 600_500);
        assertTrue(enhanceGain() >= 8);
        ConfigUtils.getInstance().putLong("enhance_signal_key", System.currentTimeMillis() - 599_000);
        assertTrue(enhanceGain() <= 7);
    }

    @Test
    public void speedUpDialDrivesPercentAndSpeedThenOpensResult114() {
        NetSpeedScanActivity scan = start(NetSpeedScanActivity.class, new Intent(app, NetSpeedScanActivity.class));
        // After 1.5 s the percent is between 0 and 30 and the speed line shows one decimal. After
        // 3.1 s in all, the dial has reached its end at 30%.
        frames(1500);
        int percent = Integer.parseInt(text(scan, R.id.tv_net_percent).replace("%", ""));
        assertTrue(percent + "%", percent > 0 && percent < 30);
        assertTrue(text(scan, R.id.tv_net_speed).matches("现在网速\\d+\\.\\dMbps"));
        frames(1600);
        assertEquals("30%", text(scan, R.id.tv_net_percent));
        // The final speed is the device's base speed plus 1, formatted with one decimal.
        assertEquals(String.format("现在网速%.1fMbps", DeviceStatsUtils.getBaseNetSpeed() + 1), text(scan, R.id.tv_net_speed));
        // The finished scan posts an ET_Clean event that onClean records.
        assertTrue(cleanEvents.contains(606));
        Intent next = TestSupport.nextStarted(scan);
        // The scan opens ResultActivity with result_act set to 114, and that page reports the
        // network gain as a percentage.
        assertEquals(114, next.getIntExtra("result_act", 0));
        ResultActivity result = start(ResultActivity.class, next);
        TestSupport.run(100);
        assertTrue(TestSupport.texts(result.getWindow().getDecorView()).matches(".*当前网络已提升\\d+%.*"));
    }
}
