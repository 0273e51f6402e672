/*
 * Step to version 2, wrapping NetHospitalUpdater1: creates tb_pagemonitorrecord if missing and
 * logs that at info level.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

public class NetHospitalUpdater2 extends SQLiteUpdater {
    private static final String TAG                 = LogConsts.TAG_PREFIX + "NetHospitalUpdater2";
    private Context             mContext            = null;

    public NetHospitalUpdater2(Context context) {
        // NetHospitalUpdater1 takes no Context, so the chain of wrapped updaters ends here.
        super(new NetHospitalUpdater1());
        mContext = context;
    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No primary key, so identical rows may repeat; IF NOT EXISTS leaves an existing table
        // untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_pagemonitorrecord(userId INTEGER,hospitalID INTEGER,phoneNumber VARCHAR(32),url TEXT,pagetitle VARCHAR(32),visittime DateTime,staytime DateTime)");
        Logcat.i(TAG, "add CREATE_TABLE_APP_PAGEMONITOR");
        return getVersion();
    }

}
