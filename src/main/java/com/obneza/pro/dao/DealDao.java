/*
 * Builds droidparts Select queries over stored deals and applies local changes to them. Most list
 * queries start from baseQuery, which fetches COLUMNS with the newest datestamp first, caps rows
 * at 150 and, when asked, applies the three display settings that applySettings copies from
 * AppPreferences. Until applySettings runs, those settings keep their defaults, which hide expired
 * deals and sort by forum. upsertAll merges server batches in one transaction.
 */
package com.obneza.pro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.model.misc.SearchFilter;
import com.obneza.pro.storage.AppPreferences;

import java.util.ArrayList;

import org.droidparts.persist.sql.stmt.Is;
import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.persist.sql.EntityManager;
import org.droidparts.util.Strings;

public class DealDao extends EntityManager<Deal> {

	/**
	 * These are the columns list queries fetch; search can still filter on description, since
	 * WHERE may use any table column.
	 */
	private final static String[] COLUMNS = new String[] { "_id", "timestamp",
			"datestamp", "is_expired", "is_seen", "is_favorite", "icon",
			"like_count", "comments_count", "favorite_count", "votes_count",
			"title", "company", "forum" };

	/**
	 * Set by applySettings and read only in baseQuery's settings branch.
	 */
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

	public Select<Deal> byForum(int forumId) {
		return baseQuery(true)
				.where("forum", Is.EQUAL, forumId);
	}

	public Select<Deal> byCategory(int categoryId) {
		return baseQuery(true).where("category_id", Is.EQUAL, categoryId);
	}

	public Select<Deal> favorites() {
		return baseQuery(true).where("is_favorite", Is.EQUAL, true);
	}

	public Select<Deal> following() {
		return baseQuery(true).where("is_following", Is.EQUAL, true);
	}

	public Select<Deal> trending() {
		// Skips baseQuery, so neither display settings nor a row limit apply; ties on votes fall
		// back to the newest server id.
		Select<Deal> query = select().columns(COLUMNS);
		query.where("is_trending", Is.EQUAL, true);
		query.orderBy("votes_count", false);
		query.orderBy("s_id", false);
		return query;
	}

	public Select<Deal> popular() {
		Select<Deal> query = select().columns(COLUMNS);
		query.where("is_popular", Is.EQUAL, true);
		query.orderBy("votes_count", false);
		query.orderBy("s_id", false);
		return query;
	}

	public Select<Deal> byServerIds(int... serverIds) {
		return baseQuery(true).where("s_id", Is.IN, serverIds);
	}

	public Select<Deal> byRemoteUserAndType(int userId, int typeId) {
		return baseQuery(true)
				.where("remote_user_id", Is.EQUAL,
						userId).where("remote_type_id",
						Is.EQUAL, typeId);
	}

