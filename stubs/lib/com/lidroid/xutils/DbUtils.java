// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: only the members this app calls.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stores beans in Android's SQLite, one table per bean class named as the class's simple name. The
 * columns are the bean's non-static, non-transient fields of a simple type (numbers, boolean, char,
 * String), named as the fields. A field "id" (or "_id") is the primary key, auto-incremented when
 * it is an int or long.
 */
public class DbUtils {
	private static final String DB_NAME = "xUtils.db";
	private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private static final HashMap<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

	private final String path;
	private final SQLiteDatabase db;

	private DbUtils(String path, SQLiteDatabase db) {
		this.path = path;
		this.db = db;
	}

	/** The app's bean database; the same handle while it stays open. */
	public static DbUtils create(Context context) {
		Context ct = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String path = ct.getDatabasePath(DB_NAME).getPath();
		synchronized (INSTANCES) {
			DbUtils d = INSTANCES.get(path);
			if (d == null || !d.db.isOpen()) {
				d = new DbUtils(path, ct.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
				INSTANCES.put(path, d);
			}
			return d;
		}
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		Table t = table(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(t.name)).append(" (");
		for (int i = 0; i < t.columns.size(); i++) {
			Field f = t.columns.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(q(f.getName())).append(' ').append(sqlType(f.getType()));
			if (f == t.id) {
				sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		exec(sql.append(")").toString(), new Object[0]);
	}

	/** Inserts the bean (creating its table if needed); an auto id left 0 or null is filled in. */
	public void save(Object entity) throws DbException {
		Table t = table(entity.getClass());
		createTableIfNotExist(entity.getClass());
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		ArrayList<Object> args = new ArrayList<Object>();
		boolean newId = false;
		for (Field f : t.columns) {
			Object v = get(f, entity);
			if (f == t.id && t.autoId && (v == null || ((Number) v).longValue() == 0)) {
				newId = true;
				continue;
			}
			cols.append(args.isEmpty() ? "" : ", ").append(q(f.getName()));
			marks.append(args.isEmpty() ? "?" : ", ?");
			args.add(sqlValue(v));
		}
		String sql = args.isEmpty() ? "INSERT INTO " + q(t.name) + " DEFAULT VALUES"
				: "INSERT INTO " + q(t.name) + " (" + cols + ") VALUES (" + marks + ")";
		SQLiteStatement st = null;
		try {
			st = db.compileStatement(sql);
			for (int i = 0; i < args.size(); i++) {
				Object v = args.get(i);
				if (v == null) {
					st.bindNull(i + 1);
				} else if (v instanceof Double || v instanceof Float) {
					st.bindDouble(i + 1, ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					st.bindLong(i + 1, ((Number) v).longValue());
				} else {
					st.bindString(i + 1, v.toString());
				}
			}
			long rowId = st.executeInsert();
			if (rowId == -1) {
				throw new DbException("insert into " + t.name + " failed");
			}
			if (newId) {
				Class<?> type = t.id.getType();
				t.id.set(entity, (type == int.class || type == Integer.class) ? (Object) (int) rowId : (Object) rowId);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} finally {
			if (st != null) {
				st.close();
			}
		}
	}

	/** Writes the named columns (all but the id when none are named) of the rows matching where. */
	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		Table t = table(entity.getClass());
		if (!tableExists(t)) {
			return;
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(q(t.name)).append(" SET ");
		ArrayList<Object> args = new ArrayList<Object>();
		List<String> only = updateColumnNames == null || updateColumnNames.length == 0 ? null
				: java.util.Arrays.asList(updateColumnNames);
		for (Field f : t.columns) {
			if ((only == null && f == t.id) || (only != null && !only.contains(f.getName()))) {
				continue;
			}
			if (!args.isEmpty()) {
				sql.append(", ");
			}
			sql.append(q(f.getName())).append(" = ?");
			args.add(sqlValue(get(f, entity)));
		}
		if (args.isEmpty()) {
			return;
		}
		if (whereBuilder != null) {
			sql.append(" WHERE ").append(whereBuilder.getSql());
			for (Object a : whereBuilder.getArgs()) {
				args.add(a);
			}
		}
		exec(sql.toString(), args.toArray());
	}

	/** The bean whose id equals idValue, or null. */
	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		Table t = table(entityType);
		if (t.id == null) {
			throw new DbException(entityType.getName() + " has no id field");
		}
		if (idValue == null || !tableExists(t)) {
			return null;
		}
		List<T> found = query(entityType, "SELECT * FROM " + q(t.name) + " WHERE " + q(t.id.getName())
				+ " = ? LIMIT 1", new Object[] { sqlValue(idValue) });
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first bean the selector yields, or null. */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		Table t = table(selector.getEntityType());
		if (!tableExists(t)) {
			return null;
		}
		String sql = "SELECT * FROM " + q(t.name)
				+ (selector.getOrderBy() != null ? " ORDER BY " + selector.getOrderBy() : "") + " LIMIT 1";
		List<?> found = query(selector.getEntityType(), sql, new Object[0]);
		return found.isEmpty() ? null : (T) found.get(0);
	}

	/** Every bean of the type; an empty list when none was saved. */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		Table t = table(entityType);
		if (!tableExists(t)) {
			return new ArrayList<T>();
		}
		return query(entityType, "SELECT * FROM " + q(t.name), new Object[0]);
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		Table t = table(entityType);
		if (tableExists(t)) {
			exec("DELETE FROM " + q(t.name), new Object[0]);
		}
	}

	public void close() {
		synchronized (INSTANCES) {
			if (INSTANCES.get(path) == this) {
				INSTANCES.remove(path);
			}
		}
		db.close();
	}

	// ---- mapping ----

	private static class Table {
		String name;
		List<Field> columns = new ArrayList<Field>();
		Field id;
		boolean autoId;
	}

	private static Table table(Class<?> type) {
		synchronized (TABLES) {
			Table t = TABLES.get(type);
			if (t != null) {
				return t;
			}
			t = new Table();
			// The table is named by the class's simple name alone, and no @Table annotation is
			// read. xUtils 2 by default uses the full class name with dots turned into
			// underscores, so tables written by one are not found by the other.
			t.name = type.getSimpleName();
			ArrayList<String> names = new ArrayList<String>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					// Only the Java transient modifier and the types that sqlType knows decide the
					// columns. xUtils 2 also reads its own @Transient, @Column and @Id annotations
					// and maps more types, such as Date and byte[], through its column converters.
					// This stub silently leaves fields of those types out of the table.
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
							|| sqlType(f.getType()) == null || names.contains(f.getName())) {
						continue;
					}
					f.setAccessible(true);
					names.add(f.getName());
					t.columns.add(f);
					if (t.id == null && (f.getName().equalsIgnoreCase("id") || f.getName().equalsIgnoreCase("_id"))) {
						t.id = f;
						Class<?> ft = f.getType();
						t.autoId = ft == int.class || ft == Integer.class || ft == long.class || ft == Long.class;
					}
				}
			}
			TABLES.put(type, t);
			return t;
		}
	}

