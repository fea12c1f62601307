// Stand-in for xUtils 2's DbUtils: stores objects in SQLite by reflection over their fields, one table per class.
package com.lidroid.xutils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {
	private static final String ID = "xId";
	private static final List<Class<?>> BOXES = Arrays.<Class<?>> asList(String.class, Integer.class, Long.class,
			Short.class, Byte.class, Float.class, Double.class, Boolean.class, Character.class);
	private static DbUtils instance;
	private final Context context;
	private final SQLiteDatabase db;

	private DbUtils(Context context) {
		this.context = context;
		db = context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
	}

	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new DbUtils(app);
		}
		return instance;
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector.getEntityType(), selector.getWhereBuilder());
	}

	public void save(Object entity) throws DbException {
		insert(entity, false);
	}

	public void saveOrUpdate(Object entity) throws DbException {
		insert(entity, true);
	}

	public void delete(Object entity) throws DbException {
		try {
			delete(entity.getClass(), WhereBuilder.b(ID, "=", field(entity.getClass(), ID).get(entity)));
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		try {
			db.execSQL("DELETE FROM " + table(entityType) + where(whereBuilder), args(whereBuilder));
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	private void insert(Object entity, boolean update) throws DbException {
		try {
			StringBuilder names = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			List<Object> values = new ArrayList<Object>();
			for (Field f : columns(entity.getClass())) {
				if (f.getName().equals(ID) && (!update || f.getInt(entity) == 0)) {
					continue;
				}
				names.append(names.length() == 0 ? "\"" : ", \"").append(f.getName()).append('"');
				marks.append(marks.length() == 0 ? "?" : ", ?");
				values.add(f.get(entity));
			}
			SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO " + table(entity.getClass()) + " ("
					+ names + ") VALUES (" + marks + ")");
			for (int i = 0; i < values.size(); i++) {
				DatabaseUtils.bindObjectToProgram(statement, i + 1, values.get(i));
			}
			long rowId = statement.executeInsert();
			statement.close();
			field(entity.getClass(), ID).setInt(entity, (int) rowId);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> entityType, WhereBuilder whereBuilder) throws DbException {
		List<T> list = new ArrayList<T>();
		try {
			List<Field> fields = columns(entityType);
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			Cursor cursor = db.rawQuery("SELECT * FROM " + table(entityType) + where(whereBuilder), args(whereBuilder));
			try {
				while (cursor.moveToNext()) {
					T entity = constructor.newInstance();
					for (Field f : fields) {
						int i = cursor.getColumnIndex(f.getName());
						if (!cursor.isNull(i)) {
							f.set(entity, value(f.getType(), cursor, i));
						}
					}
					list.add(entity);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	private static Object value(Class<?> type, Cursor cursor, int i) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(i);
		} else if (type == byte.class || type == Byte.class) {
			return (byte) cursor.getInt(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(i);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(i);
		} else if (type == char.class || type == Character.class) {
			return cursor.getString(i).charAt(0);
		}
		return cursor.getString(i);
	}

	private String table(Class<?> entityType) {
		String name = "\"" + entityType.getName().replace('.', '_') + "\"";
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (\"").append(ID)
				.append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(entityType)) {
			Class<?> type = f.getType();
			if (!f.getName().equals(ID)) {
				sql.append(", \"").append(f.getName()).append("\" ").append(
						type == String.class || type == char.class || type == Character.class ? "TEXT" : type == float.class
								|| type == double.class || type == Float.class || type == Double.class ? "REAL" : "INTEGER");
			}
		}
		db.execSQL(sql.append(')').toString());
		return name;
	}

	private static List<Field> columns(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		Set<String> names = new HashSet<String>();
		for (Class<?> c = entityType; c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int modifiers = f.getModifiers();
				// Only primitive, boxed and String fields become columns, and fields of any other
				// type are skipped without notice, where xUtils also stores types such as Date
				// through its column converters.
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
						&& (f.getType().isPrimitive() || BOXES.contains(f.getType())) && names.add(f.getName())) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static Field field(Class<?> entityType, String name) {
		for (Field f : columns(entityType)) {
			if (f.getName().equals(name)) {
				return f;
			}
		}
		throw new IllegalArgumentException(entityType.getName() + " has no field " + name);
	}

	private static String where(WhereBuilder whereBuilder) {
		return whereBuilder == null ? "" : " WHERE " + whereBuilder;
	}

	private static String[] args(WhereBuilder whereBuilder) {
		return whereBuilder == null ? new String[0] : whereBuilder.getArgs();
	}
}
