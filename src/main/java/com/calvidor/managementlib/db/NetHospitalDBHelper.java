/*
 * Keeps a creator and an updater in static fields, builds a new SQLiteHelper from them on each
 * call, and reads and writes string pairs in tb_config. setNetHospitalDBHelper should run first,
 * since until then both fields are null and helpers get nulls. Each config method opens its own
 * helper and closes it in finally. An SQLException in writeConfig or any Exception in readConfig
 * is logged and becomes false or "" instead of being thrown.
 */
package com.calvidor.managementlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

public class NetHospitalDBHelper {
    private static final String TAG = LogConsts.TAG_PREFIX + "NetHospitalDBHelper";
    private static SQLiteCreator mCreator;
    private static SQLiteUpdater mUpdater;

    public static void setNetHospitalDBHelper(SQLiteCreator creator, SQLiteUpdater updater) {
        mCreator = creator;
        mUpdater = updater;
    }

    public static SQLiteHelper getNetHospitalDBHelper(Context context) {
        // Never cached, so each caller owns and must close the helper it gets.
        return new SQLiteHelper(context, null, mCreator, mUpdater);
    }

    public static boolean writeConfig(Context context, String key, String value) {
        boolean isWriteConfigOK = true;
        ContentValues initialvalues = new ContentValues();
        initialvalues.put("Key",key);
        // Null turns into "" because tb_config declares Value NOT NULL.
        initialvalues.put("Value",value == null ? "" : value);

        SQLiteHelper netHospitalDBHelper = getNetHospitalDBHelper(context);
        try {
            // replace() inserts or overwrites the row whose primary key Key matches, so writing a
            // key twice keeps only the latest value.
            netHospitalDBHelper.getWritableDatabase().replace("tb_config", null, initialvalues);
        } catch (SQLException e) {
            isWriteConfigOK = false;
            Logcat.e(TAG, "Failed to write config! key:" + key + ", value:" + value, e);
        } finally {
            netHospitalDBHelper.close();
        }

        return isWriteConfigOK;
    }

    public static String readConfig(Context context, String key) {
        String value = "";

        SQLiteHelper netHospitalDBHelper = getNetHospitalDBHelper(context);
        try {
            Cursor cur = netHospitalDBHelper.getReadableDatabase().query(
                    "tb_config",
                    new String[]{"Value"},
                    "Key = ?", new String[]{key},
                    null, null, null);
            if (null != cur) {
                try {
                    // Key is the primary key, so at most one row matches; with none, value stays
                    // "".
                    if ((cur.moveToFirst()) && (cur.getCount() == 1)) {
                        value = cur.getString(0);
                    }
                } finally {
                    cur.close();
                }
            }

        } catch (Exception e) {
            Logcat.e(TAG, "Failed to read config! key:" + key, e);
        } finally {
            netHospitalDBHelper.close();
        }

        return value;
    }

}
