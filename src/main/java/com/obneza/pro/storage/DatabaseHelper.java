package com.obneza.pro.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obneza.pro.model.entity.ActivityItem;
import com.obneza.pro.model.entity.Deal;

import java.util.ArrayList;

public class DatabaseHelper extends org.droidparts.h.b.a_2 {

	public DatabaseHelper(Context ctx) {
		super(ctx, "islick.sqlite", 7);
	}

	@Override
	protected void a(SQLiteDatabase db) {
		a(db, Deal.class, ActivityItem.class);
		a(db, "deals", false, "timestamp");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		ArrayList<String> changesSQL = new ArrayList<String>();
		switch (oldVersion) {
		case 1:
			changesSQL.addAll(addColumns("remote_user_id", "remote_type_id"));
		case 2:
			changesSQL.addAll(addColumns("votes_count", "related_deals", "liked"));
		case 3:
			changesSQL.addAll(addColumns("is_trending"));
		case 4:
			changesSQL.addAll(addColumns("is_following", "is_popular"));
			a(db, changesSQL);
			a(db, ActivityItem.class);
		case 5:
		case 6:
			b(db, Deal.class);
			break;
		default:
			a(db, new String[0]);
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
