/*
 * Tests file, formatting, storage, push-link, notification and clean-data helpers against the
 * Robolectric application. setUp fixes only the application and a scratch directory "t" under the
 * files directory. The directory is not created there; write makes parent directories on demand
 * before writing text. Environment and StatFs shadows supply storage figures, and ShadowActivity
 * and the application shadow capture the intents that are started. NotificationHelper's static
 * instance is cleared, and CleanDataManager's private constructor is called by reflection, so both
 * of those tests start from an object built in the test.
 */
package com.melnetec.superclean.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.common.android.library_common.fragment.utils.FileCache;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.activity.setting.HtmlWebActivity;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.RunningAppData;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.utils.FormatUtils;
import com.melnetec.superclean.utils.NotificationHelper;
import com.melnetec.superclean.utils.PushLinkHandler;
import com.melnetec.superclean.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/** FileCache, FormatUtils, StorageUtils, PushLinkHandler, NotificationHelper and CleanDataManager. */
@RunWith(RobolectricTestRunner.class)
public class LibraryUtilsTest {

    private Application app;
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "t");
    }

    @Test
    public void fileCacheKeepsBitmapsUnderTheUrlsMd5() throws Exception {
        FileCache cache = new FileCache(app);
        String url = "http://img.example.com/a.png";
        // Starts out uncached; saving a bitmap writes a non-empty file that can be read back.
        assertFalse(cache.isCached(url));
        cache.saveBitmap(url, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertTrue(cache.isCached(url));
        assertTrue(cache.getFileSize(url) > 0);
        assertNotNull(cache.loadBitmap(url));
        File file = cache.getFile(url);
        // Cache file names are the hex MD5 of the key string; the expected constant is the digest
        // of "password".
        assertEquals("5f933566e6a228758725650790720349", cache.getFile("password").getName());
        // All cached images sit in the laite/images directory under the app's cache directory.
        assertEquals(new File(app.getCacheDir(), "laite/images"), file.getParentFile());
        // getFile makes an empty file for an unknown url
        String other = "http://img.example.com/b.png";
        // Just asking for the file of an unknown url creates it empty, after which isCached
        // reports true.
        assertEquals(0, cache.getFile(other).length());
        assertTrue(cache.isCached(other));
    }

    @Test
    public void formatSizeTruncatesToTwoDecimalsPerUnit() {
        // Below 1024 the size is plain bytes. Each larger unit divides by 1024 and cuts to two
        // decimals without rounding, so 2046 / 1024 = 1.998 shows as 1.99KB, 5 << 19 = 2621440
        // shows as 2.50MB, and 1 << 30 shows as 1.00GB.
        assertEquals("0B", FileCache.formatSize(0));
        assertEquals("1023B", FileCache.formatSize(1023));
        assertEquals("1.00KB", FileCache.formatSize(1024));
        assertEquals("1.99KB", FileCache.formatSize(2046));
        assertEquals("2.50MB", FileCache.formatSize(5L << 19));
        assertEquals("1.00GB", FileCache.formatSize(1L << 30));
    }

    @Test
    public void directorySizeAndDeletion() throws Exception {
        write(new File(dir, "a.txt"), "12345");
        write(new File(dir, "sub/b.txt"), "123");
        assertTrue(new File(dir, "empty").mkdirs());
        // 5 bytes in a.txt plus 3 in sub/b.txt give 8, and the empty directory adds nothing; a
        // plain file rather than a directory gives 0.
        assertEquals(8, FileCache.getDirectorySize(dir));
        assertEquals(0, FileCache.getDirectorySize(new File(dir, "a.txt")));

        // deleteContents empties a directory but keeps it, while deleteRecursively removes the
        // directory itself.
        FileCache.deleteContents(new File(dir, "empty"));
        assertTrue(new File(dir, "empty").exists());
        FileCache.deleteRecursively(new File(dir, "empty"));
        assertFalse(new File(dir, "empty").exists());
        FileCache.deleteContents(dir);
        assertEquals(0, dir.list().length);
        FileCache.deleteRecursively(dir);

        // Creates the nested path and returns it; a second call for the existing directory returns
        // the same path.
        String made = FileCache.getOrCreateDir(app.getFilesDir().getPath(), "x/y");
        assertTrue(new File(made).isDirectory());
        assertEquals(made, FileCache.getOrCreateDir(app.getFilesDir().getPath(), "x/y"));
    }

    @Test
    public void formatUtils() {
        // Counts below 10000 print as they are. Larger counts print in ten-thousands with one
        // decimal, and any remainder rounds up: 15001 gives 1.5001, which shows as 1.6, while
        // 12000 stays 1.2.
        assertEquals("9999", FormatUtils.formatCount(9999));
        assertEquals("1.0万", FormatUtils.formatCount(10000));
        assertEquals("1.2万", FormatUtils.formatCount(12000));
        assertEquals("1.6万", FormatUtils.formatCount(15001));
        // Under an hour it prints mm:ss; otherwise hh:mm:ss, so 3725 s is 1 h 2 min 5 s.
        assertEquals("00:59", FormatUtils.formatDuration(59));
        assertEquals("01:02:05", FormatUtils.formatDuration(3725));
        // The parameter is joined with "?" when the url has no query yet, and with "&" when it
        // already has one.
        assertEquals("http://a/b?x=1", FormatUtils.appendQueryParam("http://a/b", "x=1"));
        assertEquals("http://a/b?x=1&y=2", FormatUtils.appendQueryParam("http://a/b?x=1", "y=2"));
    }

    @Test
    public void storageUtilsSpacePathsAndTemplate() throws Exception {
        String ext = StorageUtils.getExternalStoragePath();
        assertTrue(ext.endsWith("/"));
        // By default external storage is not mounted, and the available external space is then
        // reported as 0.
        assertFalse(StorageUtils.isExternalStorageMounted());
        assertEquals(0, StorageUtils.getExternalAvailableSpace());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes total, free and available block counts for a path; the shadow's
        // block size is 4096 bytes.
        ShadowStatFs.registerStats(ext, 2000, 1000, 1000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000, 100, 100);
        // The helper reports four blocks fewer than are available: (1000 − 4) × 4096 for external
        // storage and (100 − 4) × 4096 for a path under /data.
        assertEquals(996L * 4096, StorageUtils.getExternalAvailableSpace());
        assertEquals(996L * 4096, StorageUtils.getAvailableSpace(ext + "a.txt"));
        assertEquals(96L * 4096, StorageUtils.getAvailableSpace("/data/a.txt"));

        File template = new File(dir, "t.html");
        // A placeholder followed by /js/ becomes the asset url, and any other placeholder becomes
        // a file url under external storage. The newline between the lines is dropped in the
        // result.
        write(template, "<a href=\"_#QZSP#_/js/x.js\">\n<b src=\"_#QZSP#_/y\">");
        assertEquals("<a href=\"file:///android_asset/x.js\"><b src=\"file://"
                        + Environment.getExternalStorageDirectory() + "/data/com.qw.android/js/y\">",
                StorageUtils.readTemplateFile(template.getPath()));
        // A missing template file yields an empty string rather than an error.
        assertEquals("", StorageUtils.readTemplateFile(new File(dir, "none").getPath()));
    }

    @Test
    public void pushLinkOpensWebLinksInTheAppBrowserOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Web links start HtmlWebActivity for a result, passing the link and the title as extras
        // along with a fixed request code.
        PushLinkHandler.openPushLink(activity, "https://example.com/n", false, "News", "body");
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(HtmlWebActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("https://example.com/n", started.intent.getStringExtra("url"));
        assertEquals("News", started.intent.getStringExtra("title"));
        assertEquals(0x7E7, started.requestCode);
        // The scheme check ignores case, and the second flag does not stop the web page from
        // opening.
        PushLinkHandler.openPushLink(activity, "HTTP://EXAMPLE.COM", true, "T", "");
        assertEquals("HTTP://EXAMPLE.COM", shadow.getNextStartedActivityForResult().intent.getStringExtra("url"));
        shadow.clearNextStartedActivities();

        // Native links, whether their parameters are complete or not, along with malformed, empty
        // and null links, start no activity at all.
        PushLinkHandler.openPushLink(activity, "native://clean?a=1&b=2", false, "T", "");
        PushLinkHandler.openPushLink(activity, "native://boost?a=1", false, "T", "");
        PushLinkHandler.openPushLink(activity, "native://boost?a=", false, "T", "");
        PushLinkHandler.openPushLink(activity, "native://clean?a=1&b=", false, "T", "");
        PushLinkHandler.openPushLink(activity, "native://bad link", false, "T", "");
        PushLinkHandler.openPushLink(activity, "", false, "T", "");
        PushLinkHandler.openPushLink(activity, null, false, "T", "");
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void notificationsPostUnderTheGroupTagUnlessSwitchedOffAndOpenSettings() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the helper keeps its first context for the process: start from this test's application
        ReflectionHelpers.setStaticField(NotificationHelper.class, "instance", null);
        NotificationHelper helper = NotificationHelper.getInstance(app);
        // Posted under the group tag with a target intent, so it must carry sound and vibration
        // defaults and a content intent.
        helper.showNotification(NotificationHelper.groupId, "新消息", "内容", new Intent(app, MainActivity.class));
        helper.showNotification("other", "别的", "内容", null);
        StatusBarNotification[] shown = manager.getActiveNotifications();
        assertEquals(2, shown.length);
        // The order of active notifications is not fixed, so the test picks the one with the group
        // tag.
        Notification ours = NotificationHelper.groupId.equals(shown[0].getTag())
                ? shown[0].getNotification() : shown[1].getNotification();
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE,
                ours.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
        Intent opens = shadowOf(ours.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue((opens.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Cancelling by the other tag removes nothing, and cancelAll removes only the group-tag
        // notification, leaving "other" in place.
        helper.cancelNotifications("other");
        assertEquals(2, manager.getActiveNotifications().length);
        helper.cancelAllNotifications();
        assertEquals(1, manager.getActiveNotifications().length);
        assertEquals("other", manager.getActiveNotifications()[0].getTag());

        // Setting either preference to false stops group posts, so only "other" stays active; the
        // key is removed afterwards to restore the default before the next pass.
        for (String key : new String[]{"newMessage_remind", "newMessage_exit"}) {
            app.getSharedPreferences("sugarBean", 0).edit().putBoolean(key, false).commit();
            helper.showNotification(NotificationHelper.groupId, "新消息", "内容", null);
            assertEquals(1, manager.getActiveNotifications().length);
            app.getSharedPreferences("sugarBean", 0).edit().remove(key).commit();
        }

        // Called with the application rather than an activity, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK, as asserted below.
        NotificationHelper.openNotificationSettings(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(app.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void cleanDataManagerSimulatesRunningAndCacheApps() throws Exception {
        // The private constructor gives a fresh instance that no earlier test has touched.
        Constructor<CleanDataManager> constructor = CleanDataManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        CleanDataManager manager = constructor.newInstance();
        assertEquals(0, manager.getTotalSize());
        manager.regenerateData();
        // An empty string brings back a default config containing "memory8G"; any non-empty string
        // is stored as it is.
        manager.setConfigJson("");
        assertTrue(manager.getConfigJson().contains("memory8G"));
        manager.setConfigJson("{\"a\":1}");
        assertEquals("{\"a\":1}", manager.getConfigJson());

        List<BN_AppInfo> apps = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            BN_AppInfo info = new BN_AppInfo();
            info.setPackageName("p" + i);
            apps.add(info);
        }
        // 8 GiB total with 3 GiB available gives 5 GiB used.
        manager.initRunningData(apps, 8L << 30, 3L << 30);
        RunningAppData data = manager.getRunningData();
        assertEquals(5L << 30, data.mUsedMemorySize);
        // The random percent lies in [0.2, 0.3), and the memory size is used × percent, truncated
        // to a long; at 0.25 that is 1.25 GiB.
        assertTrue(data.mMemoryPercent >= 0.2f && data.mMemoryPercent < 0.3f);
        assertEquals((long) ((5L << 30) * data.mMemoryPercent), data.mMemorySize);
        assertEquals(data.mRunningAppSize, data.mAppList.size());
        // Between 6 and 19 running apps are taken as one contiguous slice of the input list,
        // starting at mInstalledIndex.
        assertTrue(data.mRunningAppSize >= 6 && data.mRunningAppSize < 20);
        assertEquals(apps.subList(data.mInstalledIndex, data.mInstalledIndex + data.mRunningAppSize), data.mAppList);
        long memory = 0;
        for (BN_AppInfo info : data.mAppList) {
            memory += info.memorySize;
        }
        apps.get(0).cacheSize = 300;
        manager.addCacheApp(apps.get(0));
        // The total is the memory of the running apps plus the cache size of each app added as a
        // cache app.
        assertEquals(memory + 300, manager.getTotalSize());

        data.mCleanMemorySize = 7;
        manager.getCacheData().mCleanSize = 9;
        // Regenerating keeps the used memory and both clean sizes but rebuilds the cache list,
        // which holds 5 to 9 entries.
        manager.regenerateData();
        RunningAppData again = manager.getRunningData();
        assertEquals(5L << 30, again.mUsedMemorySize);
        assertEquals(7, again.mCleanMemorySize);
        assertEquals(9, manager.getCacheData().mCleanSize);
        int cached = manager.getCacheData().mCacheList.size();
        assertTrue(cached >= 5 && cached < 10);
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
