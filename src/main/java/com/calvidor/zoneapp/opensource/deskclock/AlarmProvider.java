/*
 * ContentProvider over a single SQLite table, alarms, stored in alarms.db under the authority
 * com.cn.daming.deskclock.zoneapp. query picks a fixed SQL statement by URI match, ignores the
 * caller's projection, selection and sort, and binds only selectionArgs by position. insert,
 * update and delete each accept only specific URIs and notify observers of
 * Alarm.Columns.CONTENT_URI_BYWHERE after writing. DatabaseHelper creates the table and, on a
 * version upgrade, drops and recreates it.
 */
package com.calvidor.zoneapp.opensource.deskclock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * 功能描述：闹钟数据表
 * 详细描述：闹钟数据表
 *
 */

public class AlarmProvider extends ContentProvider {
    /**
     * match returns -1 for unknown URIs, and every switch below sends that case to a default
     * branch that throws.
     */
    private static final UriMatcher sURLMatcher = new UriMatcher(-1);

    private static final int ALARMS = 1;

    /**
     * Each code is the previous one plus one, so the nine codes run from 1 to 9 and stay distinct.
     */
    private static final int ALARMS_ID = ALARMS + 1;

    // 根据指定条件查询数据返回
    private final static int ALARMS_WHERE = ALARMS_ID + 1;

    // 根据userid和hospitalid查询本用户的闹钟
    private final static int ALARMS_BYUSERID = ALARMS_WHERE + 1;

    private final static int ALARMS_CATEGORYITEMVALUE_COUNT = ALARMS_BYUSERID+1;

    private final static int ALARMS_ENABLE_1 = ALARMS_CATEGORYITEMVALUE_COUNT+1;

    private final static int ALARMS_MAX_ID = ALARMS_ENABLE_1+1;

    private final static int ALARMS_GROUPBY_ID = ALARMS_MAX_ID+1;

    private final static int ALARMS_ALL_GROUPBY_ID = ALARMS_GROUPBY_ID+1;


    /**
     * 根据给定的匹配码加入一个 uri*/
    static {
        sURLMatcher.addURI("com.cn.daming.deskclock.zoneapp", "alarm", ALARMS);
        // "#" matches only a numeric segment, so literal paths such as alarm/type never collide
        // with the id path.
        sURLMatcher.addURI("com.cn.daming.deskclock.zoneapp", "alarm/#", ALARMS_ID);
        sURLMatcher.addURI("com.cn.daming.deskclock.zoneapp", "alarm/type", ALARMS_WHERE);
        sURLMatcher.addURI("com.cn.daming.deskclock.zoneapp", "alarm/byid", ALARMS_BYUSERID);
        sURLMatcher.addURI("com.cn.daming.deskclock.zoneapp", "alarm/count", ALARMS_CATEGORYITEMVALUE_COUNT);
        sURLMatcher.addURI("com.cn.daming.deskclock.zoneapp", "alarm/enable_1", ALARMS_ENABLE_1);
        sURLMatcher.addURI("com.cn.daming.deskclock.zoneapp", "alarm/max_id", ALARMS_MAX_ID);
        sURLMatcher.addURI("com.cn.daming.deskclock.zoneapp", "alarm/groupby_id", ALARMS_GROUPBY_ID);
        sURLMatcher.addURI("com.cn.daming.deskclock.zoneapp", "alarm/all_groupby_id", ALARMS_ALL_GROUPBY_ID);


    }

