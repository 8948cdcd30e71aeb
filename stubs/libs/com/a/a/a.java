// Stand-in for the old Facebook Android SDK's Graph request runner (AsyncFacebookRunner; not served by any registry):
// answers "/me" with the signed-in session's identity (see d), at once on the caller's thread.
package com.a.a;

public class a {

	public interface RequestListener {

		void onComplete(String response);

	}

	private final d session;

	public a(d session) {
		this.session = session;
	}

	public void a(String graphPath, RequestListener listener) {
		if ("/me".equals(graphPath) && session.me != null) {
			listener.onComplete(session.me.toString());
		}
	}

}
