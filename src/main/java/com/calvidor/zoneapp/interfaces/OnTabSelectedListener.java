/*
 * Single-method listener that receives the position of the tab that was picked.
 */
package com.calvidor.zoneapp.interfaces;

/**
 * 首页TabLayout---tab被选中的回调接口
 */

public interface OnTabSelectedListener {
    void onSelected(int index);
}
