/*
 * BaseUser plus an optional is_following flag, which is false when the key is missing.
 */
package com.obneza.pro.model;

import org.droidparts.annotation.json.Key;

public class FollowableUser extends BaseUser {

	@Key(name = "is_following", optional = true)
	public boolean isFollowing;
}
