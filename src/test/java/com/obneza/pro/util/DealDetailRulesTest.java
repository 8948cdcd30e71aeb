/*
 * Checks the helpers behind the deal detail screen without starting that screen. The tests cover
 * how DealDetailParser reads parts that arrive as JSON text, how ActionCounter's queued counts
 * reach the backend's vote totals, how DealTextFormatter marks up titles, sizes pictures and
 * builds share texts, and how RelativeDateFormatter names nearby days. ActionCounter is flushed by
 * hand, with its timer cancelled first, so each round of counts reaches the server exactly once
 * and at a known point.
 */
package com.obneza.pro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obneza.pro.Host;
import com.obneza.pro.backend.Backend;
import com.obneza.pro.dao.DealDao;
import com.obneza.pro.model.DealDetails;
import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.parser.DealDetailParser;
import com.obneza.pro.util.style.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.droidparts.Injector;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the deal detail screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class DealDetailRulesTest {

	/**
	 * The Robolectric application serves as the Context for the parser, the injector and the
	 * formatters.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void dealDetailParserReadsTheStringValuedParts() throws Exception {
		DealDetailParser parser = new DealDetailParser(app);
		// Each part is a JSON string that holds JSON, not a nested object, so the parser has to
		// parse it a second time.
		DealDetails details = parser.parseDealDetail(new JSONObject()
				.put("Likes", "[{\"id\":3,\"picture\":\"\",\"name\":\"Chloe\"}]")
				.put("Comments", "[{\"id\":8,\"name\":\"Ben\",\"picture\":\"\",\"created\":\"2026-01-02 03:04:05\","
						+ "\"user_id\":2,\"text\":\"Hi\"}]")
				.put("User", "{\"id\":1,\"picture\":\"\",\"name\":\"Anna\"}")
				.put("reldeals", "[{\"id\":7,\"title\":\"TV\",\"dat\":\"2026-01-02 03:04:05\",\"reldeals\":\"12,2\"}]"));
		assertEquals("Chloe", details.likers[0].name);
		assertEquals("Hi", details.comments[0].text);
		// The expected value is the "created" stamp read as UTC, in epoch milliseconds.
		assertEquals(1767323045000L, details.comments[0].createdTime);
		assertEquals("Anna", details.user.name);
		// getDealIds lists the ids of the parsed related deals, here the single deal 7.
		assertArrayEquals(new int[] { 7 }, details.getDealIds());
		// The comma-separated "reldeals" string of a related deal becomes ints in the same order.
		assertArrayEquals(new int[] { 12, 2 }, details.deals[0].relatedDeals);

		// Without "User" and "reldeals" the user stays null, while deals becomes an empty array
		// rather than null.
		details = parser.parseDealDetail(new JSONObject().put("Likes", "[]").put("Comments", "[]"));
		assertNull(details.user);
		assertEquals(0, details.deals.length);
	}

	@Test
	public void actionCounterCountersReachTheVoteBody() throws Exception {
		Backend backend = Host.backend();
		int remoteId = backend.addDeal(9, 98, "Counted deal", "");
		Deal deal = new Deal();
		deal.remoteId = remoteId;
		deal.title = "Counted deal";
		// create assigns deal.id, the local id that ActionCounter is keyed by, while remoteId ties
		// it to the server's deal.
		Injector.getDependency(app, DealDao.class).create(deal);
		ActionCounter counter = Injector.getDependency(app, ActionCounter.class);
		// pendingCounts is static, so counts left by earlier tests are dropped here before they
		// can mix into this deal's totals.
		ActionCounter.pendingCounts.clear();

		counter.setValue(deal.id, 1);
		counter.setFlag(deal.id, true);
		counter.markViewed(deal.id);
		counter.markClicked(deal.id);
		flush(counter);
		// The wait is on clicks, and the other three counts are checked once it has passed.
		Host.until(() -> (int) backend.deal(remoteId).get("clicks") == 1);
		assertEquals(Arrays.asList(1, 1, 1), counts(backend, remoteId, "count_score", "count_favorite", "views"));

		// Second round: the vote turns negative and the favourite is removed, with no new view or
		// click. Expected totals: score -1, favourites 0, views and clicks still 1.
		counter.setValue(deal.id, -1);
		counter.setFlag(deal.id, false);
		flush(counter);
		Host.until(() -> (int) backend.deal(remoteId).get("count_score") == -1);
		assertEquals(Arrays.asList(0, 1, 1), counts(backend, remoteId, "count_favorite", "views", "clicks"));
	}

	@Test
	public void dealTextFormatterHighlightsSizesImagesAndWritesShareTexts() {
		Spanned title = DealTextFormatter.toSpannedHighlighted(app, "TV $1,299.99 now 20% off, free shipping", true);
		// A highlighted title gains a leading "● " before the text.
		assertEquals("\u25cf TV $1,299.99 now 20% off, free shipping", title.toString());
		// The discount and the free-shipping phrase get bold or italic StyleSpans, and the price
		// gets the custom typeface span.
		assertEquals(Arrays.asList("20% off", "free shipping"), spanned(title, StyleSpan.class));
		assertEquals(Arrays.asList("$1,299.99"), spanned(title, CustomTypefaceSpan.class));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Sizes taken from the file name: 200x150 fits and stays as it is.
		assertArrayEquals(new int[] { 200, 150 }, fitted(activity, "http://img.obneza.example/deals/tv_200_150_3.jpg"));
		// 1000x500 is scaled down with its 2:1 ratio kept, giving 304x152.
		assertArrayEquals(new int[] { 304, 152 }, fitted(activity, "http://img.obneza.example/deals/tv_1000_500_3.jpg"));
		// A URL with no size in its name leaves the view's 1x1 layout params untouched.
		assertArrayEquals(new int[] { 1, 1 }, fitted(activity, "http://backend.example/img/deal7.png"));

		Deal deal = new Deal();
		deal.title = "TV";
		deal.buyUrl = "http://shop.example/p/7";
		deal.company = "ScreenCo";
		String footer = "\nSent from my Bargainly app http://bargainly.example";
		// With no short link, the plain share text uses the buy URL.
		assertEquals("TV\nhttp://shop.example/p/7" + footer, DealTextFormatter.buildPlainShareText(deal, null));
		// With a short link, the share text starts with a newline and uses the short link instead
		// of the buy URL.
		assertEquals("\nTV\nhttp://bit.ly/x" + footer, DealTextFormatter.buildShareText(deal, "http://bit.ly/x"));
		assertEquals("<a href='http://shop.example/p/7'>TV</a><br/><br/>linky: http://bit.ly/x<br/><br/><br/><br/>"
				+ footer.trim(), DealTextFormatter.buildEmailHtml(deal, "http://bit.ly/x"));
		// A title of 120 'x' characters, used to check the tweet limit.
		deal.title = new String(new char[120]).replace('\0', 'x');
		// The tweet cuts the title to its first 100 characters, adds the company as a hashtag and,
		// given an empty short link, falls back to the buy URL.
		assertEquals("Bargainly deal: " + deal.title.substring(0, 100) + "\n#ScreenCo \nhttp://shop.example/p/7",
				DealTextFormatter.buildTweetText(deal, ""));
	}

	@Test
	public void relativeDateFormatterNamesNearDays() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 12);
		day.set(Calendar.MINUTE, 0);
		// Noon today in the test's 12-hour locale format.
		assertEquals("Today, 12:00 PM", RelativeDateFormatter.formatShort(app, day.getTimeInMillis()));
		List<String> names = new ArrayList<>();
		// The offsets add up: +1 is tomorrow, then -2 is yesterday, -1 is two days ago and -3 is
		// five days ago.
		for (int offset : new int[] { 1, -2, -1, -3 }) {
			day.add(Calendar.DAY_OF_YEAR, offset);
			names.add(RelativeDateFormatter.formatRelative(app, day.getTimeInMillis()));
		}
		assertEquals(Arrays.asList("Tomorrow", "Yesterday", "2 days ago", "5 days ago"), names);
	}

	private static void flush(ActionCounter counter) {
		// The scheduled flush is cancelled first, so it cannot send the same counts again later;
		// the FlushTask then runs on this thread.
		counter.flushTimer.cancel();
		new FlushTask(counter).run();
	}

	private static List<Object> counts(Backend backend, int id, String... keys) {
		List<Object> counts = new ArrayList<>();
		for (String key : keys) {
			// The deal is fetched again for each key, so every value comes from the server's
			// current totals.
			counts.add(backend.deal(id).get(key));
		}
		return counts;
	}

	private static List<String> spanned(Spanned text, Class<?> kind) {
		List<String> parts = new ArrayList<>();
		// getSpans returns only spans of the given class, each turned into the text it covers.
		for (Object span : text.getSpans(0, text.length(), kind)) {
			parts.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
		}
		return parts;
	}

	private static int[] fitted(Activity activity, String url) {
		Deal deal = new Deal();
		deal.iconUrl = url;
		ImageView view = new ImageView(activity);
		// Starting params of 1x1 make a view that fitImageToScreen left alone come back as {1, 1}.
		view.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
		DealTextFormatter.fitImageToScreen(activity, deal, view);
		return new int[] { view.getLayoutParams().width, view.getLayoutParams().height };
	}

}
