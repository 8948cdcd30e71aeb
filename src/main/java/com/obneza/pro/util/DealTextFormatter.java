/*
 * Turns deal text and deal data into styled text, HTML pages, share strings and image sizes.
 * Highlighting bolds percent-off and free-shipping phrases, and it styles prices either with bold
 * tags or with a bold asset typeface plus a price text appearance applied after HTML parsing. The
 * color helpers cache two theme colors as HTML hex strings in static fields on first use. The
 * image helpers rewrite or parse image URLs from two recognized hosts. Share builders other than
 * the email one prefer a non-empty alternate buy URL over the deal's own.
 */
package com.obneza.pro.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obneza.pro.R;
import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.util.style.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DealTextFormatter {

	/**
	 * Matches a dollar amount with optional thousands commas and decimals, such as $1,299.99.
	 */
	private static final Pattern PRICE_PATTERN = Pattern.compile("\\$[\\d\\,]+(?:\\.[\\d]+)?");
	private static final Pattern DISCOUNT_PATTERN = Pattern.compile("[0-9]+\\% (OFF|off|Off)");
	/**
	 * Matches phrases like "Free Shipping" or "free ship…", or an F followed by one or more S.
	 */
	private static final Pattern FREE_SHIPPING_PATTERN = Pattern.compile("[f|F]ree(\\s+)[s|S]hip?[\\w]+|FS+");
	
	/**
	 * Applied in this order; each pass runs over text already changed by earlier passes.
	 */
	private static final Pattern[] HIGHLIGHT_PATTERNS = new Pattern[] { PRICE_PATTERN, DISCOUNT_PATTERN, FREE_SHIPPING_PATTERN };

	/**
	 * Filled by the first loadColors call and not refreshed afterwards.
	 */
	private static String primaryColor, secondaryColor;
	
	public static String wrapInPrimaryColor(Context ctx, String text) {
		loadColors(ctx);
		return "<font color='" + primaryColor + "'>" + text + "</font>";
	}

	public static String wrapInSecondaryColor(Context ctx, String text) {
		loadColors(ctx);
		return "<font color='" + secondaryColor + "'>" + text + "</font>";
	}

	public static Spanned toSpannedHighlighted(Context ctx, String text, boolean prependBullet) {
		String msg = text;
		for(Pattern pattern : HIGHLIGHT_PATTERNS) {
			// Prices are skipped here because they get typeface and appearance spans after parsing
			// instead of bold tags.
			if(pattern != PRICE_PATTERN)
				msg = pattern.matcher(msg).replaceAll("<b>$0</b>");
		}
		
		if(prependBullet) {
			msg = "\u25cf " + msg;
		}

		// The cast relies on fromHtml's result being a Spannable so that spans can be added.
		Spannable spannable = (Spannable) Html.fromHtml(msg);
		
		Typeface klavikaBold = Typeface.createFromAsset(ctx.getAssets(), "KlavikaBold.otf");
		
    	// Matching runs on the parsed text, so offsets refer to visible characters rather than
    	// HTML source.
    	Matcher matcher = PRICE_PATTERN.matcher(spannable);
		while (matcher.find()) {
            spannable.setSpan(new CustomTypefaceSpan("sans-serif", klavikaBold), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TextAppearanceSpan(ctx, R.style.TextAppearance_Deal_TitlePrice), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
		return spannable;
	}
	
	public static Spanned toHighlightedHtml(Context ctx, String text, boolean prependBullet) {
		String msg = text;
		for(Pattern pattern : HIGHLIGHT_PATTERNS)
			msg = pattern.matcher(msg).replaceAll("<b>$0</b>");
		
		return Html.fromHtml(prependBullet ? ("\u25cf " + msg) : msg);
	}
	
	private static void loadColors(Context ctx) {
		// Checking one field covers both, since they are always set together.
		if(secondaryColor == null) {
			// Color strings read like #ffRRGGBB; removing the opaque alpha leaves #RRGGBB for HTML
			// font tags.
			primaryColor = ctx.getString(R.color.islick_blue).replaceAll("#ff", "#");
			secondaryColor = ctx.getString(R.color.islick_green).replaceAll("#ff", "#");
		}
	}
	
	public static String toLargeImageUrl(String url) {
		String result = url;
		// For example, a recognized host's ".../img/123.jpg" becomes ".../img/123_big.jpg"; only
		// the last ".jpg" is replaced, and other URLs come back unchanged.
		if((url.contains("obneza") || url.contains("saviry")) && url.contains(".jpg")) {
			int lastIndex = url.lastIndexOf(".jpg");
			result = url.substring(0, lastIndex) + "_big.jpg";
		}
		return result;
	}

	public static void fitImageToScreen(Activity ctx, Deal deal, ImageView imageView) {
		Pair<Pair<Integer, Integer>, Integer> biggestImageSize = parseImageSize(deal.iconUrl);
		// When no size can be parsed from the icon URL, the view is left untouched.
		if(biggestImageSize != null) {
			float width = biggestImageSize.first.first;
			float height = biggestImageSize.first.second;

			float padding = ctx.getResources().getDimensionPixelSize(R.dimen.content_padding);
            Point screenSize = CategoryUtil.getScreenSize(ctx);
			float screenWidth = screenSize.x;
			float screenHeight = screenSize.y;

			boolean landscape = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			if(landscape)
				screenWidth = screenWidth / 2.0f;
			screenWidth -= padding * 2.0f;
			screenHeight -= padding * 2.0f;
			
			// Scales down but never up, using the smaller ratio to keep the aspect. For example,
			// 1200x800 into 700x1000 gives ratio 0.583 and about 700x466.
			if(width > screenWidth || height > screenHeight) {
				float ratioWidth = screenWidth / width;
				float ratioHeight = screenHeight / height;
				float ratio = Math.min(ratioWidth, ratioHeight);
				width *= ratio;
				height *= ratio;
			}
			
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			// Sizes are written only into existing layout params.
			if(params != null) {
				params.width = (int) width;
				params.height = (int) height;
			}
		}
	}
	
	// Reads the last three numeric "_"-separated parts of the image file name: ((width, height), color code)
	private static Pair<Pair<Integer, Integer>, Integer> parseImageSize(String url) {
		String result = url;
		// When neither host marker is found, start stays -1 and the slash search begins at the
		// start of the string.
		int start = result.indexOf("saviry");
		if(start == -1)
			start = result.indexOf("obneza");
		start = result.indexOf('/', start);
		int end = result.lastIndexOf(".jpg");
		try {
			if(start != -1 && end > start)
				result = result.substring(start + 1, end);
		} catch(StringIndexOutOfBoundsException e) {
			// Rethrown with the offending URL as the message.
			throw new IllegalArgumentException(url, e);
		}
		String[] parts = result.split("_");
		ArrayList<Integer> sizes = new ArrayList<Integer>();
		// Parts are scanned from the end, and non-numeric parts are logged and skipped. For
		// example, "img/abc_640_480_3" gives width 640, height 480 and third value 3.
		for(int i = parts.length - 1; i >= 0; i--) {
			try {
				Integer value = Integer.parseInt(parts[i]);
				sizes.add(value);
				if(sizes.size() == 3) {
					int width = sizes.get(2);
					int height = sizes.get(1);
					int color = sizes.get(0);
					
					return Pair.create(Pair.create(width, height), color);
				}
			} catch(Exception e) {
				org.droidparts.util.L.d(e);
			}
		}
		// Fewer than three numeric parts gives null.
		return null;
	}
	
	public static String buildDealHtml(Activity ctx, Deal deal) {
		StringBuilder html = new StringBuilder();
		// The description is inserted as raw HTML inside a page with inline link and body styles.
		html.append(String.format(
				"<html><head><style type=\"text/css\">a { color:rgb(2,154,181); text-decoration: none }" +
				"body {font-family: OpenSans, \"Helvetica Neue\", Helvetica; font-size: 14; margin: 0; padding: 0;}" +
				"</style></head><body>%s<br/> ",
						deal.description
					)
				);
		
		// The link block is added only when buyUrl is non-empty.
		if(org.droidparts.util.Strings.isNotEmpty(deal.buyUrl)) {
			html.append(String.format(
					"<div align=\"right\"> (<b><a href=\"%s\">linky</a></b>) </div><br/>",
					deal.buyUrl
				)
			);
		}
		html.append("</body></html>");
		return html.toString();
	}
	
	public static String buildShareText(Deal deal, String altBuyUrl) {
		StringBuilder text = new StringBuilder();
		// This leading newline is the only difference from buildPlainShareText.
		text.append("\n");
		text.append(deal.title).append("\n");
		// The footer is passed through Html.fromHtml to send it as plain text.
		text.append(resolveBuyLink(deal, altBuyUrl)).append("\n").append(Html.fromHtml(getFooter()).toString());
		return text.toString();
	}

	public static String buildShareLink(Deal deal, String altBuyUrl) {
		// Concatenating with an empty string turns a null link into the text "null".
		return "" + resolveBuyLink(deal, altBuyUrl);
	}

	public static String buildEmailHtml(Deal deal, String altBuyUrl) {
		StringBuilder text = new StringBuilder();
		// The title always links to the deal's own buyUrl; a non-empty altBuyUrl is added on a
		// separate line rather than replacing it.
		text.append("<a href='").append(deal.buyUrl).append("'>");
		text.append(deal.title);
		text.append("</a>");
		
		if(org.droidparts.util.Strings.isNotEmpty(altBuyUrl)) {
			text.append("<br/><br/>linky: ");
			text.append(altBuyUrl);
		}
		
		// Description and footer are embedded as HTML, unconverted.
		text.append("<br/><br/>").append(deal.description).append("<br/><br/>").append(getFooter());

		return text.toString();
	}

	public static String buildTweetText(Deal deal, String altBuyUrl) {
		String title = deal.title;
		// Titles longer than 100 characters are cut to their first 100.
		if(title.length() > 100)
			title = title.substring(0, 100);
		StringBuilder text = new StringBuilder();
		text.append("Bargainly deal: ");
		text.append(title).append("\n");
		// The company name is used as a hashtag exactly as stored.
		text.append("#").append(deal.company);
		text.append(" \n").append(resolveBuyLink(deal, altBuyUrl));

		return text.toString();
	}
	
	public static String buildPlainShareText(Deal deal, String altBuyUrl) {
		StringBuilder text = new StringBuilder();
		text.append(deal.title).append("\n");
		text.append(resolveBuyLink(deal, altBuyUrl)).append("\n").append(Html.fromHtml(getFooter()).toString());
		return text.toString();
	}

	private static String resolveBuyLink(Deal deal, String altBuyUrl) {
		// When altBuyUrl is empty, the deal's buyUrl is used.
		return org.droidparts.util.Strings.isNotEmpty(altBuyUrl) ? altBuyUrl : deal.buyUrl;
	}

	private static String getFooter() {
		return "Sent from my Bargainly app http://bargainly.example";
	}
}
