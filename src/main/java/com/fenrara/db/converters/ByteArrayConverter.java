/*
 * Byte arrays pass through unchanged and are declared as BLOB columns.
 */
package com.fenrara.db.converters;

/**
 * 字节数组转换器
 */
class ByteArrayConverter extends BaseConverter {

    @Override
    public DBType getDBType() {
        return DBType.BLOB;
    }
}
