/*
 * Binds a Deal cursor to a list, either as one card per row or as a grid where each row holds
 * several cards side by side. getCount reports rows, so the cursor position handed to bindView is
 * a row index, and getDealIndex maps row and cell back to a deal position. In list mode, getView
 * adds a date header where a deal's day differs from the row above. The adapter also pauses image
 * loading while the list flings.
 */
package com.obneza.pro.adapter.deal;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.obneza.pro.R;
import com.obneza.pro.ui.holder.CardViewHolder;
import com.obneza.pro.ui.holder.SectionViewHolder;
import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.dao.DealDao;
import com.obneza.pro.util.ColumnCounter;
import com.obneza.pro.util.DealTextFormatter;
import com.obneza.pro.util.RelativeDateFormatter;
import com.obneza.pro.util.image.ImageFetcher;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.util.ui.ViewUtils;

public abstract class DealListAdapter extends org.droidparts.adapter.cursor.EntityCursorAdapter<Deal> implements AbsListView.OnScrollListener {

	boolean gridMode;

	private int datestampIndex;

	private int timestampIndex;
	
	/**
	 * Image from the first inflated list-mode card, reused as the placeholder while icons load;
	 * grid cells get no placeholder.
	 */
	private Drawable placeholderDrawable;

	@InjectDependency
	private ImageFetcher imageFetcher;

	@InjectDependency
	private DealDao dealManager;

	private final ColumnCounter cellSizer;

	public DealListAdapter(Activity ctx, org.droidparts.persist.sql.stmt.Select<Deal> dealsCursor, boolean gridMode) {
		super(Deal.class, ctx, dealsCursor);
		this.gridMode = gridMode;
		cellSizer = new ColumnCounter(ctx);
	}

	/**
	 * Two view types keep grid rows and list rows in separate recycling pools, so a row inflated
	 * from one layout is not handed back for the other.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int pos) {
		return gridMode ? 1 : 0;
	}

	/**
	 * Returns rows, not deals: deals divided by columns, rounded up. For example, 10 deals in 3
	 * columns give ceil(3.33) = 4 rows. The screen size is refreshed first so the column count
	 * reflects it.
	 */
	@Override
	public int getCount() {
		cellSizer.refreshScreenSize();
		double list_size = (double) (super.getCount()) / (double) getColumnCount();
		return (int) Math.ceil(list_size);
	}

	public int getRawCount() {
		return super.getCount();
	}

	@Override
	public final View getView(int pos, View view, ViewGroup parent) {
		// using default implementation to reuse convert view
		view = super.getView(pos, view, parent);
		// rebuild the row when the column count no longer matches
		SectionViewHolder viewHolder = (SectionViewHolder) view.getTag();
		// A recycled grid row built for a different column count is discarded, and a new one is
		// inflated by passing a null convert view.
		if (gridMode && viewHolder.rows.size() != getColumnCount()) {
			view = super.getView(pos, null, parent);
		}
		Cursor cursor = getCursor();
		if (isListMode()) {
			if (datestampIndex == 0 && timestampIndex == 0) {
				datestampIndex = cursor.getColumnIndex("datestamp");
				timestampIndex = cursor.getColumnIndex("timestamp");
			}
			int datestamp = cursor.getInt(datestampIndex);
			int prevDatestamp = 0;
			// The first row has no predecessor, so prevDatestamp stays 0. Otherwise the cursor
			// steps back to read the previous row's datestamp, then forward again so it is left on
			// the current row.
			if (pos > 0) {
				cursor.moveToPrevious();
				prevDatestamp = cursor.getInt(datestampIndex);
				cursor.moveToNext();
			}
			String date = null;
			// A date string is only produced when the datestamp differs from the previous row's;
			// otherwise setSection gets null.
			if (datestamp != prevDatestamp) {
				long timestamp = cursor.getLong(timestampIndex);
				Context ctx = view.getContext();
				date = RelativeDateFormatter.formatFull(ctx, timestamp);
			}
			viewHolder.setSection(date);
		}
		return view;
	}

