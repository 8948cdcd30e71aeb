// Stand-in for DroidParts' ArrayAdapter base (not served by any registry): keeps a LayoutInflater, injects the
// subclass's fields and replaces its items with a(Collection).
package org.droidparts.b.c;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.List;

import org.droidparts.Injector;

public class a<T> extends ArrayAdapter<T> {

	protected final LayoutInflater layoutInflater;

	public a(Context ctx, List<T> items) {
		this(ctx, 0, 0, items);
	}

	public a(Context ctx, int layoutRes, List<T> items) {
		this(ctx, layoutRes, 0, items);
	}

	public a(Context ctx, int layoutRes, int textViewId, List<T> items) {
		super(ctx, layoutRes, textViewId, items);
		layoutInflater = LayoutInflater.from(ctx);
		Injector.inject(ctx, this);
	}

	public void a(Collection<T> items) {
		setNotifyOnChange(false);
		clear();
		addAll(items);
		notifyDataSetChanged();
	}

}
