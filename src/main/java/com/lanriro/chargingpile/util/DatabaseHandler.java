/*
 * Stores station records in one SQLite table, collectdata, inside the file collect.db. Rows go in
 * through insert, come back as cursors from query and queryOne, and are removed by del, by
 * queryOne when a match exists, or all at once by delTable. The db field is shared state: onCreate
 * sets it, insert clears it, del and delTable open it when null, and close shuts it.
 */
package com.lanriro.chargingpile.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {


    private static final int DB_VERSION = 12;

    private final static String CREATE_TBL = "CREATE TABLE IF NOT EXISTS collectdata(_id INTEGER primary key autoincrement, " +
            "zhan_id VARCHAR(500),zhan_name VARCHAR(500), fast_num VARCHAR(50),slow_num VARCHAR(50),zhan_address VARCHAR(500))";
    public static final String TABLE_NAME_COLLECTDATA = "collectdata";

    public DatabaseHandler(Context context, String name) {
        super(context, "collect.db", null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        db = sqLiteDatabase;
        sqLiteDatabase.execSQL(CREATE_TBL);
    }

    private SQLiteDatabase db;

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
    }

    //添加数据
    public void insert(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_NAME_COLLECTDATA, null, values);
        db.close();
        // The local handle is already closed, so db is cleared here and the next del or delTable
        // call opens a fresh handle.
        this.db = null;

    }

    //查询数据
    public Cursor query() {
        // 得到一个可写的SQLiteDatabase对象
        SQLiteDatabase db = getWritableDatabase();
        // Returns every row with all columns; the cursor stays open and the caller must close it.
        Cursor c = db.query(TABLE_NAME_COLLECTDATA, null, null, null, null, null, null);
        return c;
    }

    public Cursor queryOne(String zhan_id) {
        // 得到一个可写的SQLiteDatabase对象
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME_COLLECTDATA + " where zhan_id=?", new String[]{zhan_id});
        // getCount runs before the delete, so the caller can still tell that the id was present; a
        // second call with the same id then finds no rows.
        if (c.getCount() > 0) {
            db.delete(TABLE_NAME_COLLECTDATA,  " zhan_id=?", new String[]{zhan_id});
        }

        return c;
    }

    public void del(String zhan_id) {
        if (db == null) {
            db = getWritableDatabase();
        }
        db.delete(DatabaseHandler.TABLE_NAME_COLLECTDATA, "zhan_id=?", new String[]{zhan_id});
    }

    //关闭数据库
    @Override
    public void close() {
        if (db != null) {
            db.close();
        }
    }

    //删除并重建收藏表
    public void delTable() {
        if (db == null) {
            db = getWritableDatabase();
        }

        // Dropping and recreating the table empties it; the plain drop throws if the table does
        // not exist.
        db.execSQL("drop table " + DatabaseHandler.TABLE_NAME_COLLECTDATA);
        db.execSQL(CREATE_TBL);

    }


}
