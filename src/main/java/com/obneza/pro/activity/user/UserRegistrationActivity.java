/*
 * Lets a new user join the service. The profile from the "user" extra is handed to
 * JoinProfileFragment, which calls onJoin with the entered profile and password. onJoin runs
 * RegisterTask; on success a confirmation dialog from DialogFactory is shown, and the activity
 * closes only once the user confirms it. Activity results go to ActivityResultHandler before the
 * superclass, just as in EditProfileActivity.
 */
package com.obneza.pro.activity.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obneza.pro.activity.BaseFragmentActivity;
import com.obneza.pro.fragment.user.JoinProfileFragment;
import com.obneza.pro.fragment.user.OnJoinListener;
import com.obneza.pro.model.UserProfile;
import com.obneza.pro.network.callback.TrimmedStringCallback;
import com.obneza.pro.task.account.RegisterTask;
import com.obneza.pro.util.ActionCallback;
import com.obneza.pro.util.ActivityResultHandler;
import com.obneza.pro.util.DialogFactory;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.i.b.d;

/**
 * Activity for joining the service
 */
public class UserRegistrationActivity extends BaseFragmentActivity implements OnJoinListener {
    /**
     * Filled from the "user" extra that newIntent writes; the key strings must match.
     */
    @InjectBundleExtra(key = "user")
    private UserProfile usr;

    /**
     * Injected factory that builds the confirmation dialog shown after a successful registration.
     */
    @InjectDependency
    DialogFactory dialogFactory;

    @Override
    protected Fragment createFragment() {
        return createRegistrationFragment();
    }

    public static Intent newIntent(Context context, UserProfile user) {
        Intent intent = new Intent(context, UserRegistrationActivity.class);
        intent.putExtra("user", user);
        return intent;
    }

    protected JoinProfileFragment createRegistrationFragment() {
        JoinProfileFragment fragment = new JoinProfileFragment();
        fragment.user = usr;
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The current fragment is cast to d, so a fragment of another type throws
        // ClassCastException here.
        ActivityResultHandler handler = new ActivityResultHandler(this, (d) getCurrentFragment());
        if (!handler.handleResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onJoin(UserProfile profile, String password) {
        TrimmedStringCallback callback = new TrimmedStringCallback(this) {
            @Override
            protected String successMessage(String result) {
                // This inner callback is the dialog's confirm action, separate from the outer
                // TrimmedStringCallback despite the shared name.
                ActionCallback callback = new ActionCallback() {
                    @Override
                    public void onConfirmed() {
                        finish();
                    }
                };
                // The dialog takes the place of a success message, which is why null is returned;
                // finish waits for the user's confirmation.
                dialogFactory.createConfirmDialog(callback).show();
                return null;
            }
        };

        // The password goes to the task separately from the profile and is not kept on this
        // activity.
        RegisterTask task = new RegisterTask(this, profile, password, callback);
        task.execute();
    }

}
