/*
 * Ends the updater chain: it wraps no earlier updater, and onUpgrade changes nothing, returning 1.
 */
package com.calvidor.managementlib.db;

import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater1 extends SQLiteUpdater {
    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        return getVersion();
    }
}
