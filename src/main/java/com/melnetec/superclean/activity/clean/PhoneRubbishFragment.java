/*
 * Shows the rubbish detail list before a clean. It builds two expandable groups from
 * CleanDataManager, app caches first and running apps second, and every entry starts out selected.
 * The ET_Clean handler computes selection totals from the adapter's child lists by group position,
 * so it depends on that order; it also fills the selected-size and total-size labels. A clean
 * click removes the selected cache entries from CleanDataManager and stores cache size, memory
 * size and a boost percentage there and in CleanPrefs. It then asks PhoneCleanActivity to show the
 * cleaning screen with the selected size. Native and interstitial ads are shown while the list is
 * built.
 */
package com.melnetec.superclean.activity.clean;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.fragment.customview.PinnedHeaderExpandableListView;
import com.common.android.library_common.fragment.tab.FG_Tab;
import com.common.android.library_common.util.ToastUtils;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_common.util_ui.OnKeyDownListener;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.home.adapter.RubbishAdapter;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.RunningAppData;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.bean.home.BN_RublishTitle;
import com.melnetec.superclean.utils.AdManager;
import com.melnetec.superclean.utils.AnalyticsUtils;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.CleanPrefs;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneRubbishFragment extends FG_Tab implements OnKeyDownListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener,
        ExpandableListView.OnGroupClickListener {

    @BindView(R.id.ll_back)
    LinearLayout mLlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv_rublish)
    PinnedHeaderExpandableListView mLvRublish;
    @BindView(R.id.fl_root)
    FrameLayout mFlRoot;

    @BindView(R.id.tv_clean_result)
    TextView tv_clean_result;
    @BindView(R.id.tv_total_size)
    TextView tv_total_size;
    @BindView(R.id.tv_total_unit)
    TextView tv_total_unit;
    @BindView(R.id.tv_select_size)
    TextView tv_select_size;

    /**
     * Parallel lists: titleList entry i heads childList entry i. Index 0 is the cache group and
     * index 1 the memory group; the adapter receives these same list objects.
     */
    private List<BN_RublishTitle> titleList = new ArrayList<>();
    private List<List<BN_AppInfo>> childList = new ArrayList<>();

    /**
     * Both lists hold fresh copies, so toggling a selection here does not change the manager's own
     * entries.
     */
    List<BN_AppInfo> memoryAppList = new ArrayList<>();
    List<BN_AppInfo> cacheAppList = new ArrayList<>();

    /**
     * Recomputed on every TASKID_REFRESH_SELECT_SIZE event; the clean click proceeds only when it
     * is above zero.
     */
    private long selectedSize;
    /**
     * Null until the first refresh event; each refresh replaces it with a new list.
     */
    private List<BN_AppInfo> selectedCacheList;
    private List<BN_AppInfo> selectedMemoryList;

    protected RubbishAdapter adapter;

    private View headerAdView;
    private View footerAdView;
    private Boolean showAd;

    public static PhoneRubbishFragment newInstance() {
        PhoneRubbishFragment fragment = new PhoneRubbishFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs initListView to have run first, because headerAdView is created there. Only the header
     * gets the "l304" native ad.
     */
    private void setupAds() {
        RelativeLayout headerAd = headerAdView.findViewById(R.id.rl_ad);
        AdManager.getInstance().showNativeAd(headerAd, "l304", null);

    }

    private void loadRubbishData() {
        // The handler for this event only makes the clean button visible; it does not depend on
        // the lists built below.
        EventBus.getDefault().post(new ET_Clean(ET_Clean.TASKID_SHOW_CLEAN_BTN));

        BN_RublishTitle cacheTitle = new BN_RublishTitle();
        cacheTitle.setTitle("应用垃圾");
        // Each cache entry is copied with selected set to true, so the whole group starts
        // selected.
        for (BN_AppInfo apk : CleanDataManager.getInstance().getCacheData().mCacheList) {
            BN_AppInfo appInfo = new BN_AppInfo();
            appInfo.setSelected(true);
            appInfo.cacheSize = apk.cacheSize;
            appInfo.setIcon(apk.getIcon());
            appInfo.setPackageName(apk.getPackageName());
            appInfo.setAppName(apk.getAppName());
            cacheAppList.add(appInfo);
        }
        // Shows the same "t201" interstitial id that PhoneCleaningFragment later waits on.
        showInterstitial();
        long cacheSize = 0;
        // The group total covers every entry; for example, caches of 10, 20 and 30 MB give 60 MB.
        for (BN_AppInfo appInfo : cacheAppList) {
            cacheSize += appInfo.cacheSize;
        }
        cacheTitle.setTotalSize(cacheSize);
        cacheTitle.setSelect(true);
        titleList.add(cacheTitle);
        childList.add(cacheAppList);

        BN_RublishTitle memoryTitle = new BN_RublishTitle();
        memoryTitle.setTitle("内存加速");
        // An exception while reading running apps is swallowed. The memory group is still added,
        // possibly empty, so it stays at index 1.
        try {
            for (BN_AppInfo apk : CleanDataManager.getInstance().getRunningData().mAppList) {
                BN_AppInfo appInfo = new BN_AppInfo();
                appInfo.setSelected(true);
                appInfo.setPackageName(apk.getPackageName());
                appInfo.memorySize = apk.memorySize;
                appInfo.setIcon(apk.getIcon());
                appInfo.setAppName(apk.getAppName());
                memoryAppList.add(appInfo);
            }
        } catch (Exception e) {

        }
        long memorySize = 0;
        for (BN_AppInfo appInfo : memoryAppList) {
            memorySize += appInfo.memorySize;
        }
        memoryTitle.setTotalSize(memorySize);
        memoryTitle.setSelect(true);
        titleList.add(memoryTitle);
        childList.add(memoryAppList);
        adapter.setTitleList(titleList);
        adapter.setChildList(childList);
        adapter.notifyDataSetChanged();
        // Every group is expanded so that all entries are visible without tapping a header.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mLvRublish.expandGroup(i);
        }
        // Posting this triggers the first computation of selectedSize and the two selected lists.
        EventBus.getDefault().post(new ET_Clean(ET_Clean.TASKID_REFRESH_SELECT_SIZE));
    }

    private void initListView() {
        // Colours the status bar with the clean_red resource.
        ImmersionBar.with(getActivity()).statusBarColor(R.color.clean_red).fitsSystemWindows(true).init();
        mLvRublish.setGroupIndicator(null);
        headerAdView = LayoutInflater.from(getContext()).inflate(R.layout.item_ad_inside_layout, null);
        mLvRublish.addHeaderView(headerAdView);
        footerAdView = LayoutInflater.from(getContext()).inflate(R.layout.item_ad_inside_layout, null);
        mLvRublish.addFooterView(footerAdView);
        adapter = new RubbishAdapter(getActivity(), titleList, childList);
        mLvRublish.setAdapter(adapter);
        mLvRublish.setOnHeaderUpdateListener(this);
        mLvRublish.setOnGroupClickListener(this, true);
        // Kept hidden until the TASKID_SHOW_CLEAN_BTN event arrives.
        tv_clean_result.setVisibility(View.GONE);
    }

    private void showInterstitial() {
        AdManager.getInstance().showInterstitialAd(getActivity(), "t201", null);
    }

    @OnClick({R.id.ll_back, R.id.tv_clean_result})
    public void onClick(View view) {
        // Clicks are ignored once the fragment has no host.
        if (getActivity() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_back:
                AnalyticsUtils.onEvent("one_click_clear_detail_page_click_back");
                getActivity().onBackPressed();
                break;
            case R.id.tv_clean_result:
                AnalyticsUtils.onEvent("one_click_clear_detail_page_click_clean");
                AnalyticsUtils.onEventByReport("one_click_clear_detail_page_click_clean");
                if (selectedSize > 0) {
                    // Uses the selected lists built by the most recent refresh event; selectedSize
                    // above zero means that refresh has run.
                    CleanDataManager.getInstance().getCacheData().mCacheList.removeAll(selectedCacheList);
                    long cacheSize = 0;
                    for (BN_AppInfo info : selectedCacheList) {
                        cacheSize += info.cacheSize;
                    }
                    long memorySize = 0;
                    for (BN_AppInfo info : selectedMemoryList) {
                        memorySize += info.memorySize;
                    }
                    CleanDataManager.getInstance().getCacheData().mCleanSize = cacheSize;
                    CleanDataManager.getInstance().getRunningData().mCleanMemorySize = memorySize;
                    RunningAppData runningAppData = CleanDataManager.getInstance().getRunningData();
                    // Boost percentage = memorySize × mMemoryPercent × 100 / mMemorySize,
                    // truncated toward zero. For example, 1024, 40 and 8192 give 1024×40×100/8192
                    // = 500.
                    int totalDecreasePercentage =
                            (int) ((memorySize * runningAppData.mMemoryPercent * 100)
                                    / runningAppData.mMemorySize);
                    CleanDataManager.getInstance().getRunningData().mBoostPercent = totalDecreasePercentage;

                    // Boost prefs are written only when some memory was selected. Otherwise the
                    // flag is set to false, which makes PhoneCleaningFragment.finishClean skip its
                    // 602 event.
                    if (memorySize > 0) {
                        CleanPrefs.updatePhoneBoostCleanTime(getActivity());
                        CleanPrefs.setPhoneBoostCleanAppSize(getContext(), selectedMemoryList.size());

                        CleanPrefs.setPhoneBoostUpPercent(getContext(), totalDecreasePercentage);

                        CleanPrefs.setPhoneBoostClean(getContext(), true);
                    } else {
                        CleanPrefs.setPhoneBoostClean(getContext(), false);
                    }

                    // With any other host, the values above are stored but no cleaning screen is
                    // shown.
                    if (getActivity() instanceof PhoneCleanActivity) {
                        ((PhoneCleanActivity) getActivity()).showCleaningFragment(selectedSize);
                    }
                } else {
                    // Reached when nothing is selected, including before the first refresh event.
                    ToastUtils.show(com.common.android.library_common.app.ContextHolder.getContext(), "请选择要清理的文件");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key listener is registered only when the host is an AC_ContainFGBase.
        if (getActivity() instanceof AC_ContainFGBase) {
            ((AC_ContainFGBase) getActivity()).setOnKeyDownListener(this);
        }
        // Needed so that onEventMainThread receives ET_Clean events.
        setEventBusEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View fgView = wrapContentView(inflateLayout(R.layout.fragment_phone_rubbish, container), "");
        // Order matters: initListView creates the adapter and headerAdView, which loadRubbishData
        // and setupAds both use.
        initListView();
        loadRubbishData();

        setupAds();

        return fgView;
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_Clean et) {
        int taskId = et.taskId;
        if (taskId == ET_Clean.TASKID_REFRESH_SELECT_SIZE) {
            long totalSize = 0;
            selectedSize = 0;
            selectedCacheList = new ArrayList<>();
            selectedMemoryList = new ArrayList<>();
            // Each group position maps to a size field: group 0 sums cacheSize and group 1 sums
            // memorySize. Any further groups are skipped.
            List<List<BN_AppInfo>> childs = adapter.getChildList();
            for (int i = 0; i < childs.size(); i++) {
                List<BN_AppInfo> apps = childs.get(i);
                if (i == 0) {
                    for (BN_AppInfo app : apps) {
                        if (app.isSelected()) {
                            selectedCacheList.add(app);
                            selectedSize += app.cacheSize;
                        }
                        // The total counts every entry, selected or not, so it stays fixed while
                        // the selection changes.
                        totalSize += app.cacheSize;
                    }
                } else if (i == 1) {
                    for (BN_AppInfo app : apps) {
                        if (app.isSelected()) {
                            selectedMemoryList.add(app);
                            selectedSize += app.memorySize;
                        }
                        totalSize += app.memorySize;
                    }
                }
            }
            String selectString = AppUtils.formatSize(getActivity(), selectedSize);
            String totalString = AppUtils.formatSize(getActivity(), totalSize);

            tv_clean_result.setText(getResources().getString(R.string.rublish_hint_6, selectString));
            tv_select_size.setText(getResources().getString(R.string.rublish_hint_7, selectString));

            // Order matters because "B" appears in every unit string, so it is checked last. For
            // example, "1.5GB" splits into "1.5" and "GB". If no unit matches, both labels keep
            // their previous text.
            if (totalString.contains("GB")) {
                tv_total_size.setText(totalString.replace("GB", ""));
                tv_total_unit.setText("GB");
            } else if (totalString.contains("MB")) {
                tv_total_size.setText(totalString.replace("MB", ""));
                tv_total_unit.setText("MB");
            } else if (totalString.contains("KB")) {
                tv_total_size.setText(totalString.replace("KB", ""));
                tv_total_unit.setText("KB");
            } else if (totalString.contains("B")) {
                tv_total_size.setText(totalString.replace("B", ""));
                tv_total_unit.setText("B");
            }
        } else if (taskId == ET_Clean.TASKID_SHOW_CLEAN_BTN) {
            // Shows the clean button, which initListView hid.
            tv_clean_result.setVisibility(View.VISIBLE);
        }

    }

    public boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    @Override
    public void onPinnedHeaderScroll(int firstVisibleItem, int visibleItemCount, int framePosition, int y) {

    }

    @Override
    public void updatePinnedHeader(ViewGroup headerView, int groupPosition) {

    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // Returning false leaves the list's own expand and collapse behaviour in place.
        return false;
    }

    @Override
    public ViewGroup getPinnedHeader() {
        return null;
    }
}
