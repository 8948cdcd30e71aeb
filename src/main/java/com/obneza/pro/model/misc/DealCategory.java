/*
 * Category fields read from JSON by @Key name; image has no key, so it stays null until set
 * outside parsing.
 */
package com.obneza.pro.model.misc;

import android.graphics.Bitmap;

import org.droidparts.annotation.json.Key;

/**
 * Only available in JSON representation.
 * */
public class DealCategory extends org.droidparts.model.Model {

	@Key(name = "title")
	public String title;

	@Key(name = "url")
	public String url;

	@Key(name = "category_id")
	public int categoryId;

	@Key(name = "description")
	public String description;

	public Bitmap image;
}
