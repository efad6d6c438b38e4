/*
 * Ties HistoryDBOpenHelper to the planned-route file and table and offers a shared instance. One
 * route is identified by the names of its start and its end.
 */
package com.lanriro.chargingpile.util;

import android.content.Context;
import android.database.Cursor;

/**
 * Planned-route history (table route_history in route.db): start and end place with name,
 * address, jing and wei each, and time the millis of the plan. The name argument is not used.
 */
public class DBOpenHandlerRoute extends HistoryDBOpenHelper {

    private final static String CREATE_TBL = "CREATE TABLE IF NOT EXISTS route_history(_id INTEGER primary key autoincrement, " +
            "time INTEGER, start_name TEXT, start_address TEXT, start_jing TEXT, start_wei TEXT, " +
            "end_name TEXT, end_address TEXT, end_jing TEXT, end_wei TEXT)";
    public static final String TABLE_NAME = "route_history";

    /**
     * Caches one instance for getInstance; the constructor stays public, so other instances on the
     * same route.db file can exist next to it.
     */
    private static DBOpenHandlerRoute instance;

    public DBOpenHandlerRoute(Context context, String name) {
        super(context, "route.db", TABLE_NAME, CREATE_TBL);
    }

    //单例，第一次调用时创建
    public static DBOpenHandlerRoute getInstance(Context context, String name) {
        if (instance == null) {
            // Holding the application context keeps the cached helper from keeping an activity
            // alive; later calls ignore both the context and the name they pass.
            instance = new DBOpenHandlerRoute(context.getApplicationContext(), name);
        }
        return instance;
    }

    /**
     * Returns the rows of this start and end, then deletes them so that the caller's insert
     * leaves one row for the route.
     */
    public Cursor queryOne(String start_name, String end_name) {
        // Addresses and coordinates take no part in the match, and direction does: A to B and B to
        // A are separate entries.
        return queryOneWhere("start_name=? and end_name=?", new String[]{start_name, end_name});
    }
}
