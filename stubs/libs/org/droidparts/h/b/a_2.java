// Stand-in for DroidParts' DB open helper (not served by any registry): onCreate runs the schema hook;
// helpers create tables from @Table/@Column entities, add their missing columns, create indexes,
// run statements and drop tables.
package org.droidparts.h.b;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class a_2 extends SQLiteOpenHelper {

	public a_2(Context ctx, String name, int version) {
		super(ctx, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		a(db);
	}

	protected abstract void a(SQLiteDatabase db);

	@SafeVarargs
	protected final void a(SQLiteDatabase db, Class<? extends org.droidparts.f.a>... entities) {
		for (Class<?> cls : entities) {
			ArrayList<String> defs = new ArrayList<String>();
			for (Field f : c.columns(cls)) {
				defs.add(c.definition(f));
			}
			db.execSQL("CREATE TABLE IF NOT EXISTS " + c.table(cls) + " (" + TextUtils.join(", ", defs) + ")");
		}
	}

	protected void a(SQLiteDatabase db, String table, boolean unique, String... columns) {
		db.execSQL("CREATE " + (unique ? "UNIQUE " : "") + "INDEX IF NOT EXISTS idx_" + table + "_"
				+ TextUtils.join("_", columns) + " ON " + table + " (" + TextUtils.join(", ", columns) + ")");
	}

	protected void a(SQLiteDatabase db, List<String> statements) {
		for (String sql : statements) {
			db.execSQL(sql);
		}
	}

	// adds the entity's columns that the table lacks
	protected void b(SQLiteDatabase db, Class<? extends org.droidparts.f.a> entity) {
		String table = c.table(entity);
		ArrayList<String> existing = new ArrayList<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (cursor.moveToNext()) {
			existing.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		for (Field f : c.columns(entity)) {
			if (!existing.contains(c.name(f))) {
				// SQLite cannot add a UNIQUE column
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + c.definition(f).replace(" UNIQUE", ""));
			}
		}
	}

	// drops the given tables, or all the app's tables when none are given
	protected void a(SQLiteDatabase db, String... tables) {
		if (tables.length == 0) {
			ArrayList<String> all = new ArrayList<String>();
			Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
					+ " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
			while (cursor.moveToNext()) {
				all.add(cursor.getString(0));
			}
			cursor.close();
			tables = all.toArray(new String[all.size()]);
		}
		for (String table : tables) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
	}
}