    /**
     * 通过DatabaseHelper产生SQLiteOpenHelper sqLitehelper*/
    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() { // 创建ContentProvider
        // SQLiteOpenHelper opens or creates the database lazily, on the first getReadableDatabase
        // or getWritableDatabase call.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * 用来返回请求结果
     */
    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection, String[] selectionArgs, String sort) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();// 得到SQLiteOpenHelper
        Cursor ret = null;
        // Only selectionArgs reaches the SQL; projectionIn, selection and sort have no effect on
        // any path.
        switch (sURLMatcher.match(url)) {
            case ALARMS:
                ret = db.rawQuery("select * from alarms", null);
                break;
            case ALARMS_ID:
                // Path segment 1 is the id after "alarm", so alarm/12 selects _id 12.
                ret = db.rawQuery("select * from alarms where _id=?",new String[] {url.getPathSegments().get(1)});
                break;
            case ALARMS_WHERE:
                // Expects exactly four arguments, in the order userid, hospitalid,
                // categoryitemvalue, categoryitemname.
                ret = db.rawQuery("select * from  alarms where userid=? and hospitalid=? and categoryitemvalue=? and categoryitemname =?",selectionArgs);
                break;
            case ALARMS_BYUSERID:
                ret = db.rawQuery("select * from  alarms where userid=? and hospitalid=? ",selectionArgs);
                break;
            case ALARMS_CATEGORYITEMVALUE_COUNT:
                // Returns one row with one column holding the number of alarms in the given
                // category.
                ret = db.rawQuery("select count(*) from  alarms where categoryitemvalue=? ",selectionArgs);
                break;
            case ALARMS_ENABLE_1:
                ret = db.rawQuery("select * from alarms where enabled=1",null);
                break;
            case ALARMS_MAX_ID:
                // Always one row; the value is null when the table is empty.
                ret = db.rawQuery("select max(_id) from alarms",null);
                break;
            case ALARMS_GROUPBY_ID:
                // The subquery picks every group that has at least one row matching the four
                // filters, and the outer query then returns all rows of those groups, including
                // rows that do not match the filters themselves.
                ret = db.rawQuery("select * from alarms as a where a.Group_id in(select Group_id from  alarms where userid=? and hospitalid=? and categoryitemvalue=? and categoryitemname =? group by Group_id)", selectionArgs);
                break;
            case ALARMS_ALL_GROUPBY_ID:
                // Same group expansion as the previous path, but filtered only by userid and
                // hospitalid.
                ret = db.rawQuery("select * from alarms as a where a.Group_id in(select Group_id from  alarms where userid=? and hospitalid=? group by Group_id)", selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        // A successful cursor watches the queried URL, so it sees only change notices that reach
        // that URL.
        if (ret == null) {
            Log.v("AlarmDebug", "Alarms.query: failed");
        } else {
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }

        return ret;
    }

    /**
     * used for mime types
     */
    @Override
    public String getType(Uri url) {
        // Only the collection path and the single-id path have MIME types; every other path
        // throws.
        int match = sURLMatcher.match(url);
        switch (match) {
            case ALARMS:
                return "vnd.android.cursor.dir/alarms";
            case ALARMS_ID:
                return "vnd.android.cursor.item/alarms";
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
    }

    /**
     * 更新数据表
     * 改变体值
     */
    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int count = 0;// 更新的行
        int match = sURLMatcher.match(url);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();// 得到SQLiteOpenHelper

        switch (match) {
            // The caller's where and whereArgs are ignored; a non-numeric id throws
            // NumberFormatException from parseLong before the update runs.
            case ALARMS_ID: {
                String segment = url.getPathSegments().get(1);
                long rowId = Long.parseLong(segment);
                count = db.update("alarms", values, "_id=" + rowId, null);
                Log.v("AlarmDebug", "*** notifyChange() rowId: " + rowId + " url " + url);
                // 通知数据变化
                getContext().getContentResolver().notifyChange(Alarm.Columns.CONTENT_URI_BYWHERE, null);
                break;
            }
            default:
                throw new UnsupportedOperationException(
                        "Cannot update URL: " + url);
        }
        return count;
    }

    /**
     * 向数据表中插入一行数据
     */
    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        if (sURLMatcher.match(url) != ALARMS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        // The copy leaves the caller's values untouched; "message" is passed as the null-column
        // hack, so an empty ContentValues still inserts a row with a null message.
        ContentValues values = new ContentValues(initialValues);

        // 该方法  public long insert (String table,String nullColumnHack,ContentValues values)
        // values：为一行插入或者要更新的列，也是ContentValues(键-值)的形式
        long rowId = mOpenHelper.getWritableDatabase().insert("alarms", "message", values);

        // SQLiteDatabase.insert returns -1 on failure, which is turned into an exception here.
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }

        Log.v("AlarmDebug", "Added alarm rowId = " + rowId);

        // Row id 12 yields CONTENT_URI with "/12" appended.
        Uri newUrl = ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, rowId);
        // 通知数据变化
        getContext().getContentResolver().notifyChange(Alarm.Columns.CONTENT_URI_BYWHERE, null);
        return newUrl;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        // Observers are notified after the switch even when no row was deleted.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        switch (sURLMatcher.match(url)) {
            case ALARMS:
                // A null where deletes every row in the table.
                count = db.delete("alarms", where, whereArgs);
                break;
            case ALARMS_ID:
                String segment = url.getPathSegments().get(1);
                // 校验id是否为数字
                Long.parseLong(segment);
                // With segment 5 and where "enabled=1", the clause becomes "_id=5 AND
                // (enabled=1)"; an empty where gives just "_id=5".
                count = db.delete("alarms", TextUtils.isEmpty(where) ? "_id=" + segment : "_id=" + segment + " AND (" + where + ")", whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        // 通知数据变化
        getContext().getContentResolver().notifyChange(Alarm.Columns.CONTENT_URI_BYWHERE, null);
        return count;
    }

    /**
     * 创建数据表
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "alarms.db";
        /**
         * Raising this number makes onUpgrade run, which deletes every stored alarm.
         */
        private static final int DATABASE_VERSION = 6;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) { // 创建数据库中的表结构
            // "_id INTEGER PRIMARY KEY" aliases SQLite's rowid, so the id returned by insert is
            // the row's _id.
            db.execSQL("CREATE TABLE alarms (" + "_id INTEGER PRIMARY KEY,"// id(分配的)
                    + "hour INTEGER, "// 闹钟时
                    + "minutes INTEGER, "// 闹钟分
                    + "daysofweek INTEGER, "// 星期
                    + "alarmtime INTEGER, "// 闹钟时间
                    + "enabled INTEGER, "// 是否开启闹钟
                    + "vibrate INTEGER, "// 是否震动
                    + "message TEXT, "// 当前闹钟的闹钟自定义标题
                    + "alert TEXT,"
                    + "userid INTEGER,"
                    + "hospitalid INTEGER,"
                    + "categoryitemvalue INTEGER,"
                    + "categoryitemname TEXT,"
                    + "Group_id INTEGER,"
                    + "CheckName TEXT"
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
            Log.v("AlarmDebug", "Upgrading alarms database from version "
                    + oldVersion + " to " + currentVersion
                    + ", which will destroy all old data");
            // Data is not migrated; the old table is dropped and an empty one is recreated.
            db.execSQL("DROP TABLE IF EXISTS alarms");
            onCreate(db);
        }
    }
}
