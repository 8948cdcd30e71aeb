// Stand-in for DroidParts' entity CursorAdapter (not served by any registry): runs a select for its cursor,
// reads the entity of each row and hands it to a(Context, View, T); g() re-runs the select.
package org.droidparts.b.a;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CursorAdapter;

import org.droidparts.Injector;
import org.droidparts.h.b.a.d;
import org.droidparts.h.b.c;

public abstract class b<T extends org.droidparts.f.a> extends CursorAdapter {

	protected final LayoutInflater layoutInflater;

	protected final c<T> b;

	private final Context ctx;

	private final d<T> select;

	public b(Class<T> cls, Context ctx, d<T> select) {
		super(ctx, select.a(), 0);
		this.ctx = ctx;
		this.select = select;
		layoutInflater = LayoutInflater.from(ctx);
		b = new c<T>(cls, ctx);
		Injector.inject(ctx, this);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		a(context, view, b.readRow(cursor));
	}

	public abstract void a(Context context, View view, T item);

	public T a(int position) {
		return b.readRow((Cursor) getItem(position));
	}

	public Context f() {
		return ctx;
	}

	public void g() {
		changeCursor(select.a());
	}

}
