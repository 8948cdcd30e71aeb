/*
 * Base for dialogs that let the user edit a message before sharing it. The constructor sets a
 * dimmed translucent window, inflates the share layout and then injects the annotated views. Both
 * buttons report clicks to onClick; any click dismisses the dialog, and only Post first passes the
 * message text to the subclass's share.
 */
package com.obneza.pro.util.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obneza.pro.R;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.Injector;

public abstract class ShareDialog extends Dialog implements View.OnClickListener {

    protected final Activity activity;

    @InjectView(id = R.id.view_icon)
    protected ImageView iconView;

    @InjectView(id = R.id.view_title)
    protected TextView titleView;

    @InjectView(id = R.id.view_description)
    protected TextView descriptionView;

    @InjectView(id = R.id.message_text)
    protected EditText messageView;

    /**
     * click = true registers this dialog as the button's click listener, which is how onClick
     * receives Post and Cancel.
     */
    @InjectView(id = R.id.btn_post, click = true)
    private Button postBtn;

    @InjectView(id = R.id.btn_cancel, click = true)
    private Button cancelBtn;

    public ShareDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        // Dims the activity behind the translucent, title-less window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The layout must be set before inject, because the InjectView fields are looked up by id
        // in it.
        setContentView(R.layout.dialog_fb_share);
        Injector.inject(this, this);
    }

    @Override
    public void onClick(View view) {
        // Compared by reference against the injected button; any other clicked view just
        // dismisses.
        if (view == postBtn) {
            share(messageView.getText().toString());
        }
        dismiss();
    }

    /**
     * Receives the message text as edited by the user, called just before the dialog is dismissed.
     */
    protected abstract void share(String message);

}
