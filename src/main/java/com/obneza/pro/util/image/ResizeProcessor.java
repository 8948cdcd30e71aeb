/*
 * Scales fetched images to a fixed square target for the droidparts image fetcher. It reports the
 * same size as both width and height hint, and its cache id holds that size. Its output is cached
 * as JPEG.
 */
package com.obneza.pro.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import org.droidparts.net.image.AbstractImageReshaper;

public class ResizeProcessor extends AbstractImageReshaper {

    private final int size;

    public ResizeProcessor(Context context, int size) {
        this.size = size;
    }

    @Override
    public String getCacheId() {
        // Putting the size into the id keeps results of different target sizes apart in the cache;
        // size 96 gives "resize-96".
        return "resize-" + size;
    }

    @Override
    public Pair<Bitmap.CompressFormat, Integer> getCacheFormat(String imageFilePath) {
        return JPEG;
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
        // Scaling is done with the shared size, the same value reported by both hints.
        return org.droidparts.util.ui.BitmapUtils.getScaled(bitmap, size, false);
    }

}
