/*
 * Writing widens a byte to an Integer for an INTEGER column. Reading narrows any Number back, so
 * 300 becomes 44.
 */
package com.fenrara.db.converters;

/**
 * 字节转换器
 */
class ByteConverter extends BaseConverter {

    @Override
    public Integer toSqlValue(Object fieldValue) {
        return ((Number) fieldValue).intValue();
    }

    @Override
    public Byte toJavaValue(Object dbValue) {
        return ((Number) dbValue).byteValue();
    }

    @Override
    public DBType getDBType() {
        return DBType.INTEGER;
    }
}
