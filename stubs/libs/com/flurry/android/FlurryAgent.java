// Stand-in for the Flurry analytics SDK (not served by any registry): analytics are not rebuilt; starting it only logs.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	public static class Builder {

		public void build(Context ctx, String apiKey) {
			Log.i("FlurryAgent", "analytics stand-in: not sending anything");
		}

	}

}
