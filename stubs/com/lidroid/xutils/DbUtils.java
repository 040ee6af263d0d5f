// Stand-in for xUtils' DbUtils: keeps entities in an Android SQLite database, one table a class
// (named after it, made on the first save), one column a field, keyed by the field marked @Id.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context, String dbName) {
		// A new instance each call; xUtils hands back one cached instance per database name.
		return new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// Only the class's own fields become columns; xUtils also takes inherited fields and skips
		// those marked with its own Transient annotation.
		for (Field f : type.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static Field idField(Class<?> type) {
		for (Field f : fields(type)) {
			if (f.isAnnotationPresent(Id.class)) {
				return f;
			}
		}
		// xUtils falls back to a field named id or _id; here the lack of @Id throws.
		throw new IllegalArgumentException(type.getName() + " has no @Id field");
	}

	private static String table(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		return t == double.class || t == float.class ? "REAL" : "INTEGER";
	}

	private boolean tableExists(Class<?> type) {
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { table(type) });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public void save(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type) + " (");
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(type)) {
				sql.append(f.getName()).append(' ').append(sqlType(f.getType()))
						.append(f.isAnnotationPresent(Id.class) ? " PRIMARY KEY," : ",");
				Object v = f.get(entity);
				// Values become text with no type conversion, unlike xUtils' column converters for
				// dates and byte arrays; booleans become 1 or 0.
				values.put(f.getName(), v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v == null ? null : v.toString());
			}
			sql.setCharAt(sql.length() - 1, ')');
			db.execSQL(sql.toString());
			db.insertOrThrow(table(type), null, values);
		} catch (IllegalAccessException | SQLException e) {
			throw new DbException(e);
		}
	}

	public <T> T findById(Class<T> type, Object id) throws DbException {
		List<T> found = query(type, idField(type).getName() + "=?", new String[] { String.valueOf(id) });
		return found == null || found.isEmpty() ? null : found.get(0);
	}

	/** All entities of the class; null when none was ever saved. */
	public <T> List<T> findAll(Class<T> type) throws DbException {
		return query(type, null, null);
	}

	private <T> List<T> query(Class<T> type, String where, String[] args) throws DbException {
		if (!tableExists(type)) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(table(type), null, where, args, null, null, null);
		try {
			while (c.moveToNext()) {
				T entity = type.getDeclaredConstructor().newInstance();
				for (Field f : fields(type)) {
					int i = c.getColumnIndex(f.getName());
					Class<?> t = f.getType();
					if (i < 0 || c.isNull(i)) {
						continue;
					} else if (t == int.class || t == Integer.class) {
						f.set(entity, c.getInt(i));
					} else if (t == long.class || t == Long.class) {
						f.set(entity, c.getLong(i));
					} else if (t == double.class || t == Double.class) {
						f.set(entity, c.getDouble(i));
					} else if (t == float.class || t == Float.class) {
						f.set(entity, c.getFloat(i));
					} else if (t == boolean.class || t == Boolean.class) {
						f.set(entity, c.getInt(i) != 0);
					} else {
						f.set(entity, c.getString(i));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException | SQLException e) {
			throw new DbException(e);
		} finally {
			c.close();
		}
		return list;
	}

	public void delete(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		if (tableExists(type)) {
			try {
				Field id = idField(type);
				db.delete(table(type), id.getName() + "=?", new String[] { String.valueOf(id.get(entity)) });
			} catch (IllegalAccessException | SQLException e) {
				throw new DbException(e);
			}
		}
	}

	public void deleteAll(Class<?> type) throws DbException {
		if (tableExists(type)) {
			db.delete(table(type), null, null);
		}
	}
}
