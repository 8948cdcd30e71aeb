/*
 * Holds likers, comments, related deals and user as raw JSON strings under their @Key names, next
 * to typed fields that JSON parsing does not fill.
 */
package com.obneza.pro.model;

import com.obneza.pro.model.entity.Deal;

import org.droidparts.annotation.json.Key;

public class DealDetails extends org.droidparts.model.Model {

	@Key(name = "Likes")
	public String likesStr;

	public UserRef[] likers = new UserRef[0];

	@Key(name = "Comments")
	public String commentsStr;

	public Comment[] comments = new Comment[0];

	@Key(name = "reldeals", optional = true)
	public String relatedDealsStr;

	public Deal[] deals = new Deal[0];

	@Key(name = "User", optional = true)
	public String userStr;

	public FollowableUser user;

	/**
	 * Returns the remoteId of each entry in deals, in the same order; two deals give a two-element
	 * array, and no deals give an empty one.
	 */
	public int[] getDealIds() {
		int[] dealIds = new int[deals.length];
		for (int i = 0; i < dealIds.length; i++) {
			Deal deal = deals[i];
			dealIds[i] = deal.remoteId;
		}
		return dealIds;
	}
}
