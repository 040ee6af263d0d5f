/*
 * The column types a converter can report. DBExecutor writes the constant's name as the type in
 * CREATE TABLE.
 */
package com.fenrara.db.converters;

/**
 * 数据库列的类型
 */
public enum DBType {
    INTEGER, BIGINT, REAL, TEXT, BLOB
}
