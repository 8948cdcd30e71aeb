package com.obneza.pro;

import java.lang.reflect.Field;

/**
 * The application Robolectric runs in place of the manifest's (its "Test" + name rule). On a device each start is a
 * new process; Robolectric keeps one sandbox's classes from test to test and ends each test's application with
 * onTerminate, which drops DroidParts' dependency provider but leaves it marked as read. So each test's application
 * marks it unread first, and the app's DependencyProvider is made anew for it.
 */
public class TestApplication extends Application {

	@Override
	public void onCreate() {
		try {
			Field inited = Class.forName("org.droidparts.inner.reader.DependencyReader").getDeclaredField("inited");
			inited.setAccessible(true);
			// The field is static, so the target is null. It must be false before super.onCreate
			// so that DroidParts reads this test's provider.
			inited.setBoolean(null, false);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}

}