	@Override
	public final View newView(Context ctx, Cursor cursor, ViewGroup parent) {
		View view = isGridMode() ? layoutInflater.inflate(R.layout.list_row_deal_grid, null) : layoutInflater.inflate(
				R.layout.list_row_deal_list, null);
		SectionViewHolder viewHolder = new SectionViewHolder(view);
		view.setTag(viewHolder);
		// Each grid row gets getColumnCount() cells of equal fixed width, and each cell has its
		// own CardViewHolder in rows.
		if (isGridMode()) {
			int item_width = cellSizer.getItemWidth();
			LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(item_width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout container = ViewUtils.findViewById(view, R.id.view_cell_container);
			for (int i = 0; i < getColumnCount(); i++) {
				View cellView = layoutInflater.inflate(R.layout.view_deal_grid_cell, null);
				container.addView(cellView, cellParams);
				CardViewHolder cellViewHolder = new CardViewHolder(cellView);
				viewHolder.rows.add(cellViewHolder);
			}
		} else {
			CardViewHolder cardViewHolder = new CardViewHolder(view);
			viewHolder.rows.add(cardViewHolder);
			// The layout's default image is captured once for later use as the placeholder.
			if (placeholderDrawable == null) {
				placeholderDrawable = viewHolder.rows.get(0).imageView.getDrawable();
			}
		}
		return view;
	}

	@Override
	public void bindView(View view, Context ctx, Cursor cursor) {
		SectionViewHolder viewHolder = (SectionViewHolder) view.getTag();
		// The cursor stands on the row index, not a deal position; each cell's deal comes from
		// getDealIndex.
		int cursorIndex = cursor.getPosition();
		Drawable placeholder = isGridMode() ? null : placeholderDrawable;
		for (int pos = 0; pos < viewHolder.rows.size(); pos++) {
			final CardViewHolder cardViewHolder = viewHolder.rows.get(pos);
			// Cells past the last deal are hidden. With 10 deals in 3 columns, row 3 maps to deals
			// 9, 10 and 11, so the cells for 10 and 11 are gone.
			if (getDealIndex(cursorIndex, pos) > super.getCount() - 1) {
				// invisible cell to fill empty space
				ViewUtils.setGone(true, cardViewHolder.cellView);
			} else {
				ViewUtils.setGone(false, cardViewHolder.cellView);
				// data extraction
				final Deal deal = entityManager.read(getItemId(getDealIndex(cursorIndex,
						pos)));
				String iconUrl = isGridMode() ? deal.getIconUrl() : deal.iconUrl;
				// indicators
				cardViewHolder.setFrontpageVisible(hasNoForum(deal));
				cardViewHolder.setFavoriteVisible(deal.isFavorite);
				cardViewHolder.setExpiredVisible(deal.is_expired);
				// stats
				ViewUtils.setGone(deal.likesCount == 0, cardViewHolder.likeCountView);
				if (deal.likesCount != 0) {
					cardViewHolder.likeCountTextView.setText(deal.likesCount + "");
					if (deal.likesCount > 0) {
						cardViewHolder.likeCountImageView.setImageResource(R.drawable.i_count_like);
						cardViewHolder.likeCountTextView.setTextColor(view.getContext().getResources()
								.getColor(R.color.deal_stats_likes_positive));
					} else {
						cardViewHolder.likeCountImageView.setImageResource(R.drawable.i_count_unlike);
						cardViewHolder.likeCountTextView.setTextColor(view.getContext().getResources()
								.getColor(R.color.deal_stats_likes_negative));
					}
					if (deal.commentsCount == 0 && deal.favoritesCount == 0) {
						cardViewHolder.likeCountView.setBackgroundResource(R.drawable.deal_stats_item_first_bg);
					} else {
						cardViewHolder.likeCountView.setBackgroundResource(R.drawable.deal_stats_item_bg);
					}
				}
				ViewUtils.setGone(deal.favoritesCount == 0, cardViewHolder.saveCountView);
				if (deal.favoritesCount != 0) {
					cardViewHolder.saveCountTextView.setText(deal.favoritesCount + "");
					cardViewHolder.saveCountImageView.setImageResource(R.drawable.i_count_favorite);
					cardViewHolder.saveCountTextView.setTextColor(view.getContext().getResources()
							.getColor(R.color.deal_stats_saves_positive));
					if (deal.commentsCount == 0) {
						cardViewHolder.saveCountView.setBackgroundResource(R.drawable.deal_stats_item_first_bg);
					} else {
						cardViewHolder.saveCountView.setBackgroundResource(R.drawable.deal_stats_item_bg);
					}
				}
				ViewUtils.setGone(deal.commentsCount == 0, cardViewHolder.commentCountView);
				if (deal.commentsCount != 0) {
					cardViewHolder.commentCountTextView.setText(deal.commentsCount + "");
					cardViewHolder.commentCountImageView.setImageResource(R.drawable.i_count_comment);
					cardViewHolder.commentCountTextView.setTextColor(view.getContext().getResources()
							.getColor(R.color.deal_stats_comment_positive));
					cardViewHolder.commentCountView.setBackgroundResource(R.drawable.deal_stats_item_first_bg);
				}
				// text
				cardViewHolder.titleView.setText(DealTextFormatter.toSpannedHighlighted(getContext(), deal.title, false));
				cardViewHolder.subtitle1View.setText(deal.company);
				// image
				if (isGridMode()) {
					ViewGroup.LayoutParams params = cardViewHolder.imageView.getLayoutParams();
					params.height = params.width = cellSizer.getItemWidth();
				}
				ViewUtils.setGone(deal.isSeen, cardViewHolder.unreadView);
				// The placeholder is set before loading starts, so a recycled view does not keep
				// the previous deal's image while the new one loads.
				cardViewHolder.imageView.setImageDrawable(placeholder);
				imageFetcher.loadDefault(cardViewHolder.imageView, iconUrl);
			}
		}
	}

	/**
	 * Binding goes through the cursor-based bindView above; this per-entity variant throws if
	 * called.
	 */
	@Override
	public void bindView(Context ctx, View view, Deal item) {
		throw new UnsupportedOperationException();
	}

	/**
	 * A cell's deal position is columns × row + cell; for example, row 2, cell 1 in 3 columns is
	 * deal 7.
	 */
	public int getDealIndex(int curIndex, int pos) {
		return getColumnCount() * curIndex + pos;
	}

	public int getColumnCount() {
		return gridMode ? cellSizer.getColumnCount() : 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			imageFetcher.pause();
			break;
		default:
			imageFetcher.resume(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// noop
	}

	/**
	 * Clears the cached placeholder so the next list-mode row captures it again, then redraws in
	 * the new mode.
	 */
	public void setGridMode(boolean grid) {
		gridMode = grid;
		placeholderDrawable = null;
		notifyDataSetChanged();
	}

	public boolean isGridMode() {
		return gridMode;
	}

	/**
	 * Marks the current cursor's deals as seen before requerying, while the cursor still holds the
	 * rows that were displayed.
	 */
	public void reload() {
		dealManager.markCursorSeen(getCursor());
		requeryData();
	}

	protected boolean isListMode() {
		return !gridMode;
	}

	protected boolean hasNoForum(Deal deal) {
		return deal.forumId == 0;
	}

}
