/*
 * Keeps the Context passed at construction and declares no other members.
 */
package com.calvidor.zoneapp.js;

import android.content.Context;

/**
 * H5的javaScript类
 */

public class H5JavaScript {
    private Context context;

    public H5JavaScript(Context context) {
        this.context = context;
    }


}
