/*
 * Runs library dialogs, the presenter base and the ad manager inside a real Robolectric
 * FragmentActivity. Each test builds a fresh host and fragment manager and resets process state.
 * It also registers the test object on the default EventBus, so onShow and onNative log every
 * posted ad event into events in arrival order. fake builds dynamic proxies for the ad response
 * interfaces. These log each invoked method name into calls and keep the second argument as
 * lastListener, which lets the cache test see which methods AdManager calls and trigger the
 * listener's callbacks itself. UserFragment and UserPresenter are the smallest subclasses that
 * expose the presenter and record String events.
 */
package com.melnetec.superclean.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.common.android.library_common.fragment.mvp.FG_PresenterBase;
import com.common.android.library_common.fragment.mvp.Presenter;
import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.fragment.utils.FG_Permission_Dialog;
import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.result.ResultScanDialog;
import com.melnetec.superclean.bean.eventtypes.ET_ADShow;
import com.melnetec.superclean.bean.eventtypes.EventNativeAd;
import com.melnetec.superclean.utils.AdManager;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** FG_Permission_Dialog, ResultScanDialog, FG_PresenterBase/Presenter and AdManager in a host activity. */
@RunWith(RobolectricTestRunner.class)
public class LibraryComponentsTest {

    private FragmentActivity host;
    private FragmentManager fm;
    /**
     * Obtained through getInstance rather than constructed, so the tests act on the same AdManager
     * the app code would use.
     */
    private final AdManager manager = AdManager.getInstance();
    /**
     * Filled only by the two subscriber methods, as "show <id>" or "native <id>".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Shared by every proxy that fake creates, so it records one ordered list of calls across all
     * fake responses.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Holds the second argument of the latest proxy call with two or more arguments; the
     * interstitial check casts it to the interaction listener to simulate a dismissal.
     */
    private Object lastListener;

    @Before
    public void setUp() {
        // setup() drives the activity to the resumed state, which showNow and commitNow need
        // before fragments can attach.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fm = host.getSupportFragmentManager();
        TestSupport.resetProcessState();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus is process-wide, so without this the test object would keep
        // receiving events posted by later tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void permissionDialogShowsTheHintAndEitherButtonDismissesIt() {
        // Repeats the whole scenario once per button with a new fragment, because the first pass
        // dismisses the dialog.
        for (int button : new int[]{R.id.tv_cancel, R.id.tv_sure}) {
            FG_Permission_Dialog fragment = new FG_Permission_Dialog();
            fragment.setArguments(FG_Permission_Dialog.createArguments("存储权限"));
            fragment.showNow(fm, "permission");
            Dialog dialog = fragment.getDialog();
            assertTrue(dialog.isShowing());
            // The hint is the text passed to createArguments, then a newline, then the
            // permission_hint_2 string.
            assertEquals("存储权限\n" + host.getString(R.string.permission_hint_2),
                    ((TextView) dialog.findViewById(R.id.tv_hint)).getText().toString());
            // Touching outside must not close the dialog, so the two buttons are the only way out.
            assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
            dialog.findViewById(button).performClick();
            // Lets the queued work from the click run before the dialog's state is checked.
            TestSupport.run(0);
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void resultScanDialogSpinsAndClosesThePageWhenNoVideoComes() {
        ResultScanDialog scan = ResultScanDialog.newInstance("fv201");
        scan.showNow(fm, "scan");
        assertTrue(scan.getDialog().isShowing());
        // The dialog window must not dim what lies behind it and must only be as wide as its
        // content.
        WindowManager.LayoutParams window = scan.getDialog().getWindow().getAttributes();
        assertEquals(0f, window.dimAmount, 0f);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, window.width);
        assertFalse(host.isFinishing());
        // After 300 ms no full-video ad has arrived for "fv201": the background image has started
        // rotating, and the dialog has finished the host page.
        TestSupport.run(300);
        assertTrue(scan.getDialog().findViewById(R.id.iv_bg).getRotation() > 0);
        assertTrue(host.isFinishing());
    }

    @Test
    public void presenterFollowsTheFragmentsViewAndReadsTheUser() {
        // Writes the login state into the "sugarBean" preferences that loadUserInfo reads; commit
        // writes synchronously, so the values are there before the fragment starts.
        host.getSharedPreferences("sugarBean", 0).edit().putBoolean(AppConstants.IS_LOGIN_KEY, true)
                .putString(AppConstants.USER_TOKEN_KEY, "tok").putString("nickName", "Tom").commit();
        UserFragment fragment = new UserFragment();
        // commitNow attaches the fragment synchronously, which creates the presenter through
        // createPresenter and binds the fragment as its view.
        fm.beginTransaction().add(fragment, "user").commitNow();
        UserPresenter presenter = fragment.presenter();
        assertSame(fragment, presenter.getView());
        assertTrue(EventBus.getDefault().isRegistered(presenter));
        EventBus.getDefault().post("hello");
        // The String posted on the bus reaches the presenter's on handler only because the
        // presenter was built with bus true.
        assertEquals(Collections.singletonList("hello"), presenter.got);
        presenter.load();
        assertTrue(Presenter.isLogin);
        assertEquals("tok", Presenter.userToken);
        assertEquals("Tom", Presenter.nickName);
        // No passport id was stored, so the static field falls back to an empty string.
        assertEquals("", Presenter.userPassportId);

        // Removing the fragment both unregisters the presenter and drops its view, so getView then
        // fails with a NullPointerException.
        fm.beginTransaction().remove(fragment).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(presenter));
        assertThrows(NullPointerException.class, presenter::getView);

        UserFragment quiet = new UserFragment();
        // Has to be set before the commit, because createPresenter reads bus when the fragment
        // builds its presenter.
        quiet.bus = false;
        fm.beginTransaction().add(quiet, "quiet").commitNow();
        assertFalse(EventBus.getDefault().isRegistered(quiet.presenter()));
        assertSame(quiet, quiet.presenter().getView());
    }

