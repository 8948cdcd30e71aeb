// Stand-in for DroidParts' view holder base (not served by any registry): injects the holder's fields from its view.
package org.droidparts.b.b;

import android.view.View;

import org.droidparts.Injector;

public abstract class a {

	public a(View view) {
		Injector.inject(view.getContext(), view, null, null, this);
	}

}