	private static String sqlType(Class<?> c) {
		if (c == int.class || c == Integer.class || c == long.class || c == Long.class || c == short.class
				|| c == Short.class || c == byte.class || c == Byte.class || c == boolean.class
				|| c == Boolean.class) {
			return "INTEGER";
		}
		if (c == float.class || c == Float.class || c == double.class || c == Double.class) {
			return "REAL";
		}
		if (c == String.class || c == char.class || c == Character.class) {
			return "TEXT";
		}
		return null;
	}

	private static Object get(Field f, Object entity) throws DbException {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static Object sqlValue(Object v) {
		if (v instanceof Boolean) {
			return ((Boolean) v) ? 1 : 0;
		}
		if (v instanceof Character) {
			return v.toString();
		}
		return v;
	}

	private static void set(Field f, Object bean, Cursor c, int i) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (c.isNull(i)) {
			if (!t.isPrimitive()) {
				f.set(bean, null);
			}
			return;
		}
		if (t == int.class || t == Integer.class) {
			f.set(bean, c.getInt(i));
		} else if (t == long.class || t == Long.class) {
			f.set(bean, c.getLong(i));
		} else if (t == short.class || t == Short.class) {
			f.set(bean, c.getShort(i));
		} else if (t == byte.class || t == Byte.class) {
			f.set(bean, (byte) c.getInt(i));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(bean, c.getInt(i) != 0);
		} else if (t == float.class || t == Float.class) {
			f.set(bean, c.getFloat(i));
		} else if (t == double.class || t == Double.class) {
			f.set(bean, c.getDouble(i));
		} else if (t == char.class || t == Character.class) {
			String s = c.getString(i);
			if (s.length() > 0) {
				f.set(bean, s.charAt(0));
			}
		} else {
			f.set(bean, c.getString(i));
		}
	}

	// ---- SQL ----

	private static String q(String name) {
		return WhereBuilder.quote(name);
	}

	private boolean tableExists(Table t) throws DbException {
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { t.name });
			return c.moveToFirst() && c.getInt(0) > 0;
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private void exec(String sql, Object[] args) throws DbException {
		try {
			db.execSQL(sql, args);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> type, String sql, Object[] args) throws DbException {
		String[] sargs = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			sargs[i] = args[i] == null ? null : args[i].toString();
		}
		Table t = table(type);
		ArrayList<T> list = new ArrayList<T>();
		Cursor c = null;
		try {
			Constructor<T> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			c = db.rawQuery(sql, sargs);
			while (c.moveToNext()) {
				T bean = ctor.newInstance();
				for (Field f : t.columns) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0) {
						set(f, bean, c, i);
					}
				}
				list.add(bean);
			}
			return list;
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
