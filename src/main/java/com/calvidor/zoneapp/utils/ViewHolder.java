package com.calvidor.zoneapp.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

/**
 * 列表项的视图缓存：一个列表项布局对应一个 ViewHolder，按 id 缓存查找过的子视图
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 复用 convertView 的 ViewHolder，没有时按布局新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * 按地址显示图片：drawable://资源ID 显示应用内的图片，其它地址（file://路径 等）由 Glide 读入
     */
    public ViewHolder setImageViewWithDisplayImageOptionsByStringURL(Context context, int viewId, String url) {
        return setImageViewWithDisplayImageOptionsByStringURL(context, viewId, url, null);
    }

    /**
     * 同上，listener 得到 Glide 读入成功或失败的通知（drawable:// 的图片不经过 Glide，不通知）
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public ViewHolder setImageViewWithDisplayImageOptionsByStringURL(Context context, int viewId, String url,
                                                                     RequestListener listener) {
        ImageView view = getView(viewId);
        // 复用的列表项可能还有未完成的读入，先取消，免得旧图片盖住新的
        Glide.clear(view);
        String drawable = PrefixOfImageLoader.DRAWABLE.getValue();
        if (url != null && url.startsWith(drawable)) {
            view.setImageResource(Integer.parseInt(url.substring(drawable.length())));
        } else {
            Glide.with(context).load(url).listener(listener).into(view);
        }
        return this;
    }
}
