// Stand-in for DroidParts' image fetcher (not served by any registry): downloads images over HttpURLConnection
// on worker threads, decodes (and processes) them, keeps them in a memory cache and sets them on the ImageView
// that still asks for that URL, fading in over the given milliseconds; the listener hears start, progress, result.
package org.droidparts.g.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c {

	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());

	// the URL (with processor key) each view waits for; UI thread only
	private final Map<ImageView, String> wanted = new WeakHashMap<>();

	public c(Context ctx) {
	}

	public void a(ImageView view, String url) {
		a(view, url, 0, null, null);
	}

	public void a(ImageView view, String url, b listener) {
		a(view, url, 0, null, listener);
	}

	public void a(ImageView view, String url, int fadeMillis) {
		a(view, url, fadeMillis, null, null);
	}

	public void a(ImageView view, String url, int fadeMillis, a_2 processor) {
		a(view, url, fadeMillis, processor, null);
	}

	public void a(final ImageView view, final String url, final int fadeMillis, final a_2 processor, final b listener) {
		final String key = processor != null ? url + "#" + processor.a() : url;
		wanted.put(view, key);
		Bitmap cached = url != null ? cache.get(key) : null;
		if (cached != null) {
			show(view, url, key, cached, 0, listener);
			return;
		}
		if (listener != null) {
			listener.a(view, url);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap bm = fetch(view, url, processor, listener);
					if (bm != null) {
						cache.put(key, bm);
					}
					post(view, url, key, bm, fadeMillis, listener);
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.a(view, url, e);
							}
						}
					});
				}
			}
		});
	}

	private Bitmap fetch(final ImageView view, final String url, a_2 processor, final b listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			final int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				final int done = out.size();
				if (listener != null && total > 0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.a(view, url, total, done);
						}
					});
				}
			}
			byte[] data = out.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			if (processor != null && processor.b() > 0 && processor.c() > 0) {
				// decode at the smallest power-of-two step still covering the processor's size
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				while (opts.outWidth / (opts.inSampleSize * 2) >= processor.b()
						&& opts.outHeight / (opts.inSampleSize * 2) >= processor.c()) {
					opts.inSampleSize *= 2;
				}
				opts.inJustDecodeBounds = false;
			}
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			return bm != null && processor != null ? processor.a(bm) : bm;
		} finally {
			conn.disconnect();
		}
	}

	private void post(final ImageView view, final String url, final String key, final Bitmap bm, final int fadeMillis,
			final b listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				show(view, url, key, bm, fadeMillis, listener);
			}
		});
	}

	private void show(ImageView view, String url, String key, Bitmap bm, int fadeMillis, b listener) {
		if (key.equals(wanted.get(view))) {
			wanted.remove(view);
			if (bm != null) {
				view.setImageBitmap(bm);
				if (fadeMillis > 0) {
					view.setAlpha(0f);
					view.animate().alpha(1f).setDuration(fadeMillis);
				}
			}
		}
		if (listener != null) {
			listener.a(view, url, bm);
		}
	}

}
