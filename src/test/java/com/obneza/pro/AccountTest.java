/*
 * Drives MainActivity's profile section under Robolectric against the backend that Host.backend()
 * returns. It covers registering through Facebook, signing in, changing the password, logging out,
 * resetting a password, and viewing and editing the own profile, then checks the rules beneath
 * them: AppPreferences' account and upgrades, BaseRequestTask.checkResponse, InputValidator,
 * UserConverter and RequestParams. The UI helpers menu, click and button act and then call
 * Host.settle, so work they start runs before the next step. The view, text and type helpers
 * search an activity's or a dialog's window alike. Host.until is used where a result comes later
 * than one settle.
 */
package com.obneza.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.obneza.pro.activity.MainActivity;
import com.obneza.pro.activity.user.EditProfileActivity;
import com.obneza.pro.activity.user.UserRegistrationActivity;
import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.model.Credentials;
import com.obneza.pro.model.UserProfile;
import com.obneza.pro.network.BaseRequestTask;
import com.obneza.pro.storage.AppPreferences;
import com.obneza.pro.task.account.UserConverter;
import com.obneza.pro.util.InputValidator;
import com.obneza.pro.util.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.droidparts.Injector;
import org.droidparts.net.http.HTTPException;
import org.droidparts.net.http.HTTPResponse;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts and the own profile from the profile screen against the stand-in, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Application context for the rule tests, which build AppPreferences, Probe and EditText
	 * without any activity.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** The device's geocoder, which knows where the device is. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {

		/**
		 * Ignores the coordinates and the limit and answers with a single English address, so the
		 * registration screen's location reads "Berlin, Germany" whatever location the device
		 * reports.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.ENGLISH);
			address.setLocality("Berlin");
			address.setCountryName("Germany");
			return Arrays.asList(address);
		}

	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void registerSignInChangePasswordLogOut() throws Exception {
		// nanoTime makes the address new on each run, so registration never meets an account the
		// backend already holds.
		String email = "fay" + System.nanoTime() + "@example.org";
		// The Facebook sign-in answers with this identity; its name and e-mail reappear on the
		// registration screen checked below.
		com.facebook.android.Facebook.setTestIdentity(new JSONObject().put("id", "7").put("name", "Fay").put("email", email));
		ActivityController<MainActivity> controller = profileScreen();
		MainActivity main = controller.get();
		// A last known network location has to exist for the lookup to run; its coordinates stay
		// unset because DeviceGeocoder ignores them.
		shadowOf((LocationManager) main.getSystemService("location")).setLastKnownLocation("network",
				new Location("network"));
		// Facebook gives name and e-mail, the device's location is looked up
		click(openSignIn(main), R.id.btn_register_with_facebook);
		// peekNextStartedActivity waits without taking the intent, so getNextStartedActivity can
		// still take it and the registration activity is built from it.
		Host.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity join = Robolectric.buildActivity(UserRegistrationActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Name, e-mail and location are joined into one string so a single assertion shows all
		// three on failure.
		assertEquals("Fay " + email + " Berlin, Germany", text(join, R.id.view_usr_name) + " "
				+ text(join, R.id.view_usr_email) + " " + text(join, R.id.view_usr_location));
		type(join, R.id.view_usr_password, "secret1");
		click(join, R.id.view_icon);
		// pickPicture then delivers the gallery result that this choice asks for.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // one of mine, not Facebook's
		pickPicture(join);
		menu(join, R.id.menu_join);
		// The positive button of the final dialog ends registration, which the isFinishing check
		// confirms.
		button(ShadowDialog.getLatestDialog()); // "account created"
		assertTrue(join.isFinishing());
		// The uploaded picture is stored by the backend under a URL containing /img/u.
		assertTrue(Host.backend().user(Host.backend().findUser(email)).get("picture").toString().contains("/img/u"));

		// a wrong password opens the sign-in dialog again
		Dialog refused = signIn(main, email, "wrong-1");
		// A refused sign-in shows a fresh dialog that again has an e-mail field, and no toast, so
		// the latest dialog differs from the one returned.
		assertTrue(ShadowDialog.getLatestDialog() != refused && view(ShadowDialog.getLatestDialog(), R.id.view_email) != null);
		assertNull(ShadowToast.getLatestToast());
		signIn(main, email, "secret1");
		// The name view is filled only once sign-in has loaded the profile.
		assertEquals("Fay", text(main, R.id.view_name));
		// the server forgets the session before each change: signed in again, the change done, no error shown
		Host.backend().forgetSessions();
		// openSettings pauses main; controller.resume later brings it back so it shows the state
		// after logout.
		Activity settings = openSettings(controller);
		menu(settings, R.id.menu_change_password);
		type(ShadowDialog.getLatestDialog(), R.id.view_old_password, "secret1");
		type(ShadowDialog.getLatestDialog(), R.id.view_new_password, "secret2");
		button(ShadowDialog.getLatestDialog());
		// The toast is the only sign that the change went through after signing in again.
		Host.until(() -> "Your password was changed.".equals(ShadowToast.getTextOfLatestToast()));
		Host.backend().forgetSessions();
		menu(settings, R.id.menu_logout);
		// Logout finishes the settings activity; main, once resumed, must show its sign-in button
		// again.
		Host.until(settings::isFinishing);
		controller.resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_action).getVisibility());
		// Signing in with the new password proves the change reached the server.
		signIn(main, email, "secret2");
		assertEquals("Fay", text(main, R.id.view_name));

		Dialog dialog = openSignIn(main); // forgot password
		// The forgot-password button turns the same dialog into a reset form, so the login button
		// then sends a reset for the typed e-mail.
		click(dialog, R.id.btn_forgot_password);
		type(dialog, R.id.view_email, email);
		click(dialog, R.id.btn_login);
		// Success shows as a mail the backend holds for that address and a new dialog in place of
		// the sign-in one.
		assertTrue(Host.backend().mail(email) != null && ShadowDialog.getLatestDialog() != dialog);
	}

	@Test
	public void ownProfile() throws Exception {
		ActivityController<MainActivity> controller = profileScreen();
		MainActivity main = controller.get();
		signIn(main, "anna@example.com", "anna123");
		// User 1 is the signed-in account; her stored counts are the texts the score views must
		// show.
		Map<String, Object> anna = Host.backend().user(1);
		assertEquals("Score: " + anna.get("count_score") + " Last week: " + anna.get("score7") + " Favorites ("
				+ anna.get("count_favorite") + ")", text(main, R.id.view_score) + " "
				+ text(main, R.id.view_score_last_week) + " " + text(main, R.id.view_favorites));
		// Views and expected intent texts are index-aligned; a view added here needs its expected
		// target at the same index.
		int[] views = { R.id.view_favorites, R.id.view_likes, R.id.view_submitted, R.id.view_followers,
				R.id.view_following, R.id.view_leaderboard, R.id.view_rate, R.id.view_email, R.id.view_twitter };
		String[] opened = { "FavoriteDeals", "LikedDeals", "SubmittedDeals", "Followers", "Following", "Leaderboard",
				"market://details?id=com.obneza.pro", "feedback", "social/twitter" };
		for (int i = 0; i < views.length; i++) {
			main.findViewById(views[i]).performClick();
			// toUri(0) flattens component, action and data into one string, so one contains check
			// covers class names, market links and URLs alike.
			String intent = shadowOf(main).getNextStartedActivity().toUri(0);
			assertTrue(intent, intent.contains(opened[i]));
		}
		MenuBuilder menu = new MenuBuilder(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// The first item of the share submenu opens the app's share dialog; its post button starts
		// a chooser whose EXTRA_INTENT carries the text.
		menu.performItemAction(menu.findItem(R.id.menu_share).getSubMenu().getItem(0), 0);
		click(ShadowDialog.getLatestDialog(), R.id.btn_post); // the app share dialog
		Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("I use iSlick"));

		// edit: gender, birthday picker, a picture from the gallery
		Activity edit = openSettings(controller);
		((android.widget.Spinner) edit.findViewById(R.id.view_usr_gender)).setSelection(0);
		// The birthday field opens a DatePickerDialog; its months count from 0, so 1986, 0, 2 is
		// stored as 1986-1-2.
		click(edit, R.id.view_usr_birthday);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1986, 0, 2);
		button(ShadowDialog.getLatestDialog());
		click(edit, R.id.view_icon);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // choose, not remove
		pickPicture(edit);
		menu(edit, R.id.menu_save);
		// Saving uploads the profile and finishes the editor; main is resumed and refreshed so
		// both the backend and the cached profile can be compared.
		Host.until(edit::isFinishing);
		controller.resume();
		menu(main, R.id.menu_refresh);
		anna = Host.backend().user(1);
		// Spinner position 0 stores Male, the new picture's URL holds /img/u1_ for user 1, and the
		// cached AppPreferences profile must carry the same birthday.
		assertEquals("Male 1986-1-2 true 1986-1-2", anna.get("gender") + " " + anna.get("birthday") + " "
				+ anna.get("picture").toString().contains("/img/u1_") + " "
				+ new AppPreferences(main).getUserProfile().birthday);
	}

	// rules

	@Test
	public void accountIsCreatedOnceAndOldPreferencesUpgrade() {
		// A fresh install creates an unregistered account whose login is its uuid and whose
		// password is "android" followed by beam.
		Credentials account = new AppPreferences(app).getAccount();
		assertEquals(account.uuid + " android" + account.beam + " false",
				account.login + " " + account.password + " " + account.registered);
		// A second AppPreferences reads the same uuid, so the account is stored once and not
		// remade for each instance.
		assertEquals(account.uuid, new AppPreferences(app).getAccount().uuid);
		// Indexed by version minus one. Version 1 keeps install_uuid and 2 and 3 keep uuid, each
		// with the old e-mail login, while 4 to 6 make a new unregistered account. Watched forums
		// are read as 1|2 from 3 on, with 0 added from 5. Keywords keep their second part as
		// written from 5 on, and widget forums read 0|4|2 only from 6.
		String[] expected = { "u1 n@x [0] [a, b] [0]", "u3 n@x [0] [a, b] [0]", "u3 n@x [1, 2] [a, b] [0, 2]",
				"new - [1, 2] [a, b] [0, 2]", "new - [0, 1, 2] [a, \u001eb] [0, 2]", "new - [0, 1, 2] [a, \u001eb] [0, 4, 2]" };
		// Each round clears the preferences and writes the same old keys under a different
		// __prefs_version__, so the version alone decides the upgrade.
		for (int version = 1; version <= 6; version++) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().clear().putInt("__prefs_version__", version)
					.putString("install_uuid", "u1").putString("uuid", "u3")
					.putString("user_profile", "{\"email\":\"n@x\",\"password\":\"p\"}")
					.putString("watch_forums", "1|2").putString("widget_forums", "0|4|2")
					.putString("watch_keywords", "a|\u001eb").putString("watch_criteria", "titles_only").commit();
			AppPreferences prefs = new AppPreferences(app);
			account = prefs.getAccount();
			// The uuid is shown as itself when it is an old u-value, else "new". The login is the
			// old e-mail when registered with the old password, or "-" when unregistered and equal
			// to the uuid. The two trailing trues mean titles_only sets both criteria flags in
			// every version.
			assertEquals("from " + version, expected[version - 1] + " true true", (account.uuid.startsWith("u")
					? account.uuid : "new") + " " + (!account.registered ? account.login.equals(account.uuid)
					? "-" : "?" : account.password.equals("p") ? account.login : "?") + " "
					+ Arrays.toString(prefs.getWatchForums()) + " " + Arrays.toString(prefs.getWatchKeywords()) + " "
					+ Arrays.toString(prefs.getWidgetForums()) + " " + prefs.isWatchCriteria() + " "
					+ prefs.isKeywordsCriteria());
		}
	}

	// GETs the own profile (or takes the given answer), checks it and counts its runs
	private static class Probe extends BaseRequestTask<String> {
		/**
		 * Counts onExecute runs, including the re-run after signing in again.
		 */
		int runs;
		/**
		 * When set, checkResponse gets this response instead of a real GET of the profile.
		 */
		HTTPResponse answer;

		Probe(Context ctx) {
			super(ctx, false, null);
		}

		@Override
		protected String onExecute() {
			runs++;
			return checkResponse(answer != null ? answer : restClient.get(ApiUrls.profileUrl()));
		}
	}

	@Test
	public void checkResponseThrowsErrorsAndSignsInAgainOnce() throws Exception {
		Host.backend();
		Probe probe = new Probe(app);
		// A 200 body is returned trimmed.
		probe.answer = response(200, " ok \n");
		assertEquals("ok", probe.onExecute());
		// A 200 whose body starts with "error:" becomes an HTTPException with code 400 and the
		// rest of the text.
		probe.answer = response(200, "error: no such deal");
		assertEquals("400 no such deal", error(probe::onExecute));
		// Code -1 with an empty body is mapped to 403 "login required".
		probe.answer = response(-1, "");
		assertEquals("403 login required", error(probe::onExecute));
		// the anonymous device account has no profile: signed in again once, re-run once, then it gives up
		Probe anonymous = new Probe(app);
		// After the single retry the exception keeps code -1 and puts the server's code and body
		// in its message, unlike the mapped errors above.
		assertEquals("-1 Response code: 403, body: login required", error(anonymous::onExecute));
		assertEquals(2, anonymous.runs);
	}

	@Test
	public void inputValidatorTrimsAndRefuses() {
		EditText view = new EditText(app);
		// Inputs 0 to 1 go to validateEmail, 2 to 3 to validateName and 4 to 5 to
		// validatePassword; each adds its trimmed result or its refusal message.
		String[] inputs = { " a@b.org ", "a@b", " Ann", " ", "secret", " 12345 " };
		String results = "";
		for (int i = 0; i < inputs.length; i++) {
			view.setText(inputs[i]);
			try {
				results += (i < 2 ? InputValidator.validateEmail(view) : i < 4 ? InputValidator.validateName(view)
						: InputValidator.validatePassword(view)) + "|";
			} catch (IllegalArgumentException e) {
				results += e.getMessage() + "|";
			}
		}
		// " 12345 " is refused because trimming leaves five characters, so the length is counted
		// on the trimmed text.
		assertEquals("a@b.org|Please enter a valid e-mail address|Ann|Please enter your name|secret|"
				+ "The password must have at least 6 characters|", results);
	}

	@Test
	public void userConverterSendsNewAvatarOrItsRemoval() throws Exception {
		UserProfile user = new UserProfile();
		// With no avatar and no password, the JSON has neither an image key nor a password key.
		String keys = UserConverter.toJson(app, user, null).names().toString();
		user.avatarLoaded = true;
		// avatarLoaded without a bitmap means the picture was removed, which is sent as
		// imagedelete 1.
		int delete = UserConverter.toJson(app, user, null).getInt("imagedelete");
		user.avatar = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		// With a bitmap, image holds its Base64 encoding, the password is added, and imagedelete
		// is left out.
		JSONObject json = UserConverter.toJson(app, user, "pw");
		assertEquals("1 true pw false false", delete + " " + (Base64.decode(json.getString("image"), 0).length > 0)
				+ " " + json.get("password") + " " + json.has("imagedelete") + " " + keys.matches(".*(image|password).*"));
	}

	@Test
	public void requestParamsNameTheDeviceUserAndSearchType() {
		// Preferences are edited through the injected AppPreferences, and RequestParams is
		// expected to read those same values.
		AppPreferences prefs = Injector.getDependency(app, AppPreferences.class);
		UserProfile profile = new UserProfile();
		profile.id = 42;
		String params = "";
		// Watch and keyword criteria give search_type 5, watch alone 0, neither 3; the profile is
		// stored only after the first round, so user_id 42 appears from the second on.
		for (int i = 0; i < 3; i++) {
			prefs.getPreferences().edit().putBoolean("watch_criteria", i < 2).putBoolean("keywords_criteria", i == 0).commit();
			Map<String, String> p = new RequestParams(app).getRequestParams();
			params += p.get("search_type") + p.get("user_id") + p.get("paid") + " ";
			prefs.setUserProfile(profile);
		}
		assertEquals("52 0422 3422 ", params);
	}

	// helpers

	private static ActivityController<MainActivity> profileScreen() throws Exception {
		Host.backend();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Opens the profile section through the options menu; menu also settles.
		menu(controller.get(), R.id.menu_main_profile);
		return controller;
	}

	private static Dialog openSignIn(MainActivity main) throws Exception {
		// When signed out the action button opens the sign-in dialog, which is returned so callers
		// can fill it.
		click(main, R.id.btn_action);
		return ShadowDialog.getLatestDialog();
	}

	private static Dialog signIn(MainActivity main, String email, String password) throws Exception {
		Dialog dialog = openSignIn(main);
		type(dialog, R.id.view_email, email);
		type(dialog, R.id.view_password, password);
		// Returned so callers can tell whether a new dialog replaced it.
		click(dialog, R.id.btn_login);
		return dialog;
	}

	// the gallery answers the picker with a picture
	private static void pickPicture(Activity activity) {
		// Robolectric finds the request code by matching this intent with the one the activity
		// started for a result, so action and type must equal the picker's.
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		Uri image = Uri.parse("content://media/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The app's content resolver then opens this URI as an 8x8 PNG.
		shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
	}

	// the profile settings that the profile screen's menu opens
	private static Activity openSettings(ActivityController<MainActivity> controller) throws Exception {
		menu(controller.get(), R.id.menu_settings);
		// The intent is taken before main is paused; callers resume main once the editor is done.
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		controller.pause();
		return Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
	}

	private static void menu(Activity activity, int id) throws Exception {
		// A fresh MenuBuilder is filled by onCreatePanelMenu so findItem sees the activity's
		// current items, then the item is selected as a tap would.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		Host.settle();
	}

	private static View view(Object in, int id) {
		// Searches the window rather than the content view, so activities and dialogs share one
		// lookup; anything that is not an Activity must be a Dialog.
		return (in instanceof Activity ? ((Activity) in).getWindow() : ((Dialog) in).getWindow()).findViewById(id);
	}

	private static String text(Object in, int id) {
		return ((TextView) view(in, id)).getText().toString();
	}

	private static void type(Object in, int id, String text) {
		((TextView) view(in, id)).setText(text);
	}

	private static void click(Object in, int id) throws Exception {
		view(in, id).performClick();
		// Settles after each click so work the click starts runs before the next step.
		Host.settle();
	}

	private static void button(Dialog dialog) throws Exception {
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
	}

	private static HTTPResponse response(int code, String body) {
		HTTPResponse response = new HTTPResponse();
		response.code = code;
		response.body = body;
		return response;
	}

	private static String error(ThrowingRunnable call) {
		HTTPException e = assertThrows(HTTPException.class, call);
		// Code and trimmed message together, so checks ignore trailing whitespace in the message.
		return e.getResponseCode() + " " + e.getMessage().trim();
	}

}
