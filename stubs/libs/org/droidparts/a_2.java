// Stand-in for DroidParts' Application base (not served by any registry): injects the application's own fields.
package org.droidparts;

import android.app.Application;

public class a_2 extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Injector.inject(this, this);
	}

}
