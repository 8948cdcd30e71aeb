// Stand-in for DroidParts' dependency provider base (not served by any registry): the app's subclass is named
// in the manifest and its getters are matched by return type (see Injector).
package org.droidparts;

import android.content.Context;

public abstract class b_2 {

	public b_2(Context ctx) {
	}

	public abstract org.droidparts.h.b.a_2 getDBOpenHelper();

}
