/*
 * Collects a deal from a form with a title, description, category spinner and optional image. When
 * submit is chosen, it hands the deal to the parent activity's SubmitListener. imageBitmap is the
 * shared image state: a(Bitmap) sets it, fillForm clears it, the fetch callback fills it and
 * buildSubmission reads it. fillForm pre-fills the form from a StatusMessage and fetches its image
 * in the background. Rejected input is shown through DialogFactory and nothing is submitted.
 */
package com.obneza.pro.fragment.submit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obneza.pro.R;
import com.obneza.pro.spinner.CategorySpinnerAdapter;
import com.obneza.pro.model.misc.DealCategory;
import com.obneza.pro.model.misc.StatusMessage;
import com.obneza.pro.util.ActivityResultHandler;
import com.obneza.pro.util.CategoryUtil;
import com.obneza.pro.util.DialogFactory;
import com.obneza.pro.util.InputValidator;
import com.obneza.pro.util.image.ImageFetcher;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectParentActivity;
import org.droidparts.annotation.inject.InjectResource;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.i.b.d;
import org.droidparts.util.ui.ViewUtils;
import org.droidparts.util.Strings;
import org.droidparts.widget.ClearableEditText;

public class SubmitDealFragment extends org.droidparts.fragment.sherlock.Fragment implements View.OnClickListener, d {

    @InjectParentActivity
    private org.droidparts.activity.sherlock.FragmentActivity activity;

    @InjectParentActivity
    private SubmitListener listener;

    @InjectDependency
    private ImageFetcher imageFetcher;

    @InjectDependency
    private DialogFactory dialogFactory;

    /**
     * Replaced in onActivityCreated by CategoryUtil.processCategoryIds. buildSubmission indexes it
     * by spinner position, so it needs an entry for each position.
     */
    @InjectResource(R.array.categories_values)
    private int[] categoryIds;

    @InjectView(id = R.id.view_content, click = true)
    private View contentView;

    @InjectView(id = R.id.view_title)
    private ClearableEditText titleView;

    @InjectView(id = R.id.view_description)
    private ClearableEditText descriptionView;

    @InjectView(id = R.id.view_image, click = true)
    private ImageView imageView;

    @InjectView(id = R.id.view_category)
    private Spinner categorySpinner;

    private Drawable placeholderDrawable;

    /**
     * The full-size bitmap sent with the deal; only the on-screen copy is scaled. Null means no
     * image.
     */
    Bitmap imageBitmap;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_submit_deal, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Captured from the layout before any image is set, so the form can be reset to it later.
        placeholderDrawable = imageView.getDrawable();

        setHasOptionsMenu(true);
        CategorySpinnerAdapter adapter = new CategorySpinnerAdapter(categorySpinner, true);
        categorySpinner.setAdapter(adapter);

        categoryIds = CategoryUtil.processCategoryIds(categoryIds);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_submit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.menu_submit:
                DealCategory submission = buildSubmission();
                if (submission != null) {
                    listener.onSubmit(submission);
                }
                // The item counts as handled even when the submission was rejected and nothing was
                // sent.
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Any click, including one on the content area, hides the keyboard first.
        ViewUtils.setKeyboardVisible(v, false);

        if (v == imageView) {
            // Tells the picker whether an image is already chosen.
            boolean isImageGiven = imageBitmap != null;
            new ActivityResultHandler(activity, this).pickImage(isImageGiven);
        }
    }

    @Override
    public void a(Bitmap bitmap) {
        // Stores the unscaled bitmap and shows a copy scaled to the image view's current width;
        // null restores the placeholder.
        imageBitmap = bitmap;
        if (bitmap != null) {
            bitmap = org.droidparts.util.ui.BitmapUtils.getScaled(bitmap, imageView.getWidth(), true);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(placeholderDrawable);
        }
    }

    private DealCategory buildSubmission() {
        try {
            DealCategory deal = new DealCategory();
            // Any IllegalArgumentException raised while filling the deal is caught below. The
            // title comes first, so its failure stops the later checks.
            deal.title = InputValidator.validateText(titleView, 5, R.string.error_title_too_short);
            deal.description = InputValidator.validateText(descriptionView, 1, R.string.error_empty_description);
            // Maps spinner position to id, so position 2 reads categoryIds[2].
            deal.categoryId = categoryIds[categorySpinner.getSelectedItemPosition()];
            deal.image = imageBitmap;
            return deal;
        } catch (IllegalArgumentException e) {
            // Invalid input
            dialogFactory.showMessage(e.getMessage());
            // Null makes onOptionsItemSelected skip the listener.
            return null;
        }
    }

    public void fillForm(StatusMessage message) {
        titleView.setText(message.title);
        descriptionView.setText(message.description);

        // The image is reset first so an earlier pick is not submitted with the pre-filled text.
        imageView.setImageDrawable(placeholderDrawable);
        imageBitmap = null;

        if (Strings.isNotEmpty(message.img)) {
            // The fetcher puts the image into imageView, and the callback records the bitmap for
            // submission.
            imageFetcher.attachImage(imageView, message.img, 0, null, createImageCallback());
        }
    }

    private org.droidparts.net.image.ImageFetchListener createImageCallback() {
        return new org.droidparts.net.image.ImageFetchListener() {
            @Override
            public void onFetchAdded(ImageView imageView, String url) {
            }

            @Override
            public void onFetchProgressChanged(ImageView imageView, String url, int loadedBytes, int totalBytes) {
            }

            @Override
            public void onFetchFailed(android.widget.ImageView imageView, String url, Exception e) {
            }

            @Override
            public void onFetchCompleted(android.widget.ImageView imageView, String url, Bitmap bitmap) {
                // Only a non-null bitmap replaces imageBitmap, so a failed fetch leaves it null
                // and the deal is sent without an image.
                if (bitmap != null) {
                    imageBitmap = bitmap;
                }
            }
        };
    }
}
