package com.obneza.pro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.model.misc.SearchFilter;
import com.obneza.pro.storage.AppPreferences;

import java.util.ArrayList;

import org.droidparts.h.b.a.d;
import org.droidparts.h.b.c;
import org.droidparts.i.f;

public class DealDao extends c<Deal> {

	private final static String[] COLUMNS = new String[] { "_id", "timestamp",
			"datestamp", "is_expired", "is_seen", "is_favorite", "icon",
			"like_count", "comments_count", "favorite_count", "votes_count",
			"title", "company", "forum" };

	private int minLikes;
	private boolean expiredOnly;
	private boolean sortByLikes;

	public DealDao(Context ctx) {
		super(Deal.class, ctx);
	}

	public void applySettings(AppPreferences prefs) {
		sortByLikes = prefs.isSortByLikes();
		expiredOnly = prefs.isShowExpired();
		minLikes = prefs.getLikesThreshold();
	}

	public d<Deal> byForum(int forumId) {
		return baseQuery(true)
				.a("forum", org.droidparts.h.b.a.c.EQUAL, forumId);
	}

	public d<Deal> byCategory(int categoryId) {
		return baseQuery(true).a("category_id", org.droidparts.h.b.a.c.EQUAL, categoryId);
	}

	public d<Deal> favorites() {
		return baseQuery(true).a("is_favorite", org.droidparts.h.b.a.c.EQUAL, true);
	}

	public d<Deal> following() {
		return baseQuery(true).a("is_following", org.droidparts.h.b.a.c.EQUAL, true);
	}

	public d<Deal> trending() {
		d<Deal> query = f().a(COLUMNS);
		query.a("is_trending", org.droidparts.h.b.a.c.EQUAL, true);
		query.a("votes_count", false);
		query.a("s_id", false);
		return query;
	}

	public d<Deal> popular() {
		d<Deal> query = f().a(COLUMNS);
		query.a("is_popular", org.droidparts.h.b.a.c.EQUAL, true);
		query.a("votes_count", false);
		query.a("s_id", false);
		return query;
	}

	public d<Deal> byServerIds(int... serverIds) {
		return baseQuery(true).a("s_id", org.droidparts.h.b.a.c.IN, serverIds);
	}

	public d<Deal> byRemoteUserAndType(int userId, int typeId) {
		return baseQuery(true)
				.a("remote_user_id", org.droidparts.h.b.a.c.EQUAL,
						userId).a("remote_type_id",
						org.droidparts.h.b.a.c.EQUAL, typeId);
	}

