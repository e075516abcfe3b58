/*
 * Shows the outcome of a boost. The count of cleaned apps and the speed-up percentage come from
 * CleanPrefs, where PhoneBoostingFragment.finishBoosting stores them. A fixed junk figure is shown
 * with its number in red. The back button finishes the host only when it is a PhoneBoostActivity,
 * and the clean button just shows a toast.
 */
package com.melnetec.superclean.activity.boost;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.fragment.tab.FG_Tab;
import com.common.android.library_common.util.ToastUtils;
import com.melnetec.superclean.R;
import com.melnetec.superclean.utils.CleanPrefs;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Result page shown after a phone boost.
 */
public class PhoneBoostResultFragment extends FG_Tab {

    @BindView(R.id.tv_size)
    TextView mTvSize;

    @BindView(R.id.tv_speed)
    TextView mTvSpeed;

    @BindView(R.id.tv_rubbish)
    TextView mTvRubbish;

    /**
     * Creates the page with an empty arguments bundle, which the page never reads.
     */
    public static PhoneBoostResultFragment newInstance() {
        PhoneBoostResultFragment fragment = new PhoneBoostResultFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets a white navigation bar and then a green status bar, each through its own
        // ImmersionBar chain.
        ImmersionBar.with(getActivity()).navigationBarColorInt(ContextCompat.getColor(getActivity(), R.color.white)).fitsSystemWindows(true).init();
        ImmersionBar.with(getActivity()).statusBarColorInt(0xFF00C459).fitsSystemWindows(true).init();

        mTvSize.setText("成功清理" + CleanPrefs.getPhoneBoostCleanAppSize(getActivity()) + "款软件");
        mTvSpeed.setText("运行速度已提升 " + CleanPrefs.getPhoneBoostUpPercent(getActivity()) + "%");

        SpannableStringBuilder rubbishText = new SpannableStringBuilder();
        String title = "已发现 ";
        rubbishText.append(title).append("800MB").append(" 垃圾");
        // title is 4 characters long including its trailing space, so the span runs from index 4
        // to 9 and covers exactly the five characters of 800MB.
        rubbishText.setSpan(new ForegroundColorSpan(0xFFFF2929), 4, title.length() + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvRubbish.setText(rubbishText);
    }

    @OnClick(R.id.btn_back)
    public void onBackClick() {
        // getActivity is null once the fragment is detached, so late clicks do nothing.
        if (getActivity() != null && getActivity() instanceof PhoneBoostActivity) {
            getActivity().finish();
        }
    }

    @OnClick(R.id.btn_clean)
    public void onCleanClick() {
        ToastUtils.show(getActivity(), "立即清理");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated and wrapped by FG_Tab helpers; the empty string is passed through
        // to wrapContentView.
        View root = inflateLayout(R.layout.fragment_phone_boost_result, container);
        return wrapContentView(root, "");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
