// Stand-in for DroidParts' injecting AsyncTask (not served by any registry): runs d()/loadInBackground() off the
// UI thread, then calls a(result) or a(exception) and the listener (if any) on the UI thread.
package org.droidparts.concurrent.a;

import android.content.Context;
import android.os.AsyncTask;

import org.droidparts.Injector;

public abstract class c<R> extends AsyncTask<Object, Object, Object> {

	private final Context ctx;

	private final b<R> listener;

	private Exception error;

	public c(Context ctx, b<R> listener) {
		this.ctx = ctx;
		this.listener = listener;
		Injector.inject(ctx, this);
	}

	protected Context e() {
		return ctx;
	}

	// subclasses override either d() or loadInBackground(); each defaults to the other
	@SuppressWarnings("unchecked")
	protected R d() {
		try {
			return (R) loadInBackground();
		} catch (Exception e) {
			throw c.<RuntimeException>sneaky(e);
		}
	}

	protected Object loadInBackground() throws Exception {
		return d();
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			return loadInBackground();
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		if (error != null) {
			a(error);
			if (listener != null) {
				listener.b(error);
			}
		} else {
			a((R) result);
			if (listener != null) {
				listener.b((R) result);
			}
		}
	}

	protected void a(R result) {
	}

	protected void a(Exception e) {
	}

	// rethrows a checked exception unchanged, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Exception> T sneaky(Exception e) throws T {
		throw (T) e;
	}

}
