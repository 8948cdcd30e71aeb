/*
 * Drives a ProgressBar kept in an ImageView's tag as an image fetch moves on. It resets and shows
 * the bar when a fetch is added, and sets a percentage as bytes arrive. It hides the bar again on
 * success or failure. Views whose tag is not a ProgressBar are ignored.
 */
package com.obneza.pro.util.image;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.droidparts.net.image.ImageFetchListener;
import org.droidparts.util.ui.ViewUtils;

class ProgressImageListener implements ImageFetchListener {

    @Override
    public void onFetchAdded(ImageView view, String url) {
        ProgressBar progressDialog = findProgressBar(view);
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            ViewUtils.setGone(false, progressDialog);
        }
    }

    @Override
    public void onFetchProgressChanged(ImageView view, String url, int totalBytes,
            int downloadedBytes) {
        ProgressBar progressDialog = findProgressBar(view);
        if (progressDialog != null) {
            // Float division keeps the fraction before scaling; 512 of 2048 bytes gives 0.25 × 100
            // = 25, whereas integer division would give 0.
            int progress = (int) ((float) downloadedBytes / totalBytes * 100);
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void onFetchFailed(ImageView view, String url, Exception e) {
        // Failure reuses the completion path so the bar is hidden either way; the null bitmap is
        // not read there.
        onFetchCompleted(view, url, null);
    }

    @Override
    public void onFetchCompleted(ImageView view, String url, Bitmap loadedImage) {
        ProgressBar progressDialog = findProgressBar(view);
        if (progressDialog != null) {
            ViewUtils.setGone(true, progressDialog);
        }
    }

    // The progress bar, if any, is stored as the image view's tag
    private ProgressBar findProgressBar(ImageView view) {
        // Checking the type covers both a null tag and a tag of another kind.
        return view != null && view.getTag() instanceof ProgressBar ? (ProgressBar) view.getTag() : null;
    }
}
