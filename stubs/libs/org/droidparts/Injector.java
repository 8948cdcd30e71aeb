// Stand-in for DroidParts' injector (not served by any registry): fills @Inject* fields of an object
// from the app's dependency provider (manifest meta-data "droidparts_dependency_provider"), views, extras and resources.
package org.droidparts;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectParentActivity;
import org.droidparts.annotation.inject.InjectResource;
import org.droidparts.annotation.inject.InjectSystemService;
import org.droidparts.annotation.inject.InjectView;

public class Injector {

	private static b_2 provider;
	private static Context providerApp;
	private static final Map<Class<?>, List<Field>> fields = new HashMap<>();
	private static final Map<Class<?>, Method> getters = new HashMap<>();

	public static void inject(Context ctx, Object target) {
		inject(ctx, null, null, null, target);
	}

	// views from the dialog's window, dependencies from its context
	public static void inject(Dialog dialog, Object target) {
		inject(dialog.getContext(), dialog.getWindow().getDecorView(), null, null, target);
	}

	// each kind of field is filled only when its source is given: dependencies, resources and
	// system services need ctx, views need root, @InjectParentActivity needs host, extras need extras
	public static void inject(Context ctx, View root, Object host, Bundle extras, Object target) {
		try {
			for (Field f : annotatedFields(target.getClass())) {
				Class<?> type = f.getType();
				Object val;
				if (f.isAnnotationPresent(InjectView.class)) {
					if (root == null) {
						continue;
					}
					InjectView ann = f.getAnnotation(InjectView.class);
					View v = root.findViewById(ann.id());
					if (ann.click() && v != null) {
						v.setOnClickListener((View.OnClickListener) target);
					}
					val = v;
				} else if (f.isAnnotationPresent(InjectParentActivity.class)) {
					if (host == null) {
						continue;
					}
					val = type.isInstance(host) ? host : null;
				} else if (f.isAnnotationPresent(InjectBundleExtra.class)) {
					val = extras != null ? extras.get(f.getAnnotation(InjectBundleExtra.class).key()) : null;
					if (val == null) {
						continue;
					}
				} else if (ctx == null) {
					continue;
				} else if (f.isAnnotationPresent(InjectDependency.class)) {
					val = getDependency(ctx, type);
				} else if (f.isAnnotationPresent(InjectSystemService.class)) {
					val = ctx.getSystemService(type);
				} else {
					int id = f.getAnnotation(InjectResource.class).value();
					if (type == String[].class) {
						val = ctx.getResources().getStringArray(id);
					} else if (type == int[].class) {
						val = ctx.getResources().getIntArray(id);
					} else {
						val = ctx.getResources().getString(id);
					}
				}
				f.set(target, val);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	// the provider's getter whose return type is cls or a subtype; no getter gives null
	@SuppressWarnings("unchecked")
	public static <T> T getDependency(Context ctx, Class<T> cls) {
		b_2 p = provider(ctx);
		Method m;
		synchronized (getters) {
			if (!getters.containsKey(cls)) {
				Method found = null;
				for (Method cand : p.getClass().getMethods()) {
					Class<?>[] params = cand.getParameterTypes();
					if (cand.getDeclaringClass() != Object.class && cls.isAssignableFrom(cand.getReturnType())
							&& (params.length == 0 || params.length == 1 && params[0] == Context.class)) {
						found = cand;
						break;
					}
				}
				getters.put(cls, found);
			}
			m = getters.get(cls);
		}
		if (m == null) {
			return null;
		}
		try {
			return (T) (m.getParameterTypes().length == 0 ? m.invoke(p) : m.invoke(p, ctx));
		} catch (Exception e) {
			throw new IllegalStateException("Dependency " + cls.getName(), e);
		}
	}

	// one provider per application (process), class named in the manifest's <application> meta-data
	private static synchronized b_2 provider(Context ctx) {
		Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		if (provider == null || providerApp != app) {
			providerApp = app;
			try {
				String name = app.getPackageManager().getApplicationInfo(app.getPackageName(),
						PackageManager.GET_META_DATA).metaData.getString("droidparts_dependency_provider");
				provider = (b_2) Class.forName(name).getConstructor(Context.class).newInstance(app);
			} catch (Exception e) {
				throw new IllegalStateException("No dependency provider", e);
			}
		}
		return provider;
	}

	private static List<Field> annotatedFields(Class<?> cls) {
		synchronized (fields) {
			List<Field> list = fields.get(cls);
			if (list == null) {
				list = new ArrayList<>();
				for (Class<?> c = cls; c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
					for (Field f : c.getDeclaredFields()) {
						if (f.isAnnotationPresent(InjectView.class) || f.isAnnotationPresent(InjectParentActivity.class)
								|| f.isAnnotationPresent(InjectBundleExtra.class) || f.isAnnotationPresent(InjectDependency.class)
								|| f.isAnnotationPresent(InjectSystemService.class) || f.isAnnotationPresent(InjectResource.class)) {
							f.setAccessible(true);
							list.add(f);
						}
					}
				}
				fields.put(cls, list);
			}
			return list;
		}
	}

}
