/*
 * Builds the absolute request URLs for the deals backend. Two endpoints are static fields and the
 * rest come from static methods, which either return a fixed string or append their arguments as
 * path segments. Search text is percent-encoded with Uri.encode before it joins the path. Ids and
 * page numbers are appended as plain decimal text. Each call builds a new string.
 */
package com.obneza.pro.api;

import android.net.Uri;

public class ApiUrls {

	public static String parseProductUrl = "https://backend.example/deals/parseProductFromPhone";
	public static String addDealUrl = "https://backend.example/deals/addFromPhone/1";
	
	/**
	 * The category id and page fill two path segments and the last segment is fixed at 0, so
	 * forumUrl(3, 2) gives .../deals/forum/3/2/0.
	 */
	public static String forumUrl(int categoryId, int page) {
		return String.format("https://backend.example/deals/forum/%d/%d/0", categoryId, page);
	}

	/**
	 * Same path as forumUrl but the last segment is 1, so forumUrlWithFlag(3, 2) ends in /3/2/1.
	 */
	public static String forumUrlWithFlag(int categoryId, int page) {
		return String.format("https://backend.example/deals/forum/%d/%d/1", categoryId, page);
	}

	/**
	 * Whatever id is passed becomes the single path segment after ctgr.
	 */
	public static String categoryUrl(int dealId) {
		return String.format("https://backend.example/deals/ctgr/%d", dealId);
	}

	public static String followingUrl() {
		return "https://backend.example/deals/followingFromPhone";
	}
	
	public static String trendsUrl() {
		return "https://backend.example/deals/trendsFromPhone";
	}

	public static String popularUrl() {
		return "https://backend.example/deals/popularFromPhone";
	}

	public static String searchDealsUrl(String query) {
		// Uri.encode escapes spaces, slashes and other reserved characters, so a query like
		// tv/stand stays one path segment (tv%2Fstand) instead of splitting the path.
		return "https://backend.example/deals/srchFromPhone/" + Uri.encode(query);
	}
	
	public static String relatedDealsUrl(int dealId) {
		return "https://backend.example/deals/relFromPhone/" + dealId;
	}

	public static String voteUrl() {
		return "https://backend.example/Votes/submitFromPhone";
	}

	public static String addCommentUrl() {
		return "https://backend.example/DealComments/addFromPhone/2";
	}

	public static String editCommentUrl() {
		return "https://backend.example/DealComments/editFromPhone/2";
	}

	public static String deleteCommentUrl() {
		return "https://backend.example/DealComments/deleteFromPhone/2";
	}

	public static String searchUsersUrl(String query) {
		return "https://backend.example/users/srchFromPhone/" + Uri.encode(query);
	}
	
	public static String dealFeedsUrl() {
		return "https://backend.example/users/dealFeeds";
	}
	
	public static String leaderboardUrl() {
		return "https://backend.example/votes/leaderboardFromPhone";
	}

	public static String userInfoUrl(int userId) {
		return "https://backend.example/users/userInfoPublicFromPhone/" + userId;
	}

	public static String followUrl(int userId, boolean follow) {
		// The follow flag becomes 1 or -1 between the user id and the fixed trailing 2, so
		// followUrl(42, false) yields .../followFromPhone/42/-1/2.
		return "https://backend.example/follows/followFromPhone/" + userId
				+ '/' + (follow ? 1 : -1) + "/2";
	}

	public static String userDealsUrl(int userId, int page) {
		// The left side is already a String, so the '/' char is appended as text and not added to
		// userId numerically; userDealsUrl(7, 3) ends in /7/3.
		return "https://backend.example/deals/userDealsFromPhone/" + userId + '/' + page;
	}

	public static String followersUrl(int userId, int page) {
		return "https://backend.example/users/followersFromPhone/" + userId + '/' + page;
	}

	public static String activityUrl() {
		return "https://backend.example/deals/activityFromPhone";
	}

	public static String registrationUrl() {
		return "https://backend.example/users/registrationFromPhone";
	}

	public static String profileUrl() {
		return "https://backend.example/users/userInfo/2";
	}

	public static String accountUrl() {
		return "https://backend.example/users/accountFromPhone/2";
	}

	public static String loginUrl() {
		return "https://backend.example/users/loginAndroidFromPhone";
	}
	
	public static String logoutUrl() {
		return "https://backend.example/users/logoutFromPhone";
	}

	public static String forgotPasswordUrl() {
		return "https://backend.example/users/forgotPasswordFromPhone";
	}

	public static String changePasswordUrl() {
		return "https://backend.example/users/changePasswordFromPhone/2";
	}
	
	public static String updateWatchUrl() {
		return "https://backend.example/UserAndroidDevices/updateWatchFromPhone";
	}
	
}
