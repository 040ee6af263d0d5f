/*
 * Booleans are stored as INTEGER 1 or 0. Reading expects an Integer and gives true only for 1, so
 * 2 reads as false.
 */
package com.fenrara.db.converters;

/**
 * 布尔型转换器
 */
class BooleanConverter implements IColumnConverter {

    @Override
    public Integer toSqlValue(Object fieldValue) {
        return ((Boolean)fieldValue) ? 1 : 0;
    }

    @Override
    public Boolean toJavaValue(Object dbValue) {
        return ((Integer)dbValue) == 1;
    }

    @Override
    public DBType getDBType() {
        return DBType.INTEGER;
    }
}
