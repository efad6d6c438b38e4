package com.lanriro.chargingpile.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The on-device station table zhan_list, in the database file "zhan_list" (RoutePlanMapActivity
 * opens the same file through greenDAO). The server's zhan_update rows (DataRefresh) are applied
 * to it by id; the map groups its rows into clusters.
 */
public class ZhanDBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "zhan_list";
    private static final int DB_VERSION = 1;

    /**
     * id is the server's station id. Counts and coordinates are kept as text, as they arrive.
     */
    private final static String CREATE_TBL = "CREATE TABLE IF NOT EXISTS zhan_list(id INTEGER primary key, " +
            "status TEXT, poi_jing TEXT, poi_wei TEXT, total_num TEXT, fast_num TEXT, slow_num TEXT, " +
            "charge_cost_way TEXT, city TEXT, own_pay TEXT, belong_attribute TEXT, suit_car TEXT, " +
            "supplier TEXT, zhuang_num TEXT, stop_cost TEXT)";

    private final Context mContext;

    public ZhanDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * On first use copies the station database bundled in assets/zhan_list, if the app has one,
     * to the databases folder. Without a bundled copy onCreate makes an empty table, which the
     * zhan_update rows then fill.
     */
    public void createDataBase() throws IOException {
        File dbFile = mContext.getDatabasePath(DB_NAME);
        if (dbFile.exists()) {
            return;
        }
        String[] assets = mContext.getAssets().list("");
        if (assets == null || !Arrays.asList(assets).contains(DB_NAME)) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        InputStream is = mContext.getAssets().open(DB_NAME);
        OutputStream os = new FileOutputStream(dbFile);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
        } finally {
            os.close();
            is.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TBL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