	public d<Deal> search(String[] keywords) {
		d<Deal> query;
		if (keywords.length == 0) {
			query = f().a("_id", org.droidparts.h.b.a.c.EQUAL,
					-1);
		} else {
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < keywords.length; i++) {
				if (i > 0) {
					b.append(" AND ");
				}
				b.append("(");
				b.append("title LIKE "
						+ DatabaseUtils.sqlEscapeString("%" + keywords[i]
								+ "%"));
				b.append(" OR ");
				b.append("description LIKE "
						+ DatabaseUtils.sqlEscapeString("%" + keywords[i]
								+ "%"));
				b.append(" OR ");
				b.append("company LIKE "
						+ DatabaseUtils.sqlEscapeString(keywords[i] + "%"));
				b.append(")");
			}
			query = baseQuery(true);
			query.a(b.toString(), new Object[0]);
		}
		return query;
	}

	public d<Deal> byFilter(SearchFilter filter) {
		d<Deal> query;
		boolean saved = filter.isSaved;
		int[] categoryIds = filter.categoryIds;
		String[] keywords = filter.keywords;
		if (!saved) {
			keywords = new String[0];
		}

		if (keywords.length == 0 && (saved || categoryIds.length == 0)) {
			query = f().a("_id", org.droidparts.h.b.a.c.EQUAL,
					-1);
		} else {
			StringBuilder b = new StringBuilder();
			b.append("forum").append(" IN (")
					.append(f.a(org.droidparts.i.b_2.a(categoryIds), ", ")).append(")");
			if (saved && keywords.length > 0) {
				b.append(" AND ");
				b.append("(");
				for (int i = 0; i < keywords.length; i++) {
					if (i > 0) {
						b.append(" OR ");
					}
					b.append(buildLikeClause("title", keywords[i]));
					b.append(" OR ");
					b.append(buildLikeClause("company", keywords[i]));
				}
				b.append(")");
			}
			query = baseQuery(false);
			query.a(b.toString(), new Object[0]);
		}
		return query;
	}

	private String buildLikeClause(String column, String search) {
		String[] splitted = search.split(" ");
		StringBuilder b = new StringBuilder();
		b.append("(");
		for (int i = 0; i < splitted.length; i++) {
			if (i > 0) {
				b.append(" AND ");
			}
			b.append(column);
			b.append(likeTerm(splitted[i]));
		}
		b.append(")");
		return b.toString();
	}

	public d<Deal> byForums(int[] forumIds) {
		d<Deal> query = baseQuery(true);
		query.a("forum", org.droidparts.h.b.a.c.IN, forumIds);
		query.a(20);
		return query;
	}

	private d<Deal> baseQuery(boolean isApplySettings) {
		d<Deal> query = f().a(COLUMNS);
		query.a("datestamp", false);

		if (isApplySettings) {
			if (expiredOnly) {
				query.a("is_expired", true);
			} else {
				query.a("is_expired", org.droidparts.h.b.a.c.NOT_EQUAL, true);
			}
			if (sortByLikes) {
				query.a("like_count", false);
			} else {
				query.a("forum", true);
				query.a("timestamp", false);
				query.a("s_id", false);
			}
			if (minLikes > 0) {
				query.a("like_count", org.droidparts.h.b.a.c.GREATER_OR_EQUAL, minLikes);
			}
		} else {
			query.a("timestamp", false);
			query.a("s_id", false);
		}
		query.a(150);
		return query;
	}

	private static String likeTerm(String s) {
		return " LIKE " + DatabaseUtils.sqlEscapeString("%" + s + "%");
	}

	public int maxServerIdForForum(int forumId) {
		String sql = "SELECT MAX(s_id) FROM " + j() + " WHERE forum="
				+ forumId;
		Cursor c = i().rawQuery(sql, null);
		int val = 0;
		if (c.moveToFirst()) {
			val = c.getInt(0);
		}
		c.close();
		return val;
	}

	public ArrayList<Deal> readAll(d<Deal> select) {
		ArrayList<Deal> deals = new ArrayList<Deal>();
		Cursor c = select.a();
		while (c.moveToNext()) {
			deals.add(readRow(c));
		}
		c.close();
		return deals;
	}

	public int upsertAll(ArrayList<Deal> deals) {
		int duplicateCount = 0;
		i().beginTransaction();
		try {
			for (Deal d : deals) {
				Deal d2 = b(findIdByServerId(d.remoteId));
				if (d2 != null) {
					d.id = d2.id;
					if (!d.isFavorite) {
						d.isFavorite = d2.isFavorite;
					}
					d.isSeen = d2.isSeen;
					d.like = d2.like;
				}
				boolean updateSuccess;
				if (d.id > 0 && d.isDeleted && !d.isFavorite) {
					updateSuccess = c(d.id);
				} else if (!d.isDeleted) {
					updateSuccess = c(d);
				} else {
					updateSuccess = true;
				}
				if (!updateSuccess) {
					duplicateCount++;
				}
			}
			i().setTransactionSuccessful();
		} finally {
			i().endTransaction();
		}
		return duplicateCount;
	}
	
	public long findIdByServerId(int serverId) {
		long[] ids = a(f().a(
				new String[] { "_id" }).a("s_id",
				org.droidparts.h.b.a.c.EQUAL, serverId));
		return ids.length > 0 ? ids[0] : -1;
	}	
	
	public int findServerIdById(long id) {
		long[] ids = a(f().a(
				new String[] { "s_id" }).a("_id",
						org.droidparts.h.b.a.c.EQUAL, id));
		return ids.length > 0 ? (int) ids[0] : -1;
	}

	public void markCursorSeen(Cursor cursor) {
		int origPos = cursor.getPosition();
		long[] ids = new long[cursor.getCount()];
		try {
			int i = cursor.getColumnIndex("_id");
			for (int j = 0; j < ids.length; j++) {
				cursor.moveToPosition(j);
				ids[j] = cursor.getLong(i);
			}
		} finally {
			cursor.moveToPosition(origPos);
		}
		markSeen(ids);
	}

	public void markSeen(long... ids) {
		ContentValues vals = new ContentValues();
		vals.put("is_seen", 1);
		g().a(ids).a(vals).a();
	}

	public void setFavorite(long id, boolean isFavorite) {
		ContentValues vals = new ContentValues();
		vals.put("is_favorite", isFavorite);
		g().a(new long[] { id }).a(vals).a();
	}

	public void setLiked(long id, int liked) {
		ContentValues vals = new ContentValues();
		vals.put("liked", liked);
		g().a(new long[] { id }).a(vals).a();
	}

	public void deleteObsolete() {
		// 14 days
		long someDaysAgoTs = System.currentTimeMillis()
				- 1209600000L;
		int deleted = 0;
		deleted += h().a("timestamp", org.droidparts.h.b.a.c.LESS, someDaysAgoTs)
				.a("is_favorite", org.droidparts.h.b.a.c.EQUAL, false)
				.a();
		deleted += h().a("remote_user_id",
				org.droidparts.h.b.a.c.NOT_EQUAL, 0)
				.a("is_favorite", org.droidparts.h.b.a.c.EQUAL, false)
				.a();
		org.droidparts.i.d.b("Deleted obsolete deals: " + deleted);
	}
}
