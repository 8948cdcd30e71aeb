/*
 * Binds activity-feed rows from a database cursor of ActivityItem entities, each showing an
 * icon-prefixed title, a description, a relative time, the actor's rounded picture and a second
 * image chosen by actionId. newView inflates a row and stores a DealViewHolder as its tag, which
 * bindView reads back. The first row ever inflated supplies the placeholder drawables that every
 * later bind reuses. buildTitle, buildDescription and getActionText all branch on actionId, and
 * fall back to the item's own actionText when the id lies outside the injected action-text array.
 * Tapping a user picture finds the row position through the enclosing ListView and passes that
 * user's id and name to the listener.
 */
package com.obneza.pro.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obneza.pro.R;
import com.obneza.pro.ui.holder.DealViewHolder;
import com.obneza.pro.fragment.user.OnUserClickListener;
import com.obneza.pro.model.entity.ActivityItem;
import com.obneza.pro.util.DealTextFormatter;
import com.obneza.pro.util.RelativeDateFormatter;
import com.obneza.pro.util.image.ImageFetcher;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectResource;
import org.droidparts.adapter.cursor.EntityCursorAdapter;
import org.droidparts.persist.sql.stmt.Select;

/**
 * Adapter for the activity feed.
 */
public class ActivityFeedAdapter extends EntityCursorAdapter<ActivityItem> implements View.OnClickListener {

    /**
     * Filled in by DroidParts injection rather than by the constructor, so it is not set while the
     * constructor runs.
     */
    @InjectDependency
    private ImageFetcher imageFetcher;

    /**
     * Indexed by actionId - 1, so id 1 maps to the first entry; see getActionText.
     */
    @InjectResource(R.array.activity_actions)
    private String[] actionTexts;

    /**
     * Taken from the first inflated row's default image, then shown while the actor's picture, or
     * a followed user's picture for action 6, loads.
     */
    private Drawable userIconPlaceholder;

    private Drawable dealIconPlaceholder;

    private final OnUserClickListener listener;

    /**
     * Constructor.
     * 
     * @param context
     *            the current context
     */
    public ActivityFeedAdapter(Context context, OnUserClickListener listener, Select<ActivityItem> dao) {
        super(ActivityItem.class, context, dao);
        this.listener = listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.list_row_activity_feed, null);
        DealViewHolder holder = new DealViewHolder(view);
        // Only the first newView call captures the placeholders, and every later row shares those
        // same Drawable instances.
        if (userIconPlaceholder == null) {
            userIconPlaceholder = holder.userIconView.getDrawable();
            dealIconPlaceholder = holder.dealIconView.getDrawable();
        }
        // set the click listener on the icon so we can find out which entry was clicked 
        holder.userIconView.setOnClickListener(this);
        // Lets bindView fetch the holder instead of looking the child views up again.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(Context context, View view, ActivityItem item) {
        DealViewHolder holder = (DealViewHolder) view.getTag();
        Pair<Integer, Spanned> pair = buildTitle(context, item);
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(pair.first, 0, 0, 0);
        holder.titleView.setText(pair.second);
        holder.textView.setText(buildDescription(context, item));
        holder.subtitleView.setText(RelativeDateFormatter.formatRelative(getContext(), item.timestamp));
        // Resetting to the placeholder before the load keeps a reused row from showing the
        // previous item's picture while the new one loads.
        holder.userIconView.setImageDrawable(userIconPlaceholder);
        imageFetcher.loadRounded(holder.userIconView, item.userPicture);
        // Action 3 shows no second image, action 6 shows the followed user's rounded picture, and
        // every other id shows the resized deal picture.
        switch (item.actionId) {
        case 3:
        	holder.dealIconView.setImageDrawable(null);
        	break;
        case 6:
        	holder.dealIconView.setImageDrawable(userIconPlaceholder);
        	imageFetcher.loadRounded(holder.dealIconView, item.followingPicture);
        	break;
        default:
            holder.dealIconView.setImageDrawable(dealIconPlaceholder);
            imageFetcher.loadResized(holder.dealIconView, item.dealPicture);
        }

        // Ids with no entry in actionTexts, e.g. 9 when the array has 7 entries, end up with no
        // second image, even though the default branch above has already started a load.
        if (item.actionId > actionTexts.length) {
            holder.dealIconView.setImageDrawable(null);
        }
    }
    
    @Override
    public void onClick(View view) {
        // get the list view that owns this adapter and open the profile for the clicked row
        ListView listView = (ListView) view.getParent().getParent();
        // The icon's grandparent is taken to be the ListView, so this depends on the icon sitting
        // directly in the row view; INVALID_POSITION means the view is no longer part of a visible
        // row.
        int position = listView.getPositionForView(view);
        if (position != ListView.INVALID_POSITION) {
            // Moves the cursor to that position and builds the entity, so the ids come from the
            // row that was tapped.
            ActivityItem item = read(position);
            listener.openProfile(item.userId, item.userName);
        }
    }

    /**
     * Returns the left-drawable resource id (0, meaning no icon, for ids outside 1 to 7) together
     * with the styled title. For example, action 1 gives the thumbs-up icon and the name in the
     * primary colour, followed by a space and the first action text.
     */
    private Pair<Integer, Spanned> buildTitle(Context context, ActivityItem item) {
        int iconId = 0;
        StringBuilder sb = new StringBuilder();
        switch (item.actionId) {
        case 1:
            iconId = R.drawable.activity_thumbsup;
            break;
        case 2:
            iconId = R.drawable.activity_favorite;
            break;
        case 3:
        case 6:
        	iconId = R.drawable.activity_follow;
        	break;
        case 4:
        case 5:
        case 7:
            iconId = R.drawable.activity_bubble;
            break;
        }
        // Follow actions 3 and 6 colour the name with the secondary colour, and all others use the
        // primary colour.
        if (item.actionId == 6 || item.actionId == 3) {
        	sb.append(DealTextFormatter.wrapInSecondaryColor(context, item.userName));
        } else {
        	sb.append(DealTextFormatter.wrapInPrimaryColor(context, item.userName));
        }
        // For action 3 the title is the name alone, because buildDescription shows the action text
        // instead.
        if (item.actionId != 3) {
        	sb.append(" ").append(getActionText(item));
        }
       
        // The combined string is parsed as HTML into styled text.
        return Pair.create(iconId, Html.fromHtml(sb.toString()));
    }

    /**
     * Picks the description by action: 1 and 2 give the deal title, 3 the action text and 6 the
     * followed user's name, both in the secondary colour, and any other id the comment text, all
     * parsed as HTML.
     */
    private CharSequence buildDescription(Context context, ActivityItem item) {
        String text;
        switch (item.actionId) {
        case 1:
        case 2:
            text = item.dealTitle;
            break;
        case 3:
        	text = DealTextFormatter.wrapInSecondaryColor(context, getActionText(item));
        	break;
        case 6:
        	text = DealTextFormatter.wrapInSecondaryColor(context, item.followingName);
        	break;
        default:
            text = item.commentText;
        }
        return Html.fromHtml(text);
    }

    /**
     * With a 7-entry array, id 4 returns actionTexts[3], while id 0 or id 8 returns
     * item.actionText.
     */
    private String getActionText(ActivityItem item) {
        if (item.actionId < 1 || item.actionId > actionTexts.length) {
            return item.actionText;
        } else {
            return actionTexts[item.actionId - 1];
        }
    }
}
