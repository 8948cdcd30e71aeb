// Stand-in for DroidParts' HTTP error (not served by any registry): checked, carries status and text.
package org.droidparts.g.a;

public class b extends Exception {

	private static final long serialVersionUID = 1L;

	public final int status;

	public b(int status, String message) {
		super(message);
		this.status = status;
	}

	public b(Exception e) {
		super(e.getMessage(), e);
		status = -1;
	}
}
