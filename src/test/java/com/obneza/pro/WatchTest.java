/*
 * Tests the watch screen, push notifications and settings of MainActivity against the Backend, and
 * the DealDao filter they rest on. Push and registration messages are delivered as GCM intents to
 * GCMIntentService and run by Host.runStartedServices. The tests check both the notifications and
 * what was uploaded to the backend's watch record, found by the account's uuid. The settings test
 * drives PreferenceActivity rows through click, pick and type, and the filter test stores deals
 * locally and reads them back through SearchFilter.
 */
package com.obneza.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;
import com.google.android.gcm.GCMRegistrar;
import com.obneza.pro.activity.MainActivity;
import com.obneza.pro.activity.SettingsActivity;
import com.obneza.pro.dao.DealDao;
import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.model.misc.SearchFilter;
import com.obneza.pro.storage.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.droidparts.Injector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The watch screen, push and settings, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

	/**
	 * The running application, through which GCM registration, the notification manager and the
	 * DroidParts injector are reached.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final AppPreferences prefs = Injector.getDependency(app, AppPreferences.class);

	@Test
	public void watchListsWatchedForumsAndPushShowsNotificationThatOpensIt() throws Exception {
		Host.backend().addDeal(2, 5, "Watchtest kite", "");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu(activity, R.id.menu_main_watch);
		// The watch list loads from the server, so the test waits for the added deal.
		Host.until(() -> Host.titles(list(activity)).contains("Watchtest kite"));
		// registration uploaded the watch settings with the token
		Host.until(() -> !GCMRegistrar.getRegistrationId(app).isEmpty()
				&& GCMRegistrar.getRegistrationId(app).equals(Host.backend().watch(prefs.getAccount().uuid).get("token")));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// push runs the service and settles, so the notification exists when read.
		push(new Intent().putExtra("message", "Kites on sale"));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Kites on sale", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// With the default settings the notification's channel has a sound.
		assertTrue(nm.getNotificationChannel(n.getChannelId()).getSound() != null);
		// the notification opens the watch screen, which lists the freebie
		n.contentIntent.send();
		// Sending the content intent records an activity start on the application, built here as a
		// new MainActivity.
		MainActivity opened = Robolectric.buildActivity(MainActivity.class,
				shadowOf((android.app.Application) app).getNextStartedActivity()).setup().get();
		Host.until(() -> Host.titles(list(opened)).contains("Watchtest kite"));

		// commit writes at once, so the next push already sees the sound turned off.
		prefs.getPreferences().edit().putBoolean(app.getString(R.string.pref_notification_sound), false).commit();
		// A push with no message extra falls back to the got_new_deals text.
		push(new Intent().putExtra("from", "YOUR_GCM_SENDER_ID"));
		n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.got_new_deals), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(nm.getNotificationChannel(n.getChannelId()).getSound());

		// unregistration uploads the settings without the token
		app.startService(gcm("REGISTRATION").putExtra("unregistered", "x"));
		// The backend keeps the watch record but with an empty token.
		Host.until(() -> "".equals(Host.backend().watch(prefs.getAccount().uuid).get("token")));
	}

	@Test
	public void settingsChangeListsAndAreUploaded() throws Exception {
		Host.backend().addDeal(0, 1, "Zestro blender", "");
		Host.backend().addDeal(1, 1, "Zestro kettle", "");
		Host.backend().addDeal(2, 1, "Quietmix fan", "");
		// The controller is kept to drive MainActivity's lifecycle while settings are open.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = main.get();
		Host.until(() -> Host.titles(list(activity)).contains("Zestro blender"));

		menu(activity, R.id.menu_settings);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Pausing, saving state and stopping the main screen mirror leaving it for settings.
		main.pause().saveInstanceState(new Bundle()).stop();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		pick(settings, "Likes threshold", "1 like");
		click(settings, "Hot deals");
		click(settings, "Watch keywords");
		// The typed text holds spaces and a trailing comma; the backend receives
		// "zestro,quietmix", so entries are trimmed and empty ones dropped.
		type(settings, "Keywords", "zestro, quietmix ,");
		Host.until(() -> "zestro,quietmix".equals(Host.backend().watch(prefs.getAccount().uuid).get("keywords")));
		// The forum and type settings are uploaded as strings; the assertions pin their encoded
		// values.
		assertEquals("101000", Host.backend().watch(prefs.getAccount().uuid).get("search_forum"));
		assertEquals("5", Host.backend().watch(prefs.getAccount().uuid).get("search_type"));
		settings.finish();
		main.restart();
		// Settings hand a cancelled result back to MainActivity between restart and resume, as on
		// a device.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
		main.resume();

		// the frontpage now hides deals with no likes
		Host.settle();
		assertFalse(Host.titles(list(activity)).contains("Zestro blender"));
		menu(activity, R.id.menu_main_watch);
		Host.until(() -> Host.titles(list(activity)).contains("Quietmix fan"));
		// Zestro kettle also matches a keyword but is expected absent from the watch list.
		assertEquals(Arrays.asList("Quietmix fan", "Zestro blender"), Host.titles(list(activity)));
	}

	@Test
	public void byFilterNarrowsForumsByKeywords() {
		DealDao dao = Injector.getDependency(app, DealDao.class);
		// Four deals in forums 0, 0, 1 and 2, with two companies for keyword matching.
		deal(dao, 0, "Red running shoe", "Stride");
		deal(dao, 0, "Red hat", "Acme");
		deal(dao, 1, "Red shoe", "Acme");
		deal(dao, 2, "Blue shoe", "Stride");
		String[] keywords = { "red shoe", "acme" };
		// With isSaved false the keywords play no part: every deal in forums 0 and 2 is listed,
		// while "Red shoe" in forum 1 is not.
		assertEquals(Arrays.asList("Blue shoe", "Red hat", "Red running shoe"), titles(dao, false, keywords, 0, 2));
		// With isSaved true a deal must also match a keyword: "Red running shoe" has both words of
		// "red shoe" apart and in another case, "Red hat" matches "acme" through its company, and
		// "Blue shoe" lacks "red".
		assertEquals(Arrays.asList("Red hat", "Red running shoe"), titles(dao, true, keywords, 0, 2));
		// Saved with no keywords matches nothing, and the next line shows no forums matches
		// nothing either.
		assertEquals(Arrays.asList(), titles(dao, true, new String[0], 0, 2));
		assertEquals(Arrays.asList(), titles(dao, false, keywords));
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private static void menu(Activity activity, int id) {
		Menu menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	// taps the settings row with this title
	private static Preference click(PreferenceActivity settings, String title) {
		ListView rows = settings.getListView();
		// The loop ends only when a row matches; a title that is not listed fails past the last
		// row.
		for (int i = 0;; i++) {
			Preference row = (Preference) rows.getItemAtPosition(i);
			if (title.equals(String.valueOf(row.getTitle()))) {
				// The row view is made through the adapter because performItemClick takes one.
				rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, rows.getItemIdAtPosition(i));
				return row;
			}
		}
	}

	// taps a text setting, types the text and confirms
	private static void type(PreferenceActivity settings, String title, String text) {
		((EditTextPreference) click(settings, title)).getEditText().setText(text);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	// taps a list setting and, once its dialog shows, the entry
	private static void pick(PreferenceActivity settings, String title, String entry) {
		// indexOf gives -1 when the entry is not among the list preference's entries.
		int index = Arrays.asList(((ListPreference) click(settings, title)).getEntries()).indexOf(entry);
		// Running the looper lets the list dialog show before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The entry's position is passed as its id as well.
		entries.performItemClick(entries.getAdapter().getView(index, null, entries), index, index);
	}

	private Intent gcm(String action) {
		// The explicit class lets Host.runStartedServices find the service from the intent's
		// component.
		return new Intent("com.google.android.c2dm.intent." + action).setClassName(app, GCMIntentService.class.getName());
	}

	// delivers a push message as the push service would, and waits for its upload
	private void push(Intent extras) throws Exception {
		app.startService(gcm("RECEIVE").putExtras(extras));
		Host.runStartedServices();
		Host.settle();
	}

	private static void deal(DealDao dao, int forum, String title, String company) {
		Deal deal = new Deal();
		// The title's hash gives each deal its own remote id.
		deal.remoteId = title.hashCode();
		deal.forumId = forum;
		deal.title = title;
		deal.company = company;
		dao.createOrUpdate(deal);
	}

	private static List<String> titles(DealDao dao, boolean saved, String[] keywords, int... forums) {
		SearchFilter filter = new SearchFilter();
		filter.isSaved = saved;
		filter.keywords = keywords;
		filter.categoryIds = forums;
		List<String> titles = new ArrayList<String>();
		for (Deal deal : dao.readAll(dao.byFilter(filter))) {
			titles.add(deal.title);
		}
		// Sorting by natural order makes the result independent of the query's row order.
		titles.sort(null);
		return titles;
	}

}
