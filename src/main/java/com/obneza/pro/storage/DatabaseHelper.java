/*
 * Opens the SQLite database that holds the deals and activity tables, and migrates older schemas
 * to version 7. New installs create both tables and a timestamp index on deals.
 */
package com.obneza.pro.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obneza.pro.model.entity.ActivityItem;
import com.obneza.pro.model.entity.Deal;

import java.util.ArrayList;

public class DatabaseHelper extends org.droidparts.persist.sql.AbstractDBOpenHelper {

	public DatabaseHelper(Context ctx) {
		super(ctx, "islick.sqlite", 7);
	}

	@Override
	protected void onCreateTables(SQLiteDatabase db) {
		createTables(db, Deal.class, ActivityItem.class);
		createIndex(db, "deals", false, "timestamp");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		ArrayList<String> changesSQL = new ArrayList<String>();
		// Cases fall through, so ALTER statements pile up from oldVersion and run together at step
		// 4, before the activity table is created. Versions 5 and 6 only add missing Deal columns,
		// and any other version drops the tables and recreates them.
		switch (oldVersion) {
		case 1:
			changesSQL.addAll(addColumns("remote_user_id", "remote_type_id"));
		case 2:
			changesSQL.addAll(addColumns("votes_count", "related_deals", "liked"));
		case 3:
			changesSQL.addAll(addColumns("is_trending"));
		case 4:
			changesSQL.addAll(addColumns("is_following", "is_popular"));
			executeStatements(db, changesSQL);
			createTables(db, ActivityItem.class);
		case 5:
		case 6:
			addMissingColumns(db, Deal.class);
			break;
		default:
			dropTables(db, new String[0]);
			onCreate(db);
		}
	}

	private ArrayList<String> addColumns(String... columnNames) {
		ArrayList<String> changesSQL = new ArrayList<String>();
		for (String name : columnNames) {
			changesSQL.add("ALTER TABLE deals ADD COLUMN "
					+ name + " INTEGER NOT NULL DEFAULT 0;");
		}
		return changesSQL;
	}

}
