// Stand-in for DroidParts' update builder (not served by any registry): sets values on the given
// row ids, or on all rows when none are given.
package org.droidparts.h.b.a;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class e {

	private final SQLiteDatabase db;
	private final String table;
	private final StringBuilder where = new StringBuilder();
	private ContentValues values;

	public e(SQLiteDatabase db, String table) {
		this.db = db;
		this.table = table;
	}

	public e a(long[] ids) {
		c.and(where, "_id", c.IN, ids);
		return this;
	}

	public e a(ContentValues values) {
		this.values = values;
		return this;
	}

	public int a() {
		return db.update(table, values, where.length() > 0 ? where.toString() : null, null);
	}
}
