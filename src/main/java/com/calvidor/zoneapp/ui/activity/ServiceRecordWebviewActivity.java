/*
 * Supplies the fragment for a base web-view activity by creating an instance of the class named by
 * fragmentName through its no-arg constructor.
 */
package com.calvidor.zoneapp.ui.activity;

import android.support.v4.app.Fragment;

import com.calvidor.hxsdklib.ui.activity.BaseWebviewActivity;

public class ServiceRecordWebviewActivity extends BaseWebviewActivity {

    @Override
    protected Fragment createFragment(String fragmentName) {
        Fragment fragment = null;
        try {
            // On any failure the stack trace is printed and null is returned.
            fragment = (Fragment) Class.forName(fragmentName).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }
}
