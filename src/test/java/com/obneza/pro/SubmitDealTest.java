/*
 * Walks the submit flow from MainActivity: a product page served by the Backend is loaded in the
 * form's web view, saved into the form, edited and submitted, and the stored deal is then checked
 * on the backend and in the hot deals list. A second test checks the refusals the form makes
 * before anything is sent. openForm sets the main field, which the first test uses after the form
 * has finished.
 */
package com.obneza.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.internal.view.menu.MenuBuilder;
import com.obneza.pro.activity.MainActivity;
import com.obneza.pro.activity.submit.SubmitDealActivity;
import com.obneza.pro.backend.Backend;
import com.obneza.pro.fragment.submit.SubmitDealFragment;
import com.obneza.pro.fragment.submit.WebViewFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A product page the server parses fills the form; the submitted deal is stored and listed in hot deals. */
@RunWith(RobolectricTestRunner.class)
public class SubmitDealTest {

	/**
	 * Set by openForm; used to open hot deals once the form is done.
	 */
	private MainActivity main;

	@Test
	public void savedProductPageFillsFormAndSubmittedDealIsListed() throws Exception {
		SubmitDealActivity activity = openForm(1);
		EditText title = (EditText) activity.findViewById(R.id.view_title);
		// Title and description come from product page 1 through the server's parsing.
		assertEquals("Espresso machine 15 bar", title.getText().toString());
		assertEquals("Compact espresso machine with milk frother, now $79.",
				((EditText) activity.findViewById(R.id.view_description)).getText().toString());
		title.setText("Espresso machine, now $79");
		// rows: All, Electronics, Computers, Clothing, Home & Garden (id 4)
		((Spinner) activity.findViewById(R.id.view_category)).setSelection(4);

		// the page's image came with the form; the user picks another one instead
		ImageView image = (ImageView) activity.findViewById(R.id.view_image);
		// The page's image loads in the background; the wait ends once it shows as a bitmap.
		Host.until(() -> image.getDrawable() instanceof BitmapDrawable);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4 by 3 PNG is served for the content uri, so the stored image can later be told apart
		// by its width of 4.
		Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/1");
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		image.performClick();
		// The first choice in the image dialog starts a picker for a result, which is answered
		// with the registered uri.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		// not signed in: the server refuses, the app asks to sign in; then the deal goes through
		select(activity, R.id.menu_submit);
		// The refusal arrives from the server, so the test waits until a dialog is showing.
		Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog signIn = ShadowDialog.getLatestDialog();
		((EditText) signIn.findViewById(R.id.view_email)).setText("anna@example.com");
		((EditText) signIn.findViewById(R.id.view_password)).setText("anna123");
		signIn.findViewById(R.id.btn_login).performClick();
		// Settling lets the login finish before the second submit.
		Host.settle();
		select(activity, R.id.menu_submit);
		// A successful submit finishes the form and shows a toast.
		Host.until(activity::isFinishing);
		assertEquals("Your deal was submitted", ShadowToast.getTextOfLatestToast());

		Map<String, Object> deal = Host.backend().deal(Host.backend().findDeal("Espresso machine, now $79"));
		// Category 4 is the spinner row picked above; buyurl is the product page's address.
		assertEquals(4, deal.get("category_id"));
		assertEquals(Backend.HOST + "/products/1.html", deal.get("buyurl"));
		try (InputStream in = new URL((String) deal.get("img")).openStream()) {
			// The stored image is read back from the backend; a width of 4 shows the picked bitmap
			// replaced the page's image.
			assertEquals(4, BitmapFactory.decodeStream(in).getWidth());
		}
		// Section 1 is hot deals, where the new deal must appear.
		main.onDealsSectionSelected(1);
		ListView list = (ListView) main.findViewById(android.R.id.list);
		Host.until(() -> Host.titles(list).contains("Espresso machine, now $79"));
	}

	@Test
	public void shortTitleAndEmptyDescriptionAreRefused() throws Exception {
		SubmitDealActivity activity = openForm(2);
		EditText title = (EditText) activity.findViewById(R.id.view_title);
		// " Blok " is as long as "Blocks" yet refused, so the title is trimmed before its length
		// is checked.
		title.setText(" Blok ");
		select(activity, R.id.menu_submit);
		assertEquals("Title is too short", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		title.setText("Blocks");
		((EditText) activity.findViewById(R.id.view_description)).setText("  ");
		select(activity, R.id.menu_submit);
		// A description of spaces counts as empty.
		assertEquals("Please enter a description", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Host.settle();
		// findDeal gives -1 when no deal has the title, so neither attempt reached the server.
		assertEquals(-1, Host.backend().findDeal("Blocks"));
	}

	// from the main screen's menu to the form filled from the server's product page n
	private SubmitDealActivity openForm(int n) throws Exception {
		Host.backend();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The submit item only records the form's start; the form is then built from that intent.
		select(main, R.id.menu_main_submit);
		SubmitDealActivity activity = Robolectric
				.buildActivity(SubmitDealActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((WebViewFragment) activity.getCurrentFragment()).loadUrl(Backend.HOST + "/products/" + n + ".html");
		// Save hands the loaded page to the form; the wait ends when a SubmitDealFragment has
		// replaced the web view and the title is filled.
		select(activity, R.id.menu_save);
		Host.until(() -> activity.getCurrentFragment() instanceof SubmitDealFragment
				&& ((EditText) activity.findViewById(R.id.view_title)).length() > 0);
		return activity;
	}

	/**
	 * Inflates the activity's options menu into a MenuBuilder, then selects the item with this id
	 * as if tapped.
	 */
	private static void select(Activity activity, int itemId) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(itemId));
	}

}
