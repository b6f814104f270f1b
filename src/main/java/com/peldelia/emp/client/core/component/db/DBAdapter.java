/*
 * Stores one MsgConfig per message type in an SQLite table and reads it back by type. The helper
 * creates the table the first time the database is opened. open() must be called before
 * getOneConfig, since db stays null until then, and close() closes the helper's database.
 */
package com.peldelia.emp.client.core.component.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 客户端数据库: the table of message configs, one row per message type
 */
public class DBAdapter {

    public static final String DB_NAME = "emp_client.db";

    public static final String TABLE_MSG_CONFIG = "msg_config";

    private static final int DB_VERSION = 1;

    private final DBHelper dbHelper;

    private SQLiteDatabase db = null;

    public DBAdapter(Context context) {
        this.dbHelper = new DBHelper(context);
    }

    public void open() {
        // Opening runs DBHelper.onCreate when the database does not exist yet, which creates the
        // table.
        this.db = this.dbHelper.getWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    /**
     * @return the config of that message type, or null when there is none
     */
    public MsgConfig getOneConfig(String msgType) {
        // msgType is the primary key, so the query matches at most one row. The columns are listed
        // in the order the MsgConfig constructor takes them.
        Cursor cursor =
            this.db.query(TABLE_MSG_CONFIG,
                new String[] { "msgType", "appId", "url", "notifyType" },
                "msgType = ?",
                new String[] { msgType },
                null,
                null,
                null);
        // The finally block closes the cursor both on the null return and when a row is found.
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new MsgConfig(cursor.getString(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3));
        } finally {
            cursor.close();
        }
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_MSG_CONFIG + " (msgType TEXT PRIMARY KEY, "
                + "appId TEXT, url TEXT, notifyType TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
