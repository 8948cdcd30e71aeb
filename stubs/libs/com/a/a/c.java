// Stand-in for the old Facebook Android SDK's dialog error (DialogError; not served by any registry).
package com.a.a;

public class c extends Exception {

	private static final long serialVersionUID = 1L;

}
