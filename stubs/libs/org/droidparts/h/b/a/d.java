// Stand-in for DroidParts' select builder (not served by any registry): projection, AND-ed where,
// cumulative order-by and limit; a() runs it (again on every call), b() counts the rows.
package org.droidparts.h.b.a;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class d<T> {

	private final SQLiteDatabase db;
	private final String table;
	private String[] columns;
	private final StringBuilder where = new StringBuilder();
	private final ArrayList<String> args = new ArrayList<String>();
	private final StringBuilder orderBy = new StringBuilder();
	private int limit;

	public d(SQLiteDatabase db, String table) {
		this.db = db;
		this.table = table;
	}

	public d<T> a(String[] columns) {
		this.columns = columns;
		return this;
	}

	public d<T> a(String column, c op, Object val) {
		c.and(where, column, op, val);
		return this;
	}

	public d<T> a(String column, boolean ascending) {
		orderBy.append(orderBy.length() > 0 ? ", " : "").append(column).append(ascending ? " ASC" : " DESC");
		return this;
	}

	public d<T> a(String rawWhere, Object[] whereArgs) {
		where.append(where.length() > 0 ? " AND " : "").append('(').append(rawWhere).append(')');
		for (Object arg : whereArgs) {
			args.add(String.valueOf(arg));
		}
		return this;
	}

	public d<T> a(int limit) {
		this.limit = limit;
		return this;
	}

	public Cursor a() {
		return db.query(table, columns, where.length() > 0 ? where.toString() : null,
				args.toArray(new String[args.size()]), null, null,
				orderBy.length() > 0 ? orderBy.toString() : null, limit > 0 ? String.valueOf(limit) : null);
	}

	public int b() {
		Cursor cursor = a();
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}
}
