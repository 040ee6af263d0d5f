/*
 * A java.sql.Date is stored as its epoch milliseconds in a BIGINT column. Reading expects a Long
 * and builds a new Date from it.
 */
package com.fenrara.db.converters;

import java.sql.Date;

/**
 * 日期转换器
 */
class DateConverter implements IColumnConverter {

    @Override
    public Long toSqlValue(Object fieldValue) {
        Date date = (Date) fieldValue;
        return date.getTime();
    }

    @Override
    public Date toJavaValue(Object dbValue) {
        Long time = (Long) dbValue;
        return new Date(time);
    }

    @Override
    public DBType getDBType() {
        return DBType.BIGINT;
    }
}
