// Stand-in for DroidParts' delete builder (not served by any registry): AND-ed conditions,
// all rows when none; a() returns the number of rows deleted.
package org.droidparts.h.b.a;

import android.database.sqlite.SQLiteDatabase;

public class b {

	private final SQLiteDatabase db;
	private final String table;
	private final StringBuilder where = new StringBuilder();

	public b(SQLiteDatabase db, String table) {
		this.db = db;
		this.table = table;
	}

	public b a(String column, c op, Object val) {
		c.and(where, column, op, val);
		return this;
	}

	public int a() {
		// "1" makes SQLite report the count when deleting all rows
		return db.delete(table, where.length() > 0 ? where.toString() : "1", null);
	}
}
