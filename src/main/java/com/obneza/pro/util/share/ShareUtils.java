package com.obneza.pro.util.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obneza.pro.R;
import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.util.DealTextFormatter;
import com.obneza.pro.util.share.facebook.FacebookSessionCallback;

/**
 * Sharing through the apps installed on the device.
 */
public class ShareUtils {

    public static void shareDeal(Activity activity, Deal deal, String message) {
        // The user's message comes first, then the deal text, built without a short link.
        share(activity, message + "\n" + DealTextFormatter.buildShareText(deal, null));
    }

    public static void shareApp(Activity activity, String message) {
        share(activity, message + "\n" + activity.getString(R.string.share_app_text));
    }

    public static void onLoggedIn(Activity activity, com.facebook.android.Facebook session, FacebookSessionCallback callback) {
        // Only forwards the session. The activity is not used.
        callback.onSession(session);
    }

    public static void email(Activity activity, String subject, CharSequence body) {
        // ACTION_SENDTO with a bare mailto: URI narrows the choice to e-mail apps.
        start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body));
    }

    public static void textMessage(Activity activity, String text) {
        // "sms_body" is the extra that messaging apps read as the prefilled text.
        start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text));
    }

    public static void share(Activity activity, String text) {
        start(activity, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    public static void start(Activity activity, Intent intent) {
        // Every share goes through a chooser with no title, so the user picks the app each time.
        activity.startActivity(Intent.createChooser(intent, null));
    }

}
