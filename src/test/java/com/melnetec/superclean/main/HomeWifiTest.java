/*
 * Robolectric tests of the Wi-Fi panel, built on HomeScreen's prepared device. nearby() runs after
 * the base's device(). It grants location, stores a module switch, fixes the signal level and
 * fakes eight nearby networks. Each test calls startWith(), which starts the screen, denies its
 * start-up permission request and then sets the Wi-Fi state. panel(), bottom() and list() join
 * several TextViews with " | " or a space, so one string comparison checks a whole state.
 */
package com.melnetec.superclean.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The home screen's Wi-Fi panel: its states and buttons, the nearby list and the connect dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeWifiTest extends HomeScreen {
    /**
     * Both location permissions are granted by default in nearby(). The permission-focused test
     * denies them again.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void nearby() {
        shadowOf(app).grantPermissions(LOCATION);
        moduleSwitch("{\"sygj\":\"1\"}");
        // A fixed 0.7 signal level makes the strength label in the connect dialog predictable.
        ShadowWifiManager.setSignalLevelInPercent(0.7f);
        scan(8);
    }

    private void scan(int count) {
        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Only the SSID is set, from "net0" to "net7" for eight results. Every other
            // ScanResult field keeps its default.
            ScanResult result = new ScanResult();
            result.SSID = "net" + i;
            results.add(result);
        }
        shadowOf(wifi).setScanResults(results);
    }

    private void startWith(boolean connected) {
        start();
        // This answers the permission request the screen makes on start. It must come after
        // start(), because answerPermissions reads the last request from main.
        answerPermissions(false);
        wifiState(true, connected);
    }

    private String panel() {
        return shown(R.id.tv_wifi_title_status) + " | " + shown(R.id.tv_small_wifi_status) + " | "
                + shown(R.id.tv_wifi_hint) + " | " + shown(R.id.tv_open_wifi);
    }

    private String bottom() {
        return shown(R.id.tv_wifi_title_status_bottom) + " | " + shown(R.id.tv_wifi_tip_bottom);
    }

    private String list() {
        // This is the load-more label followed by the number of adapter rows, for example "更多 6".
        return shown(R.id.load_more) + " " + ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void panelFollowsTheWifiStateAndItsButtonsActOnIt() {
        startWith(true);
        assertEquals("已连接 | home | 连接成功，安全保护中 | 立即加速", panel());
        assertEquals("EnhanceSignalActivity", opens(R.id.tv_open_wifi));
        assertEquals("WifiDetectionActivity", opens(R.id.ll_security_check));

        wifiState(true, false);
        assertEquals("请连接WiFi | WiFi未连接 | 请先连接无线网络 | 立即连接", panel());
        // Without a connection, the security check starts nothing and shows a hint dialog instead.
        // Its action button then expands the nearby list to all eight rows.
        assertEquals("nothing", opens(R.id.ll_security_check));
        Dialog hint = TestSupport.latestDialog();
        assertEquals("WiFi未连接，请先连接无线网络", shown(hint, R.id.tv_dialog_hint));
        click(hint.findViewById(R.id.tv_dialog_action));
        assertEquals("收起 8", list());

        wifiState(false, false);
        assertEquals("请开启WiFi或授予相关权限 | WiFi未开启 | 请先开启无线网络 | 立即开启", panel());
        assertEquals("WiFi开关未开启 | 需要打开开关，才能看到附近的WiFi", bottom());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_wifi_not_open).getVisibility());
        // The turn-on button switches Wi-Fi on directly while WifiManager allows changes.
        click(main.findViewById(R.id.tv_wifi_turn_on));
        assertTrue(wifi.isWifiEnabled());

        // The state is reset to off because the click above turned Wi-Fi on. With the switch made
        // unmodifiable, the same button opens the system Wi-Fi settings.
        wifiState(false, false);
        shadowOf(wifi).setWifiModifiable(false);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, opens(R.id.tv_wifi_turn_on));
    }

    @Test
    public void withoutLocationPermissionOrServiceThePanelAsksForThem() {
        // This overrides the grant made in nearby(), so the list is hidden and the bottom text
        // asks for the permission.
        shadowOf(app).denyPermissions(LOCATION);
        startWith(false);
        assertEquals("WiFi位置权限未开启 | 需打开位置权限，才能看到附近WiFi", bottom());
        assertEquals(View.GONE, main.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(PERMISSION_PROMPT, opens(R.id.cl_wifi_not_open));
        assertArrayEquals(LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // GPS is turned off before the grant, so once permission is given, the panel moves on to
        // asking for the location service.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        answerPermissions(true);
        assertEquals("手机位置服务未开启 | 需打开位置服务，才能看到附近WiFi", bottom());
        assertEquals("立即开启", shown(R.id.tv_open_wifi));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, opens(R.id.tv_open_wifi));
    }

    @Test
    public void nearbyListShowsSixUntilExpandedRescansOnPullAndConnectsWithAPassword() throws Exception {
        startWith(false);
        // Eight scan results, but only six rows show until the list is expanded. Clicking again
        // collapses it back to six.
        assertEquals("更多 6", list());
        click(main.findViewById(R.id.load_more_con));
        assertEquals("收起 8", list());
        click(main.findViewById(R.id.load_more_con));
        assertEquals("更多 6", list());

        RecyclerView rows = main.findViewById(R.id.recycler_view);
        // Adapter position 1 is net1. findViewHolderForAdapterPosition returns null if that row
        // has not been laid out.
        click(rows.findViewHolderForAdapterPosition(1).itemView);
        Dialog dialog = TestSupport.latestDialog();
        assertEquals("net1 较好", shown(dialog, R.id.tv_wifi_name) + " " + shown(dialog, R.id.tv_wifi_level));
        // An empty password raises a toast and leaves the dialog open. After a password is
        // entered, connecting closes the dialog and adds a configured network.
        click(dialog.findViewById(R.id.tv_connect));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_password)).setText("secret");
        click(dialog.findViewById(R.id.tv_connect));
        assertFalse(dialog.isShowing());
        // WifiConfiguration keeps SSIDs wrapped in double quotes, hence "\"net1\"".
        assertEquals("\"net1\"", wifi.getConfiguredNetworks().get(0).SSID);

        scan(3);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh);
        // The refresh listener is read from the private mListener field so the pull-to-refresh
        // callback can be triggered without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Calling the listener directly does not set the refreshing flag, so it is set first. The
        // assertion below can then show that the screen clears it.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestSupport.run(900);
        // With three results, fewer than six, every row shows even though the label still reads as
        // collapsed.
        assertEquals("更多 3", list());
        assertFalse(swipe.isRefreshing());
    }
}
