/*
 * Binds a list of WifiItem rows. Each row shows the SSID, a connect badge and a signal icon, and a
 * row tap is passed to a listener. The constructor gives the same list object to the superclass,
 * and updateList clears and refills that object in place before notifying. The "connected" badge
 * needs both the connected flag and a matching SSID.
 */
package com.melnetec.superclean.activity.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseAdapterHeader;
import com.melnetec.superclean.base.BaseViewHolder;
import com.melnetec.superclean.bean.WifiItem;
import com.melnetec.superclean.utils.WifiUtils;

import java.util.List;

/**
 * Description: wifi列表
 */
public class WifiListAdapter extends BaseAdapterHeader<WifiItem> {

    private static final String TAG = "WifiListAdapter";
    private Context context;
    private OnWifiItemClickListener itemClickListener;
    private List<WifiItem> wifiList;
    /**
     * Starts false, so no row shows "connected" until setConnected(true).
     */
    private boolean connected = false;

    public WifiListAdapter(Context context, List<WifiItem> wifiList) {
        super(context, wifiList);
        this.context = context;
        this.wifiList = wifiList;
    }

    public void updateList(List<WifiItem> wifiItemList) {
        wifiList.clear();
        wifiList.addAll(wifiItemList);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the change appears only at the next bind, for example after
     * updateList.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    protected void convert(BaseViewHolder holder, WifiItem item, int position) {
        holder.setText(R.id.tv_wifi_name, item.getSsid());
        // The connected SSID is looked up again for each bound row. equals is called on that
        // result, so a null item SSID simply does not match.
        if (WifiUtils.INSTANCE.getConnectedSsid(context).equals(item.getSsid()) && connected) {
            // 已连接
            holder.setText(R.id.tv_connect, "已连接");
            holder.setTextColorRes(R.id.tv_connect, R.color.white);
            holder.setBackgroundRes(R.id.tv_connect, R.drawable.bg_green_corner8);
        } else {
            // 未连接
            holder.setText(R.id.tv_connect, "连接");
            holder.setTextColorRes(R.id.tv_connect, R.color.black);
            holder.setBackgroundRes(R.id.tv_connect, R.drawable.bg_stoke_gray);
        }
        // Levels 0–3 map to icons shifted by one: for example, level 2 shows lock_3. Any other
        // level leaves whatever image the recycled view already had.
        switch (item.getLevel()) {
            case 0:
                holder.setImageResource(R.id.iv_wifi_level, R.drawable.wifi_level_lock_1);
                break;
            case 1:
                holder.setImageResource(R.id.iv_wifi_level, R.drawable.wifi_level_lock_2);
                break;
            case 2:
                holder.setImageResource(R.id.iv_wifi_level, R.drawable.wifi_level_lock_3);
                break;
            case 3:
                holder.setImageResource(R.id.iv_wifi_level, R.drawable.wifi_level_lock_4);
                break;
        }
        holder.setOnClickListener(R.id.list_item_wifi_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after binding still
                // works. With no listener, the click does nothing.
                if (itemClickListener != null) {
                    itemClickListener.onWifiItemClick(item);
                }
            }
        });
    }

    public void setOnWifiItemClickListener(OnWifiItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_wifi_list_info;
    }

    interface OnWifiItemClickListener {
        void onWifiItemClick(WifiItem item);
    }
}
