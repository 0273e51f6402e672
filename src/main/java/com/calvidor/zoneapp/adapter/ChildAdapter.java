/*
 * Backs a photo grid in which each cell shows one image path, loaded with Glide, and a checkbox
 * for whether that path is selected. The selection lives in selectItems rather than in the
 * recycled views, so getView rebuilds each cell's checked state from its path. Clicks on the
 * checkbox and clicks on the image both go to setSelected.
 */
package com.calvidor.zoneapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.utils.PrefixOfImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册文件夹的图片网格：点图片或勾选框选中/取消，按选中的先后记下图片路径
 */
public class ChildAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> list;
    private final GridView mGridView;
    /** 选中的图片路径，按选中的先后 */
    private final ArrayList<String> selectItems = new ArrayList<String>();

    public ChildAdapter(Context context, List<String> list, GridView mGridView) {
        this.mContext = context;
        this.list = list;
        this.mGridView = mGridView;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_child_item, parent, false);
        }
        final String path = list.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.child_image);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);

        // 方格的高与网格的列宽相同
        int size = mGridView.getColumnWidth();
        // Before the grid has been laid out the column width is 0, and the image keeps its layout
        // height.
        if (size > 0) {
            image.getLayoutParams().height = size;
        }
        Glide.with(mContext).load(PrefixOfImageLoader.FILE.getValue() + path).centerCrop().into(image);

        // Listeners are bound again on every call because a recycled view may still hold the
        // listeners of another path.
        checkBox.setOnClickListener(null);
        checkBox.setChecked(selectItems.contains(path));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(path, checkBox.isChecked());
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image toggles the checkbox itself and then records the new state, so both
                // click targets produce the same selection.
                checkBox.setChecked(!checkBox.isChecked());
                setSelected(path, checkBox.isChecked());
            }
        });
        return convertView;
    }

    private void setSelected(String path, boolean selected) {
        // Removing first keeps each path in the list at most once, and selecting a path again
        // moves it to the end.
        selectItems.remove(path);
        if (selected) {
            selectItems.add(path);
        }
    }

    /** 选中的图片路径（新的列表） */
    public ArrayList<String> getSelectItems() {
        // A copy, so callers that change the returned list do not change the adapter's selection.
        return new ArrayList<String>(selectItems);
    }

    /** 取消全部选中 */
    public void clearSelectMap() {
        selectItems.clear();
        notifyDataSetChanged();
    }

    /** 从网格中去掉一张图片 */
    public void remove(String path) {
        // Removes the path from the caller's own list too, because the adapter holds that list
        // itself rather than a copy.
        list.remove(path);
        selectItems.remove(path);
        notifyDataSetChanged();
    }
}
