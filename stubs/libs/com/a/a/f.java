// Stand-in for the old Facebook Android SDK's dialog listener (Facebook.DialogListener; not served by any registry).
package com.a.a;

import android.os.Bundle;

public interface f {

	// completed
	void a(Bundle values);

	// cancelled
	void a();

	void a(c error);

	void a(g error);

}
