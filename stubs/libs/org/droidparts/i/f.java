// Stand-in for DroidParts' string helpers (not served by any registry): empty checks, join, MD5 digest.
package org.droidparts.i;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;

public class f {

	// not empty
	public static boolean a(CharSequence s) {
		return !TextUtils.isEmpty(s);
	}

	// empty
	public static boolean b(CharSequence s) {
		return TextUtils.isEmpty(s);
	}

	// lower-case hex MD5 of the UTF-8 bytes
	public static String b(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String a(Object[] items, String sep) {
		return a(Arrays.asList(items), sep);
	}

	public static String a(Collection<?> items, String sep) {
		return TextUtils.join(sep, items);
	}

}
