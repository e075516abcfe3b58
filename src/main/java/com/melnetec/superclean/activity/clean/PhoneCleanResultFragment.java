/*
 * Shows the result of a phone clean: the cleaned size passed in through newInstance, the saved
 * percent and total from CleanPrefs, and a memory usage line. Arguments are read and the texts
 * filled in onActivityCreated, which runs after onCreateView has built the layout.
 */
package com.melnetec.superclean.activity.clean;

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
import com.melnetec.superclean.utils.AppUtils;
import com.melnetec.superclean.utils.CleanPrefs;
import com.gyf.immersionbar.ImmersionBar;

/**
 * @描述 手机清理结果 fragment
 */
public class PhoneCleanResultFragment extends FG_Tab {
    private static final String ARG_CLEAN_SIZE = "arg_clean_size";

    @BindView(R.id.tv_result)
    TextView mTvResult;
    @BindView(R.id.tv_effect)
    TextView mTvEffect;
    @BindView(R.id.tv_rubbish)
    TextView mTvRubbish;

    private long cleanedSize;

    public static PhoneCleanResultFragment newInstance(long size) {
        PhoneCleanResultFragment fragment = new PhoneCleanResultFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_CLEAN_SIZE, size);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            // Missing arguments or a missing key leave cleanedSize at 0, which is shown as a
            // formatted zero size.
            cleanedSize = getArguments().getLong(ARG_CLEAN_SIZE, 0);
        }

        ImmersionBar.with(getActivity()).navigationBarColorInt(ContextCompat.getColor(getActivity(), R.color.white)).fitsSystemWindows(true).init();
        // The second ImmersionBar call sets the status bar color after the first one set the
        // navigation bar.
        ImmersionBar.with(getActivity()).statusBarColorInt(0xFF00C459).fitsSystemWindows(true).init();

        //垃圾
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String cleanedSizeText = AppUtils.formatSize(getActivity(), cleanedSize);
        builder.append(cleanedSizeText).append("垃圾已清理");
        // Colors only the size prefix of the sentence, from index 0 up to the length of the
        // formatted size.
        builder.setSpan(new ForegroundColorSpan(0xFFFFE853), 0, cleanedSizeText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvResult.setText(builder);

        //累计清理
        String storage = String.format("%.2f", CleanPrefs.getTotalCleanRubbishPercent(getActivity())) + "%";
        // The percent above has two decimals in the default locale, so 3.456 becomes "3.46%"; the
        // total is formatted the same way as the cleaned size.
        String totalClean = AppUtils.formatSize(getActivity(), CleanPrefs.getTotalCleanRubbish(getActivity()));
        mTvEffect.setText("存储空间节省" + storage + "，累计清理" + totalClean + "垃圾");

        SpannableStringBuilder memoryBuilder = new SpannableStringBuilder();
        memoryBuilder.append("内存占用 ").append("80%").append(" ");
        // "内存占用 " is five characters long, so indices 5 to 8 cover exactly "80%".
        memoryBuilder.setSpan(new ForegroundColorSpan(0xFFFF2929), 5, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvRubbish.setText(memoryBuilder);

    }


    @OnClick(R.id.iv_back)
    public void onBackClick() {
        if (getActivity() != null) {
            // Back finishes the whole activity, not just this fragment.
            getActivity().finish();
        }
    }

    @OnClick(R.id.tv_clean)
    public void onCleanClick() {
        // Only shows a toast.
        ToastUtils.show(getActivity(), "立即清理");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflateLayout(R.layout.fragment_phone_clean_result, container);
        return wrapContentView(rootView, "");
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
