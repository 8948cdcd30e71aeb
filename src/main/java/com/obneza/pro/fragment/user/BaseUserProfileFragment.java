/*
 * Shows a user's profile header and turns taps on its count views into navigation to the matching
 * list screen. It displays name, location, score, follower and following counts, and labelled
 * counts of favorites, likes and submitted deals. Subclasses supply the user through getUser and
 * decide what the action button does through onActionClicked. bindUserInfo reads getUser afresh
 * each time, so a subclass can rebind after changing its user. Binding first happens once the host
 * activity exists, and each open method starts an activity on the injected parent activity only
 * when its count is above zero.
 */
package com.obneza.pro.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obneza.pro.R;
import com.obneza.pro.activity.user.deals.FavoriteDealsActivity;
import com.obneza.pro.activity.user.deals.LikedDealsActivity;
import com.obneza.pro.activity.user.deals.SubmittedDealsActivity;
import com.obneza.pro.activity.user.friends.FollowersActivity;
import com.obneza.pro.activity.user.friends.FollowingActivity;
import com.obneza.pro.model.BaseUser;
import com.obneza.pro.util.DialogFactory;
import com.obneza.pro.util.image.ImageFetcher;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectParentActivity;
import org.droidparts.annotation.inject.InjectView;

/**
 * Views injected with click = true send their taps to onClick below; the others are display only.
 */
public abstract class BaseUserProfileFragment extends org.droidparts.fragment.sherlock.Fragment implements
        View.OnClickListener {

    @InjectView(id = R.id.view_header_section_user_info)
    protected View headerLeftSectionView;
    @InjectView(id = R.id.view_icon, click = true)
    protected ImageView iconView;
    @InjectView(id = R.id.view_score)
    private TextView scoreView;
    @InjectView(id = R.id.view_score_last_week)
    protected TextView lastWeekScoreView;
    @InjectView(id = R.id.view_name)
    private TextView nameView;
    @InjectView(id = R.id.view_location)
    private TextView locationView;
    
    @InjectView(id = R.id.view_likes, click = true)
    private TextView likesView;
    @InjectView(id = R.id.view_followers_count)
    protected TextView followersCountView;
    @InjectView(id = R.id.view_followers, click = true)
    private View followersView;
    @InjectView(id = R.id.view_following_count)
    protected TextView followingCountView;
    @InjectView(id = R.id.view_following, click = true)
    private View followingView;
    @InjectView(id = R.id.view_favorites, click = true)
    private TextView favoritesView;
    @InjectView(id = R.id.view_submitted, click = true)
    private TextView submittedView;

    @InjectView(id = R.id.btn_action, click = true)
    protected Button actionButton;

    @InjectParentActivity
    private org.droidparts.activity.sherlock.FragmentActivity activity;
    @InjectDependency
    protected DialogFactory dialogFactory;
    @InjectDependency
    private ImageFetcher imageFetcher;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so injection has happened; bindUserInfo uses getUser() without a null
        // check, so the subclass must have a user ready by now.
        bindUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the icon is click-enabled too but falls to the default branch and
        // does nothing here.
        switch (v.getId()) {
        case R.id.btn_action:
            onActionClicked();
            break;
        case R.id.view_likes:
            openLikes();
            break;
        case R.id.view_favorites:
            openFavorites();
            break;
        case R.id.view_submitted:
            openSubmitted();
            break;
        case R.id.view_followers:
            openFollowers();
            break;
        case R.id.view_following:
            openFollowing();
            break;
        default:
            break;
        }
    }

    /**
     * Called when btn_action is tapped; each subclass defines what the button does.
     */
    protected abstract void onActionClicked();

    protected void bindUserInfo() {
        // Does nothing until injection has filled the view fields, so callers may invoke this
        // early without touching null views.
        if (isInjected()) {
            BaseUser user = getUser();
            followersCountView.setText(String.valueOf(user.followersCount));
            followingCountView.setText(String.valueOf(user.followingCount));

            nameView.setText(user.name);
            locationView.setText(user.location);
            // The label is the localized score string, then ': ', then the number, so a score of
            // 42 ends in ': 42'.
            scoreView.setText(getText(R.string.score) + ": " + user.scoreCount);

            // These labels keep their layout text and carry a count suffix, which appendCount
            // replaces on every rebind instead of stacking.
            appendCount(favoritesView, user.favoritesCount);
            appendCount(likesView, user.likesCount);
            appendCount(submittedView, user.submittedCount);

            // With no picture URL the bundled profile icon is set and no fetch happens.
            if (org.droidparts.util.Strings.isNotEmpty(user.picture)) {
                imageFetcher.loadDefault(iconView, user.picture);
            } else {
                iconView.setImageResource(R.drawable.profile_icon);
            }
        }

    }

    // replaces any previous " (n)" suffix of the label with the given count
    private void appendCount(TextView tv, int count) {
        // Example: 'Likes (3)' with count 5 finds ' (' at index 5, keeps 'Likes' and becomes
        // 'Likes (5)'; text without ' (' simply gains the suffix.
        String text = tv.getText().toString();
        int i = text.indexOf(" (");
        text = i != -1 ? text.substring(0, i) : text;
        text += " (" + count + ")";
        tv.setText(text);
    }
    
    /**
     * Must return the profile on display; every bind and open method here dereferences it without
     * a null check.
     */
    protected abstract BaseUser getUser();

    protected void openFollowers() {
        BaseUser user = getUser();
        // Taps are ignored while the count is zero or less; otherwise the list screen gets the
        // user's id and name.
        if (user.followersCount > 0) {
            Intent intent = FollowersActivity.newFollowersIntent(activity,
                    user.id, user.name);
            activity.startActivity(intent);
        }
    }

    protected void openFollowing() {
        BaseUser user = getUser();
        // Same rule as openFollowers, using the following count.
        if (user.followingCount > 0) {
            Intent intent = FollowingActivity.newFollowingIntent(activity,
                    user.id, user.name);
            activity.startActivity(intent);
        }
    }

    private void openFavorites() {
        BaseUser user = getUser();
        // The deal screens also receive the user's id array for that category alongside id and
        // name.
        if (user.favoritesCount > 0) {
            Intent intent = FavoriteDealsActivity.newIntent(activity, user.id,
                    user.name, user.favoritesIds);
            activity.startActivity(intent);
        }
    }

    private void openLikes() {
        BaseUser user = getUser();

        // Opens only when the user has at least one like.
        if (user.likesCount > 0) {
            Intent intent = LikedDealsActivity.newIntent(activity, user.id,
                    user.name, user.likesIds);
            activity.startActivity(intent);
        }
    }

    private void openSubmitted() {
        BaseUser user = getUser();

        // Opens only when the user has at least one submitted deal.
        if (user.submittedCount > 0) {
            Intent intent = SubmittedDealsActivity.newIntent(activity, user.id,
                    user.name, user.submittedIds);
            activity.startActivity(intent);
        }
    }

}
