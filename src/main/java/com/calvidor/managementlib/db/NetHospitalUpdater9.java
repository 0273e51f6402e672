/*
 * Version-9 link and the newest in this chain: it adds PicturePath and NickName to tb_user.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater9 extends SQLiteUpdater
{

    public NetHospitalUpdater9(Context ctx)
    {
        super(new NetHospitalUpdater8(ctx));
    }

    @Override
    public int getVersion()
    {
        return 9;
    }

    @Override
    public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        String strSql = "alter table tb_user add PicturePath TEXT";
        String strsql2 = "alter table tb_user add NickName TEXT";
        // SQLite's ALTER TABLE adds one column per statement, so the two columns need two calls;
        // existing rows get NULL.
        db.execSQL(strSql);
        db.execSQL(strsql2);
        return getVersion();
    }

}
