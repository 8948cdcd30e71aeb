/*
 * Abstract JSON model for a user, extended by FollowableUser and UserProfile, with each field
 * filled from its @Key name. Optional keys may be absent, so strings default to empty and id
 * arrays to zero-length arrays, letting callers read lengths without null checks.
 */
package com.obneza.pro.model;

import org.droidparts.annotation.json.Key;

public abstract class BaseUser extends org.droidparts.model.Model {

	@Key(name = "id")
	public int id;

	@Key(name = "picture")
	public String picture = "";

	@Key(name = "name")
	public String name = "";

	@Key(name = "location", optional = true)
	public String location = "";

	/**
	 * Each count is a separate key from its id array, so nothing here keeps favoritesCount equal
	 * to favoritesIds.length.
	 */
	@Key(name = "count_favorite", optional = true)
	public int favoritesCount;

	@Key(name = "favorites", optional = true)
	public int[] favoritesIds = new int[0];

	@Key(name = "count_likes", optional = true)
	public int likesCount;

	@Key(name = "likes", optional = true)
	public int[] likesIds = new int[0];

	@Key(name = "count_submitted", optional = true)
	public int submittedCount;

	@Key(name = "submitted", optional = true)
	public int[] submittedIds = new int[0];

	@Key(name = "count_followers", optional = true)
	public int followersCount;

	@Key(name = "count_following", optional = true)
	public int followingCount;
	
	@Key(name = "count_score", optional = true)
	public int scoreCount;
	
	@Key(name = "score7", optional = true)
	public int score7Count;
}
