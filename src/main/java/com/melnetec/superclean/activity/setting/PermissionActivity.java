package com.melnetec.superclean.activity.setting;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.app.ContextHolder;
import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.utils.AppUtils;
import com.common.android.library_common.utils.screen.ScreenUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Permission status screen for storage, phone state and drawing over other apps. For each one it
 * shows either an enable button or an enabled row. Storage and phone state are requested through
 * EasyPermissions, and its grant callback swaps the matching pair of views. The overlay button
 * opens the system overlay settings. refreshPermissionState rechecks overlay access in initView
 * and whenever the activity restarts, for example on return from those settings. A denial leaves
 * the enable button visible.
 */
public class PermissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * These request codes let onPermissionsGranted tell which pair of views to swap.
     */
    private static final int REQUEST_STORAGE = 301;
    private static final int REQUEST_DEVICE_INFO = 302;

    @BindView(R.id.tv_open_read)
    TextView tvOpenRead;
    @BindView(R.id.rl_is_open_read)
    RelativeLayout rlIsOpenRead;
    @BindView(R.id.tv_open_float)
    TextView tvOpenFloat;
    @BindView(R.id.rl_is_float_open)
    RelativeLayout rlIsFloatOpen;
    @BindView(R.id.tv_open_device_info)
    TextView tvOpenDeviceInfo;
    @BindView(R.id.rl_is_device_info_open)
    RelativeLayout rlIsDeviceInfoOpen;
    @BindView(R.id.ll_status)
    LinearLayout llStatus;
    /**
     * hasPermissions needs every entry granted, so both storage permissions are required for the
     * enabled row.
     */
    private String[] storagePerms = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private String[] deviceInfoPerms = {
            Manifest.permission.READ_PHONE_STATE,
    };

    @Override
    protected void initView() {
        refreshPermissionState();
        llStatus.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);

        boolean isFileEnable = EasyPermissions.hasPermissions(this, storagePerms);
        tvOpenRead.setVisibility(isFileEnable ? View.GONE : View.VISIBLE);
        rlIsOpenRead.setVisibility(isFileEnable ? View.VISIBLE : View.GONE);

        boolean isDeviceInfoEnable = EasyPermissions.hasPermissions(this, deviceInfoPerms);
        tvOpenDeviceInfo.setVisibility(isDeviceInfoEnable ? View.GONE : View.VISIBLE);
        rlIsDeviceInfoOpen.setVisibility(isDeviceInfoEnable ? View.VISIBLE : View.GONE);
        setPageActive(true);
    }

    protected void refreshPermissionState() {
        boolean floatEnable = AppUtils.hasOverlayPermission();
        if (floatEnable) {
            // Posts ET_Clean with code 609 each time overlay access is found, including on every
            // restart while access stays granted.
            EventBus.getDefault().post(new ET_Clean(609));
            tvOpenFloat.setVisibility(View.GONE);
            rlIsFloatOpen.setVisibility(View.VISIBLE);
        } else {
            tvOpenFloat.setVisibility(View.VISIBLE);
            rlIsFloatOpen.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_open_read, R.id.tv_open_float, R.id.tv_open_device_info})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_open_device_info:
                // The string is the rationale passed to EasyPermissions for the phone state
                // request.
                EasyPermissions.requestPermissions(this, "实时监控软件占用空间", REQUEST_DEVICE_INFO, deviceInfoPerms);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_open_float:
                Intent intent = new Intent();
                // The same action string as Settings.ACTION_MANAGE_OVERLAY_PERMISSION. The
                // package: URI opens this app's own entry.
                intent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                intent.setData(Uri.parse("package:" + ContextHolder.getContext().getPackageName()));
                // The result is not read. onRestart refreshes the overlay state when the user
                // comes back.
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_open_read:
                EasyPermissions.requestPermissions(this, "请开启存储权限，否则功能无法正常使用", REQUEST_STORAGE, storagePerms);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only the views for the granted request code change; the overlay state is not touched
        // here.
        if (requestCode == REQUEST_STORAGE) {
            tvOpenRead.setVisibility(View.GONE);
            rlIsOpenRead.setVisibility(View.VISIBLE);
        } else if (requestCode == REQUEST_DEVICE_INFO) {
            tvOpenDeviceInfo.setVisibility(View.GONE);
            rlIsDeviceInfoOpen.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshPermissionState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting_permission;
    }
}
