/*
 * Drives ResultActivity under Robolectric to check the page shown at the end of a feature flow.
 * Each test resets process state and registers on the default EventBus, so ET_AC_Main_Base events
 * posted by the page are collected in homeEvents until tearDown unregisters. One test follows the
 * battery scan into the page and checks its recommended rows, a row's action button and the
 * scroll-to-top button. Another builds the page once per type code through check and compares
 * title, highlighted line and description. The last checks three back paths. Highlighted lines are
 * compared as strings, with the first colored span shown in brackets.
 */
package com.melnetec.superclean.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util.SpUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.battery.BatteryScanActivity;
import com.melnetec.superclean.activity.boost.PhoneBoostActivity;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.bean.eventtypes.ET_AC_Main_Base;
import com.melnetec.superclean.utils.CleanPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The result page at the end of each flow: header per type, recommended rows, back. */
@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    private Application app;
    private SpUtils prefs;
    /**
     * Task ids of the ET_AC_Main_Base events received while registered; JUnit makes a new instance
     * per test method, so each test starts with an empty list.
     */
    private final List<Integer> homeEvents = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.resetProcessState();
        prefs = new SpUtils(app);
        // Needs the @Subscribe method onMain to receive the page's posts; tearDown unregisters so
        // a later test's events do not reach this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMain(ET_AC_Main_Base event) {
        homeEvents.add(event.taskId);
    }

    @Test
    public void batteryFlowEndsOnResultPageWithRowsAndScrollTop() {
        // Stores an app config with the video_list switch set to "1", which is why this test
        // expects ks_video_ll VISIBLE while check, storing no config, expects GONE; commit()
        // writes synchronously, so the value is in place before the scan activity is built.
        app.getSharedPreferences("sugarBean", 0).edit()
                .putString(AppConstants.APP_CONFIG_KEY, "{\"moduleSwitch\":{\"video_list\":\"1\"}}").commit();
        BatteryScanActivity scan = Robolectric.buildActivity(BatteryScanActivity.class,
                BatteryScanActivity.newIntent(app, false)).setup().get();
        // Moves the clock 2500 ms so the scan can finish and start its next activity.
        TestSupport.run(2500);
        Intent next = TestSupport.nextStarted(scan);
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());

        ResultActivity page = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        TestSupport.run(500);
        assertEquals("超强省电", text(page, R.id.tv_title));
        // The bracketed part must be the value the scan itself stored under
        // save_battery_more_time, so header and stored figure are checked to agree.
        assertEquals("延长待机时长[" + prefs.getString("save_battery_more_time", "") + "]",
                highlighted(page.findViewById(R.id.tv_fun_title)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ks_video_ll).getVisibility());

        // battery was just saved: boost and junk are due
        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        String rows = TestSupport.texts(list);
        assertTrue(rows, rows.contains("内存占用70% | 不清理将导致手机运行卡顿 | 立即加速"));
        assertTrue(rows, rows.contains("已发现0B垃圾 | 存储空间即将不足 | 立即清理"));
        // Clicks only the row whose tv_action reads 立即加速, the boost row; the assertion after the
        // loop then expects that click to have started PhoneBoostActivity.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView button = list.getChildAt(i).findViewById(R.id.tv_action);
            if ("立即加速".contentEquals(button.getText())) {
                button.performClick();
            }
        }
        assertEquals(PhoneBoostActivity.class.getName(),
                TestSupport.nextStarted(page).getComponent().getClassName());

        View top = page.findViewById(R.id.scroll_top_img);
        View scroll = page.findViewById(R.id.nestscroll);
        // Hidden at scroll offset 0, shown once scrolled to 50; clicking it must bring scrollY
        // back to 0 and hide it again, and run(0) first lets the work posted by the click run.
        assertEquals(View.GONE, top.getVisibility());
        scroll.scrollTo(0, 50);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        TestSupport.run(0);
        assertEquals(0, scroll.getScrollY());
        assertEquals(View.GONE, top.getVisibility());
    }

    @Test
    public void headerTextAndHighlightPerType() {
        // Marks battery, boost and junk clean as just done, so check finds no row to recommend;
        // the figures stored below feed the headers of the matching types.
        CleanPrefs.setBatteryCleanTime(app, System.currentTimeMillis());
        CleanPrefs.updatePhoneBoostCleanTime(app);
        CleanPrefs.updatePhoneCleanTime(app);
        prefs.put("save_temper_num", 5);
        prefs.put("save_temper_time", "30S");
        prefs.put("save_net_speed_up", 35);
        // 1536 bytes is what type 122 shows as 1.50KB, since 1536 / 1024 = 1.5.
        CleanPrefs.setCurrentPhoneCleanSize(app, 1536);
        CleanPrefs.setPhoneBoostUpPercent(app, 25);
        CleanPrefs.setPhoneBoostCleanAppSize(app, 5);

        // Type 113 reads save_temper_num 5 and save_temper_time "30S" stored above into "成功降温[5℃]"
        // and "30S后达到最佳降温效果".
        check(113, -1, "瞬间降温", "成功降温[5℃]", "30S后达到最佳降温效果");
        check(112, -1, "超强省电", "延长待机时长[30分钟]", "电池已达到最佳状态");
        check(122, -1, "一键清理", "[1.50KB]垃圾已清理", "存储空间节省1.00%");
        check(114, -1, "网络加速", "当前网络已提升[35%]", "网络通畅，告别卡顿");
        check(115, -1, "红包加速", "已提升手速[20%]", "试试其他功能吧^-^");
        check(121, -1, "一键加速", "运行速度已提升[25%]", "成功清理[5]款软件");
        check(116, -1, "深度清理", "已清理[1000B]", "试试其他功能吧^-^");
        // Type 120 with a size extra of 2048 shows 2.00KB; the next line, without the extra,
        // expects the Android 11 notice instead.
        check(120, 2048, "微信清理", "已清理[2.00KB]", "试试其他功能吧^-^");
        check(120, -1, "微信清理", "暂不支持Android11版本哦", "试试其他功能吧^-^");
        check(0, -1, "清理大师", "手机干干净净", "试试其他功能吧^-^");
    }

    private void check(int type, long size, String title, String funTitle, String desc) {
        // 121 as the home card opens it once already clean (prepared ad layout, no interstitial)
        Intent intent = ResultActivity.createIntent(app, type, false, type == 121);
        // -1 means leave the size extra out entirely, so the page sees no extra rather than a size
        // of -1.
        if (size != -1) {
            intent.putExtra("size", size);
        }
        ResultActivity page = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        assertEquals(title, text(page, R.id.tv_title));
        assertEquals(funTitle, highlighted(page.findViewById(R.id.tv_fun_title)));
        assertEquals(desc, highlighted(page.findViewById(R.id.tv_fun_desc)));
        assertEquals(View.GONE, page.findViewById(R.id.ks_video_ll).getVisibility());
        // every feature was just run: nothing to recommend
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void backForNewUsersBoostGoesHomeWithHintElseWaitsForTheAd() {
        // Type 121 with RESULT_IS_NEW_USER true: one back key must post exactly one
        // HOME_HINT_DIALOG event, finish the page and start MainActivity.
        Intent intent = ResultActivity.createIntent(app, 121, false, false);
        intent.putExtra("RESULT_IS_NEW_USER", true);
        ResultActivity newUser = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        newUser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, homeEvents.size());
        assertEquals(ET_AC_Main_Base.HOME_HINT_DIALOG, (int) homeEvents.get(0));
        assertTrue(newUser.isFinishing());
        assertEquals(MainActivity.class.getName(),
                TestSupport.nextStarted(newUser).getComponent().getClassName());

        // a type with a tracking id: the full video is asked for, its "no ad" closes the page
        ResultActivity battery = Robolectric.buildActivity(ResultActivity.class,
                ResultActivity.createIntent(app, 112, false, false)).setup().get();
        battery.findViewById(R.id.iv_back).performClick();
        // The page is still open right after the click because the close waits for the ad answer,
        // which arrives as posted main-thread work; run(100) delivers it.
        assertFalse(battery.isFinishing());
        TestSupport.run(100);
        assertTrue(battery.isFinishing());
        assertNull(TestSupport.nextStarted(battery));
        // Still one event: only the new-user path posts to the home screen, and the battery page
        // starts no activity.
        assertEquals(1, homeEvents.size());

        // opened from the notification: closes at once
        ResultActivity fromBar = Robolectric.buildActivity(ResultActivity.class,
                ResultActivity.createIntent(app, 122, true, false)).setup().get();
        fromBar.findViewById(R.id.iv_back).performClick();
        // With the notification flag set the page is finishing synchronously; run(0) then drains
        // anything the click posted.
        assertTrue(fromBar.isFinishing());
        TestSupport.run(0);
    }

    private static String text(ResultActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The text with its highlighted part in brackets. */
    private static String highlighted(TextView view) {
        CharSequence text = view.getText();
        if (!(text instanceof Spanned)) {
            return text.toString();
        }
        Spanned s = (Spanned) text;
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        if (spans.length == 0) {
            return s.toString();
        }
        // Only the first ForegroundColorSpan is bracketed: "成功降温5℃" with a span over "5℃" (start
        // 4, end 6) gives "成功降温[5℃]". Text that is not Spanned, or Spanned with no color span,
        // comes back unchanged, so an expected string with brackets fails for an unhighlighted
        // view.
        int a = s.getSpanStart(spans[0]);
        int b = s.getSpanEnd(spans[0]);
        return s.subSequence(0, a) + "[" + s.subSequence(a, b) + "]" + s.subSequence(b, s.length());
    }
}
