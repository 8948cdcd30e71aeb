// Stand-in for DroidParts' image-load listener (not served by any registry).
package org.droidparts.g.b;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface b {

	void a(ImageView view, String url);

	void a(ImageView view, String url, int totalBytes, int downloadedBytes);

	void a(ImageView view, String url, Exception e);

	// bitmap null when nothing could be decoded
	void a(ImageView view, String url, Bitmap bitmap);

}
