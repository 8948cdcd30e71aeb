/*
 * Scales fetched images to a square size and then rounds their corners. The corner radius comes
 * from a dimension resource. Both values are part of the cache id, and the result is cached as
 * PNG.
 */
package com.obneza.pro.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.obneza.pro.R;

import org.droidparts.net.image.AbstractImageReshaper;

public class RoundedResizeProcessor extends AbstractImageReshaper {

    private final int cornerRadius;
    private final int size;

    public RoundedResizeProcessor(Context context, int size) {
        this.cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.icon_corner_radius);
        this.size = size;
    }

    @Override
    public String getCacheId() {
        // Size and radius together form the id, e.g. "resize-96-round-8", so the result never
        // collides with ResizeProcessor's plain "resize-96".
        return "resize-" + size + "-round-" + cornerRadius;
    }

    @Override
    public Pair<Bitmap.CompressFormat, Integer> getCacheFormat(String imageFilePath) {
        // PNG keeps the alpha channel, so the transparent rounded corners survive caching; JPEG
        // has no alpha.
        return PNG;
    }

    @Override
    public int getImageWidthHint() {
        return size;
    }

    @Override
    public int getImageHeightHint() {
        return size;
    }

    @Override
    public Bitmap reshape(Bitmap bitmap) {
        // Scaling first means the radius is applied in pixels of the final image rather than the
        // source.
        Bitmap scaledBitmap = org.droidparts.util.ui.BitmapUtils.getScaled(bitmap, size, false);
        return org.droidparts.util.ui.BitmapUtils.getRounded(scaledBitmap, cornerRadius);
    }

}
