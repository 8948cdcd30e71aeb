// Stand-in for DroidParts' entity manager (not served by any registry): maps @Column fields of an
// entity to its @Table and reads, inserts, updates and deletes rows; the DB comes from the app's
// dependency provider (its DB helper).
package org.droidparts.h.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.h.b.a.b;
import org.droidparts.h.b.a.d;
import org.droidparts.h.b.a.e;
import org.json.JSONArray;
import org.json.JSONException;

public class c<T extends org.droidparts.f.a> {

	private final Class<T> cls;
	private final a_2 helper;
	private final String table;
	private final ArrayList<Field> fields;

	public c(Class<T> cls, Context ctx) {
		this.cls = cls;
		helper = org.droidparts.Injector.getDependency(ctx, a_2.class);
		table = table(cls);
		fields = columns(cls);
	}

	public d<T> f() {
		return new d<T>(i(), table);
	}

	public e g() {
		return new e(i(), table);
	}

	public b h() {
		return new b(i(), table);
	}

	public SQLiteDatabase i() {
		return helper.getWritableDatabase();
	}

	public String j() {
		return table;
	}

	// the first selected column of each row
	public long[] a(d<T> select) {
		Cursor cursor = select.a();
		try {
			long[] vals = new long[cursor.getCount()];
			for (int i = 0; cursor.moveToNext(); i++) {
				vals[i] = cursor.getLong(0);
			}
			return vals;
		} finally {
			cursor.close();
		}
	}

	public int a(Collection<T> items) {
		int count = 0;
		i().beginTransaction();
		try {
			for (T item : items) {
				if (a(item)) {
					count++;
				}
			}
			i().setTransactionSuccessful();
		} finally {
			i().endTransaction();
		}
		return count;
	}

	public boolean a(T item) {
		long id = i().insert(table, null, values(item));
		if (id > 0) {
			item.id = id;
		}
		return id > 0;
	}

	public T b(long id) {
		Cursor cursor = i().query(table, null, "_id = " + id, null, null, null, null);
		try {
			return cursor.moveToFirst() ? readRow(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	public boolean c(long id) {
		return i().delete(table, "_id = " + id, null) > 0;
	}

	// insert when new (id 0), else update
	public boolean c(T item) {
		if (item.id <= 0) {
			return a(item);
		}
		return i().update(table, values(item), "_id = " + item.id, null) > 0;
	}

	// the entity at the cursor's row; columns missing from the cursor keep the field's default
	public T readRow(Cursor cursor) {
		try {
			java.lang.reflect.Constructor<T> ctor = cls.getDeclaredConstructor();
			ctor.setAccessible(true);
			T item = ctor.newInstance();
			for (Field f : fields) {
				int i = cursor.getColumnIndex(name(f));
				if (i < 0) {
					continue;
				}
				Class<?> type = f.getType();
				if (type == String.class) {
					f.set(item, cursor.getString(i));
				} else if (type == int.class) {
					f.setInt(item, cursor.getInt(i));
				} else if (type == long.class) {
					f.setLong(item, cursor.getLong(i));
				} else if (type == boolean.class) {
					f.setBoolean(item, cursor.getInt(i) != 0);
				} else if (type == int[].class && !cursor.isNull(i)) {
					String s = cursor.getString(i).trim();
					JSONArray arr = new JSONArray(s.startsWith("[") ? s : "[" + s + "]");
					int[] ints = new int[arr.length()];
					for (int j = 0; j < ints.length; j++) {
						ints[j] = arr.getInt(j);
					}
					f.set(item, ints);
				}
			}
			return item;
		} catch (ReflectiveOperationException | JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private ContentValues values(T item) {
		ContentValues cv = new ContentValues();
		try {
			for (Field f : fields) {
				String name = name(f);
				Object val = f.get(item);
				if (name.equals("_id")) {
					continue; // assigned by SQLite on insert
				} else if (val == null) {
					cv.putNull(name);
				} else if (val instanceof Boolean) {
					cv.put(name, (Boolean) val ? 1 : 0);
				} else if (val instanceof int[]) {
					cv.put(name, Arrays.toString((int[]) val));
				} else {
					cv.put(name, val.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		}
		return cv;
	}

	// mapping shared with the DB helper

	static String table(Class<?> cls) {
		Table t = cls.getAnnotation(Table.class);
		return (t == null || t.name().isEmpty()) ? cls.getSimpleName() : t.name();
	}

	static ArrayList<Field> columns(Class<?> cls) {
		ArrayList<Field> list = new ArrayList<Field>();
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			ArrayList<Field> own = new ArrayList<Field>();
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(Column.class)) {
					f.setAccessible(true);
					own.add(f);
				}
			}
			list.addAll(0, own); // superclass columns first
		}
		return list;
	}

	static String name(Field f) {
		String name = f.getAnnotation(Column.class).name();
		return name.isEmpty() ? f.getName() : name;
	}

	static String definition(Field f) {
		String name = name(f);
		if (name.equals("_id")) {
			return "_id INTEGER PRIMARY KEY AUTOINCREMENT";
		}
		Class<?> type = f.getType();
		String sqlType = (type == String.class || type == int[].class) ? " TEXT" : " INTEGER";
		return name + sqlType + (f.getAnnotation(Column.class).unique() ? " UNIQUE" : "");
	}
}
