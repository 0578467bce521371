/*
 * Lazily opens one writable connection to the local database and builds the single DaoMaster and
 * DaoSession on it, all behind the class lock. destroy releases them, so the next getter opens the
 * database again.
 */
package com.melnenix.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the app's local database once per process and hands out its DaoMaster / DaoSession.
 * destroy() closes it (UILApplication.onTerminate).
 */
public class DBManager {

    public static final String DB_NAME = "wisdom-db";

    private static DaoMaster.OpenHelper helper;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    public static synchronized DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            // The application context is kept, so the static helper holds no Activity, and
            // getWritableDatabase runs OpenHelper's onCreate or onUpgrade on this first open.
            helper = new DaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME, null);
            SQLiteDatabase db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
        }
        return daoMaster;
    }

    public static synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            daoSession = getDaoMaster(context).newSession();
        }
        return daoSession;
    }

    public static synchronized void destroy() {
        if (daoSession != null) {
            daoSession.clear();
        }
        daoSession = null;
        daoMaster = null;
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
