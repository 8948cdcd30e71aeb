/*
 * Turns stored deals from the forums selected for the widget into widget rows. The constructor
 * reads every matching deal once into the adapter's list, so later database changes are only seen
 * by a new instance. Each row gets a title, company, up to three stat badges and an icon fetched
 * on the calling thread. The widget detail activity uses the query and existence check, and the
 * widget service builds rows to preload icons.
 */
package com.obneza.pro.appwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.obneza.pro.R;
import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.storage.AppPreferences;
import com.obneza.pro.dao.DealDao;
import com.obneza.pro.util.DealTextFormatter;
import com.obneza.pro.util.image.ImageFetcher;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.util.Strings;

public class DealsRemoteViewsFactory extends org.droidparts.adapter.widget.ArrayAdapter<Deal> {

	@InjectDependency
	private ImageFetcher imageFetcher;
	@InjectDependency
	private AppPreferences prefsManager;
	@InjectDependency
	private DealDao dealManager;

	private final String packageName;

	public DealsRemoteViewsFactory(Context context) {
		super(context, new ArrayList<Deal>());
		packageName = context.getPackageName();
		// Uses dealManager and prefsManager, so both must already be injected when the constructor
		// reaches this line.
		setContent(dealManager.readAll(queryDeals()));
	}

	/**
	 * The same forum-filtered query feeds both the row list and the cursor the detail activity
	 * hands on.
	 */
	public Select<Deal> queryDeals() {
		int[] forumIds = prefsManager.getWidgetForums();
		return dealManager.byForums(forumIds);
	}

	/**
	 * Checks the database by id, not the list loaded in the constructor.
	 */
	public boolean hasDeal(long id) {
		return dealManager.read(id) != null;
	}

	/**
	 * pos must be below getCount(); callers check this first.
	 */
	public RemoteViews buildRow(int pos) {
		Deal deal = getItem(pos);
		RemoteViews removeViews = new RemoteViews(packageName,
				R.layout.appwidget_row_deal);
		// format main fields
		removeViews.setTextViewText(R.id.view_title,
				DealTextFormatter.toHighlightedHtml(getContext(), deal.title,
						false));
		removeViews.setTextViewText(R.id.view_subtitle_1, deal.company);
		// show deal stats if available
		boolean hasComments = deal.commentsCount > 0;
		String commentCount = hasComments ? String
				.valueOf(deal.commentsCount) : "";
		removeViews.setViewVisibility(R.id.view_comment_count,
				hasComments ? View.VISIBLE : View.GONE);
		if (hasComments) {
			removeViews
					.setTextViewText(R.id.view_comment_count_text, commentCount);
			int textColor = getContext().getResources().getColor(
					R.color.deal_stats_comment_positive);
			removeViews.setTextColor(R.id.view_comment_count_text, textColor);
			removeViews.setImageViewResource(R.id.view_comment_count_icon,
					R.drawable.i_count_comment);
			removeViews.setInt(R.id.view_comment_count, "setBackgroundResource",
					R.drawable.deal_stats_item_first_bg);
		}
		// Example: 0 comments, 3 favourites, -2 likes gives a favourites badge with the first
		// background, then a likes badge "-2" with the plain background.
		boolean hasFavourites = deal.favoritesCount > 0;
		String favCount = hasFavourites ? String
				.valueOf(deal.favoritesCount) : "";
		removeViews.setViewVisibility(R.id.view_save_count,
				hasFavourites ? View.VISIBLE : View.GONE);
		if (hasFavourites) {
			removeViews.setTextViewText(R.id.view_save_count_text, favCount);
			int textColor = getContext().getResources().getColor(
					R.color.deal_stats_saves_positive);
			removeViews.setTextColor(R.id.view_save_count_text, textColor);
			removeViews.setImageViewResource(R.id.view_save_count_icon,
					R.drawable.i_count_favorite);
			if (!hasComments) {
				removeViews.setInt(R.id.view_save_count,
						"setBackgroundResource",
						R.drawable.deal_stats_item_first_bg);
			} else {
				removeViews.setInt(R.id.view_save_count,
						"setBackgroundResource",
						R.drawable.deal_stats_item_bg);
			}
		}
		// Uses != 0, not > 0, because negative like counts are shown too, with the negative colour
		// and the unlike icon.
		boolean hasLikes = deal.likesCount != 0;
		String likeCount = hasLikes ? String
				.valueOf(deal.likesCount) : "";
		removeViews.setViewVisibility(R.id.view_like_count,
				hasLikes ? View.VISIBLE : View.GONE);
		if (hasLikes) {
			removeViews.setTextViewText(R.id.view_like_count_text, likeCount);
			if (deal.likesCount > 0) {
				removeViews.setTextColor(R.id.view_like_count_text,
						getContext().getResources().getColor(
								R.color.deal_stats_likes_positive));
				removeViews.setImageViewResource(R.id.view_like_count_icon,
						R.drawable.i_count_like);
			} else {
				removeViews.setTextColor(R.id.view_like_count_text,
						getContext().getResources().getColor(
								R.color.deal_stats_likes_negative));
				removeViews.setImageViewResource(R.id.view_like_count_icon,
						R.drawable.i_count_unlike);
			}
			if (!hasComments && !hasFavourites) {
				removeViews.setInt(R.id.view_like_count,
						"setBackgroundResource",
						R.drawable.deal_stats_item_first_bg);
			} else {
				removeViews.setInt(R.id.view_like_count,
						"setBackgroundResource",
						R.drawable.deal_stats_item_bg);
			}
		}
		// set icon
		removeViews.setImageViewResource(R.id.view_image,
				R.drawable.i_deal_icon_placeholder);
		// The placeholder set just above stays when the URL is empty or the fetch throws; the
		// error is only logged at debug level.
		if (Strings.isNotEmpty(deal.iconUrl)) {
			try {
				ImageView iconView = new ImageView(getContext());
				Bitmap bitmap = imageFetcher.fetchBitmap(deal.iconUrl, null, iconView);
				removeViews.setImageViewBitmap(R.id.view_image, bitmap);
			} catch (Exception e) {
				org.droidparts.util.L.d(e);
			}
		}
		return removeViews;
	}
}
