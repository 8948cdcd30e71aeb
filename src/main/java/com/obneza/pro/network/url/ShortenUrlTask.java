/*
 * Shortens a long URL through the bit.ly v3 shorten API and returns the reply body.
 */
package com.obneza.pro.network.url;

import android.content.Context;

import com.obneza.pro.network.BaseRequestTask;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.droidparts.util.Strings;

public class ShortenUrlTask extends BaseRequestTask<String> {

	private final String longUrl;

	public ShortenUrlTask(Context context, AsyncTaskResultListener<String> listener,
			String longUrl) {
		super(context, false, listener);
		this.longUrl = longUrl;
	}

	@Override
	protected String onExecute() {
		return shortenUrl();
	}

	protected String shortenUrl() {
		// format=txt makes the reply the short URL as plain text, so the body is returned as-is
		// with no parsing. The long URL is percent-encoded as a query value.
		String bitlyURL = String.format(
				"http://api.bit.ly/v3/shorten?format=txt"
						+ "&login=%s&apiKey=%s&longUrl=%s", "YOUR_BITLY_LOGIN",
				"YOUR_BITLY_API_KEY", android.net.Uri.encode(longUrl));
		return restClient.get(bitlyURL).body;
	}

}
