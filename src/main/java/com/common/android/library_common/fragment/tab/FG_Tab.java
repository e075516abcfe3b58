package com.common.android.library_common.fragment.tab;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.library_common.fragment.FG_BtBase;

import butterknife.ButterKnife;

/**
 * 页签Fragment基类：子类在onCreateView中用inflateLayout加载布局，再用wrapContentView
 * 加上标题（标题为空时不加）并绑定@BindView
 */
public class FG_Tab extends FG_BtBase {

    protected View inflateLayout(int layoutId, ViewGroup container) {
        return LayoutInflater.from(getActivity()).inflate(layoutId, container, false);
    }

    protected View wrapContentView(View contentView, String title) {
        View root = contentView;
        if (title != null && title.length() > 0) {
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(getActivity());
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            layout.addView(titleView);
            layout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            root = layout;
        }
        ButterKnife.bind(this, root);
        return root;
    }
}
