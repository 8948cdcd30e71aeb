package com.obneza.pro.api;

import android.net.Uri;

public class ApiUrls {

	public static String parseProductUrl = "http://backend.example/deals/parseProductFromPhone";
	public static String addDealUrl = "http://backend.example/deals/addFromPhone/1";
	
	public static String forumUrl(int categoryId, int page) {
		return String.format("http://backend.example/deals/forum/%d/%d/0", categoryId, page);
	}

	public static String forumUrlWithFlag(int categoryId, int page) {
		return String.format("http://backend.example/deals/forum/%d/%d/1", categoryId, page);
	}

	public static String categoryUrl(int dealId) {
		return String.format("http://backend.example/deals/ctgr/%d", dealId);
	}

	public static String followingUrl() {
		return "http://backend.example/deals/followingFromPhone";
	}
	
	public static String trendsUrl() {
		return "http://backend.example/deals/trendsFromPhone";
	}

	public static String popularUrl() {
		return "http://backend.example/deals/popularFromPhone";
	}

	public static String searchDealsUrl(String query) {
		return "http://backend.example/deals/srchFromPhone/" + Uri.encode(query);
	}
	
	public static String relatedDealsUrl(int dealId) {
		return "http://backend.example/deals/relFromPhone/" + dealId;
	}

	public static String voteUrl() {
		return "http://backend.example/Votes/submitFromPhone";
	}

	public static String addCommentUrl() {
		return "http://backend.example/DealComments/addFromPhone/2";
	}

	public static String editCommentUrl() {
		return "http://backend.example/DealComments/editFromPhone/2";
	}

	public static String deleteCommentUrl() {
		return "http://backend.example/DealComments/deleteFromPhone/2";
	}

	public static String searchUsersUrl(String query) {
		return "http://backend.example/users/srchFromPhone/" + Uri.encode(query);
	}
	
	public static String dealFeedsUrl() {
		return "http://backend.example/users/dealFeeds";
	}
	
	public static String leaderboardUrl() {
		return "http://backend.example/votes/leaderboardFromPhone";
	}

	public static String userInfoUrl(int userId) {
		return "http://backend.example/users/userInfoPublicFromPhone/" + userId;
	}

	public static String followUrl(int userId, boolean follow) {
		return "http://backend.example/follows/followFromPhone/" + userId
				+ '/' + (follow ? 1 : -1) + "/2";
	}

	public static String userDealsUrl(int userId, int page) {
		return "http://backend.example/deals/userDealsFromPhone/" + userId + '/' + page;
	}

	public static String followersUrl(int userId, int page) {
		return "http://backend.example/users/followersFromPhone/" + userId + '/' + page;
	}

	public static String activityUrl() {
		return "http://backend.example/deals/activityFromPhone";
	}

	public static String registrationUrl() {
		return "http://backend.example/users/registrationFromPhone";
	}

	public static String profileUrl() {
		return "http://backend.example/users/userInfo/2";
	}

	public static String accountUrl() {
		return "http://backend.example/users/accountFromPhone/2";
	}

	public static String loginUrl() {
		return "http://backend.example/users/loginAndroidFromPhone";
	}
	
	public static String logoutUrl() {
		return "http://backend.example/users/logoutFromPhone";
	}

	public static String forgotPasswordUrl() {
		return "http://backend.example/users/forgotPasswordFromPhone";
	}

	public static String changePasswordUrl() {
		return "http://backend.example/users/changePasswordFromPhone/2";
	}
	
	public static String updateWatchUrl() {
		return "http://backend.example/UserAndroidDevices/updateWatchFromPhone";
	}
	
}
