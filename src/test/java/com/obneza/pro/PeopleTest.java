/*
 * Drives the app's screens through Robolectric against the Backend from Host, covering follow and
 * unfollow, follower lists, the activity feed, and how feed items are parsed, ordered and drawn.
 * Each UI test creates its users on the backend, signs in through signIn, then moves by menu
 * selections, navigation items and clicks. It waits with Host.until for results that come back
 * from the server. Robolectric only records screens the app starts, so open builds them from the
 * recorded intent, and rows are compared as "title|text" strings built by row and text.
 */
package com.obneza.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.obneza.pro.activity.MainActivity;
import com.obneza.pro.activity.deal.DealDetailActivity;
import com.obneza.pro.activity.user.UserDetailActivity;
import com.obneza.pro.adapter.ActivityFeedAdapter;
import com.obneza.pro.backend.Backend;
import com.obneza.pro.dao.ActivityItemDao;
import com.obneza.pro.dao.DealDao;
import com.obneza.pro.model.entity.ActivityItem;
import com.obneza.pro.parser.ActivityItemParser;
import com.obneza.pro.storage.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.droidparts.Injector;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Other users and the activity feed, from MainActivity's profile screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	@Test
	public void foundUserIsFollowedFromTheListAndTheCountsAndListsAgree() throws Exception {
		// Host.backend gives a backend started afresh for this test's application, so users added
		// here don't carry into other tests.
		Backend b = Host.backend();
		b.addUser("rosa@example.com", "rosa1", "Rosa Quill");
		// addUser returns the new user's id, kept to look the user up on the backend at the end.
		int quentin = b.addUser("quentin@example.com", "quentin1", "Quentin Vale");
		MainActivity main = signIn("rosa@example.com", "rosa1");

		// find people: type a name, follow the match from the list
		main.getSupportActionBar().setSelectedNavigationItem(2);
		// Running the main looper lets the people screen show its name prompt before it is read as
		// the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(prompt).getView()).setText("quentin");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// The search result comes from the server, so the test polls until the list holds the
		// single match.
		Host.until(() -> list.getChildCount() == 1);
		TextView follow = (TextView) list.getChildAt(0).findViewById(R.id.btn_action);
		assertEquals("Follow", follow.getText().toString());
		follow.performClick();
		// The label changes only after the server has taken the follow.
		Host.until(() -> "Following".equals(follow.getText().toString()));

		// the profile opened from the row: the button and counts follow the server
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The row click only records the profile's start; open builds it and lets it load.
		Activity profile = open(main);
		TextView button = (TextView) profile.findViewById(R.id.btn_action);
		// The profile learns from the server whether Rosa follows Quentin, so "Unfollow" appears
		// only once that answer is in.
		Host.until(() -> "Unfollow".equals(button.getText().toString()));
		assertEquals("1", text(profile, R.id.view_followers_count));
		profile.findViewById(R.id.view_followers).performClick();
		// The followers screen, also started by the profile and built by open, lists Rosa as the
		// one follower.
		assertEquals(Arrays.asList("Rosa Quill"), names(open(profile)));

		// the follower's own profile, refreshed: one following, listed
		main.getSupportActionBar().setSelectedNavigationItem(0);
		// The refresh fetches Rosa's own profile again so the new following count can show.
		menu(main, R.id.menu_refresh);
		Host.until(() -> "1".equals(text(main, R.id.view_following_count)));
		main.findViewById(R.id.view_following).performClick();
		assertEquals(Arrays.asList("Quentin Vale"), names(open(main)));

		// unfollow from the profile
		button.performClick();
		// This button belongs to the profile screen opened earlier, which is still live;
		// afterwards Quentin's follower count on the backend must be zero, held as a long.
		Host.until(() -> "Follow".equals(button.getText().toString()));
		assertEquals(0L, b.user(quentin).get("count_followers"));
	}

	@Test
	public void feedShowsFollowAndCommentNewestFirstAndTapsOpenTheirTargets() throws Exception {
		Backend b = Host.backend();
		b.addUser("sven@example.com", "sven1", "Sven Ode");
		int tara = b.addUser("tara@example.com", "tara1", "Tara Wynn");
		b.addComment(b.findDeal("Running shoes 40% off"), tara, "Fits well");
		MainActivity main = signIn("sven@example.com", "sven1");
		// The profile is built directly from UserDetailActivity's own intent rather than through
		// the search screen.
		Activity profile = Robolectric.buildActivity(UserDetailActivity.class,
				UserDetailActivity.newIntent(main, tara, "Tara Wynn")).setup().get();
		TextView button = (TextView) profile.findViewById(R.id.btn_action);
		// Settling first lets the profile's own load finish before the follow is sent.
		Host.settle();
		button.performClick();
		Host.until(() -> "Unfollow".equals(button.getText().toString()));

		main.getSupportActionBar().setSelectedNavigationItem(1);
		ListView feed = (ListView) main.findViewById(android.R.id.list);
		// The feed is navigation item 1 and loads from the server; two rows are expected, the
		// follow just made and the comment added above.
		Host.until(() -> feed.getChildCount() == 2);
		// Newest first: the follow happened after the comment, so it is row 0.
		assertEquals("Sven Ode is now following|Tara Wynn", row(feed, 0));
		assertEquals("Tara Wynn commented on a deal|Fits well", row(feed, 1));

		feed.performItemClick(feed.getChildAt(0), 0, 0);
		// A tap on the follow row starts a screen for the followed user, carried as the "user_id"
		// extra.
		assertEquals(tara, shadowOf(main).getNextStartedActivity().getIntExtra("user_id", 0));
		// The user icon on the comment row opens the commenter, not the deal.
		feed.getChildAt(1).findViewById(R.id.view_user_icon).performClick();
		assertEquals(tara, shadowOf(main).getNextStartedActivity().getIntExtra("user_id", 0));
		// the deal is not stored: fetched by its server id, then opened
		DealDao deals = Injector.getDependency(main, DealDao.class);
		// findIdByServerId gives no positive local id for the commented deal, so the tap below has
		// to fetch it.
		assertTrue(deals.findIdByServerId(b.findDeal("Running shoes 40% off")) <= 0);
		feed.performItemClick(feed.getChildAt(1), 1, 0);
		// The deal screen is started only after that fetch, hence the wait for a recorded start.
		Host.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent deal = shadowOf(main).getNextStartedActivity();
		assertEquals(DealDetailActivity.class.getName(), deal.getComponent().getClassName());
		// The "id" extra is the local id the fetched deal was stored under.
		assertEquals("Running shoes 40% off", deals.read(deal.getLongExtra("id", 0)).title);

		b.addComment(b.findDeal("Garden hose set $12"), tara, "Leaks a bit");
		menu(main, R.id.menu_refresh);
		// After a second comment and a refresh the feed grows to three rows, with the new comment
		// on top.
		Host.until(() -> feed.getChildCount() == 3);
		assertEquals("Tara Wynn commented on a deal|Leaks a bit", row(feed, 0));
	}

	@Test
	public void feedRowsByActionIdOrderedByTheirUtcDates() throws Exception {
		// Five items built by item, with action ids 1, 3, 6, 5 and 9, the last with a date that
		// cannot be parsed.
		List<ActivityItem> items = new ActivityItemParser(RuntimeEnvironment.getApplication()).deserialize(new JSONArray("["
				+ item(1, "2024-01-02 03:04:05", ",'deal_id':7,'deal_title':'TV $299'},")
				+ item(3, "2024-01-03 00:00:00", "},")
				+ item(6, "2024-01-04 00:00:00", ",'following_id':9,'following_name':'Bo'},")
				+ item(5, "2024-01-05 00:00:00", ",'deal_id':7,'comment_text':'Nice'},")
				+ item(9, "not a date", ",'deal_id':7}]")));
		// The first item's date string, read as UTC, becomes 1704164645000 epoch milliseconds; the
		// unparsable one becomes 0.
		assertEquals(1704164645000L, items.get(0).timestamp);
		assertEquals(0L, items.get(4).timestamp);

		ActivityItemDao dao = new ActivityItemDao(RuntimeEnvironment.getApplication());
		dao.replaceAll(new ArrayList<>(items));
		ActivityFeedAdapter adapter = new ActivityFeedAdapter(RuntimeEnvironment.getApplication(), null,
				dao.orderByTimestamp());
		// Expected text per action: 5 shows the comment text, 6 the followed name, 3 the user's
		// name over a fixed text, 1 the deal title, and 9 falls back to the item's action_text
		// with an empty second line.
		String[] rows = { "Al replied to a comment|Nice", "Al is now following|Bo", "Al|joined iSlick",
				"Al liked a deal|TV $299", "Al did action nine|" };
		// The left icon on each row's title; 0 stands for no icon, as for action 9.
		int[] icons = { R.drawable.activity_bubble, R.drawable.activity_follow, R.drawable.activity_follow,
				R.drawable.activity_thumbsup, 0 };
		for (int i = 0; i < rows.length; i++) {
			// A null convertView and a fresh FrameLayout parent make the adapter inflate a new row
			// for each position.
			View v = adapter.getView(i, null, new FrameLayout(RuntimeEnvironment.getApplication()));
			assertEquals(rows[i], text(v, R.id.view_title) + "|" + text(v, R.id.view_text));
			Drawable icon = ((TextView) v.findViewById(R.id.view_title))
					.getCompoundDrawables()[0];
			// Robolectric records which resource a drawable was made from, so the icon is compared
			// by resource id.
			assertEquals(icons[i], icon == null ? 0 : shadowOf(icon).getCreatedFromResId());
			// no picture beside "joined" and unknown actions
			assertEquals(i == 2 || i == 4, ((ImageView) v.findViewById(R.id.view_deal_icon)).getDrawable() == null);
		}
	}

	/**
	 * Builds one item as JSON text: single quotes become double quotes, and more supplies the
	 * remaining fields plus the closing brace and either a comma or the closing bracket; every
	 * item shares user 4, the name Al and the same action_text.
	 */
	private static String item(int action, String date, String more) {
		return ("{'user_id':4,'user_name':'Al','user_picture':'','date':'" + date + "','action_id':" + action
				+ ",'action_text':'did action nine'" + more).replace('\'', '"');
	}

	/**
	 * Signs in from the profile tab's action button and the login dialog, then waits until the
	 * preferences hold a user profile.
	 */
	private static MainActivity signIn(String email, String password) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu(main, R.id.menu_main_profile);
		main.findViewById(R.id.btn_action).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.view_email)).setText(email);
		((EditText) dialog.findViewById(R.id.view_password)).setText(password);
		dialog.findViewById(R.id.btn_login).performClick();
		AppPreferences prefs = Injector.getDependency(main, AppPreferences.class);
		Host.until(() -> prefs.getUserProfile() != null);
		return main;
	}

	/**
	 * Selects an options menu item without a toolbar: the activity inflates its menu into a
	 * MenuBuilder and is handed the chosen item as if tapped.
	 */
	private static void menu(Activity activity, int id) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	// starts the activity the given one started, and lets it load
	private static Activity open(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call opens the next
		// recorded start in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		// Settling lets the new screen's load finish before it is read.
		Host.settle();
		return a;
	}

	private static List<String> names(Activity users) {
		ListView list = (ListView) users.findViewById(android.R.id.list);
		List<String> names = new ArrayList<>();
		// Only the rows the ListView has laid out as children are read, not every adapter item.
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(text(list.getChildAt(i), R.id.view_title));
		}
		return names;
	}

	private static String row(ListView list, int i) {
		return text(list.getChildAt(i), R.id.view_title) + "|" + text(list.getChildAt(i), R.id.view_text);
	}

	private static String text(Activity a, int id) {
		// Searches the whole window, so views outside the current fragment are found as well.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

}
