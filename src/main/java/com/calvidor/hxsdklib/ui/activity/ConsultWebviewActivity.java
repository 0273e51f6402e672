/*
 * Creates the fragment by reflection from its full class name with a no-arg constructor. Any
 * failure, such as a null name, an unknown class or a non-Fragment, is printed and null is
 * returned.
 */
package com.calvidor.hxsdklib.ui.activity;

import android.support.v4.app.Fragment;

/**
 * desc: 在线会话界面____展示WebView
 */

public class ConsultWebviewActivity extends BaseWebviewActivity {

    @Override
    protected Fragment createFragment(String cardName) {
        Fragment fragment = null;
        try {
            Class<?> cls = Class.forName(cardName);
            fragment = (Fragment) cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }
}
