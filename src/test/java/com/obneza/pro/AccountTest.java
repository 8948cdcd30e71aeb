package com.obneza.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.obneza.pro.activity.MainActivity;
import com.obneza.pro.activity.user.EditProfileActivity;
import com.obneza.pro.activity.user.LeaderboardActivity;
import com.obneza.pro.activity.user.UserRegistrationActivity;
import com.obneza.pro.activity.user.deals.FavoriteDealsActivity;
import com.obneza.pro.activity.user.deals.LikedDealsActivity;
import com.obneza.pro.activity.user.deals.SubmittedDealsActivity;
import com.obneza.pro.activity.user.friends.FollowersActivity;
import com.obneza.pro.activity.user.friends.FollowingActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J8 accounts and J9 the own profile, from the profile screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountTest.DeviceGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

	/** The device's geocoder: every position is in Berlin. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.ENGLISH);
			address.setCountryName("Germany");
			address.setLocality("Berlin");
			return Collections.singletonList(address);
		}
	}

	@Test
	public void registerSignInChangePasswordAndLogOut() throws Exception {
		String email = "fay" + System.nanoTime() + "@example.org";
		com.a.a.d.setTestIdentity(new JSONObject().put("id", "77").put("name", "Fay Book").put("email", email));
		ActivityController<MainActivity> controller = profileScreen();
		MainActivity main = controller.get();
		Location location = new Location("network");
		shadowOf((LocationManager) main.getSystemService("location")).setLastKnownLocation("network", location);

		// Facebook gives name and e-mail, the device its location; the form asks for a password
		click(openSignIn(main), R.id.btn_register_with_facebook);
		Host.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity join = Robolectric.buildActivity(UserRegistrationActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("Fay Book|" + email + "|Berlin, Germany", text(join, R.id.view_usr_name) + "|"
				+ text(join, R.id.view_usr_email) + "|" + text(join, R.id.view_usr_location));
		type(join, R.id.view_usr_password, "short");
		menu(join, R.id.menu_join);
		assertEquals("The password must have at least 6 characters", message(ShadowDialog.getLatestDialog()));
		type(join, R.id.view_usr_password, "secret1");
		menu(join, R.id.menu_join);
		Host.until(() -> "Your account has been created. You can sign in now.".equals(
				message(ShadowDialog.getLatestDialog())));
		button(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(join.isFinishing());

		signIn(main, email, "wrong-1");
		assertEquals("login failed", ShadowToast.getTextOfLatestToast());
		signIn(main, email, "secret1");
		assertEquals("Fay Book", text(main, R.id.view_name));

		// profile settings: change the password, log out
		Activity settings = openSettings(controller);
		menu(settings, R.id.menu_change_password);
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.view_old_password, "secret1");
		type(dialog, R.id.view_new_password, "secret2");
		button(dialog, DialogInterface.BUTTON_POSITIVE);
		Host.until(() -> "Your password was changed.".equals(ShadowToast.getTextOfLatestToast()));
		menu(settings, R.id.menu_logout);
		Host.until(settings::isFinishing);
		controller.resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_action).getVisibility());
		signIn(main, email, "secret2");
		assertEquals("Fay Book", text(main, R.id.view_name));

		// forgot password
		dialog = openSignIn(main);
		click(dialog, R.id.btn_forgot_password);
		type(dialog, R.id.view_email, email);
		click(dialog, R.id.btn_login);
		Host.until(() -> Host.backend().mail(email) != null);
		Host.until(() -> "Check your e-mail for a password reset link".equals(message(ShadowDialog.getLatestDialog())));
	}

	@Test
	public void ownProfile() throws Exception {
		ActivityController<MainActivity> controller = profileScreen();
		MainActivity main = controller.get();
		assertEquals(View.GONE, main.findViewById(R.id.view_section_authenticated).getVisibility());
		signIn(main, "anna@example.com", "anna123");
		Map<String, Object> anna = Host.backend().user(1);
		assertEquals("Score: " + anna.get("count_score") + "|Last week: " + anna.get("score7") + "|"
				+ anna.get("count_followers") + "|Favorites (" + anna.get("count_favorite") + ")",
				text(main, R.id.view_score) + "|" + text(main, R.id.view_score_last_week) + "|"
						+ text(main, R.id.view_followers_count) + "|" + text(main, R.id.view_favorites));

		int[] views = { R.id.view_favorites, R.id.view_likes, R.id.view_submitted, R.id.view_followers,
				R.id.view_following, R.id.view_leaderboard, R.id.view_rate, R.id.view_email, R.id.view_twitter };
		Object[] opened = { FavoriteDealsActivity.class, LikedDealsActivity.class, SubmittedDealsActivity.class,
				FollowersActivity.class, FollowingActivity.class, LeaderboardActivity.class,
				"market://details?id=com.obneza.pro", "feedback@backend.example",
				"http://deals.example/about/social/twitter" };
		for (int i = 0; i < views.length; i++) {
			main.findViewById(views[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(opened[i] instanceof Class ? ((Class<?>) opened[i]).getName() : opened[i],
					intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getData() != null
							? intent.getDataString() : intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		}
		// share the app: the share sub-menu's first item opens the share dialog
		MenuBuilder menu = new MenuBuilder(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		menu.performItemAction(menu.findItem(R.id.menu_share).getSubMenu().getItem(0), 0);
		click(ShadowDialog.getLatestDialog(), R.id.btn_post);
		Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("I use iSlick to find great deals!"));

		// edit: gender, birthday picker, avatar from the gallery; saved, kept after a refresh
		Activity edit = openSettings(controller);
		((Spinner) edit.findViewById(R.id.view_usr_gender)).setSelection(0);
		click(edit.getWindow().getDecorView(), R.id.view_usr_birthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1986, 0, 2);
		button(picker, DialogInterface.BUTTON_POSITIVE);
		click(edit.getWindow().getDecorView(), R.id.view_icon);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // a new picture, not "remove"
		Intent pick;
		do {
			pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		} while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
		Uri image = Uri.parse("content://media/external/images/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(edit.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		menu(edit, R.id.menu_save);
		Host.until(edit::isFinishing);
		controller.resume();
		menu(main, R.id.menu_refresh);
		Host.settle();
		anna = Host.backend().user(1);
		assertEquals("Male|1986-1-2|true", anna.get("gender") + "|" + anna.get("birthday") + "|"
				+ anna.get("picture").toString().contains("/img/u1_"));
		assertEquals(anna.get("birthday"), new com.obneza.pro.storage.AppPreferences(main).getUserProfile().birthday);
	}

	private static ActivityController<MainActivity> profileScreen() throws Exception {
		Host.backend();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		menu(controller.get(), R.id.menu_main_profile);
		return controller;
	}

	private static Dialog openSignIn(MainActivity main) throws Exception {
		main.findViewById(R.id.btn_action).performClick();
		Host.settle();
		return ShadowDialog.getLatestDialog();
	}

	private static void signIn(MainActivity main, String email, String password) throws Exception {
		Dialog dialog = openSignIn(main);
		type(dialog, R.id.view_email, email);
		type(dialog, R.id.view_password, password);
		click(dialog, R.id.btn_login);
		Host.settle();
	}

	// the profile settings that the profile screen's menu opens
	private static Activity openSettings(ActivityController<MainActivity> controller) throws Exception {
		menu(controller.get(), R.id.menu_settings);
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(EditProfileActivity.class.getName(), intent.getComponent().getClassName());
		controller.pause();
		return Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
	}

	private static void menu(Activity activity, int id) throws Exception {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		Host.settle();
	}

	private static View root(Object o) {
		return o instanceof Activity ? ((Activity) o).getWindow().getDecorView()
				: o instanceof Dialog ? ((Dialog) o).getWindow().getDecorView() : (View) o;
	}

	private static String text(Object in, int id) {
		return ((TextView) root(in).findViewById(id)).getText().toString();
	}

	private static void type(Object in, int id, String text) {
		((TextView) root(in).findViewById(id)).setText(text);
	}

	private static void click(Object in, int id) throws Exception {
		root(in).findViewById(id).performClick();
		Host.settle();
	}

	private static void button(Dialog dialog, int which) throws Exception {
		((AlertDialog) dialog).getButton(which).performClick();
		Host.settle();
	}

	private static String message(Dialog dialog) {
		TextView view = dialog.findViewById(android.R.id.message);
		return view != null ? view.getText().toString() : null;
	}

}
