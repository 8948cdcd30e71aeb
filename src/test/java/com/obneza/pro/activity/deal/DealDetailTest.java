/*
 * Drives the deal detail screen end to end against the test backend from Host: a signed-in user
 * opens a deal from the main list, sees its comments and likers, posts a comment and has one view
 * counted on the server. The second test edits and then deletes its own comment and opens another
 * author's profile. signIn must run before MainActivity is built, so the screens start with the
 * stored account. open, save and texts are shared by both tests to build the detail activity, work
 * the comment dialog and read the listed comment texts.
 */
package com.obneza.pro.activity.deal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.obneza.pro.Host;
import com.obneza.pro.R;
import com.obneza.pro.activity.MainActivity;
import com.obneza.pro.backend.Backend;
import com.obneza.pro.model.Comment;
import com.obneza.pro.model.Credentials;
import com.obneza.pro.model.UserRef;
import com.obneza.pro.storage.AppPreferences;
import com.obneza.pro.task.account.LoginTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.droidparts.Injector;
import org.droidparts.widget.ClearableEditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A deal's detail screen, opened from the list, with its comments, likers and the comment choices. */
@RunWith(RobolectricTestRunner.class)
public class DealDetailTest {

	@Test
	public void tappedDealShowsCommentsAndLikersAndPostsComment() throws Exception {
		Backend backend = Host.backend();
		signIn(backend);
		int tv = backend.findDeal("55 inch 4K TV for $299");
		// The view count is read before the deal is opened, so the final check can demand exactly
		// one added view.
		int views = (int) backend.deal(tv).get("views");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(android.R.id.list);
		Host.until(() -> Host.titles(list).contains("55 inch 4K TV for $299"));
		int row = Host.titles(list).indexOf("55 inch 4K TV for $299");
		// The row's item id comes from the list's own adapter, so the started intent names the
		// tapped deal.
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
		// The detail activity is built from the intent MainActivity started rather than from a
		// hand-made one, so this also checks what the list puts in it.
		DealDetailActivity detail = open(shadowOf(main).getNextStartedActivity());
		ListView comments = (ListView) detail.findViewById(R.id.view_comments);
		Adapter likes = ((AdapterView<?>) detail.findViewById(R.id.view_likes)).getAdapter();
		Host.until(() -> texts(comments).contains("Great price, bought one!"));
		List<String> likers = new ArrayList<>();
		for (int i = 0; i < likes.getCount(); i++) {
			likers.add(((UserRef) likes.getItem(i)).name);
		}
		assertTrue(likers.containsAll(Arrays.asList("Anna Berg", "Ben Carter", "Chloe Dubois")));

		// The nanoTime suffix makes the text unique, so the wait below can only pass on this
		// comment and not on one left by an earlier run.
		String text = "Mine arrived today " + System.nanoTime();
		ClearableEditText input = (ClearableEditText) detail.findViewById(R.id.view_clearable_text);
		input.setText(text);
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Host.until(() -> texts(comments).contains(text));
		// A successful send empties the field.
		assertEquals("", input.getText().toString());
		// the view reaches the vote endpoint when ActionCounter flushes, 10 s after the first count
		for (int i = 0; i < 40 && (int) backend.deal(tv).get("views") == views; i++) {
			Host.settle();
		}
		// Exactly one view, although the screen was opened once and a comment was posted.
		assertEquals(views + 1, backend.deal(tv).get("views"));
	}

	@Test
	public void ownCommentsAreEditedOrDeletedOthersOpenTheirAuthor() throws Exception {
		Backend backend = Host.backend();
		int me = signIn(backend), ben = backend.findUser("ben@example.com");
		// A fresh deal, so its comment list holds only the two comments added next, mine first.
		int deal = backend.addDeal(9, 99, "Comment choice deal", "For comments");
		backend.addComment(deal, me, "my note");
		backend.addComment(deal, ben, "Ben's note");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.openDeal(deal);
		Host.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		DealDetailActivity detail = open(shadowOf(main).getNextStartedActivity());
		ListView comments = (ListView) detail.findViewById(R.id.view_comments);
		// Both comments must be loaded before the first one is selected.
		Host.until(() -> comments.getAdapter().getCount() == 2);

		save(comments, "my note, edited");
		Host.until(() -> texts(comments).equals(Arrays.asList("my note, edited", "Ben's note")));
		// Saving empty text removes the comment instead of keeping an empty one, so only Ben's is
		// left.
		save(comments, "");
		Host.until(() -> texts(comments).equals(Arrays.asList("Ben's note")));
		// After the deletion Ben's comment is at position 0; tapping someone else's comment opens
		// his profile, not the edit dialog.
		comments.performItemClick(null, 0, 0);
		assertEquals(ben, shadowOf(detail).getNextStartedActivity().getIntExtra("user_id", 0));
		// lets ActionCounter flush the view before the next test
		for (int i = 0; i < 40 && (int) backend.deal(deal).get("views") == 0; i++) {
			Host.settle();
		}
	}

	/**
	 * setup() runs the whole create, start and resume sequence, so the views and their loaders
	 * exist before the caller looks them up.
	 */
	private static DealDetailActivity open(Intent intent) {
		return Robolectric.buildActivity(DealDetailActivity.class, intent).setup().get();
	}

	// selects the first comment (one's own) and saves the given text in its dialog
	private static void save(ListView comments, String text) {
		comments.performItemClick(null, 0, 0);
		// The comment dialog is the latest one shown, because performItemClick opens it
		// synchronously.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static List<String> texts(ListView comments) {
		// The adapter is read at call time, so repeated calls inside Host.until see each reload.
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < comments.getAdapter().getCount(); i++) {
			texts.add(((Comment) comments.getAdapter().getItem(i)).text);
		}
		return texts;
	}

	// a new account, signed in as LoginCallback does it
	private static int signIn(Backend backend) {
		// A new address on each call, so every test gets its own account with no comments or votes
		// from earlier runs.
		String email = "j5-" + System.nanoTime() + "@example.com";
		int id = backend.addUser(email, "pw", "Jo Five");
		AppPreferences prefs = Injector.getDependency(RuntimeEnvironment.getApplication(), AppPreferences.class);
		Credentials account = prefs.getAccount();
		account.registered = true;
		account.login = email;
		account.password = "pw";
		// The filled-in account logs in through LoginTask and the returned profile is stored; the
		// account is saved after it.
		prefs.setUserProfile(new LoginTask(RuntimeEnvironment.getApplication(), account, null).login());
		prefs.setAccount(account);
		return id;
	}

}
