/*
 * Exercises DealDao's list queries on Robolectric's SQLite with deals made by the deal helper.
 * settings writes the three list preferences and applies them to the DAO, and check reads a query
 * and compares its titles in order. The remaining tests feed DealParser raw JSON, run
 * ListSourceTagger over each source name, and upgrade tables shaped like each old schema through
 * DatabaseHelper.onUpgrade.
 */
package com.obneza.pro;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.obneza.pro.dao.DealDao;
import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.parser.DealParser;
import com.obneza.pro.storage.AppPreferences;
import com.obneza.pro.storage.DatabaseHelper;
import com.obneza.pro.util.ListSourceTagger;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.persist.sql.stmt.Select;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the deal lists rest on: DealDao's queries, DealParser, ListSourceTagger, DatabaseHelper.onUpgrade. */
@RunWith(RobolectricTestRunner.class)
public class DealRulesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One DAO per test; applySettings changes how its later queries filter and sort.
	 */
	private final DealDao dao = new DealDao(app);

	@Test
	public void forumAndFavouriteListsFollowTheSettings() {
		// deal(serverId, forum, day, likes) titles each deal with its server id, so check compares
		// id lists; deal 5 is in forum 1 and never appears in forum 0.
		Deal[] d = { deal(1, 0, 2, 0), deal(2, 0, 2, 5), deal(3, 0, 1, 9), deal(4, 0, 2, 7), deal(5, 1, 2, 9) };
		// Deal 1 is 500 ms newer than deal 2 on the same day, which puts it first when ordering by
		// time.
		d[0].timestamp += 500;
		d[3].is_expired = d[1].isFavorite = d[3].isFavorite = true;
		dao.create(asList(d));
		settings(false, false, "0");
		// Later day first and newest first within a day, with expired deal 4 hidden: 1,2,3.
		check("1,2,3", dao.byForum(0));
		// Favourites hide expired deal 4 too.
		check("2", dao.favorites());
		settings(true, false, "0");
		// Likes order deals only within a day: deal 2 (5) before deal 1 (0), while deal 3 with 9
		// likes stays last on day 1.
		check("2,1,3", dao.byForum(0));
		// expired deals after the others of their day
		settings(false, true, "0");
		check("1,2,4,3", dao.byForum(0));
		check("2,4", dao.favorites());
		settings(false, false, "5");
		// Threshold 5 keeps deal 2 with exactly 5 likes, so the bound is inclusive; deal 4 with 7
		// is still hidden as expired.
		check("2,3", dao.byForum(0));
	}

	@Test
	public void trendingAndPopularByVotesThenNewest() {
		Deal[] d = { deal(10, 0, 3, 0), deal(11, 1, 1, 0), deal(12, 2, 2, 0), deal(13, 0, 1, 0) };
		d[0].votesCount = 4;
		d[1].votesCount = d[2].votesCount = 1;
		d[3].votesCount = 9;
		d[2].is_expired = d[0].isTrending = d[1].isTrending = d[2].isTrending = true;
		d[0].isPopular = d[1].isPopular = d[2].isPopular = d[3].isPopular = true;
		dao.create(asList(d));
		// Expired 12 is still listed; 10 with 4 votes leads, and 12 precedes 11 at 1 vote each,
		// being from the later day.
		check("10,12,11", dao.trending());
		// 13 with 9 votes leads the popular list.
		check("13,10,12,11", dao.popular());
	}

	@Test
	public void searchNeedsEveryWord() {
		Deal[] d = { deal(20, 0, 1, 0), deal(21, 1, 1, 0), deal(22, 2, 1, 0), deal(24, 0, 1, 0) };
		d[0].title = "Red apple";
		d[1].title = "Green pear";
		d[1].description = "apple-like";
		d[2].title = "Tea";
		d[2].company = "Applebee";
		d[3].title = "Juice";
		d[3].company = "Snapple";
		dao.create(asList(d));
		// every word in the title or description, or the company starting with it
		check("Red apple,Green pear,Tea", dao.search(new String[] { "apple" }));
		// Both words must match, so Green pear and Tea drop out.
		check("Red apple", dao.search(new String[] { "apple", "red" }));
		// No words gives no deals, not all of them.
		check("", dao.search(new String[0]));
	}

	@Test
	public void upsertKeepsFavouritesAndPruningSparesThem() {
		Deal[] d = { deal(30, 0, 1, 0), deal(31, 0, 1, 0), deal(32, 0, 1, 0), deal(40, 0, 1, 0), deal(41, 0, 1, 0) };
		// Deal 40 is a favourite older than 14 days; deal 41 has a remote user id, so it comes
		// from a user's list.
		d[0].isFavorite = d[0].isSeen = d[2].isFavorite = d[3].isFavorite = true;
		d[3].timestamp = System.currentTimeMillis() - 15 * 86400000L;
		d[4].remoteUserId = 5;
		dao.create(asList(d));
		Deal[] server = { deal(30, 0, 1, 0), deal(31, 0, 1, 0), deal(32, 0, 1, 0), deal(33, 0, 1, 0), deal(34, 0, 1, 0) };
		server[0].title = "new";
		// From the server, 30 has a new title, 31 to 33 are deleted and 34 is new; 33 was never
		// stored.
		server[1].isDeleted = server[2].isDeleted = server[3].isDeleted = true;
		assertEquals(0, dao.upsertAll(new ArrayList<>(asList(server))));
		Deal kept = dao.read(d[0].id);
		// Upsert takes the server's title but keeps the local favourite and seen flags.
		assertTrue(kept.isFavorite && kept.isSeen && kept.title.equals("new"));
		assertNull(dao.read(d[1].id));
		// Favourite 32 survives its deletion on the server, while 31 is removed.
		assertNotNull(dao.read(d[2].id));
		// A deleted deal that was never stored is not inserted.
		assertEquals(-1, dao.findIdByServerId(33));
		assertTrue(dao.findIdByServerId(34) > 0);
		// older than 14 days or from a user's list: pruned unless a favourite
		dao.deleteObsolete();
		assertNotNull(dao.read(d[3].id));
		assertNull(dao.read(d[4].id));
		assertNotNull(dao.read(d[0].id));
	}

	@Test
	public void parserReadsUtcDatesAndCommaListsOfRelatedDeals() throws Exception {
		// The JSON uses single quotes, which org.json accepts.
		List<Deal> d = new DealParser(app).deserialize(new JSONArray("[{'title':'a','dat':'2024-03-05 12:00:00','reldeals':'12,15'},"
				+ "{'title':'b','dat':'soon','reldeals':7}]"));
		// 2024-03-05 12:00:00 read as UTC is 1709640000000 ms, and datestamp packs the date as
		// yyyymmdd.
		assertEquals(1709640000000L, d.get(0).timestamp);
		assertEquals(20240305, d.get(0).datestamp);
		assertArrayEquals(new int[] { 12, 15 }, d.get(0).relatedDeals);
		// An unparsable date leaves timestamp 0, and a lone number for reldeals becomes a
		// one-element array.
		assertEquals(0, d.get(1).timestamp);
		assertArrayEquals(new int[] { 7 }, d.get(1).relatedDeals);
	}

	@Test
	public void taggerMarksDealsByTheirSource() {
		Bundle args = new Bundle();
		args.putInt("id", 2);
		String[] sources = { "new_deals_for_forum", "old_deals_for_forum", "deals_for_category", "following_deals",
				"top_trending_deals", "popular_deals", "user_favorite_deals" };
		// Tags list forum, category, then F, T, P and * for following, trending, popular and
		// favourite. Each deal starts with F, T and P set. The forum sources copy args id 2 into
		// forumId and the category source into categoryId, leaving all flags cleared, while the
		// other sources each keep only their own flag, favourites setting *.
		String[] tags = { "2 0 ----", "2 0 ----", "0 2 ----", "0 0 F---", "0 0 -T--", "0 0 --P-", "0 0 ---*" };
		for (int i = 0; i < sources.length; i++) {
			Deal d = new Deal();
			d.isFollowing = d.isTrending = d.isPopular = true;
			ListSourceTagger.tagDealsBySource(new ArrayList<>(asList(d)), sources[i], args);
			assertEquals(tags[i], d.forumId + " " + d.categoryId + " " + (d.isFollowing ? "F" : "-")
					+ (d.isTrending ? "T" : "-") + (d.isPopular ? "P" : "-") + (d.isFavorite ? "*" : "-"));
		}
	}

	@Test
	public void upgradeFromEachOldVersionKeepsDealsAndAddsColumns() {
		DatabaseHelper helper = new DatabaseHelper(app);
		// A null path gives an in-memory database.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		helper.onCreate(db);
		// The current schema's sorted column names are the target of every upgrade.
		List<String> all = columns(db);
		// the columns that the steps from each old version on add (5 and 6 add what is still missing)
		String[] steps = { "remote_user_id remote_type_id", "votes_count related_deals liked", "is_trending",
				"is_following is_popular", "count_ownlove" };
		for (int v = 0; v <= 6; v++) {
			db = SQLiteDatabase.create(null);
			List<String> old = new ArrayList<>(all);
			// Version v lacks the columns of steps v-1 onward: versions 0 and 1 lack all five
			// steps, 5 lacks only count_ownlove, 6 lacks none.
			for (int k = Math.max(v - 1, 0); k < steps.length; k++) {
				old.removeAll(asList(steps[k].split(" ")));
			}
			db.execSQL("CREATE TABLE deals (" + String.join(", ", old) + ")");
			db.execSQL("INSERT INTO deals (title) VALUES ('kept')");
			// From version 5 the old database already has an activity_items table, which the
			// upgrade has to cope with.
			if (v >= 5) {
				db.execSQL("CREATE TABLE activity_items (_id)");
			}
			helper.onUpgrade(db, v, 7);
			assertEquals(all, columns(db));
			// Upgrading from version 0 loses the stored row; from every later version it is kept.
			assertEquals(v == 0 ? 0 : 1, db.rawQuery("SELECT * FROM deals", null).getCount());
			// activity_items exists after every upgrade, whether it was made or already there.
			assertTrue(db.rawQuery("SELECT * FROM activity_items", null).getColumnCount() > 0);
		}
	}

	private static List<String> columns(SQLiteDatabase db) {
		List<String> names = new ArrayList<>();
		Cursor c = db.rawQuery("PRAGMA table_info(deals)", null);
		while (c.moveToNext()) {
			names.add(c.getString(1));
		}
		names.sort(null);
		return names;
	}

	private static Deal deal(int serverId, int forum, int day, int likes) {
		Deal d = new Deal();
		d.remoteId = serverId;
		d.title = "" + serverId;
		d.forumId = forum;
		d.datestamp = day;
		// One second in the past, so the deal counts as recent unless a test sets its age.
		d.timestamp = System.currentTimeMillis() - 1000;
		d.likesCount = likes;
		return d;
	}

	private void settings(boolean sortByLikes, boolean showExpired, String likesThreshold) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_sort_by_likes", sortByLikes)
				.putBoolean("pref_show_expired", showExpired).putString("pref_likes_threshold", likesThreshold).commit();
		// The preferences are committed before applySettings, so the DAO reads the new values.
		dao.applySettings(new AppPreferences(app));
	}

	// the titles the query reads, in order
	private void check(String titles, Select<Deal> query) {
		List<String> read = new ArrayList<>();
		for (Deal d : dao.readAll(query)) {
			read.add(d.title);
		}
		assertEquals(titles, String.join(",", read));
	}

}