	/**
	 * Every keyword must match, because the per-keyword groups are joined with AND, and each group
	 * lets the keyword appear anywhere in title or description or start the company name. For
	 * {"tv", "acme"} the result is (title LIKE '%tv%' OR description LIKE '%tv%' OR company LIKE
	 * 'tv%') AND (the same for acme).
	 */
	public Select<Deal> search(String[] keywords) {
		Select<Deal> query;
		// A query on _id -1 serves as the empty result here.
		if (keywords.length == 0) {
			query = select().where("_id", Is.EQUAL,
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
			query.where(b.toString(), new Object[0]);
		}
		return query;
	}

	/**
	 * Keywords count only for saved filters. The result is empty when a saved filter has no
	 * keywords or an unsaved one has no categories. Otherwise forum must be one of categoryIds
	 * and, for saved filters, at least one keyword must match; display settings are not applied.
	 */
	public Select<Deal> byFilter(SearchFilter filter) {
		Select<Deal> query;
		boolean saved = filter.isSaved;
		int[] categoryIds = filter.categoryIds;
		String[] keywords = filter.keywords;
		if (!saved) {
			keywords = new String[0];
		}

		if (keywords.length == 0 && (saved || categoryIds.length == 0)) {
			query = select().where("_id", Is.EQUAL,
					-1);
		} else {
			StringBuilder b = new StringBuilder();
			b.append("forum").append(" IN (")
					.append(Strings.join(org.droidparts.util.Arrays2.toObject(categoryIds), ", ")).append(")");
			// Unlike search, keywords are joined with OR here, so "red shoes" gives ((title LIKE
			// '%red%' AND title LIKE '%shoes%') OR (company LIKE '%red%' AND company LIKE
			// '%shoes%')).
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
			query.where(b.toString(), new Object[0]);
		}
		return query;
	}

	/**
	 * Every space-separated word must occur in the column; a double space yields an empty word
	 * whose pattern '%%' matches any non-null value.
	 */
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

	public Select<Deal> byForums(int[] forumIds) {
		Select<Deal> query = baseQuery(true);
		query.where("forum", Is.IN, forumIds);
		query.limit(20);
		return query;
	}

	/**
	 * datestamp descending always sorts first, so the later keys only order deals within one
	 * datestamp. With default settings, expired deals are dropped and the rest sort by forum
	 * ascending, then newest timestamp, then newest server id.
	 */
	private Select<Deal> baseQuery(boolean isApplySettings) {
		Select<Deal> query = select().columns(COLUMNS);
		query.orderBy("datestamp", false);

		if (isApplySettings) {
			// When set, expired deals are kept and sort after current ones of the same datestamp.
			if (expiredOnly) {
				query.orderBy("is_expired", true);
			} else {
				query.where("is_expired", Is.NOT_EQUAL, true);
			}
			if (sortByLikes) {
				query.orderBy("like_count", false);
			} else {
				query.orderBy("forum", true);
				query.orderBy("timestamp", false);
				query.orderBy("s_id", false);
			}
			if (minLikes > 0) {
				query.where("like_count", Is.GREATER_OR_EQUAL, minLikes);
			}
		} else {
			query.orderBy("timestamp", false);
			query.orderBy("s_id", false);
		}
		query.limit(150);
		return query;
	}

	private static String likeTerm(String s) {
		return " LIKE " + DatabaseUtils.sqlEscapeString("%" + s + "%");
	}

	public int maxServerIdForForum(int forumId) {
		String sql = "SELECT MAX(s_id) FROM " + getTableName() + " WHERE forum="
				+ forumId;
		Cursor c = getDB().rawQuery(sql, null);
		// val stays 0 when the cursor has no first row.
		int val = 0;
		if (c.moveToFirst()) {
			val = c.getInt(0);
		}
		c.close();
		return val;
	}

	public ArrayList<Deal> readAll(Select<Deal> select) {
		ArrayList<Deal> deals = new ArrayList<Deal>();
		Cursor c = select.execute();
		while (c.moveToNext()) {
			deals.add(readRow(c));
		}
		c.close();
		return deals;
	}

	/**
	 * Runs in one transaction, so an exception skips setTransactionSuccessful and nothing is
	 * committed. Returns how many deals failed to delete or save.
	 */
	public int upsertAll(ArrayList<Deal> deals) {
		int duplicateCount = 0;
		getDB().beginTransaction();
		try {
			for (Deal d : deals) {
				Deal d2 = read(findIdByServerId(d.remoteId));
				// For a deal already stored under the same server id, the local row id and the
				// seen and like state are reused, and favorite stays set if either copy has it.
				if (d2 != null) {
					d.id = d2.id;
					if (!d.isFavorite) {
						d.isFavorite = d2.isFavorite;
					}
					d.isSeen = d2.isSeen;
					d.like = d2.like;
				}
				boolean updateSuccess;
				// A server-deleted deal is removed only if it is stored locally and is not a
				// favorite. A deleted favorite, or a deleted deal with no row, is left alone and
				// still counts as success.
				if (d.id > 0 && d.isDeleted && !d.isFavorite) {
					updateSuccess = delete(d.id);
				} else if (!d.isDeleted) {
					updateSuccess = createOrUpdate(d);
				} else {
					updateSuccess = true;
				}
				if (!updateSuccess) {
					duplicateCount++;
				}
			}
			getDB().setTransactionSuccessful();
		} finally {
			getDB().endTransaction();
		}
		return duplicateCount;
	}
	
	public long findIdByServerId(int serverId) {
		long[] ids = readIds(select().columns(
				new String[] { "_id" }).where("s_id",
				Is.EQUAL, serverId));
		return ids.length > 0 ? ids[0] : -1;
	}	
	
	public int findServerIdById(long id) {
		long[] ids = readIds(select().columns(
				new String[] { "s_id" }).where("_id",
						Is.EQUAL, id));
		return ids.length > 0 ? (int) ids[0] : -1;
	}

	/**
	 * Reads _id from every row, then marks them all seen in one update; the finally block restores
	 * the caller's cursor position even if reading fails.
	 */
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
		update().whereId(ids).setValues(vals).execute();
	}

	public void setFavorite(long id, boolean isFavorite) {
		ContentValues vals = new ContentValues();
		vals.put("is_favorite", isFavorite);
		update().whereId(new long[] { id }).setValues(vals).execute();
	}

	public void setLiked(long id, int liked) {
		ContentValues vals = new ContentValues();
		vals.put("liked", liked);
		update().whereId(new long[] { id }).setValues(vals).execute();
	}

	/**
	 * Removes non-favorites older than the cutoff, plus any non-favorite tied to a remote user
	 * whatever its age.
	 */
	public void deleteObsolete() {
		// 14 days
		long someDaysAgoTs = System.currentTimeMillis()
				- 1209600000L;
		int deleted = 0;
		deleted += delete().where("timestamp", Is.LESS, someDaysAgoTs)
				.where("is_favorite", Is.EQUAL, false)
				.execute();
		deleted += delete().where("remote_user_id",
				Is.NOT_EQUAL, 0)
				.where("is_favorite", Is.EQUAL, false)
				.execute();
		org.droidparts.util.L.i("Deleted obsolete deals: " + deleted);
	}
}
