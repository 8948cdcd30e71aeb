/*
 * BaseUser plus email, gender and birthday from JSON, and an avatar Bitmap and loaded flag that
 * parsing never sets.
 */
package com.obneza.pro.model;

import android.graphics.Bitmap;

import org.droidparts.annotation.json.Key;

public class UserProfile extends BaseUser {

	@Key(name = "email", optional = true)
	public String email = "";

	@Key(name = "gender")
	public String gender = "Unspecified";

	@Key(name = "birthday", optional = true)
	public String birthday = "";

	public Bitmap avatar;

	public boolean avatarLoaded;
}
