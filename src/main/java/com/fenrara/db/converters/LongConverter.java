/*
 * Longs pass through unchanged and are declared as BIGINT columns.
 */
package com.fenrara.db.converters;

/**
 * 长整型转换器
 */
class LongConverter extends BaseConverter {

    @Override
    public DBType getDBType() {
        return DBType.BIGINT;
    }
}
