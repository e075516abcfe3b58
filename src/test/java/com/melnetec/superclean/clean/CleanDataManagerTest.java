/*
 * Exercises CleanDataManager's simulated running and cache data. initRunningData takes a
 * contiguous window of the installed list and spreads a share of the used memory over it;
 * regenerateData draws new windows and keeps the cleaned totals. Every assertion is a range, so
 * each case is repeated thirty times for each list size to test the bounds across many draws.
 * setUp clears the singleton through FlowSupport.reset, since every test shares that one instance.
 */
package com.melnetec.superclean.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.android.library_common.util.PrivacyUtils;
import com.common.android.library_common.util.SpUtils;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.application.App;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.CacheAppData;
import com.melnetec.superclean.bean.RunningAppData;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanDataManagerTest {

    /**
     * One gibibyte, 2^30 bytes.
     */
    private static final long GB = 1L << 30;
    private final CleanDataManager manager = CleanDataManager.getInstance();

    @Before
    public void setUp() throws Exception {
        FlowSupport.reset();
    }

    /**
     * Builds count apps whose only set field is the package name, p0, p1 and so on.
     */
    private static List<BN_AppInfo> apps(int count) {
        List<BN_AppInfo> apps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            BN_AppInfo info = new BN_AppInfo();
            info.setPackageName("p" + i);
            apps.add(info);
        }
        return apps;
    }

    /** The list is apps[start, start + size) for some start, and never reaches the last app. */
    private static void assertWindow(List<BN_AppInfo> apps, List<BN_AppInfo> list, int size) {
        assertEquals(size, list.size());
        int start = apps.indexOf(list.get(0));
        assertTrue(start + size < apps.size());
        assertEquals(apps.subList(start, start + size), list);
    }

    @Test
    public void runningAppsAreAWindowOfTheInstalledAppsWithSimulatedMemory() {
        for (int count : new int[]{2, 7, 20}) {
            List<BN_AppInfo> apps = apps(count);
            for (int k = 0; k < 30; k++) {
                // Passes 8 GB and 3 GB; used memory is asserted as 5 GB, the first value minus the
                // second.
                manager.initRunningData(apps, 8 * GB, 3 * GB);
                RunningAppData data = manager.getRunningData();
                int n = data.mRunningAppSize;
                // The count is at least 6 when more than 11 apps are installed, otherwise at least
                // 1. It is at most 11 and at most one fewer than the installed count. For 2 apps
                // that forces exactly 1; for 20 apps it lies in 6 to 11.
                assertTrue(n >= (count > 11 ? 6 : 1) && n <= Math.min(11, count - 1));
                assertWindow(apps, data.mAppList, n);
                assertTrue(data.mMemoryPercent >= 0.2f && data.mMemoryPercent < 0.3f);
                // mMemorySize is the 5 GB of used memory times mMemoryPercent, truncated to long.
                // A percent of 0.25 gives 1.25 GiB.
                assertEquals((long) (5 * GB * data.mMemoryPercent), data.mMemorySize);
                assertEquals(5 * GB, data.mUsedMemorySize);
                // Each app's memory must lie between half and one and a half times the integer
                // average share.
                long avg = data.mMemorySize / n;
                for (BN_AppInfo info : data.mAppList) {
                    assertTrue(info.memorySize >= avg / 2 && info.memorySize <= avg * 3 / 2);
                }
            }
        }
    }

    @Test
    public void regeneratingKeepsTheTotalsAndDrawsNewWindows() {
        // With no running data yet, regenerating leaves the total at 0.
        manager.regenerateData();
        assertEquals(0, manager.getTotalSize());
        manager.initRunningData(apps(4), 8 * GB, 3 * GB);
        manager.regenerateData();
        // With 4 apps, the cache list holds 3, one fewer than installed.
        assertEquals(3, manager.getCacheData().mCacheList.size());
        for (int count : new int[]{2, 7, 20}) {
            List<BN_AppInfo> apps = apps(count);
            manager.initRunningData(apps, 8 * GB, 3 * GB);
            // The cleaned sizes are set by hand, so the loop can check that regenerateData keeps
            // them on every draw.
            manager.getRunningData().mCleanMemorySize = 300;
            manager.getCacheData().mCleanSize = 200;
            for (int k = 0; k < 30; k++) {
                manager.regenerateData();
                RunningAppData data = manager.getRunningData();
                assertWindow(apps, data.mAppList, data.mRunningAppSize);
                assertEquals(5 * GB, data.mUsedMemorySize);
                assertEquals(300, data.mCleanMemorySize);
                CacheAppData cache = manager.getCacheData();
                assertEquals(200, cache.mCleanSize);
                int size = cache.mCacheList.size();
                // The cache list has either every app but one, or 5 to 9 entries below the
                // installed count. For 2 apps, only size 1 fits.
                assertTrue(size == count - 1 || size >= 5 && size <= Math.min(9, count - 1));
                assertWindow(apps, cache.mCacheList, size);
            }
        }
    }

    /** A later start: the agreement is already stored when App.onCreate runs. */
    public static class LaterStart extends App {
        /**
         * Stores the agreement and installs five apps before App.onCreate runs, so the application
         * starts already agreed and fills the data on its own.
         */
        @Override
        public void onCreate() {
            PrivacyUtils.setAgreed(new SpUtils(this, "sugarBean"));
            TestSupport.installApps(5);
            super.onCreate();
        }
    }

    @Test
    @Config(application = LaterStart.class)
    public void aLaterStartFillsTheDataFromTheInstalledApps() {
        // The fill is asynchronous, so the test waits until the cache list holds all five apps.
        // The running list must then be a window of that cache list.
        TestSupport.await(() -> manager.getCacheData().mCacheList.size() == 5);
        RunningAppData data = manager.getRunningData();
        assertWindow(manager.getCacheData().mCacheList, data.mAppList, data.mRunningAppSize);
        assertEquals(AppUtils.getTotalMemory(RuntimeEnvironment.getApplication()), data.mTotalMemorySize);
        assertTrue(data.mUsedMemorySize > 0 && data.mMemorySize > 0);
    }
}
