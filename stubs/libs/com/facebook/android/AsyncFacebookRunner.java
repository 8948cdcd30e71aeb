// Stand-in for the old Facebook Android SDK's Graph request runner (AsyncFacebookRunner):
// answers "/me" with the signed-in session's identity (see Facebook), at once on the caller's thread.
package com.facebook.android;

public class AsyncFacebookRunner {

	public interface RequestListener {

		void onComplete(String response);

	}

	private final Facebook session;

	public AsyncFacebookRunner(Facebook session) {
		this.session = session;
	}

	public void request(String graphPath, RequestListener listener) {
		// Unlike the SDK, which runs requests on a background thread, this answers at once; other
		// paths never call back.
		if ("/me".equals(graphPath) && session.me != null) {
			listener.onComplete(session.me.toString());
		}
	}

}
