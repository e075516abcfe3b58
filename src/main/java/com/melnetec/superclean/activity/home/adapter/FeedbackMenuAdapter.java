/*
 * Renders each BN_Guestion as a rounded, padded TextView built in code and coloured by its
 * selected flag. setData swaps in the given list, or an empty one for null, and refreshes.
 * getItems returns that same list, so callers read the selection from it.
 */
package com.melnetec.superclean.activity.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnetec.superclean.bean.my.BN_Guestion;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈的问题标签，选中的标签绿底白字
 */
public class FeedbackMenuAdapter extends BaseAdapter {

    private final Context context;
    private List<BN_Guestion> items = new ArrayList<>();

    public FeedbackMenuAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<BN_Guestion> data) {
        // null becomes an empty list, so getCount and getView never dereference null.
        items = data != null ? data : new ArrayList<BN_Guestion>();
        notifyDataSetChanged();
    }

    public List<BN_Guestion> getItems() {
        // Returns the live list, not a copy, so changes to its items appear on the next refresh.
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BN_Guestion getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are always TextViews, because this adapter creates nothing else.
        TextView tv = (TextView) convertView;
        float density = context.getResources().getDisplayMetrics().density;
        if (tv == null) {
            tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(13);
            // Padding is set only when a view is created; with density 3 it is 24 px.
            int p = (int) (8 * density);
            tv.setPadding(p, p, p, p);
        }
        BN_Guestion question = items.get(position);
        tv.setText(question.getValue());
        // A new drawable on each bind keeps recycled views from sharing one background; with
        // density 3 the radius is 15 px.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(5 * density);
        bg.setColor(question.isSelect() ? 0xFF00C459 : 0xFFF2F2F2);
        tv.setBackground(bg);
        tv.setTextColor(question.isSelect() ? Color.WHITE : 0xFF333333);
        return tv;
    }
}
