/*
 * Shows the saved list of running apps, lets the user pick which ones to boost, and hands off to
 * the boosting step of PhoneBoostActivity. setupContent reads RunningAppData from CleanDataManager
 * and builds the adapter with every app preselected. updateBoostInfo recomputes the boost percent
 * and the clean list whenever the adapter's selection changes. The same RunningAppData object is
 * written back to CleanDataManager on back and before cleaning. When autoClean is set before
 * loading, cleaning starts by itself after a one-second delay, and the native ad is not shown.
 */
package com.melnetec.superclean.activity.boost;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.app.ContextHolder;
import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util.SpUtils;
import com.common.android.library_common.util.ToastUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseFragment;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.RunningAppData;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.utils.AdManager;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.AppUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import com.melnetec.superclean.utils.TaskScheduler;

/**
 * @描述 运行应用
 */
public class RunningAppFragment extends BaseFragment {

    @BindView(R.id.tv_size)
    TextView mTvSize;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_ad)
    ViewGroup mRlAd;

    //自动清理
    public boolean autoClean;
    /**
     * Shared with CleanDataManager; updateBoostInfo changes this object in place, and it is stored
     * back on back and on clean.
     */
    private RunningAppData runningAppData;
    /**
     * Stays null when there is no saved data or app list, and startClean treats that as nothing
     * selected.
     */
    private RunningAppAdapter adapter;
    private Boolean adLoaded;

    public static RunningAppFragment newInstance() {
        Bundle args = new Bundle();
        RunningAppFragment fragment = new RunningAppFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_running;
    }

    @Override
    protected void onLoadData() {
        setupContent();
    }

    public void setupContent() {
        // Uses the host activity, so this must run while the fragment is attached; it sets a white
        // navigation bar.
        ImmersionBar.with(getActivity()).navigationBarColorInt(ContextCompat.getColor(getActivity(), R.color.white)).fitsSystemWindows(true).init();
        //从已经保存的数据读起
        runningAppData = CleanDataManager.getInstance().getRunningData();

        // Without saved data or a list, the size, list and description stay untouched, but the ad,
        // auto-clean and preference steps below still run.
        if (runningAppData != null && runningAppData.mAppList != null) {
            mTvSize.setText(String.valueOf(runningAppData.mRunningAppSize));

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new RunningAppAdapter(getActivity(), runningAppData.mAppList, new RunningAppAdapter.SelectionListener() {
                @Override
                public void onSelectionChanged(List<BN_AppInfo> infoList) {
                    updateBoostInfo(infoList);
                }
            });
            mRecyclerView.setAdapter(adapter);
            // Runs once with the full list because the adapter preselects every app; until the
            // first selection change, mCleanAppList refers to mAppList itself.
            updateBoostInfo(runningAppData.mAppList);
        }

        //插页广告
        loadInterstitialAd();

        // autoClean is a public field, so it has to be set before onLoadData calls setupContent to
        // take effect.
        if (autoClean) {
            //延迟自动清理
            TaskScheduler.getInstance().runDelayed(1000L, null, new Runnable() {
                @Override
                public void run() {
                    // The delayed task can fire after the user has left; it only cleans while the
                    // fragment is still added to an activity.
                    if (getActivity() != null && isAdded()) {
                        startClean();
                    }
                }
            });
        } else {
            //广告
            AdManager.getInstance().showNativeAd(mRlAd, "l304", null);
        }

        //修改标志
        SpUtils sp = new SpUtils(ContextHolder.getContext(), "sugarBean");
        // Both flags in the "sugarBean" preferences are set to false each time this screen is set
        // up.
        sp.put(AppConstants.FIRST_LAUNCH_KEY, false);
        sp.put(AppConstants.IS_NEW_HINT_DIALOG_KEY, false);
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        AnalyticsUtils.onEvent("push_to_pass_detail_page_click_back");
        //把最新数据保存
        CleanDataManager.getInstance().setRunningData(runningAppData);
        if (getActivity() != null && getActivity() instanceof PhoneBoostActivity) {
            ((PhoneBoostActivity) getActivity()).showExitDialog();
        }
    }

    /**
     * Sums memorySize over the chosen apps, turns it into a percent of total memory, and stores
     * the count and list for the boosting step. After a selection change it receives the adapter's
     * live selectedApps list, so mCleanAppList then points at that same list.
     */
    private void updateBoostInfo(List<BN_AppInfo> infoList) {
        long selectedSize = 0;
        for (BN_AppInfo info : infoList) {
            selectedSize += info.memorySize;
        }
        //获取清理内存
        runningAppData.mBoostPercent = (int) (runningAppData.mMemoryPercent * selectedSize * 100 / runningAppData.mMemorySize);
        //数量设置
        runningAppData.mCleanAppSize = infoList.size();
        runningAppData.mCleanAppList = infoList;
        // mBoostPercent multiplies before dividing and is truncated to int; for example, values 2,
        // 1,000 and 40,000 give 2*1000*100/40000 = 5, shown as 5%.
        mTvDesc.setText("强力加速彻底清理后速度可提升" + runningAppData.mBoostPercent + "%");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.cardview_boost)
    public void onBoostClick() {
        startClean();
    }

    /**
     * Reached from the boost card and from auto-clean; the toast covers both a missing adapter and
     * an empty selection.
     */
    private void startClean() {
        AnalyticsUtils.onEvent("push_to_pass_detail_page_click_clean");
        if (getActivity() == null) return;
        if (adapter == null || adapter.isNoneSelected()) {
            ToastUtils.show(getActivity(), "请选择需要清理应用");
        } else {
            if (getActivity() instanceof PhoneBoostActivity) {
                // Under any other host activity nothing happens; here the current selection is
                // saved before switching to the boosting fragment.
                CleanDataManager.getInstance().setRunningData(runningAppData);
                ((PhoneBoostActivity) getActivity()).showBoostingFragment();
            }
        }
    }

    private void loadInterstitialAd() {
        AdManager.getInstance().showInterstitialAd(getActivity(), "t201", new AdManager.AdResultCallback() {
            @Override
            public void onResult(boolean isSuccess) {
            }
        });
    }

    /**
     * Holds the app list and a separate selectedApps list that starts with every app. Membership
     * in selectedApps, tested with List.contains and so with the elements' equals, decides each
     * row's activated flag. Each change passes the live selectedApps list, not a copy, to the
     * listener.
     */
    private static class RunningAppAdapter extends RecyclerView.Adapter<RunningAppAdapter.AppViewHolder> {
        private List<BN_AppInfo> apps;
        private Activity activity;
        private SelectionListener listener;
        private List<BN_AppInfo> selectedApps = new ArrayList<>();

        public RunningAppAdapter(Activity activity, List<BN_AppInfo> apps, SelectionListener listener) {
            this.apps = apps;
            //默认全选
            this.selectedApps.clear();
            this.selectedApps.addAll(this.apps);
            this.activity = activity;
            this.listener = listener;
        }


        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_running_app_item, null);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AppViewHolder appViewHolder, final int position) {
            final BN_AppInfo info = apps.get(position);
            appViewHolder.nameView.setText(info.getAppName());
            try {
                long memSize = info.memorySize;
                // A formatting error is swallowed, leaving whatever size text the recycled view
                // already held.
                String memory = AppUtils.formatSize(appViewHolder.memSizeView.getContext(), memSize);
                appViewHolder.memSizeView.setText(memory);
            } catch (Exception ignored) {
            }
            appViewHolder.iconView.setImageDrawable(info.getIcon());
            //选中状态图标
            final boolean isSelected = selectedApps.contains(info);
            appViewHolder.flagView.setActivated(isSelected);

            appViewHolder.flagView.setOnClickListener((v) -> {
                if (isSelected) {
                    selectedApps.remove(info);
                } else {
                    selectedApps.add(info);
                }
                if (listener != null) {
                    listener.onSelectionChanged(selectedApps);
                }
                notifyItemChanged(position);
            });

        }

        /**
         * Redraws all rows, then reports the now empty selection to the listener.
         */
        public void clearSelection() {
            selectedApps.clear();
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelectionChanged(selectedApps);
            }
        }

        /**
         * Compares counts only.
         */
        public boolean isAllSelected() {
            return selectedApps.size() == apps.size();
        }

        public boolean isNoneSelected() {
            return selectedApps.isEmpty();
        }

        /**
         * Rebuilds the selection from the full list so no app appears twice, redraws all rows,
         * then reports the change.
         */
        public void selectAll() {
            selectedApps.clear();
            selectedApps.addAll(this.apps);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelectionChanged(selectedApps);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return apps == null ? 0 : apps.size();
        }

        private static class AppViewHolder extends RecyclerView.ViewHolder {
            TextView memSizeView;
            TextView nameView;
            ImageView iconView;
            ImageView flagView;

            public AppViewHolder(View itemView) {
                super(itemView);
                memSizeView = itemView.findViewById(R.id.tv_mem_size);
                nameView = itemView.findViewById(R.id.tv_text);
                iconView = itemView.findViewById(R.id.iv_app_icon);
                flagView = itemView.findViewById(R.id.iv_flag);
            }
        }


        /**
         * Receives the adapter's own selectedApps list after every change.
         */
        interface SelectionListener {
            void onSelectionChanged(List<BN_AppInfo> infoList);
        }
    }
}
