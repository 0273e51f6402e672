/*
 * Base list adapter that reuses rows through ViewHolder.get and leaves filling each row to the
 * subclass. getView passes the row's item and position to setView, then returns the view the
 * holder wraps, so a subclass only binds values.
 */
package com.calvidor.zoneapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvidor.zoneapp.utils.ViewHolder;

import java.util.List;

/**
 * 通用适配器：每项用 itemLayoutId 布局，子类在 setView 中填写一项
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null data list gives zero rows, so getView is never asked for one.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        setView(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void setView(ViewHolder holder, T item, int position);
}
