/*
 * JSON model for one comment, with each field read from the @Key name shown.
 */
package com.obneza.pro.model;

import org.droidparts.annotation.json.Key;

public class Comment extends org.droidparts.model.Model {

	@Key(name = "id")
	public int id;

	@Key(name = "name")
	public String name;

	@Key(name = "picture")
	public String picture;

	@Key(name = "created")
	public String created;

	@Key(name = "user_id")
	public int userId;

	@Key(name = "text")
	public String text;

	public long createdTime;
}
