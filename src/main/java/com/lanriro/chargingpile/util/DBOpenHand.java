/*
 * Ties HistoryDBOpenHelper to the route-plan address file and table, and finds an entry by place
 * name.
 */
package com.lanriro.chargingpile.util;

import android.content.Context;
import android.database.Cursor;

/**
 * Route-plan address history (table address_history in route_address.db): keyword is the place
 * name, type its address, jing/wei its longitude/latitude, time the millis of the pick. The name
 * argument is not used.
 */
public class DBOpenHand extends HistoryDBOpenHelper {

    /**
     * Nothing in the table makes keyword unique; one row per place holds only when callers go
     * through queryOne before each insert.
     */
    private final static String CREATE_TBL = "CREATE TABLE IF NOT EXISTS address_history(_id INTEGER primary key autoincrement, " +
            "time INTEGER, keyword TEXT, type TEXT, jing TEXT, wei TEXT)";
    public static final String TABLE_NAME = "address_history";

    public DBOpenHand(Context context, String name) {
        super(context, "route_address.db", TABLE_NAME, CREATE_TBL);
    }

    /**
     * Returns the rows with this keyword, then deletes them so that the caller's insert leaves one
     * row for it.
     */
    public Cursor queryOne(String keyword) {
        // Matches on keyword alone, so two places with the same name but different addresses count
        // as one entry and are both removed.
        return queryOneWhere("keyword=?", new String[]{keyword});
    }
}
