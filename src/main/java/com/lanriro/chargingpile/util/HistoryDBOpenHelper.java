/*
 * Serves as the base of the three history helpers. SQLiteOpenHelper creates the file on first open
 * and runs the subclass's CREATE statement in onCreate. Every method then acts on that one table.
 * One row per entry is kept by a look-up-then-insert order: queryOneWhere deletes the matches, the
 * caller inserts a fresh row with the new time, and query lists the newest first.
 */
package com.lanriro.chargingpile.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A history table alone in its database file, with a time column (the millis of the entry): a
 * subclass names the file, the table and its CREATE statement, and how one entry is found.
 */
public abstract class HistoryDBOpenHelper extends SQLiteOpenHelper {

    /**
     * With version 1 and an empty onUpgrade, a changed CREATE statement reaches only new files;
     * raising the version would run onUpgrade and change nothing.
     */
    private static final int DB_VERSION = 1;

    private String table;
    private String createTbl;

    /**
     * createTbl must say IF NOT EXISTS, because delTable runs it again after the drop.
     */
    public HistoryDBOpenHelper(Context context, String dbName, String table, String createTbl) {
        super(context, dbName, null, DB_VERSION);
        this.table = table;
        this.createTbl = createTbl;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createTbl);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
    }

    //添加数据
    public void insert(ContentValues values) {
        // SQLiteDatabase.insert returns -1 on error instead of throwing, and that row id is
        // dropped here.
        getWritableDatabase().insert(table, null, values);
    }

    //查询数据，最新的在前；调用者负责关闭cursor
    public Cursor query() {
        return getWritableDatabase().query(table, null, null, null, null, null, "time desc");
    }

    /**
     * Returns the rows that match where (with ? for each of args), then deletes them so that the
     * caller's insert leaves one row for that entry.
     */
    protected Cursor queryOneWhere(String where, String[] args) {
        SQLiteDatabase db = getWritableDatabase();
        // Only the table name is joined into the text; the values stay ? placeholders bound from
        // args.
        Cursor c = db.rawQuery("select * from " + table + " where " + where, args);
        // getCount runs the query and loads the matching rows into the cursor before the delete
        // below, so the returned cursor still holds the removed rows.
        if (c.getCount() > 0) {
            db.delete(table, where, args);
        }
        return c;
    }

    //清空历史表
    public void delTable() {
        SQLiteDatabase db = getWritableDatabase();
        // Dropping and recreating gives an empty table with the same schema.
        db.execSQL("drop table if exists " + table);
        db.execSQL(createTbl);
    }
}
