/*
 * Table layout of one entity class: its name, its columns keyed by name, the key column, and
 * whether that key auto-increments. DBExecutor reads it to build CREATE TABLE, ContentValues and
 * query results.
 */
package com.fenrara.db.table;

import java.util.Map;

/**
 * 实体类对应的表结构
 */
public class Table {

    private final String tableName;
    private final Map<String, Column> columns;
    /**
     * DBExecutor compares columns with this one by identity to add PRIMARY KEY and to leave out a
     * null key.
     */
    private final Column id;
    private final boolean autoIncrement;

    public Table(Class<?> tableClass, String tableName, Map<String, Column> columns, Column id, boolean autoIncrement) {
        this.tableName = tableName;
        this.columns = columns;
        this.id = id;
        this.autoIncrement = autoIncrement;
    }

    public String getTableName() {
        return tableName;
    }

    public Map<String, Column> getColumns() {
        return columns;
    }

    public Column getId() {
        return id;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }
}
