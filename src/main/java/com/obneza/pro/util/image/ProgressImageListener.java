package com.obneza.pro.util.image;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.droidparts.g.b.b;
import org.droidparts.i.b.g;

class ProgressImageListener implements b {

    @Override
    public void a(ImageView view, String url) {
        ProgressBar progressDialog = findProgressBar(view);
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            g.b(false, progressDialog);
        }
    }

    @Override
    public void a(ImageView view, String url, int totalBytes,
            int downloadedBytes) {
        ProgressBar progressDialog = findProgressBar(view);
        if (progressDialog != null) {
            int progress = (int) ((float) downloadedBytes / totalBytes * 100);
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void a(ImageView view, String url, Exception e) {
        a(view, url, (Bitmap) null);
    }

    @Override
    public void a(ImageView view, String url, Bitmap loadedImage) {
        ProgressBar progressDialog = findProgressBar(view);
        if (progressDialog != null) {
            g.b(true, progressDialog);
        }
    }

    // The progress bar, if any, is stored as the image view's tag
    private ProgressBar findProgressBar(ImageView view) {
        return view != null && view.getTag() instanceof ProgressBar ? (ProgressBar) view.getTag() : null;
    }
}
