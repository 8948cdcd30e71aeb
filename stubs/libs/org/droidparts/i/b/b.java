// Stand-in for DroidParts' bitmap helpers (not served by any registry): scale to a size, round the corners,
// crop to the centre square.
package org.droidparts.i.b;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class b {

	// scales so that the longer side is size (keeps the ratio); filter = smooth scaling; size <= 0 keeps the bitmap
	public static Bitmap a(Bitmap bm, int size, boolean filter) {
		int max = Math.max(bm.getWidth(), bm.getHeight());
		if (size <= 0 || max == 0) {
			return bm;
		}
		float scale = (float) size / max;
		return Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
				Math.max(1, Math.round(bm.getHeight() * scale)), filter);
	}

	public static Bitmap a(Bitmap bm, int cornerRadius) {
		Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawRoundRect(new RectF(0, 0, bm.getWidth(), bm.getHeight()), cornerRadius, cornerRadius, paint);
		return out;
	}

	public static Bitmap b(Bitmap bm) {
		int side = Math.min(bm.getWidth(), bm.getHeight());
		return Bitmap.createBitmap(bm, (bm.getWidth() - side) / 2, (bm.getHeight() - side) / 2, side, side);
	}

}
