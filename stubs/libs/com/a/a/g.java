// Stand-in for the old Facebook Android SDK's API error (FacebookError; not served by any registry).
package com.a.a;

public class g extends RuntimeException {

	private static final long serialVersionUID = 1L;

}
