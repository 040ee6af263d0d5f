package com.fenrara.db.converters;

/**
 * 列转换器，用于Java属性类型与数据库字段类型的转换
 */
public interface IColumnConverter {

    /**
     * 把数据表中的值转成Java值
     * @param dbValue
     * @return
     */
    Object toJavaValue(Object dbValue);

    /**
     * 把Java的值转成数据表中的值
     * @param fieldValue
     * @return
     */
    Object toSqlValue(Object fieldValue);

    /**
     * 获取数据库列的类型
     * @return
     */
    DBType getDBType();
}
