/*
 * Declares the schema version and the single table and provides an OpenHelper that builds it. It
 * also registers ImageInfoExtDao, so every DaoSession made here takes its configuration from
 * daoConfigMap.
 */
package com.melnenix.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Schema of the local database (table IMAGE_INFO_EXT) and the entry point to open DaoSessions on a
 * SQLiteDatabase.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this number makes onUpgrade run on the next open; going from 1 to 2, for example,
     * drops IMAGE_INFO_EXT and recreates it empty, losing every stored row.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the underlying tables. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ImageInfoExtDao.createTable(db, ifNotExists);
    }

    /** Drops the underlying tables. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ImageInfoExtDao.dropTable(db, ifExists);
    }

    /** Creates the tables on first open; an older schema is dropped and built again. */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // false, because on a new database the table cannot exist yet, so a plain CREATE TABLE
            // is used.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ImageInfoExtDao.class);
    }

    /**
     * Without an identity scope: ImageInfoExtDao's own queries and updateImage work on the rows
     * directly, so cached entities would go stale.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.None, daoConfigMap);
    }

    /**
     * Other scope types cache entities per key; IdentityScopeType.Session makes a loaded row come
     * back as the same object.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
