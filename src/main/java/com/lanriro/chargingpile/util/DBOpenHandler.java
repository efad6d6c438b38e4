/*
 * Ties HistoryDBOpenHelper to the search history file and table. It finds an entry by place name
 * and removes an entry by name and address together.
 */
package com.lanriro.chargingpile.util;

import android.content.Context;
import android.database.Cursor;

/**
 * Search history (table history in search.db): keyword is the place name, type its address,
 * jing/wei its longitude/latitude, time the millis of the pick. The name argument is not used.
 */
public class DBOpenHandler extends HistoryDBOpenHelper {

    /**
     * _id lets the rows feed a SimpleCursorAdapter.
     */
    private final static String CREATE_TBL = "CREATE TABLE IF NOT EXISTS history(_id INTEGER primary key autoincrement, " +
            "time INTEGER, keyword TEXT, type TEXT, jing TEXT, wei TEXT)";
    public static final String TABLE_NAME_HISTORY = "history";

    public DBOpenHandler(Context context, String name) {
        super(context, "search.db", TABLE_NAME_HISTORY, CREATE_TBL);
    }

    /**
     * Returns the rows with this keyword, then deletes them so that the caller's insert leaves one
     * row for it.
     */
    public Cursor queryOne(String keyword) {
        // Matches on the name only: a search for a name deletes every address stored under it, not
        // just the one about to be inserted.
        return queryOneWhere("keyword=?", new String[]{keyword});
    }

    //删除名称和地址都相同的记录
    public void del(String keyword, String type) {
        // The row count that delete returns is dropped, so a pair with no row is simply a no-op.
        getWritableDatabase().delete(TABLE_NAME_HISTORY, "keyword=? and type=?", new String[]{keyword, type});
    }
}
