/*
 * Marks each deal in a fetched list with where it came from, based on the request's source key.
 * Forum and category sources copy the int "id" argument into forumId or categoryId, and user
 * favorites set isFavorite. The following, trending and popular flags are set true for their own
 * source and reset to false for every other source.
 */
package com.obneza.pro.util;

import android.os.Bundle;

import com.obneza.pro.model.entity.Deal;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ListSourceTagger {

	private static final Pattern AFFILIATE_PATTERN = Pattern.compile("(\\?|&)tag=islick-20");

	private static final Pattern REDIRECT_PATTERN = Pattern.compile("(\\?|&)(u|out)=(http[^&\\#]+)");

	private static final Pattern ANCHOR_PATTERN = Pattern.compile("<a href=\"([^\"]+)");

	public static ArrayList<Deal> tagDealsBySource(ArrayList<Deal> items, String source, Bundle args) {
		boolean forumSource = "new_deals_for_forum".equals(source)
				|| "old_deals_for_forum".equals(source);
		boolean categorySource = "deals_for_category".equals(source);
		boolean followingSource = "following_deals".equals(source);
		boolean trendingSource = "top_trending_deals".equals(source);
		boolean popularSource = "popular_deals".equals(source);
		boolean userFavSource = "user_favorite_deals".equals(source);
		for(Deal deal : items) {
			if(forumSource) {
				// args must be non-null for forum and category sources; Bundle.getInt returns 0
				// when "id" is absent.
				deal.forumId = args.getInt("id");
			} else if(categorySource) {
				deal.categoryId = args.getInt("id");
			} else if(userFavSource) {
				deal.isFavorite = true;
			}
			deal.isFollowing = followingSource;
			deal.isTrending = trendingSource;
			deal.isPopular = popularSource;
		}
		// The same list is modified in place and returned.
		return items;
	}
}
