// Stand-in for DroidParts' JSON helper (not served by any registry): whether an object has a non-null key.
package org.droidparts.e;

import org.json.JSONObject;

public class f {

	public static boolean a(JSONObject obj, String key) {
		return obj.has(key) && !obj.isNull(key);
	}

}
