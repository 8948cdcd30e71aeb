package com.obneza.pro.activity.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obneza.pro.R;
import com.obneza.pro.activity.BaseFragmentActivity;
import com.obneza.pro.fragment.user.EditProfileFragment;
import com.obneza.pro.fragment.user.OnProfileSaveListener;
import com.obneza.pro.model.UserProfile;
import com.obneza.pro.network.callback.ErrorHandlingCallback;
import com.obneza.pro.storage.AppPreferences;
import com.obneza.pro.task.account.SaveProfileTask;
import com.obneza.pro.util.ActivityResultHandler;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.i.b.d;

/**
 * Activity for editing the user profile
 */
public class EditProfileActivity extends BaseFragmentActivity implements OnProfileSaveListener {

    /** Current user that can be edited */
    @InjectBundleExtra(key = "user")
    private UserProfile usr;

    @InjectDependency
    AppPreferences prefsManager;

    @Override
    protected Fragment createFragment() {
        return createProfileFragment();
    }

    public static Intent newIntent(Context context, UserProfile user) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra("user", user);
        return intent;
    }

    protected EditProfileFragment createProfileFragment() {
        EditProfileFragment fragment = new EditProfileFragment();
        fragment.user = usr;
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultHandler handler = new ActivityResultHandler(this, (d) getCurrentFragment());
        if (!handler.handleResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onProfileSave(final UserProfile profile) {
        ErrorHandlingCallback<UserProfile> callback = new ErrorHandlingCallback<UserProfile>(this) {
            @Override
            protected String successMessage(UserProfile result) {
                // update the current user data
                prefsManager.setUserProfile(profile);
                finish();
                return getString(R.string.account_info_saved);
            }
        };

        SaveProfileTask task = new SaveProfileTask(this, profile, callback);
        task.execute();
    }

}
