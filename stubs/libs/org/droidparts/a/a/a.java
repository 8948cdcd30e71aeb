// Stand-in for DroidParts' ActionBarSherlock activity base (not served by any registry): injects dependencies
// and intent extras in onCreate, views once the content is set; c(boolean) shows the indeterminate progress.
package org.droidparts.a.a;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.droidparts.Injector;

public class a extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Injector.inject(this, null, null, getIntent() != null ? getIntent().getExtras() : null, this);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		Injector.inject(null, getWindow().getDecorView(), null, null, this);
	}

	public void c(boolean visible) {
		setSupportProgressBarIndeterminateVisibility(visible);
	}

}
