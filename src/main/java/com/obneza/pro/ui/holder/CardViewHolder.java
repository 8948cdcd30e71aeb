/*
 * Holds the child views of a card row, looked up by id when the holder is built from the row view.
 * Adapters write the public fields directly. The expired overlay and the private favourite and
 * front-page edge markers are switched only through the visibility setters.
 */
package com.obneza.pro.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obneza.pro.R;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.ui.ViewUtils;

public class CardViewHolder extends org.droidparts.adapter.holder.ViewHolder {

	@InjectView(id = R.id.view_cell)
	public View cellView;

	@InjectView(id = R.id.view_image)
	public ImageView imageView;
	@InjectView(id = R.id.view_title)
	public TextView titleView;
	@InjectView(id = R.id.view_subtitle_1)
	public TextView subtitle1View;

	@InjectView(id = R.id.view_unread_indicator)
	public View unreadView;
	@InjectView(id = R.id.view_expired_indicator)
	public View expiredOverlayView;

	/**
	 * Each count has a container, an icon and a text view, so callers can hide the whole group or
	 * update only its icon or number.
	 */
	@InjectView(id = R.id.view_like_count)
	public View likeCountView;
	@InjectView(id = R.id.view_like_count_icon)
	public ImageView likeCountImageView;
	@InjectView(id = R.id.view_like_count_text)
	public TextView likeCountTextView;

	@InjectView(id = R.id.view_save_count)
	public View saveCountView;
	@InjectView(id = R.id.view_save_count_icon)
	public ImageView saveCountImageView;
	@InjectView(id = R.id.view_save_count_text)
	public TextView saveCountTextView;

	@InjectView(id = R.id.view_comment_count)
	public View commentCountView;
	@InjectView(id = R.id.view_comment_count_icon)
	public ImageView commentCountImageView;
	@InjectView(id = R.id.view_comment_count_text)
	public TextView commentCountTextView;

	// edge indicators
	@InjectView(id = R.id.view_favorite_indicator)
	private ImageView favoriteEdgeView;
	@InjectView(id = R.id.view_frontpage_indicator)
	private ImageView frontpageEdgeView;

	public CardViewHolder(View view) {
		super(view);
	}

	// the view helper takes the hidden state, hence the negation
	public void setExpiredVisible(boolean isVisible) {
		// true makes the view VISIBLE and false makes it INVISIBLE, so the card keeps its layout
		// space either way.
		ViewUtils.setInvisible(!isVisible, expiredOverlayView);
	}

	public void setFavoriteVisible(boolean isVisible) {
		ViewUtils.setInvisible(!isVisible, favoriteEdgeView);
	}

	public void setFrontpageVisible(boolean isVisible) {
		ViewUtils.setInvisible(!isVisible, frontpageEdgeView);
	}

}
