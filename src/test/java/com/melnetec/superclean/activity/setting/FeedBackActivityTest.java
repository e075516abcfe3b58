/*
 * Tests the feedback form under Robolectric with the local BackendServer. The test object
 * subscribes to the default EventBus and records the taskId of each ET_Clean. setUp waits until
 * the tag grid holds four items before any test runs. submit fills both fields, clicks submit and
 * returns the toast it waits for.
 */
package com.melnetec.superclean.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.bean.my.BN_Guestion;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private FeedBackActivity activity;
    private GridView grid;
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(ET_Clean event) {
        events.add(event.taskId);
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        grid = activity.findViewById(R.id.gv_menu);
        TestSupport.await(() -> grid.getAdapter().getCount() == 4);
    }

    @After
    public void tearDown() {
        // Unregistering matters because the default EventBus outlives this test and would
        // otherwise keep calling this object.
        TestSupport.run(0);
        EventBus.getDefault().unregister(this);
        BackendServer.stop();
    }

    private String submit(String feedback, String phone) {
        ((EditText) activity.findViewById(R.id.et_feedback)).setText(feedback);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        // Clearing toasts first means the wait below ends only on the toast this click produced.
        ShadowToast.reset();
        activity.findViewById(R.id.tv_submit).performClick();
        TestSupport.run(0);
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean selected(int position) {
        return ((BN_Guestion) grid.getAdapter().getItem(position)).isSelect();
    }

    @Test
    public void feedbackWithTheTappedTagIsStoredByTheBackend() {
        assertEquals("清理不彻底", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        assertTrue(selected(0));
        // Tapping position 2 moves the single selection off the first tag, which starts out
        // selected.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertFalse(selected(0));
        assertTrue(selected(2));

        assertEquals(activity.getString(R.string.feedback_hint_10), submit("清理后还是很卡", "13800000000"));
        Map<String, Object> stored = BackendServer.feedback().get(0);
        assertEquals("清理后还是很卡", stored.get("content"));
        assertEquals("13800000000", stored.get("phone"));
        // The stored tag is the text of position 2, the one that was tapped.
        assertEquals("加速效果不佳", stored.get("tag"));
        // TASKID_CLOSE_MENU on the bus and a finishing activity together show that a successful
        // submit closes the page.
        assertTrue(events.contains(ET_Clean.TASKID_CLOSE_MENU));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void submitChecksRunInTheCodesOrder() {
        // Builds 256 'a' characters, one more than the 255 that the last message names.
        String tooLong = new String(new char[256]).replace('\0', 'a');
        assertEquals(activity.getString(R.string.feedback_hint_7), submit("", ""));
        assertEquals(activity.getString(R.string.feedback_hint_6), submit(tooLong, ""));
        // Two over-long fields give hint_9 rather than hint_6, so that combined check runs before
        // the content-only one.
        assertEquals(activity.getString(R.string.feedback_hint_9), submit(tooLong, tooLong));
        assertEquals(activity.getString(R.string.feedback_hint_8), submit("ok", tooLong.substring(0, 51)));
        // Content made only of spaces gets past the hint_7 check but is still refused by a later
        // check that shows this literal text.
        assertEquals("反馈内容为空或超过255字", submit("   ", "138"));
        assertTrue(BackendServer.feedback().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
