// Stand-in for xUtils 2 DbUtils (com.lidroid.xutils, not served by any registry): only the members this app calls.
// Opens (or creates) the named SQLite database of the application. The app runs no queries through it, so the
// transaction and debug settings change nothing here.
package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbUtils {

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        return this;
    }
}
