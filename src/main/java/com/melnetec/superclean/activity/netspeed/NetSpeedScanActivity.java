/*
 * Plays a speed-up animation on a dial plate, then opens the shared result screen. initView stores
 * the start time under "clean_time_net_speed", reads the target from "save_net_speed_up" (30 when
 * unset) and starts the dial. Each progress callback updates a percentage label and a speed label.
 * When progress reaches 1 the page posts ET_Clean(606) and starts ResultActivity with result code
 * 114. Coming back to this page later finishes it at once.
 */
package com.melnetec.superclean.activity.netspeed;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;

import com.common.android.library_common.util.SpUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.customview.NetSpeedDialPlateView;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.DeviceStatsUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 页面没有广告
 */
public class NetSpeedScanActivity extends BaseActivity {

    @BindView(R.id.nsdpv_plate)
    NetSpeedDialPlateView nsdpvPlate;
    @BindView(R.id.tv_net_percent)
    TextView tvNetPercent; // 网速百分比
    @BindView(R.id.tv_net_speed)
    TextView tvNetSpeed; // 实际网速

    @Override
    protected int getLayoutId() {
        return R.layout.act_net_speed_scan;
    }

    @Override
    protected void initView() {
        AnalyticsUtils.onEvent("network_speed_up_during");
        SpUtils sharedPrefHelper = new SpUtils(this);
        sharedPrefHelper.put("clean_time_net_speed", System.currentTimeMillis());
        final float targetSpeed = sharedPrefHelper.getInt("save_net_speed_up", 30);
        nsdpvPlate.start(0, 100, targetSpeed, new NetSpeedDialPlateView.ProgressListener() {
            @Override
            public void onProgress(final float progress) {
                // The percentage is the integer part of targetSpeed * progress, cut at the dot in
                // the float's string form. With target 30 and progress 0.5, "15.0" becomes "15%".
                final String val = String.valueOf(targetSpeed * progress);
                final String percent = val.substring(0,val.indexOf("."));
                if (tvNetPercent != null) {
                    tvNetPercent.setText(percent + "%");
                }

                // The speed shown is the base speed plus the raw progress value, formatted to one
                // decimal.
                String format = String.format("%.1f", DeviceStatsUtils.getBaseNetSpeed() + progress);
                if (tvNetSpeed != null) {
                    tvNetSpeed.setText("现在网速" + format + "Mbps");
                    // Navigation sits inside the tvNetSpeed null check, so it only happens while
                    // that view is bound.
                    if (progress >= 1) {
                        EventBus.getDefault().post(new ET_Clean(606));
                        Intent intent = new Intent(NetSpeedScanActivity.this, ResultActivity.class);
                        intent.putExtra("result_act",114);
                        intent.putExtra("already_clean_flag",false);
                        intent.putExtra("result_fg_need_interest", true);
                        startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * 返回本页时直接结束自己
     */
    @Override
    protected void onRestart() {
        // When the user comes back, for example from ResultActivity, this page closes instead of
        // being shown again.
        super.onRestart();
        finish();
    }

}
