/*
 * Builds one table description per entity class by reflection and caches it in a static map.
 * getTable is synchronized, so the map is read and filled under one lock, and each class is
 * scanned only once. createTable walks from the class up through its superclasses to Object and
 * skips transient fields and unsupported field types. Because a column name already taken is
 * skipped, a subclass field wins over a parent field with the same column name. The first id field
 * found, searching the subclass first, becomes the key and sets the auto-increment flag; a class
 * with no id throws.
 */
package com.fenrara.db.table;

import com.fenrara.db.annotations.Id;
import com.fenrara.db.converters.ColumnConverterFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库表工厂
 *
 */
public class TableFactory {

    private static Map<Class<?>, Table> tables = new HashMap<>();

    public static synchronized Table getTable(Class<?> cls) {
        Table table = tables.get(cls);
        if (table == null) {
            table = createTable(cls);
            tables.put(cls, table);
        }
        return table;
    }

    private static Table createTable(Class<?> cls) {
        String tableName = getTableName(cls);

        // 获取表类的所有字段的注解。把cls的父类中的字段也加入到columns中
        Column id = null;
        boolean autoIncrement = true;
        Map<String, Column> columns = new HashMap<>();
        Class<?> clsTemp = cls;
        while (!Object.class.equals(clsTemp)) {
            Field[] fields = clsTemp.getDeclaredFields();
            for (Field field : fields) {
                // 过滤非数据字段与不支持的数据字段类型
                if (ColumnUtils.isTransient(field) || !ColumnConverterFactory.isSuport(field.getType())) {
                    continue;
                }

                String columnName = ColumnUtils.getColumnName(field);
                if (columns.containsKey(columnName)) {
                    continue;
                }
                Column column = new Column(field, columnName);
                if (null == id && ColumnUtils.isId(field)) {
                    autoIncrement = column.getColumnField().getAnnotation(Id.class).autoIncrement();
                    id = column;
                }

                // Made accessible so private fields can be read and set by reflection.
                field.setAccessible(true);
                columns.put(columnName, column);
            }

            clsTemp = clsTemp.getSuperclass(); // 继续获得其父类的字段
        }
        if (id == null) {
            throw new RuntimeException(cls.getName() + "类中必须要有Id，用@id在类中的字段上注释，表示该字段为id字段");
        }

        return new Table(cls, tableName, columns, id, autoIncrement);
    }

    /**
     * 获取类的tableName
     * @param cls
     * @return
     */
    public static String getTableName(Class<?> cls) {
        com.fenrara.db.annotations.Table table = cls.getAnnotation(com.fenrara.db.annotations.Table.class);
         // Without the annotation the canonical name is used with dots turned into underscores, so
         // com.app.User becomes com_app_User.
         return table != null ? table.name() : cls.getCanonicalName().replace('.', '_');
    }
}
