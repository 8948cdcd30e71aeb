// Stand-in for DroidParts' string-array codec (not served by any registry): joins a String[] into one
// preference value and splits it back; "0" gives {"0"}, "" gives {}.
package org.droidparts.widget;

import android.text.TextUtils;

public class b {

	private static final String SEP = "\u001f";

	public static String[] a(String value) {
		return TextUtils.split(value, SEP);
	}

	public static String a(String[] values) {
		return TextUtils.join(SEP, values);
	}

}
