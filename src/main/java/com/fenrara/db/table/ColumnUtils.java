/*
 * Static checks on field annotations that decide whether a field is a column, whether it is the
 * key, and what the column is called.
 */
package com.fenrara.db.table;

import com.fenrara.db.annotations.Column;
import com.fenrara.db.annotations.Id;
import com.fenrara.db.annotations.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 读取字段上的列注解
 */
public class ColumnUtils {

    /**
     * 静态字段和@Transient字段不是表的列
     */
    public static boolean isTransient(Field field) {
        // For example, a static TAG field, or any field marked @Transient, is left out of the
        // table.
        return field.getAnnotation(Transient.class) != null || Modifier.isStatic(field.getModifiers());
    }

    public static boolean isId(Field field) {
        return field.getAnnotation(Id.class) != null;
    }

    /**
     * @Column设置了列名时用它，否则用字段名
     */
    public static String getColumnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        // An empty column() falls back to the field name, exactly as a field with no @Column does.
        return column != null && column.column().length() > 0 ? column.column() : field.getName();
    }
}
