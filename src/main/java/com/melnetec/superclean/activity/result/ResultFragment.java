/*
 * Builds the list below the result header. onLoadData adds up to three suggestion cards (save
 * battery, boost, clean) whose CleanConditions checks pass, shuffles them and gives them to
 * RandomFunctionAdapter with the source title from the arguments. It also fills the top native ad
 * slot "l304". With the already-clean flag it binds a stored layout. Otherwise the ad shows once
 * onLoadData has set canShowAd and a sticky EventNativeAd for "l304" has set adLoaded, whichever
 * of the two happens first.
 */
package com.melnetec.superclean.activity.result;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.common.android.library_common.util.DensityUtils;
import com.common.android.library_common.util.SpUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.ad.AdListCallback;
import com.melnetec.superclean.base.BaseFragment;
import com.melnetec.superclean.base.CleanDataManager;
import com.melnetec.superclean.bean.FunctionModuleBean;
import com.melnetec.superclean.bean.eventtypes.EventNativeAd;
import com.melnetec.superclean.utils.AdLayoutUtils;
import com.melnetec.superclean.utils.AdManager;
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.CleanConditions;
import com.melnetec.superclean.utils.CleanPrefs;
import com.melnetec.superclean.utils.HighlightTextUtils;
import com.qb.adsdk.AdSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResultFragment extends BaseFragment {

    public static final String TYPE_ARG = "ARG_TYPE";
    public static final String EVENT_SOURCE_TITLE_ARG = "ARG_EVENT_SOURCE_TITLE";

    @BindView(R.id.rl_ad)
    ViewGroup mRlAd;

    @BindView(R.id.rl_top_ad)
    ViewGroup mRlTopAd;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private String sourceTitle = null;

    private SpUtils prefs;


    @Override
    protected int getLayoutId() {
        return R.layout.frg_normal_result;
    }

    /**
     * Same string as the key ResultActivity reads from its intent.
     */
    private static final String ALREADY_CLEAN_FLAG_KEY = "already_clean_flag";

    /**
     * Values go into the arguments Bundle, so they are restored with the fragment when the system
     * recreates it.
     */
    public static ResultFragment newInstance(String sourceTitle,
                                             int type,
                                             boolean needInterest,
                                             boolean needPreloadAd,
                                             boolean alreadyCleanFlag) {
        ResultFragment fragment = new ResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EVENT_SOURCE_TITLE_ARG, sourceTitle);
        bundle.putBoolean("result_fg_need_interest", needInterest);
        bundle.putBoolean("result_fg_need_pre_load_ad", needPreloadAd);
        bundle.putBoolean(ALREADY_CLEAN_FLAG_KEY, alreadyCleanFlag);
        bundle.putInt(TYPE_ARG, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadTopAd() {
        // Passes no callback, so the fragment is not told whether the ad showed.
        AdManager.getInstance().showNativeAd(mRlTopAd, "l304", null);
    }

    @Override
    protected void onLoadData() {
        Context context = this.getContext();
        prefs = new SpUtils(context);

        // Cards are added in a fixed order and shuffled before display.
        List<FunctionModuleBean> dataList = new ArrayList<>();
        SpannableStringBuilder spannableStringBuilder;
        String str;
        // 超强省电
        if (CleanConditions.shouldSaveBattery(context)) {
            int powerAppNum = prefs.getInt("save_power_app_num", 3);
            str = powerAppNum + "个";
            // The default of 3 gives "3个", and the highlight covers those two characters, indices
            // 0 to 2.
            spannableStringBuilder = HighlightTextUtils.highlight(str + "应用耗电", 0, str.length(),
                    "#FF2929");
            dataList.add(new FunctionModuleBean(R.drawable.icon_main_status_battary,
                    spannableStringBuilder, new SpannableStringBuilder("手机电量消耗较快"), "立即省电",
                    112, 0));
        }

        if (CleanConditions.shouldBoost(context)) {
            // The default of 70 gives "内存占用70%", highlighted from index 4 to the end.
            int percent = prefs.getInt("save_phone_boost_percent", 70);
            str = percent + "%";
            String usageText = "内存占用" + str;
            spannableStringBuilder =
                    HighlightTextUtils.highlight(usageText,
                            4, usageText.length(),
                            "#FF2929");
            dataList.add(new FunctionModuleBean(R.drawable.icon_phone_boost_clean,
                    spannableStringBuilder, new SpannableStringBuilder("不清理将导致手机运行卡顿"), "立即加速",
                    121, 0));
        }

        if (CleanConditions.shouldClean(context)) {
            long size = CleanPrefs.getWaitPhoneCleanSize(context);
            String size2Show = AppUtils.formatSize(mContext, size);
            String rePhoneCleanStr = "已发现" + size2Show + "垃圾";
            SpannableStringBuilder phoneClean =
                    HighlightTextUtils.highlight(rePhoneCleanStr, 3,
                            rePhoneCleanStr.length() - 2,
                            "#FF2929");
            dataList.add(new FunctionModuleBean(R.drawable.icon_phone_sdcard_clean,
                    phoneClean,
                    new SpannableStringBuilder("存储空间即将不足"), "立即清理",
                    122, 0));
        }


        String title = "";
        boolean alreadyClean = false;
        int resultType = 0;
        // Without arguments, the title stays "", the type stays 0 and the flag stays false.
        if (getArguments() != null) {
            title = getArguments().getString(EVENT_SOURCE_TITLE_ARG);
            resultType = getArguments().getInt(TYPE_ARG);
            alreadyClean = getArguments().getBoolean(ALREADY_CLEAN_FLAG_KEY);
        }
        Log.d("resultFragment", "initView: " + alreadyClean);
        if (alreadyClean) {
            AdLayoutUtils.bindAdLayout(getActivity(), mRlTopAd,
                    "l304");
        } else {
            // Set before checking adLoaded, so an ad event that arrives later also shows the ad.
            canShowAd = true;
            // adLoaded is a Boolean and stays null until an "l304" event arrives, hence the null
            // check.
            if (adLoaded != null && adLoaded) {
                loadTopAd();
            }

        }

        Collections.shuffle(dataList);
        RandomFunctionAdapter adapter = new RandomFunctionAdapter(context, dataList, title);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    /**
     * canShowAd and adLoaded act as a two-sided latch: loadTopAd runs from whichever side sets its
     * flag second.
     */
    private boolean canShowAd;
    private Boolean adLoaded;

    /**
     * Sticky delivery means an event posted before this subscriber registered still arrives on the
     * main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventShowAD(EventNativeAd event) {
        // Removed before the id check, so sticky events for other ad ids are dropped here too.
        EventBus.getDefault().removeStickyEvent(event);

        if (event.getAdId().equals("l304")) {
            adLoaded = true;
            if (canShowAd) {
                loadTopAd();
            }
        }
    }


    /**
     * Each container is made visible, and one native ad is loaded into it at the screen width
     * minus 15dp per side. The first ad returned is rendered, and the container is hidden again
     * when the ad closes. An exception for one id is caught, so the remaining ids are still
     * loaded.
     */
    private void loadAdsInto(HashMap<String, ViewGroup> adContainers) {
        if (CleanDataManager.getInstance().isAdLoaded()) {
            float screenWidthPix = UIUtil.getScreenWidth(getActivity());
            float paddingLRPix = DensityUtils.dp2px(getActivity(), 15);
            float adViewWidthDp = DensityUtils.px2dp(getActivity(), screenWidthPix - 2 * paddingLRPix);
            for (final String adId : adContainers.keySet()) {
                final ViewGroup adContainer = adContainers.get(adId);
                adContainer.setVisibility(View.VISIBLE);
                try {
                    AdSdk.getInstance().loadNativeAds(getActivity(), adId, adViewWidthDp, 1, new AdListCallback() {
                        @Override
                        public void onAdLoaded(List<AdSdk.NativeAd> adBeans) {
                            // A null or empty result returns early and leaves the container
                            // visible but empty.
                            if (adBeans == null || adBeans.isEmpty()) {
                                return;
                            }
                            AdSdk.NativeAd adBean = adBeans.get(0);
                            adBean.render(adContainer);
                        }

                        @Override
                        public void onAdClose(String unId) {
                            super.onAdClose(unId);
                            adContainer.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
