// Stand-in for DroidParts' HTTP response (not served by any registry): status code and body.
package org.droidparts.g.a;

public class c {

	public int a;
	public String c;

	public c(int status, String body) {
		a = status;
		c = body;
	}
}
