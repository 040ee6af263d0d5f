/*
 * Stores entity objects in one SQLite database through reflection. Each entity class is described
 * by a Table from TableFactory. table() runs CREATE TABLE IF NOT EXISTS the first time this
 * instance uses a class, so inserts and queries never meet a missing table. values() turns an
 * entity's fields into ContentValues through each column's converter, and executeQuery does the
 * reverse, building one new entity per cursor row. The public methods are synchronized, so one
 * thread at a time uses the instance.
 */
package com.fenrara.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrara.db.converters.DBType;
import com.fenrara.db.database.DBHelper;
import com.fenrara.db.database.SQLiteDBHelper;
import com.fenrara.db.sql.FindSql;
import com.fenrara.db.table.Column;
import com.fenrara.db.table.Table;
import com.fenrara.db.table.TableFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 实体的存取：表在第一次用到时建立
 */
public class DBExecutor {

    /**
     * SQLiteDBHelper resolves this file name inside the app's database directory.
     */
    private static final String DB_NAME = "fenrara.db";
    /**
     * The shared instance is replaced whenever getInstance receives a different Context object.
     */
    private static DBExecutor executor;

    private final Context context;
    private final DBHelper helper;
    /**
     * Holds the classes whose CREATE TABLE has already run on this instance. A new instance starts
     * empty and runs the statements again, which IF NOT EXISTS makes harmless.
     */
    private final Set<Class<?>> created = new HashSet<>();

    private DBExecutor(Context context) {
        this.context = context;
        this.helper = new SQLiteDBHelper(context, DB_NAME);
    }

    /**
     * 每个应用一个实例
     */
    public static synchronized DBExecutor getInstance(Context context) {
        // Contexts are compared by identity, so passing an Activity instead of the Application
        // builds a new executor, helper and created set.
        if (executor == null || executor.context != context) {
            executor = new DBExecutor(context);
        }
        return executor;
    }

    public synchronized long insert(Object entity) {
        Table table = table(entity.getClass());
        // Returns the new row id, or -1 when SQLite rejects the row.
        return helper.getDatabase().insert(table.getTableName(), null, values(table, entity));
    }

    /**
     * 按Id更新记录，没有这条记录时插入
     */
    public synchronized void updateOrInsertById(Object entity) {
        Table table = table(entity.getClass());
        // The key is read by reflection. A null key, as when the database assigns it, skips the
        // update and goes straight to insert.
        Object id = get(table.getId(), entity);
        SQLiteDatabase db = helper.getDatabase();
        // update returns the number of rows changed, and 0 means no row had this key, so the
        // entity is inserted instead.
        if (id == null || db.update(table.getTableName(), values(table, entity),
                table.getId().getColumnName() + " = ?", new String[]{String.valueOf(id)}) == 0) {
            db.insert(table.getTableName(), null, values(table, entity));
        }
    }

    public synchronized <T> List<T> executeQuery(FindSql<T> sql) {
        Table table = table(sql.getTableClass());
        // Every bind value reaches SQLite as text through String.valueOf, so a null value becomes
        // the string "null".
        String[] args = new String[sql.getBindValues().size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(sql.getBindValues().get(i));
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = helper.getDatabase().rawQuery(sql.getSqlText(), args);
        try {
            while (cursor.moveToNext()) {
                // The entity class needs a no-argument constructor; without one the failure
                // surfaces as the RuntimeException below.
                T entity = sql.getTableClass().getDeclaredConstructor().newInstance();
                for (Column column : table.getColumns().values()) {
                    // A column missing from the result (index -1) or NULL in this row is skipped,
                    // and its field keeps its constructor default.
                    int index = cursor.getColumnIndex(column.getColumnName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        // read picks the cursor getter from the column's DBType, and the converter
                        // then maps that SQL value to the field's Java type.
                        column.getColumnField().set(entity, column.getConverter().toJavaValue(read(cursor, index, column)));
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            // The cursor is closed in finally so it is released even when reflection fails.
            cursor.close();
        }
        return result;
    }

    private Table table(Class<?> cls) {
        Table table = TableFactory.getTable(cls);
        // Set.add returns true only the first time, so the DDL runs once per class per instance.
        if (created.add(cls)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getTableName()).append(" (");
            for (Column column : table.getColumns().values()) {
                DBType type = column.getConverter().getDBType();
                // SQLite allows AUTOINCREMENT only on an INTEGER PRIMARY KEY, so an auto-increment
                // BIGINT key is declared as INTEGER. A non-integer key gets a plain PRIMARY KEY.
                boolean serial = column == table.getId() && table.isAutoIncrement() && isInteger(type);
                sql.append(column.getColumnName()).append(' ').append(serial ? "INTEGER" : type.name());
                if (column == table.getId()) {
                    sql.append(serial ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                sql.append(',');
            }
            // Replaces the trailing comma with the closing parenthesis. For example, a key id and
            // a TEXT column name give "... (id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT)".
            sql.setCharAt(sql.length() - 1, ')');
            helper.getDatabase().execSQL(sql.toString());
        }
        return table;
    }

    private static boolean isInteger(DBType type) {
        return type == DBType.INTEGER || type == DBType.BIGINT;
    }

    private static ContentValues values(Table table, Object entity) {
        ContentValues values = new ContentValues();
        for (Column column : table.getColumns().values()) {
            Object value = get(column, entity);
            String name = column.getColumnName();
            if (value == null) {
                // 自增的Id由数据库生成
                if (column != table.getId()) {
                    values.putNull(name);
                }
                continue;
            }
            value = column.getConverter().toSqlValue(value);
            // Numbers and byte arrays are stored with their matching ContentValues types, and any
            // other converted value is stored as its String.valueOf text.
            if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else {
                values.put(name, String.valueOf(value));
            }
        }
        return values;
    }

    private static Object get(Column column, Object entity) {
        try {
            return column.getColumnField().get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The getter follows the column's DBType; TEXT, and anything not listed, is read as a string.
     */
    private static Object read(Cursor cursor, int index, Column column) {
        switch (column.getConverter().getDBType()) {
            case INTEGER:
                return cursor.getInt(index);
            case BIGINT:
                return cursor.getLong(index);
            case REAL:
                return cursor.getDouble(index);
            case BLOB:
                return cursor.getBlob(index);
            default:
                return cursor.getString(index);
        }
    }
}
