package com.calvidor.zoneapp.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

/**
 * 列表项的视图缓存（hxsdklib 的 ViewHolder），另可按地址显示图片
 */
public class ViewHolder extends com.calvidor.hxsdklib.chatuidemo.adapter.ViewHolder {

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(context, parent, layoutId);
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
