/*
 * Supplies rows for a deal's comments from an in-memory list, each showing the author's picture,
 * name, relative time and text. The constructor scales the profile icon once to the row icon size,
 * and each row shows it until the author's picture loads. setContent fetches the current user
 * profile again before replacing the list, so isOwnComment compares against that profile.
 */
package com.obneza.pro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.obneza.pro.R;
import com.obneza.pro.ui.holder.CommentViewHolder;
import com.obneza.pro.fragment.deal.DealDetailListener;
import com.obneza.pro.model.Comment;
import com.obneza.pro.model.UserProfile;
import com.obneza.pro.util.RelativeDateFormatter;
import com.obneza.pro.util.image.ImageFetcher;

import java.util.ArrayList;
import java.util.Collection;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.adapter.widget.ArrayAdapter;
import org.droidparts.Injector;
import org.droidparts.util.ui.BitmapUtils;
import org.droidparts.util.ui.ViewUtils;

public class DealCommentAdapter extends ArrayAdapter<Comment> {

	@InjectDependency
	private ImageFetcher imageFetcher;

	@InjectDependency
	private UserProfile userProfile;

	private final Bitmap placeholderBitmap;

	private final DealDetailListener listener;

	public DealCommentAdapter(Context context, DealDetailListener listener) {
		// Starts with an empty list, and rows only appear after setContent.
		super(context, R.layout.list_row_deal_comment, R.id.view_title, new ArrayList<Comment>());
		this.listener = listener;
		int iconSize = context.getResources().getDimensionPixelSize(R.dimen.row_icon_size);
		BitmapDrawable icon = (BitmapDrawable) context.getResources().getDrawable(R.drawable.profile_icon);
		// Scaled once here so that getView does not rescale the icon for every row.
		placeholderBitmap = BitmapUtils.getScaled(icon.getBitmap(), iconSize, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.list_row_deal_comment, null);
		CommentViewHolder holder = new CommentViewHolder(view);
		Comment comment = getItem(position);

		holder.iconView.setImageBitmap(placeholderBitmap);
		imageFetcher.loadRounded(holder.iconView, comment.picture);
		holder.userView.setText(comment.name);
		holder.dateView.setText(RelativeDateFormatter.formatRelative(getContext(), comment.createdTime));
		holder.commentView.setText(comment.text);
		// The delete control is always hidden in these rows.
		ViewUtils.setGone(true, holder.deleteView);
		return view;
	}

	@Override
	public void setContent(Collection<Comment> comments) {
		// May come back null, which isOwnComment treats as not owning any comment.
		userProfile = Injector.getDependency(getContext(), UserProfile.class);
		super.setContent(comments);
	}

	public boolean isOwnComment(int position) {
		// Compares the profile id with the comment's userId, e.g. profile 42 owns only comments
		// whose userId is 42.
		return userProfile != null && userProfile.id == getItem(position).userId;
	}

}
