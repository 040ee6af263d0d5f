/*
 * Strings pass through unchanged and are declared as TEXT columns.
 */
package com.fenrara.db.converters;

/**
 * 字符串转换器
 */
class StringConverter extends BaseConverter {

    @Override
    public DBType getDBType() {
        return DBType.TEXT;
    }
}
