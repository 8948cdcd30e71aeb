// Stand-in for DroidParts' intent factory (not served by any registry): e-mail and view intents.
package org.droidparts.i.a;

import android.content.Intent;
import android.net.Uri;

public class a {

	public static Intent a(String to, String cc, String subject, String body, Uri attachment) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType(attachment != null ? "*/*" : "message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		if (cc != null) {
			intent.putExtra(Intent.EXTRA_CC, new String[] { cc });
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body);
		if (attachment != null) {
			intent.putExtra(Intent.EXTRA_STREAM, attachment);
		}
		return intent;
	}

	public static Intent f(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

}
