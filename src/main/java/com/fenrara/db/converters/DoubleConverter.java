/*
 * Doubles pass through unchanged and are declared as REAL columns.
 */
package com.fenrara.db.converters;

/**
 * double转换器
 */
class DoubleConverter extends BaseConverter {

    @Override
    public DBType getDBType() {
        return DBType.REAL;
    }
}
