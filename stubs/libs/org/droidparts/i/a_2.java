// Stand-in for DroidParts' app-info helper (not served by any registry): the app's version name,
// with the version code in brackets when asked.
package org.droidparts.i;

import android.content.Context;
import android.content.pm.PackageInfo;

public class a_2 {

	public static String a(Context ctx, boolean withCode) {
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return withCode ? info.versionName + " (" + info.versionCode + ")" : info.versionName;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

}
