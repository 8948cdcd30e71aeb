// Stand-in for DroidParts' bitmap processor (not served by any registry): cache key, storage format,
// decode size and the transformation applied after download.
package org.droidparts.g.b;

import android.graphics.Bitmap;
import android.util.Pair;

public abstract class a_2 {

	public static final Pair<Bitmap.CompressFormat, Integer> a = Pair.create(Bitmap.CompressFormat.PNG, 100);

	public static final Pair<Bitmap.CompressFormat, Integer> b_3 = Pair.create(Bitmap.CompressFormat.JPEG, 80);

	public abstract String a();

	public abstract Pair<Bitmap.CompressFormat, Integer> a(String imageFilePath);

	public abstract int b();

	public abstract int c();

	public abstract Bitmap a(Bitmap bitmap);

}
