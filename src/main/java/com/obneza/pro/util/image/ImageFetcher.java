/*
 * Loads remote images into ImageViews through the droidparts fetcher, with one named method per
 * treatment: default, rounded, resized, with a progress bar, or original. The two reshapers and
 * the progress listener are built once in the constructor and shared by every call. The
 * resize-based variants use the grid icon dimension as their target size. fetchBitmap is the
 * blocking path, and it applies the size set by setImageSize only when no reshaper was given.
 */
package com.obneza.pro.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obneza.pro.R;

public class ImageFetcher extends org.droidparts.net.image.ImageFetcher {

    /**
     * Built once with the grid icon size, so every rounded load reports the same cache id and can
     * share cached results.
     */
    private final RoundedResizeProcessor roundedResize;
    private final ResizeProcessor resize;
    /**
     * Shared by all views; it keeps no per-view state, only reading each view's tag.
     */
    private final ProgressImageListener progressListener;
    /**
     * Starts at 0, and any value of 0 or below turns off the extra scaling in fetchBitmap.
     */
    private int imageSize;

    public ImageFetcher(Context context) {
        super(context);
        int size = context.getResources().getDimensionPixelSize(R.dimen.grid_icon_size);
        roundedResize = new RoundedResizeProcessor(context, size);
        resize = new ResizeProcessor(context, size);
        progressListener = new ProgressImageListener();
    }

    /**
     * Sends the inherited two-argument call through loadDefault; loadDefault calls the
     * three-argument super method, so this does not recurse.
     */
    @Override
    public void attachImage(ImageView view, String url) {
        loadDefault(view, url);
    }

    public void loadImage(ImageView view, String url, org.droidparts.net.image.ImageFetchListener listener) {
        super.attachImage(view, url, 200, null, listener);
    }

    public void loadDefault(ImageView view, String url) {
        super.attachImage(view, url, 200);
    }

    public void loadRounded(ImageView view, String url) {
        super.attachImage(view, url, 200, roundedResize);
    }

    public void loadResized(ImageView view, String url) {
        super.attachImage(view, url, 200, resize);
    }

    public void loadWithProgress(ImageView view, String url) {
        super.attachImage(view, url, 200, null, progressListener);
    }

    /**
     * Passes 0 where every other variant passes 200.
     */
    public void loadOriginal(ImageView view, String url) {
        super.attachImage(view, url, 0);
    }

    // loads the image at once (for app widgets), scaled to the image size if one is set
    public Bitmap fetchBitmap(String url, org.droidparts.net.image.ImageReshaper processor, ImageView hint) throws Exception {
        // The fetch runs on the calling thread, and getImage's exceptions propagate to the caller.
        Bitmap bitmap = getImage(url, processor, hint);
        // Only unprocessed images are scaled here, since a reshaper already sizes its own output;
        // with imageSize 100 and a null processor the bitmap is scaled to 100.
        return imageSize > 0 && processor == null ? org.droidparts.util.ui.BitmapUtils.getScaled(bitmap, imageSize, false)
                : bitmap;
    }

    public void setImageSize(int size) {
        imageSize = size;
    }

}
