package com.obneza.pro.dao;

import android.content.Context;

import com.obneza.pro.model.entity.ActivityItem;

import java.util.ArrayList;

import org.droidparts.h.b.a.d;
import org.droidparts.h.b.c;

public class ActivityItemDao extends c<ActivityItem> {

	public ActivityItemDao(Context ctx) {
		super(ActivityItem.class, ctx);
	}
	
	public int replaceAll(ArrayList<ActivityItem> aiList) {
		h().a();
		return a(aiList);
	}
	
	public d<ActivityItem> orderByTimestamp() {
		return f().a("timestamp", false);
	}
}
