// Stand-in for DroidParts' JSON serializer (not served by any registry): maps @Key fields
// (the class's and its superclasses') to and from a JSONObject.
package org.droidparts.h.a;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.droidparts.annotation.json.Key;
import org.droidparts.f.b;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class a<T extends b> {

	private final Class<T> cls;
	private final ArrayList<Field> fields = new ArrayList<Field>();

	public a(Class<T> cls, Context ctx) {
		this.cls = cls;
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(Key.class)) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
	}

	public JSONObject a(T obj) throws JSONException {
		JSONObject json = new JSONObject();
		try {
			for (Field f : fields) {
				Object val = f.get(obj);
				if (val instanceof int[]) {
					JSONArray arr = new JSONArray();
					for (int i : (int[]) val) {
						arr.put(i);
					}
					val = arr;
				}
				json.put(key(f), val == null ? JSONObject.NULL : val);
			}
		} catch (IllegalAccessException e) {
			throw new JSONException(e.toString());
		}
		return json;
	}

	public T b(JSONObject json) throws JSONException {
		try {
			T obj = newInstance();
			for (Field f : fields) {
				String key = key(f);
				if (!json.has(key)) {
					if (f.getAnnotation(Key.class).optional()) {
						continue;
					}
					throw new JSONException("Required key '" + key + "' missing in " + cls.getSimpleName());
				}
				Object val = json.get(key);
				Class<?> type = f.getType();
				if (val == JSONObject.NULL) {
					if (!type.isPrimitive()) {
						f.set(obj, null);
					}
				} else if (type == String.class) {
					// arrays and objects land as their JSON text
					f.set(obj, val.toString());
				} else if (type == int.class) {
					f.setInt(obj, json.getInt(key));
				} else if (type == long.class) {
					f.setLong(obj, json.getLong(key));
				} else if (type == double.class) {
					f.setDouble(obj, json.getDouble(key));
				} else if (type == boolean.class) {
					String s = val.toString();
					f.setBoolean(obj, val instanceof Number ? ((Number) val).intValue() != 0
							: "true".equalsIgnoreCase(s) || "1".equals(s));
				} else if (type == int[].class) {
					// a JSON array, its text, or a bare comma list
					String s = val.toString().trim();
					JSONArray arr = (val instanceof JSONArray) ? (JSONArray) val
							: new JSONArray(s.startsWith("[") ? s : "[" + s + "]");
					int[] ints = new int[arr.length()];
					for (int i = 0; i < ints.length; i++) {
						ints[i] = arr.getInt(i);
					}
					f.set(obj, ints);
				} else {
					throw new JSONException("Unsupported type " + type + " of " + f.getName());
				}
			}
			return obj;
		} catch (ReflectiveOperationException e) {
			throw new JSONException(e.toString());
		}
	}

	public ArrayList<T> a(JSONArray arr) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			for (int i = 0; i < arr.length(); i++) {
				list.add(b(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return list;
	}

	// has a non-null value for the key
	public boolean a(JSONObject json, String key) {
		return !json.isNull(key);
	}

	private T newInstance() throws ReflectiveOperationException {
		java.lang.reflect.Constructor<T> ctor = cls.getDeclaredConstructor();
		ctor.setAccessible(true);
		return ctor.newInstance();
	}

	private static String key(Field f) {
		String name = f.getAnnotation(Key.class).name();
		return name.isEmpty() ? f.getName() : name;
	}
}
