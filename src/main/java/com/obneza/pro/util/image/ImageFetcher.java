package com.obneza.pro.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.obneza.pro.R;

public class ImageFetcher extends org.droidparts.g.b.c {

    private final RoundedResizeProcessor roundedResize;
    private final ResizeProcessor resize;
    private final ProgressImageListener progressListener;
    private int imageSize;
    // loads asked for while paused, by view; null when not paused
    private java.util.LinkedHashMap<ImageView, Object[]> pending;

    public ImageFetcher(Context context) {
        super(context);
        int size = context.getResources().getDimensionPixelSize(R.dimen.grid_icon_size);
        roundedResize = new RoundedResizeProcessor(context, size);
        resize = new ResizeProcessor(context, size);
        progressListener = new ProgressImageListener();
    }

    @Override
    public void a(ImageView view, String url) {
        loadDefault(view, url);
    }

    public void loadImage(ImageView view, String url, org.droidparts.g.b.b listener) {
        super.a(view, url, 200, null, listener);
    }

    public void loadDefault(ImageView view, String url) {
        super.a(view, url, 200);
    }

    public void loadRounded(ImageView view, String url) {
        super.a(view, url, 200, roundedResize);
    }

    public void loadResized(ImageView view, String url) {
        super.a(view, url, 200, resize);
    }

    public void loadWithProgress(ImageView view, String url) {
        super.a(view, url, 200, null, progressListener);
    }

    public void loadOriginal(ImageView view, String url) {
        super.a(view, url, 0);
    }

    // loads the image at once (for app widgets), scaled to the image size if one is set
    public Bitmap fetchBitmap(String url, org.droidparts.g.b.a_2 processor, ImageView hint) throws Exception {
        java.io.InputStream in = new java.net.URL(url).openStream();
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (processor != null) {
                return processor.a(bitmap);
            }
            return imageSize > 0 ? org.droidparts.i.b.b.a(bitmap, imageSize, false) : bitmap;
        } finally {
            in.close();
        }
    }

    public void setImageSize(int size) {
        imageSize = size;
    }

    // all loads end here
    @Override
    public void a(ImageView view, String url, int fadeMillis, org.droidparts.g.b.a_2 processor,
            org.droidparts.g.b.b listener) {
        if (pending != null) {
            pending.put(view, new Object[] { url, fadeMillis, processor, listener });
        } else {
            super.a(view, url, fadeMillis, processor, listener);
        }
    }

    public void pause() {
        if (pending == null) {
            pending = new java.util.LinkedHashMap<ImageView, Object[]>();
        }
    }

    public void resume(boolean loadPending) {
        java.util.LinkedHashMap<ImageView, Object[]> loads = pending;
        pending = null;
        if (loads != null && loadPending) {
            for (java.util.Map.Entry<ImageView, Object[]> e : loads.entrySet()) {
                Object[] v = e.getValue();
                a(e.getKey(), (String) v[0], (Integer) v[1], (org.droidparts.g.b.a_2) v[2],
                        (org.droidparts.g.b.b) v[3]);
            }
        }
    }

}
