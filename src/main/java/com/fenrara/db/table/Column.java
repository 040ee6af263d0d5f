/*
 * Links one entity field to its column name and to the converter chosen by the field's declared
 * type.
 */
package com.fenrara.db.table;

import com.fenrara.db.converters.ColumnConverterFactory;
import com.fenrara.db.converters.IColumnConverter;

import java.lang.reflect.Field;

/**
 * 表的一列：对应的字段、列名和转换器
 */
public class Column {

    /**
     * DBExecutor reads and sets entity values through this field.
     */
    private final Field columnField;
    private final String columnName;
    private final IColumnConverter converter;

    public Column(Field field, String columnName) {
        this.columnField = field;
        this.columnName = columnName;
        // The lookup uses field.getType(), so the converter is null when ColumnConverterFactory
        // has no entry for that type.
        this.converter = ColumnConverterFactory.getConverter(field.getType());
    }

    public Field getColumnField() {
        return columnField;
    }

    public String getColumnName() {
        return columnName;
    }

    public IColumnConverter getConverter() {
        return converter;
    }
}
