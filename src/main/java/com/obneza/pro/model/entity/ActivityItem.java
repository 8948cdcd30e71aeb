/*
 * Activity feed entry that is both parsed from JSON through @Key and stored in activity_items
 * through @Column. Most fields carry both annotations, but timestamp is stored only and date is
 * parsed only. As a result, date is not persisted, and timestamp is never filled from JSON.
 */
package com.obneza.pro.model.entity;

import org.droidparts.annotation.json.Key;
import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = "activity_items")
public class ActivityItem extends Entity {

	@Column(name = "timestamp")
	public long timestamp;

	@Key(name = "user_id")
	@Column(name = "user_id")
	public int userId;

	@Key(name = "user_name")
	@Column(name = "user_name")
	public String userName = "";

	@Key(name = "user_picture")
	@Column(name = "user_picture")
	public String userPicture = "";

	@Key(name = "date")
	public String date;

	@Key(name = "action_id")
	@Column(name = "action_id")
	public int actionId;

	@Key(name = "action_text")
	@Column(name = "action_text")
	public String actionText;

	/**
	 * The following and deal fields are optional and keep 0 or empty when an entry lacks them.
	 */
	@Key(name = "following_id", optional = true)
	@Column(name = "following_id")
	public int followingId;

	@Key(name = "following_name", optional = true)
	@Column(name = "following_name")
	public String followingName = "";

	@Key(name = "following_picture", optional = true)
	@Column(name = "following_picture")
	public String followingPicture = "";

	@Key(name = "deal_id", optional = true)
	@Column(name = "deal_id")
	public int dealId;

	@Key(name = "deal_title", optional = true)
	@Column(name = "deal_title")
	public String dealTitle = "";

	/**
	 * The JSON key deal_img is stored under the column deal_picture.
	 */
	@Key(name = "deal_img", optional = true)
	@Column(name = "deal_picture")
	public String dealPicture = "";

	@Key(name = "comment_text", optional = true)
	@Column(name = "comment_text")
	public String commentText = "";

}
