/*
 * Opens the SQLite database at one fixed path on first use and opens it again if it has been
 * closed.
 */
package com.fenrara.db.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 应用数据库目录下的SQLite数据库
 */
public class SQLiteDBHelper implements DBHelper {

    private final String path;
    private SQLiteDatabase database;

    public SQLiteDBHelper(Context context, String name) {
        // The path is resolved once here, and the file itself is not created until getDatabase
        // runs.
        this.path = context.getDatabasePath(name).getPath();
    }

    @Override
    public String getDatabasePath() {
        return path;
    }

    @Override
    public synchronized SQLiteDatabase getDatabase() {
        // The method is synchronized so two threads cannot open the file at the same time.
        if (database == null || !database.isOpen()) {
            // The directory is created first because openOrCreateDatabase fails when the parent
            // folder is missing.
            new java.io.File(path).getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(path, null);
        }
        return database;
    }
}
