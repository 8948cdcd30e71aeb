package com.obneza.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;
import com.obneza.pro.activity.MainActivity;
import com.obneza.pro.adapter.deal.DealListAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The deals sections load the server's deals through DealsIntentService and show them, and follow the menus. */
@RunWith(RobolectricTestRunner.class)
public class DealListsTest {

	private MainActivity activity;
	private MenuBuilder menu;

	@Test
	public void sectionsShowServerDealsAndFollowMenusAndSettings() throws Exception {
		Host.backend();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// nothing of the frontpage is stored yet: its older deals are backfilled before the newest page
		List<Intent> started = shadowOf(activity.getApplication()).getAllStartedServices();
		// Index 0 is the push registration the Application starts, so the deal loads are the
		// second and third started services.
		assertEquals("old_deals_for_forum new_deals_for_forum",
				started.get(1).getAction() + " " + started.get(2).getAction());

		// popular: by votes, newest first among equals; no date sections
		section(6);
		inOrder("55 inch 4K TV for $299", "USB-C charger 3-pack $9", "Aluminium laptop stand $15",
				"Wireless earbuds 50% off");
		// The popular list hides the date header even on its first row.
		assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.view_section).getVisibility());
		// hot deals (forum 1): newest day first; a deal new on the server shows after a refresh
		section(1);
		inOrder("USB-C charger 3-pack $9", "Running shoes 40% off", "Winter jackets: buy one get one",
				"Wireless earbuds 50% off");
		// The menu is built once here and reused by select(); select() before this point would
		// have no menu to look in.
		menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		Host.backend().addDeal(1, 7, "Tennis racket $25", "Graphite, strung.");
		select(R.id.menu_refresh);
		// The new deal only arrives once Host runs the service the refresh starts, so this waits
		// instead of asserting at once.
		Host.until(() -> Host.titles(list()).get(0).equals("Tennis racket $25"));
		// This scrolls to the top so that child i matches cursor position i in the loop below.
		list().setSelection(0);
		Host.settle();
		// list mode: a date section where the day changes
		Cursor c = adapter().getCursor();
		assertTrue(list().getChildCount() > 1);
		// Day starts at 0, so the first row shows a header unless its datestamp is 0; later rows
		// show one only where the datestamp changes.
		for (int i = 0, day = 0; i < list().getChildCount() && c.moveToPosition(i); i++) {
			int visible = list().getChildAt(i).findViewById(R.id.view_section).getVisibility();
			assertEquals(day != c.getInt(c.getColumnIndex("datestamp")) ? View.VISIBLE : View.GONE, visible);
			day = c.getInt(c.getColumnIndex("datestamp"));
		}

		select(R.id.menu_list_grid_mode);
		// Grid mode packs several deals into each row, so the adapter count falls below the
		// cursor's row count.
		assertTrue(adapter().isGridMode() && adapter().getCount() < adapter().getRawCount());
		select(R.id.menu_mark_seen);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		for (c = adapter().getCursor(), c.moveToPosition(-1); c.moveToNext();) {
			assertEquals(1, c.getInt(c.getColumnIndex("is_seen")));
		}

		// back from the settings with a likes threshold of 1: deals below it leave the list
		select(R.id.menu_settings);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		// The threshold is committed before the result arrives, so the activity reads 1 when it
		// reloads.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_likes_threshold", "1").commit();
		shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
		Host.until(() -> Host.titles(list()).contains("USB-C charger 3-pack $9"));
		List<String> shown = Host.titles(list());
		assertFalse(shown.contains("Tennis racket $25") || shown.contains("Winter jackets: buy one get one"));
	}

	private void section(int position) throws Exception {
		activity.getSupportActionBar().setSelectedNavigationItem(position);
		Host.until(() -> !Host.titles(list()).isEmpty());
		Host.settle();
	}

	private void select(int itemId) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(itemId));
	}

	private ListView list() {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private DealListAdapter adapter() {
		return (DealListAdapter) list().getAdapter();
	}

	// the expected titles show in this order (other deals may come between them)
	private void inOrder(String... expected) {
		List<String> shown = Host.titles(list());
		// retainAll keeps the shown order and drops the other titles. A title shown twice stays
		// twice and fails the comparison.
		shown.retainAll(Arrays.asList(expected));
		assertEquals(Arrays.asList(expected), shown);
	}

}
