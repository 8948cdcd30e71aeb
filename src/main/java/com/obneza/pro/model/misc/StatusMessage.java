/*
 * Server status reply in which only status is required; id, message, url, title, img and
 * description may be missing and then keep their defaults, 0 or null.
 */
package com.obneza.pro.model.misc;

import org.droidparts.annotation.json.Key;

/**
 * Only available in JSON representation.
 * */
public class StatusMessage extends org.droidparts.model.Model {

	@Key(name = "id", optional = true)
	public int id;

	@Key(name = "status")
	public String status;

	@Key(name = "message", optional = true)
	public String message;

	@Key(name = "url", optional = true)
	public String url;

	@Key(name = "title", optional = true)
	public String title;

	@Key(name = "img", optional = true)
	public String img;

	@Key(name = "description", optional = true)
	public String description;
}
