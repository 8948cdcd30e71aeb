/*
 * Minimal JSON user reference; DealDetails keeps an array of these as likers.
 */
package com.obneza.pro.model;

import org.droidparts.annotation.json.Key;

public class UserRef extends org.droidparts.model.Model {

	@Key(name = "id")
	public int id;

	@Key(name = "picture")
	public String picture;

	@Key(name = "name")
	public String name;

}
