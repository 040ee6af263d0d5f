/*
 * Identity conversion both ways, so subclasses only have to name their column type.
 */
package com.fenrara.db.converters;

/**
 * 默认的写列转换器
 */
abstract class BaseConverter implements IColumnConverter {

    @Override
    public Object toSqlValue(Object fieldValue) {
        return fieldValue;
    }

    @Override
    public Object toJavaValue(Object dbValue) {
        return dbValue;
    }
}
