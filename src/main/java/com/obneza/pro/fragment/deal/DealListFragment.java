/*
 * Shows deals in a list that renders either one deal per row or several per row as a grid,
 * following a stored preference. A touch listener records which column was tapped, so a row click
 * can be mapped to a single deal whose id goes to the parent activity. The adapter's cursor is
 * published to Application whenever the adapter changes or a deal is clicked. The list is
 * requeried on each resume after the first. Subclasses supply the adapter through setAdapter.
 */
package com.obneza.pro.fragment.deal;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obneza.pro.Application;
import com.obneza.pro.R;
import com.obneza.pro.activity.deal.DealDetailActivity;
import com.obneza.pro.adapter.deal.DealListAdapter;
import com.obneza.pro.storage.AppPreferences;
import com.obneza.pro.fragment.BaseListFragment;
import com.obneza.pro.util.ActionCallback;
import com.obneza.pro.util.CategoryUtil;
import com.obneza.pro.util.DialogFactory;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectParentActivity;
import org.droidparts.annotation.inject.InjectView;

public abstract class DealListFragment extends BaseListFragment implements
		View.OnTouchListener {

	@InjectParentActivity
	protected DealSelectionListener listener;

	@InjectDependency
	protected DialogFactory dialogFactory;

	@InjectDependency
	protected AppPreferences prefsManager;

	@InjectView(id = android.R.id.list)
	ListView listView;

	DealListAdapter adapter;

	/**
	 * Column under the last finger lift; onTouch sets it and the following onListItemClick reads
	 * it.
	 */
	private int touchColumn;

	/**
	 * Index of the chosen deal in the adapter's data, not a list row; the row comes from dividing
	 * by the column count.
	 */
	int selectedPosition;

	private MenuItem gridModeMenuItem;

	private boolean gridMode;

	private boolean firstResume = true;

	/**
	 * Posted to the list so the jump runs after pending layout. Example: deal 7 with 3 columns
	 * gives row 7 / 3 = 2.
	 */
	private final Runnable scrollToSelection = new Runnable() {

		@Override
		public void run() {
			int indx = selectedPosition / adapter.getColumnCount();
			listView.setSelection(indx);
		}

	};

	private final ActionCallback markSeenListener = new ActionCallback() {

		@Override
		public void onAction() {
			adapter.reload();
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setOnTouchListener(this);
		listView.setSelector(android.R.color.transparent);
		// Only reads the preference here; the list colours and menu follow in
		// onPrepareOptionsMenu.
		gridMode = prefsManager.isListGridMode();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume follows creation, when the adapter is fresh; later resumes, such as
		// returning from another screen, requery it.
		if (firstResume) {
			firstResume = false;
		} else {
			refreshList();
		}
	}

	public void refreshList() {
		if (adapter != null) {
			adapter.requeryData();
		}
		updateCursor();
	}

	// ActionBar options

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.options_deals, menu);
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		// The item is kept so updateGridModeMenu can change it later; until this runs, that method
		// does nothing.
		gridModeMenuItem = menu.findItem(R.id.menu_list_grid_mode);
		updateGridModeMenu();
		updateListStyle();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rv = true;
		switch (item.getItemId()) {

		case R.id.menu_mark_seen:
			dialogFactory.createMarkSeenDialog(markSeenListener).show();
			break;

		case R.id.menu_list_grid_mode:
			// Order matters: updateGridModeMenu re-reads gridMode from the toggled preference, so
			// the adapter and style below see the new mode. That re-read happens only once the
			// menu item is known; before that, gridMode keeps its old value.
			prefsManager.toggleListGridMode();
			updateGridModeMenu();
			adapter.setGridMode(gridMode);
			updateListStyle();
			break;

		default:
			rv = super.onOptionsItemSelected(item);
			break;
		}
		return rv;
	}

	// list interaction

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Records the column on ACTION_UP only. Example: a 600 px wide list with 3 columns gives
		// 200 px columns, and a lift at x = 450 gives column 2. Returning false lets the list
		// still handle the touch and fire the item click.
		if (event.getAction() == MotionEvent.ACTION_UP && adapter != null) {
			int columnWidth = listView.getWidth()
					/ adapter.getColumnCount();
			touchColumn = (int) event.getX() / columnWidth;
		}
		return false;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		int indx = adapter.getDealIndex(position, touchColumn);
		// Indexes at or past getRawCount are ignored, so a tap that maps beyond the last deal does
		// nothing.
		if (indx < adapter.getRawCount()) {
			selectedPosition = indx;
			updateCursor();
			// The cursor is published and moved to the chosen deal before the parent activity is
			// told its id.
			Application.moveCursorTo(selectedPosition);
			listener.onDealSelected(adapter.getItemId(selectedPosition));
		}
	}

	// adapter management

	public void setAdapter(DealListAdapter adapter) {
		// The adapter is swapped only when something differs: no current or no new adapter,
		// another adapter class, another grid mode, or a cursor that CategoryUtil.isSameCursor
		// does not match. Otherwise the current adapter and its scroll position stay.
		if (this.adapter == null || adapter == null
				|| this.adapter.getClass() != adapter.getClass()
				|| this.adapter.isGridMode() != adapter.isGridMode()
				|| !CategoryUtil.isSameCursor(this.adapter.getCursor(),
						adapter.getCursor())) {
			this.adapter = adapter;
			setListAdapter(this.adapter);
			updateCursor();
			// The list view exists only after injection, so the scroll listener and the reset to
			// the top are skipped for an adapter set earlier.
			if (isInjected()) {
				listView.setOnScrollListener(this.adapter);
				listView.setSelectionAfterHeaderView();
			}
		}
	}

	// scrolling to items

	public void scrollToDeal(Intent intent) {
		int lastPos = DealDetailActivity.getLastPosition(intent);
		// -1 means the intent carries no position; an unchanged position or a missing adapter also
		// skips the scroll.
		if (lastPos != -1 && lastPos != selectedPosition
				&& adapter != null) {
			selectedPosition = lastPos;
			listView.post(scrollToSelection);
		}
	}

	// UI updates

	public void updateGridModeMenu() {
		if (gridModeMenuItem != null) {
			// Also refreshes gridMode, which updateListStyle and the grid toggle rely on. The
			// title and icon name the mode a tap switches to, not the current one.
			gridMode = prefsManager.isListGridMode();
			int titleResId = gridMode ? R.string.list_view
					: R.string.grid_view;
			gridModeMenuItem.setTitle(titleResId);
			int iconResId = gridMode ? R.drawable.ic_ab_collections_view_as_list
					: R.drawable.ic_ab_collections_view_as_grid;
			gridModeMenuItem.setIcon(iconResId);
		}
	}

	public void updateListStyle() {
		int colorResId = gridMode ? R.color.background_gray : R.color.white;
		listView.setBackgroundResource(colorResId);

		// Grid mode gets a gray background and no divider; list mode gets white with the light
		// holo divider.
		Drawable divider = gridMode ? null : getResources()
				.getDrawable(R.drawable.abs__list_divider_holo_light);
		listView.setDivider(divider);
	}

	private void updateCursor() {
		// Publishes null when there is no adapter, so clearing the adapter also clears
		// Application's cursor.
		Application.setCurrentCursor(adapter != null ? adapter.getCursor()
				: null);
	}

}
