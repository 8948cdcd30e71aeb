/*
 * JSON model pairing login and password with the beam, uuid and registered values sent alongside
 * them.
 */
package com.obneza.pro.model;

import org.droidparts.annotation.json.Key;

public class Credentials extends org.droidparts.model.Model {

	@Key(name = "login")
	public String login;

	@Key(name = "password")
	public String password;
	
	@Key(name = "beam")
	public String beam;
	
	@Key(name = "uuid")
	public String uuid;
	
	@Key(name = "registered")
	public boolean registered;
}
