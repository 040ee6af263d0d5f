/*
 * Entry point for building queries; find returns an empty FindSql for an entity class.
 */
package com.fenrara.db.sql;

/**
 * Sql语句工厂
 */
public class SqlFactory {

    /**
     * 查找cls对应表的记录
     */
    public static <T> FindSql<T> find(Class<T> cls) {
        return new FindSql<>(cls);
    }
}
