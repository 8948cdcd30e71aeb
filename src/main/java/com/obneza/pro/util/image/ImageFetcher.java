package com.obneza.pro.util.image;

import android.content.Context;
import android.widget.ImageView;

import com.obneza.pro.R;

public class ImageFetcher extends org.droidparts.g.b.c {

    private final RoundedResizeProcessor roundedResize;
    private final ResizeProcessor resize;
    private final ProgressImageListener progressListener;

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

}
