package com.lanriro.chargingpile.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Planned-route history (table route_history in route.db): start and end place with name,
 * address, jing and wei each, and time the millis of the plan. The name argument is not used.
 */
public class DBOpenHandlerRoute extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    private final static String CREATE_TBL = "CREATE TABLE IF NOT EXISTS route_history(_id INTEGER primary key autoincrement, " +
            "time INTEGER, start_name TEXT, start_address TEXT, start_jing TEXT, start_wei TEXT, " +
            "end_name TEXT, end_address TEXT, end_jing TEXT, end_wei TEXT)";
    public static final String TABLE_NAME = "route_history";

    private static DBOpenHandlerRoute instance;

    public DBOpenHandlerRoute(Context context, String name) {
        super(context, "route.db", null, DB_VERSION);
    }

    //单例，第一次调用时创建
    public static DBOpenHandlerRoute getInstance(Context context, String name) {
        if (instance == null) {
            instance = new DBOpenHandlerRoute(context.getApplicationContext(), name);
        }
        return instance;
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
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    //查询数据，最新的在前；调用者负责关闭cursor
    public Cursor query() {
        return getWritableDatabase().query(TABLE_NAME, null, null, null, null, null, "time desc");
    }

    /**
     * Returns the rows of this start and end, then deletes them so that the caller's insert
     * leaves one row for the route.
     */
    public Cursor queryOne(String start_name, String end_name) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = new String[]{start_name, end_name};
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where start_name=? and end_name=?", args);
        if (c.getCount() > 0) {
            db.delete(TABLE_NAME, "start_name=? and end_name=?", args);
        }
        return c;
    }

    //清空历史表
    public void delTable() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("drop table if exists " + TABLE_NAME);
        db.execSQL(CREATE_TBL);
    }
}
