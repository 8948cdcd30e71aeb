package com.obneza.pro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.obneza.pro.backend.Backend;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part for tests and the start harness: keeps the backend stand-in running, runs the services the
 * app starts (Robolectric only records them) and lets the main looper and the background tasks finish their work.
 */
public class Host {

	private static Backend backend;

	// the application (one a test) the stand-in was started for
	private static Object application;

	/** The backend stand-in, started afresh from its seed data for each test. */
	public static Backend backend() {
		// one started in another Robolectric sandbox (another class loader) may hold the port: stop it first
		Object current = System.getProperties().get(Backend.class.getName());
		// The backend is restarted when there is none, when the property holds one from another
		// sandbox, or when a new test runs with a new Application.
		if (backend == null || current != backend || application != RuntimeEnvironment.getApplication()) {
			if (current != null) {
				try {
					// That object's class comes from another class loader, so a cast to this
					// Backend would fail; stop() is called by reflection instead.
					current.getClass().getMethod("stop").invoke(current);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
			backend = new Backend();
			backend.start();
			application = RuntimeEnvironment.getApplication();
			// System properties are shared by every class loader in the JVM, so the next sandbox
			// can find this instance.
			System.getProperties().put(Backend.class.getName(), backend);
		}
		return backend;
	}

	/** Runs every service the app has started, in order, as the device would. */
	public static void runStartedServices() throws Exception {
		Intent intent;
		// The loop also drains services started while earlier ones were handled.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			IntentService service = Robolectric.buildService((Class<IntentService>) cls, intent).create().get();
			// onHandleIntent is protected and runs here on the test thread, one intent at a time.
			Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
			handle.setAccessible(true);
			handle.invoke(service, intent);
		}
	}

	/** Runs services, background tasks and the main looper until done is true (10 s at most). */
	public static void until(BooleanSupplier done) throws Exception {
		// 400 × 25 ms gives about 10 s of waiting, plus the work itself.
		for (int i = 0; i < 400; i++) {
			runStartedServices();
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** The titles of the deals a list's cursor adapter shows, in order (none while it has no adapter). */
	public static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		if (list.getAdapter() instanceof CursorAdapter) {
			Cursor c = ((CursorAdapter) list.getAdapter()).getCursor();
			for (c.moveToPosition(-1); c.moveToNext();) {
				titles.add(c.getString(c.getColumnIndex("title")));
			}
		}
		return titles;
	}

	/** Lets pending work finish for a moment. */
	public static void settle() throws Exception {
		// 20 × 25 ms gives about half a second. Work slower than that is not waited for.
		for (int i = 0; i < 20; i++) {
			runStartedServices();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

}
