package com.fenrara.db.database;

import android.database.sqlite.SQLiteDatabase;

/**
* @desc SQLiteDatabase控制器
*/
public interface DBHelper {
    /**
     * database的保存路径
     * @return
     */
    String getDatabasePath();

    /**
     * 获取SQLiteDatabase对象，数据库不存在时将新建再打开
     * @return
     */
    SQLiteDatabase getDatabase();
}
