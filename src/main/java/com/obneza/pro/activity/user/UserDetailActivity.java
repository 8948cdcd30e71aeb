/*
 * Shows one user's profile from the id and name in the intent extras. A placeholder FollowableUser
 * holding only those two fields is given to the fragment straight away, so the title and fragment
 * have data before the network answers. onCreate then starts UserProfileTask; on success the
 * fetched user replaces the placeholder, and on any error the activity closes.
 */
package com.obneza.pro.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.obneza.pro.activity.BaseFragmentActivity;
import com.obneza.pro.fragment.user.UserProfileFragment;
import com.obneza.pro.model.FollowableUser;
import com.obneza.pro.network.UserProfileTask;
import com.obneza.pro.network.callback.ErrorHandlingCallback;

import org.droidparts.annotation.inject.InjectBundleExtra;

/**
 * Activity for showing user's details
 */
public class UserDetailActivity extends BaseFragmentActivity {

    @InjectBundleExtra(key = "user_id")
    private int userId;

    @InjectBundleExtra(key = "user_name")
    private String userName;

    @Override
    protected Fragment createFragment() {
        return createDetailFragment();
    }

    public static Intent newIntent(Context context, int userId, String userName) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // indeterminate progress feature
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // requestWindowFeature must come before any content is set, which is why it precedes
        // super.onCreate.
        super.onCreate(savedInstanceState);
        setTitle(userName);
        loadUser(userId);
    }

    protected UserProfileFragment createDetailFragment() {
        UserProfileFragment fragment = new UserProfileFragment();
        FollowableUser user = new FollowableUser();
        user.id = userId;
        user.name = userName;
        fragment.setUser(user);
        return fragment;
    }

    private void loadUser(int id) {
        ErrorHandlingCallback<FollowableUser> callback = new ErrorHandlingCallback<FollowableUser>(this) {
            @Override
            protected String successMessage(FollowableUser user) {
                // The cast assumes the fragment from createDetailFragment is still the current
                // one.
                UserProfileFragment fragment = (UserProfileFragment) getCurrentFragment();
                fragment.setUser(user);
                return null;
            }

            @Override
            protected String errorMessage(Exception e) {
                // A failed load closes the screen instead of leaving the placeholder showing, and
                // null is returned as the message.
                finish();
                return null;
            }
        };

        UserProfileTask task = new UserProfileTask(this, callback, id);
        task.execute();
    }
}
