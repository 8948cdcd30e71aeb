// Stand-in for DroidParts' bitmap result listener, which DroidParts 1.5.6 (the served version) lacks; null means no image.
package org.droidparts.i.b;

import android.graphics.Bitmap;

public interface d {

	void a(Bitmap bitmap);

}
