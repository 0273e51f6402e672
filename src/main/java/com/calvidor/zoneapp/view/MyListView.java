/*
 * Adds no behaviour to ListView: each constructor hands its arguments to the matching ListView
 * constructor, so measuring, scrolling and touch handling are all inherited.
 */
package com.calvidor.zoneapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 服务计划的任务列表：普通的 ListView，在 StickyLayout 里作内容部分
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
