/*
 * Deal row in the deals table that is also filled from server JSON. The server id lands in
 * remoteId, stored in the unique s_id column, while id is the local row key inherited from Entity;
 * DealDetails.getDealIds returns remoteId values. Some fields are JSON only (dat, isDeleted). The
 * many @Column-only fields hold local state, such as seen, favorite, trending and popular flags,
 * that parsing never sets.
 */
package com.obneza.pro.model.entity;

import com.obneza.pro.util.DealTextFormatter;

import org.droidparts.annotation.json.Key;
import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = "deals")
public class Deal extends Entity {

	@Key(name = "title", optional = true)
	@Column(name = "title")
	public String title;

	@Key(name = "count_votes", optional = true)
	@Column(name = "votes_count")
	public int votesCount;

	@Key(name = "count_comments", optional = true)
	@Column(name = "comments_count")
	public int commentsCount;

	@Key(name = "count_favorite", optional = true)
	@Column(name = "favorite_count")
	public int favoritesCount;

	/**
	 * The JSON key count_score is kept in likesCount and stored in the like_count column.
	 */
	@Key(name = "count_score", optional = true)
	@Column(name = "like_count")
	public int likesCount;

	@Key(name = "forum", optional = true)
	@Column(name = "forum")
	public int forumId;

	@Key(name = "category_id", optional = true)
	@Column(name = "category_id")
	public int categoryId;

	@Key(name = "dat", optional = true)
	public String dat;

	@Key(name = "company", optional = true)
	@Column(name = "company")
	public String company = "";

	@Key(name = "description", optional = true)
	@Column(name = "description")
	public String description = "";

	@Key(name = "img", optional = true)
	@Column(name = "icon")
	public String iconUrl = "";

	@Key(name = "buyurl", optional = true)
	@Column(name = "buyurl")
	public String buyUrl = "";

	/**
	 * Optional in JSON, so a deal without an id keeps 0 here; the unique column stops two rows
	 * sharing one server id.
	 */
	@Key(name = "id", optional = true)
	@Column(name = "s_id", unique = true)
	public int remoteId;

	@Key(name = "is_deleted", optional = true)
	public boolean isDeleted;

	@Key(name = "is_expired", optional = true)
	@Column(name = "is_expired")
	public boolean is_expired;

	@Key(name = "reldeals", optional = true)
	@Column(name = "related_deals")
	public int[] relatedDeals = new int[0];

	@Column(name = "datestamp")
	public int datestamp;

	@Column(name = "remote_user_id")
	public int remoteUserId;

	@Column(name = "remote_type_id")
	public int remoteTypeId;

	@Column(name = "timestamp")
	public long timestamp;

	@Column(name = "liked")
	public int like;

	@Column
	public int score;

	@Column
	public boolean is_frontpage;

	@Column
	public String forum_url = "";

	@Column
	public String url = "";

	@Column
	public int count_price;

	@Column
	public int count_quality;

	@Column
	public int count_ownlove;

	@Column(name = "is_favorite")
	public boolean isFavorite;

	@Column(name = "is_seen")
	public boolean isSeen;

	@Column(name = "is_following")
	public boolean isFollowing;

	@Column(name = "is_popular")
	public boolean isPopular;

	@Column(name = "is_trending")
	public boolean isTrending;

	/**
	 * Returns iconUrl passed through DealTextFormatter.toLargeImageUrl rather than the raw stored
	 * value.
	 */
	public String getIconUrl() {
		return DealTextFormatter.toLargeImageUrl(iconUrl);
	}

	@Override
	public String toString() {
		// Cuts title to at most 10 chars: "Summer sale!" prints as "Summer sal", a 4-char title
		// prints whole, and a null title prints as null.
		return "Deal id: " + id + ", title: " + (title == null ? null : title.substring(0, Math.min(10, title.length())));
	}

}