    @Subscribe
    public void onShow(ET_ADShow event) {
        events.add("show " + event.getAdId());
    }

    @Subscribe
    public void onNative(EventNativeAd event) {
        events.add("native " + event.getAdId());
    }

    @Test
    public void eachLoadAnnouncesItsOutcomeAsAStickyEvent() {
        // All three loads fail here, and none of them reports back synchronously, so nothing is
        // logged until time is advanced.
        manager.loadInterstitialAd(host, "t201");
        manager.loadNativeAd(host, "l304");
        manager.loadFullVideoAd(host, "fv201");
        assertTrue(events.isEmpty());
        TestSupport.run(100);
        // Each failure posts its id with the AD_LOAD_ERROR suffix, in call order. Interstitial and
        // full-video failures use ET_ADShow, and native failures use EventNativeAd.
        assertEquals(Arrays.asList("show t201AD_LOAD_ERROR", "native l304AD_LOAD_ERROR",
                "show fv201AD_LOAD_ERROR"), events);
        // The events are posted sticky, so the latest of each type stays on the bus; for ET_ADShow
        // the fv201 event has replaced the earlier t201 one.
        assertEquals("l304AD_LOAD_ERROR", EventBus.getDefault().getStickyEvent(EventNativeAd.class).getAdId());
        assertEquals("fv201AD_LOAD_ERROR", EventBus.getDefault().getStickyEvent(ET_ADShow.class).getAdId());
    }

    @Test
    public void showsAndStoresOnlyWhatIsCachedAndOnlyOnce() {
        FrameLayout container = new FrameLayout(host);
        // Starts hidden so that the test can show that a successful native show makes the
        // container visible.
        container.setVisibility(View.GONE);
        List<Boolean> results = new ArrayList<>();
        AdManager.AdResultCallback callback = results::add;
        assertFalse(manager.showInterstitialAd(host, "none", callback));
        assertFalse(manager.showFullVideoAd(host, "none", callback));
        assertFalse(manager.showNativeAd(container, "none", callback));
        // Storing an id that is not in the cache invokes nothing, as the exact calls list checked
        // at the end shows.
        manager.storeAdToCache("none");

        // the stand-in never loads an ad: put loaded ones where a load would
        ArrayMap<String, AdResponse> cache = ReflectionHelpers.getField(manager, "adCache");
        cache.put("i1", fake(AdInterstitialResponse.class));
        cache.put("v1", fake(AdFullVideoResponse.class));
        cache.put("n1", fake(AdNativeExpressResponse.class));
        cache.put("n2", fake(AdNativeExpressResponse.class));

        // "i1" holds an interstitial, so the full-video show refuses it and leaves it in the cache
        // for the next line.
        assertFalse(manager.showFullVideoAd(host, "i1", callback));
        // The first show succeeds and takes the entry out of the cache, so the repeat returns
        // false.
        assertTrue(manager.showInterstitialAd(host, "i1", callback));
        assertFalse(manager.showInterstitialAd(host, "i1", callback));
        ((AdInterstitialResponse.AdInterstitialInteractionListener) lastListener).onAdDismiss();
        assertEquals(Arrays.asList(false), results);

        // With a null activity the call returns false, yet "v1" still leaves the cache, as the
        // final isEmpty check proves.
        assertFalse(manager.showFullVideoAd(null, "v1", callback));
        assertTrue(manager.showNativeAd(container, "n1", callback));
        assertEquals(View.VISIBLE, container.getVisibility());
        // The first store calls storeToCache on "n2" and removes it, so the second store finds
        // nothing.
        manager.storeAdToCache("n2");
        manager.storeAdToCache("n2");
        // Exact order of the calls made on all the fake responses throughout this test.
        assertEquals(Arrays.asList("show", "storeToCache", "show", "storeToCache"), calls);
        assertTrue(cache.isEmpty());
    }

    /**
     * Every proxied method returns null, so only methods returning void or an object can be called
     * on these fakes.
     */
    private <T> T fake(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            // Any call with at least two arguments overwrites lastListener, so it always holds the
            // listener from the latest such call.
            if (args != null && args.length > 1) {
                lastListener = args[1];
            }
            return null;
        }));
    }

    public static class UserFragment extends FG_PresenterBase<UserFragment, UserPresenter> {
        /**
         * Read by createPresenter, so changing it matters only before the fragment is attached.
         */
        boolean bus = true;

        @Override
        protected UserPresenter createPresenter() {
            return new UserPresenter(bus);
        }

        UserPresenter presenter() {
            return presenter;
        }
    }

    /**
     * Registers on the bus only when constructed with true; on collects every String event it
     * receives into got.
     */
    public static class UserPresenter extends Presenter<UserFragment> {
        final List<String> got = new ArrayList<>();

        public UserPresenter(boolean bus) {
            super(bus);
        }

        @Subscribe
        public void on(String event) {
            got.add(event);
        }

        @Override
        public void onRelease() {
        }

        /**
         * Exposes the protected loadUserInfo, which fills Presenter's static user fields from
         * preferences.
         */
        void load() {
            loadUserInfo();
        }
    }
}
