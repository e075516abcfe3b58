/*
 * Generic RecyclerView adapter: each row is inflated from the layout the subclass picks per view
 * type, wrapped in a BaseViewHolder, and filled by convert with the item at its position.
 */
package com.melnetec.superclean.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView适配器基类：子类给出行布局并在convert中填充一行
 */
public abstract class BaseAdapterHeader<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    /**
     * Held by reference; setData swaps the list and redraws every row through
     * notifyDataSetChanged.
     */
    protected List<T> mData;

    public BaseAdapterHeader(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void setData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    protected abstract int getItemLayoutId(ViewGroup parent, int viewType);

    protected abstract void convert(BaseViewHolder holder, T item, int position);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(getItemLayoutId(parent, viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives, and
        // onBindViewHolder is not called until data is set.
        return mData == null ? 0 : mData.size();
    }
}
