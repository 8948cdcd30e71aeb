// Stand-in for the old Facebook Android SDK's dialog error (DialogError).
package com.facebook.android;

public class DialogError extends Exception {

	private static final long serialVersionUID = 1L;

}
