/*
 * Maps CityRecord objects to the CITY_RECORD SQLite table through greenDAO's AbstractDao, with the
 * city text as the primary key. Properties gives the six columns in table order. bindValues writes
 * an entity's fields into statement parameters 1 to 6 in that order, and readEntity reads them
 * back from cursor columns offset+0 to offset+5, so all three orders must stay aligned. Every key
 * method returns the city, so the row id from an insert is never used as the key.
 */
package com.lanriro.chargingpile.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanriro.chargingpile.table.CityRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CityRecordDao extends AbstractDao<CityRecord, String> {

    public static final String TABLENAME = "CITY_RECORD";

    /**
     * Properties of entity CityRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is a 0-based column ordinal that matches the readEntity
         * offsets and is one less than the bind position; city is the only column flagged as
         * primary key.
         */
        public final static Property City = new Property(0, String.class, "city", true, "CITY");
        public final static Property Cnt = new Property(1, String.class, "cnt", false, "CNT");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
        public final static Property Poi_jing = new Property(3, String.class, "poi_jing", false, "POI_JING");
        public final static Property Poi_wei = new Property(4, String.class, "poi_wei", false, "POI_WEI");
        public final static Property Creat_time = new Property(5, String.class, "creat_time", false, "CREAT_TIME");
    }


    public CityRecordDao(DaoConfig config) {
        super(config);
    }

    public CityRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, a second call fails because CITY_RECORD already exists; true
        // makes it a no-op.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_RECORD\" (" +
                "\"CITY\" TEXT PRIMARY KEY NOT NULL ," + // 0: city
                "\"CNT\" TEXT," + // 1: cnt
                "\"PINYIN\" TEXT," + // 2: pinyin
                "\"POI_JING\" TEXT," + // 3: poi_jing
                "\"POI_WEI\" TEXT," + // 4: poi_wei
                "\"CREAT_TIME\" TEXT);"); // 5: creat_time
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_RECORD\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CityRecord entity) {
        // Clearing first means a null field leaves its parameter unbound, which SQLite stores as
        // NULL, instead of keeping a value bound by an earlier use of the statement.
        stmt.clearBindings();
 
        String city = entity.getCity();
        if (city != null) {
            // Bind positions are 1-based, so CITY, ordinal 0, goes to position 1.
            stmt.bindString(1, city);
        }
 
        String cnt = entity.getCnt();
        if (cnt != null) {
            stmt.bindString(2, cnt);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }
 
        String poi_jing = entity.getPoi_jing();
        if (poi_jing != null) {
            stmt.bindString(4, poi_jing);
        }
 
        String poi_wei = entity.getPoi_wei();
        if (poi_wei != null) {
            stmt.bindString(5, poi_wei);
        }
 
        String creat_time = entity.getCreat_time();
        if (creat_time != null) {
            stmt.bindString(6, creat_time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CityRecord entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement type;
        // both must change together.
        stmt.clearBindings();
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(1, city);
        }
 
        String cnt = entity.getCnt();
        if (cnt != null) {
            stmt.bindString(2, cnt);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }
 
        String poi_jing = entity.getPoi_jing();
        if (poi_jing != null) {
            stmt.bindString(4, poi_jing);
        }
 
        String poi_wei = entity.getPoi_wei();
        if (poi_wei != null) {
            stmt.bindString(5, poi_wei);
        }
 
        String creat_time = entity.getCreat_time();
        if (creat_time != null) {
            stmt.bindString(6, creat_time);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, and a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CityRecord readEntity(Cursor cursor, int offset) {
        // offset lets the caller read an entity that starts partway along a row; with offset 3,
        // city comes from column 3 and creat_time from column 8.
        CityRecord entity = new CityRecord(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // city
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cnt
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pinyin
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // poi_jing
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // poi_wei
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // creat_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CityRecord entity, int offset) {
        // Overwrites every field of an existing object in place, setting null for NULL columns.
        entity.setCity(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCnt(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPoi_jing(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPoi_wei(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreat_time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(CityRecord entity, long rowId) {
        // rowId is ignored, because the key is the city string that was already set before the
        // insert.
        return entity.getCity();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CityRecord entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getCity();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CityRecord entity) {
        // An entity with a null city counts as having no key.
        return entity.getCity() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update statements to be run for this entity.
        return true;
    }
    
}
