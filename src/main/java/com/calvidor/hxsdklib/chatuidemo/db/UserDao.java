/*
 * Stores the contact list in the users table of a local SQLite database; the private helper
 * creates the table the first time the database is opened.
 */
package com.calvidor.hxsdklib.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvidor.hxsdklib.chatuidemo.domain.User;

import java.util.List;

/**
 * 联系人表（环信用户名、昵称、首字母）的读写
 */
public class UserDao {
    public static final String DATABASE_NAME = "hxcontacts.db";
    public static final String TABLE_NAME = "users";
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_HEADER = "header";

    private final DbOpenHelper dbHelper;

    public UserDao(Context context) {
        dbHelper = new DbOpenHelper(context.getApplicationContext());
    }

    /**
     * 保存联系人列表（替换原有的联系人）
     */
    public void saveContactList(List<User> contactList) {
        // The delete and all inserts run in one transaction. If any step throws, endTransaction is
        // reached without setTransactionSuccessful and rolls back, so the table keeps its previous
        // contents and the exception propagates. An empty list clears the table.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_NAME, null, null);
            for (User user : contactList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_ID, user.getUsername());
                values.put(COLUMN_NAME_NICK, user.getNick());
                values.put(COLUMN_NAME_HEADER, user.getHeader());
                // replace keys on username, the primary key, so if the list holds the same
                // username twice, the later entry wins.
                db.replace(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet. The schema belongs to version
            // 1, which is passed in the constructor.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
                    + COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_HEADER + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
