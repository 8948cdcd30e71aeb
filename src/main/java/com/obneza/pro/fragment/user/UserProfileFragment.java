/*
 * Shows another user's profile with a follow or unfollow button. setUser rebinds at once when
 * injection has already run; otherwise the base class binds the user in onActivityCreated. Tapping
 * the button sends the inverted follow state through ContentTextTask. On success FollowTask flips
 * the local flag and rebinds.
 */
package com.obneza.pro.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obneza.pro.R;
import com.obneza.pro.model.BaseUser;
import com.obneza.pro.model.FollowableUser;
import com.obneza.pro.network.ContentTextTask;

import org.droidparts.annotation.inject.InjectParentActivity;

public class UserProfileFragment extends BaseUserProfileFragment {

    /**
     * Package-visible so FollowTask can format its message with this activity.
     */
    @InjectParentActivity
    org.droidparts.activity.sherlock.FragmentActivity activity;
    /**
     * Read and toggled by FollowTask; must be set through setUser before the activity is created.
     */
    FollowableUser user;

    @Override
    protected BaseUser getUser() {
        return getFollowableUser();
    }

    @Override
    public View onCreateView(Bundle root, LayoutInflater inflater,
            ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the base binding, so the label set in bindUserInfo stays and only the
        // button's visibility and look change here.
        setUpActionButton();
    }

    @Override
    protected void onActionClicked() {
        FollowTask callback = new FollowTask(this, activity);
        new ContentTextTask(activity, callback, user.id,
                !user.isFollowing).execute();
    }

    private void setUpActionButton() {
        // false as the gone flag makes the header section and the action button visible.
        org.droidparts.util.ui.ViewUtils.setGone(false, headerLeftSectionView, actionButton);
        actionButton.setBackgroundResource(R.drawable.btn_rounded_blue);
        actionButton.setTextColor(getResources().getColor(
                android.R.color.white));
    }

    @Override
    protected void bindUserInfo() {
        super.bindUserInfo();
        // The label names what the next tap will do: unfollow while following, follow otherwise.
        actionButton.setText(user.isFollowing ? R.string.unfollow
                : R.string.follow);
    }

    protected FollowableUser getFollowableUser() {
        return user;
    }

    public void setUser(FollowableUser user) {
        this.user = user;
        if (isInjected()) {
            bindUserInfo();
        }
    }

}
