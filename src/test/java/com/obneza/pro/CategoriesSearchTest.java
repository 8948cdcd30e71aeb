/*
 * Runs MainActivity under Robolectric with deals added to Host's backend, opening the categories
 * and deal-feeds sections and the search dialog through the same menus a user taps. It then checks
 * the category tables the submit screen uses. The list helper reads android.R.id.list from the
 * current fragment's view, so it follows whichever section is shown, and Host.until waits for
 * server results to reach it.
 */
package com.obneza.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.obneza.pro.activity.MainActivity;
import com.obneza.pro.activity.user.UserDetailActivity;
import com.obneza.pro.backend.Backend;
import com.obneza.pro.fragment.deal.SearchDealFragment;
import com.obneza.pro.fragment.main.DealFeedsFragment;
import com.obneza.pro.model.FollowableUser;
import com.obneza.pro.util.CategoryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Categories and deal feeds, deal search, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesSearchTest {

	@Test
	public void categoriesAndFeedsShowTheirDealsFromTheServer() throws Exception {
		Backend backend = Host.backend();
		// The first addDeal argument is the forum and the second the category; the ski trip's
		// category 8 must stay out of the Sports list.
		backend.addDeal(1, 7, "Ice skates", "");
		backend.addDeal(1, 8, "Ski trip", "");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// categories screen: Sports (id 7) shows the server's sports deals; refresh brings a new one
		menu(activity, R.id.menu_main_categories);
		// Position 6 of the categories list is Sports, id 7.
		list(activity).performItemClick(null, 6, 6);
		Host.until(() -> Host.titles(list(activity)).contains("Ice skates"));
		assertFalse(Host.titles(list(activity)).contains("Ski trip"));
		backend.addDeal(1, 7, "Tennis balls", "");
		menu(activity, R.id.menu_refresh);
		Host.until(() -> Host.titles(list(activity)).contains("Tennis balls"));

		// deal feeds: the server's feed accounts; a row opens the feed's deals, its disclosure button its profile
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		// Waits for the fragment switch and for its adapter, since the feed list is filled only
		// after the server answers.
		Host.until(() -> activity.getCurrentFragment() instanceof DealFeedsFragment
				&& list(activity).getAdapter() != null);
		ListAdapter feeds = list(activity).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < feeds.getCount(); i++) {
			names.add(((FollowableUser) feeds.getItem(i)).name);
		}
		assertEquals(Arrays.asList("TechOutlet", "ReadMore", "GreenYard"), names);
		// Row 0 is TechOutlet; its disclosure button starts UserDetailActivity instead of opening
		// the feed.
		list(activity).getChildAt(0).findViewById(R.id.btn_disclose).performClick();
		Activity profile = Robolectric.buildActivity(UserDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// The count is read by stripping non-digits so the label's wording does not matter; it
		// counts the expired keyboard that the list hides.
		Host.until(() -> "3".equals(text(profile, R.id.view_submitted).replaceAll("\\D", "")));
		assertEquals("TechOutlet", text(profile, R.id.view_name));
		list(activity).performItemClick(null, 0, 0);
		// TechOutlet's deals of two categories (its expired keyboard hidden, as every list hides them)
		Host.until(() -> Arrays.asList("Aluminium laptop stand $15", "55 inch 4K TV for $299")
				.equals(Host.titles(list(activity))));
	}

	@Test
	public void searchShowsTheDealsHoldingEveryWord() throws Exception {
		Backend backend = Host.backend();
		backend.addDeal(0, 3, "Quokka zephyr mug", "");
		backend.addDeal(0, 3, "Quokka poster", "A zephyr print");
		backend.addDeal(0, 3, "Quokka socks", "");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		search(activity, "quokka");
		// The first search fetches all three quokka deals from the server.
		Host.until(() -> Host.titles(list(activity)).size() == 3);
		// the socks are stored now, yet hold only one of the words
		search(activity, "quokka zephyr");
		Host.settle();
		// Compared as sets, since this test does not fix the order of the two matches.
		assertEquals(new HashSet<>(Arrays.asList("Quokka zephyr mug", "Quokka poster")),
				new HashSet<>(Host.titles(list(activity))));

		search(activity, "");
		// An empty query keeps the search fragment, with an empty list.
		assertEquals(SearchDealFragment.class, activity.getCurrentFragment().getClass());
		assertEquals(0, list(activity).getCount());
	}

	@Test
	public void submitCategoryPositionsKeepTheirIds() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// withAllEntry puts All in front, so position 8 is Travel.
		String[] names = CategoryUtil.withAllEntry(res.getStringArray(R.array.categories));
		int[] ids = CategoryUtil.processCategoryIds(res.getIntArray(R.array.categories_values));
		assertArrayEquals(new String[] { "All", "Electronics", "Travel" },
				new String[] { names[0], names[1], names[8] });
		// At the checked positions the id equals the position, All taking id 0.
		assertArrayEquals(new int[] { 0, 1, 8 }, new int[] { ids[0], ids[1], ids[8] });
		assertEquals(names.length, ids.length);
	}

	private static ListView list(MainActivity activity) {
		return (ListView) activity.getCurrentFragment().getView().findViewById(android.R.id.list);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void menu(MainActivity activity, int id) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	private static void search(MainActivity activity, String query) {
		menu(activity, R.id.menu_main_search);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(query);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This menu helper does not settle, so the main looper is idled to run the work the click
		// posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

}
