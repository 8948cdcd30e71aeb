/*
 * Callbacks that DealDetailFragment uses to pass every user action on a deal to its host activity,
 * which must implement them all.
 */
package com.obneza.pro.fragment.deal;

import com.obneza.pro.model.FollowableUser;

public interface DealDetailListener {

	void onCommentPosted(String comment);

	void onCommentSelected(int id, String text);

	void onDealNavigate(long dealId);

	void onFavoriteToggled(boolean isFavorite);

	void onLinkOpened(String url);

	void onMentionSelected(String username);
	
	void onRelatedDealSelected(long dealId);

	void onRefreshComments();

	void onShare();

	void onUserSelected(FollowableUser user);

	void onVoteChanged(int vote);

}
