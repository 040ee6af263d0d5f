/*
 * Values pass through unchanged and are declared as INTEGER columns.
 */
package com.fenrara.db.converters;

/**
 * 整数型转换器
 */
class IntegerConverter extends BaseConverter {

    @Override
    public DBType getDBType() {
        return DBType.INTEGER;
    }
}
