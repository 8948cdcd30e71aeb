// Stand-in for DroidParts' bitmap result listener (not served by any registry); null means no image.
package org.droidparts.i.b;

import android.graphics.Bitmap;

public interface d {

	void a(Bitmap bitmap);

}
