package com.lanriro.chargingpile.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Search history (table history in search.db): keyword is the place name, type its address,
 * jing/wei its longitude/latitude, time the millis of the pick. The name argument is not used.
 */
public class DBOpenHandler extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    /**
     * _id lets the rows feed a SimpleCursorAdapter.
     */
    private final static String CREATE_TBL = "CREATE TABLE IF NOT EXISTS history(_id INTEGER primary key autoincrement, " +
            "time INTEGER, keyword TEXT, type TEXT, jing TEXT, wei TEXT)";
    public static final String TABLE_NAME_HISTORY = "history";

    public DBOpenHandler(Context context, String name) {
        super(context, "search.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TBL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
    }

    //添加数据
    public void insert(ContentValues values) {
        getWritableDatabase().insert(TABLE_NAME_HISTORY, null, values);
    }

    //查询数据，最新的在前；调用者负责关闭cursor
    public Cursor query() {
        return getWritableDatabase().query(TABLE_NAME_HISTORY, null, null, null, null, null, "time desc");
    }

    /**
     * Returns the rows with this keyword, then deletes them so that the caller's insert leaves one
     * row for it.
     */
    public Cursor queryOne(String keyword) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME_HISTORY + " where keyword=?", new String[]{keyword});
        if (c.getCount() > 0) {
            db.delete(TABLE_NAME_HISTORY, "keyword=?", new String[]{keyword});
        }
        return c;
    }

    //删除名称和地址都相同的记录
    public void del(String keyword, String type) {
        getWritableDatabase().delete(TABLE_NAME_HISTORY, "keyword=? and type=?", new String[]{keyword, type});
    }

    //清空历史表
    public void delTable() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("drop table if exists " + TABLE_NAME_HISTORY);
        db.execSQL(CREATE_TBL);
    }
}
