/*
 * Keeps activity items in SQLite through droidparts' EntityManager. The whole table is replaced at
 * once, and reads return the newest timestamp first.
 */
package com.obneza.pro.dao;

import android.content.Context;

import com.obneza.pro.model.entity.ActivityItem;

import java.util.ArrayList;

import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.persist.sql.EntityManager;

public class ActivityItemDao extends EntityManager<ActivityItem> {

	public ActivityItemDao(Context ctx) {
		super(ActivityItem.class, ctx);
	}
	
	public int replaceAll(ArrayList<ActivityItem> aiList) {
		// Clearing first leaves only aiList's items in the table.
		delete().execute();
		return create(aiList);
	}
	
	public Select<ActivityItem> orderByTimestamp() {
		return select().orderBy("timestamp", false);
	}
}
