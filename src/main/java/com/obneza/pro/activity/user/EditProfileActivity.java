/*
 * Lets the user edit the profile passed in the "user" extra, and from the options menu change the
 * password or log out. The fragment receives that profile and reports a save back through
 * onProfileSave. Each server action runs as a task whose success hook updates AppPreferences and,
 * for saving and logout, closes the screen. Activity results are offered to ActivityResultHandler
 * with the current fragment first, and only results it does not handle reach the superclass. A
 * password change is validated locally, sent to the server, and after success stored in the saved
 * credentials and used for a fresh login.
 */
package com.obneza.pro.activity.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obneza.pro.R;
import com.obneza.pro.activity.BaseFragmentActivity;
import com.obneza.pro.fragment.user.EditProfileFragment;
import com.obneza.pro.fragment.user.OnProfileSaveListener;
import com.obneza.pro.model.UserProfile;
import com.obneza.pro.model.Credentials;
import com.obneza.pro.network.callback.ErrorHandlingCallback;
import com.obneza.pro.network.callback.TrimmedStringCallback;
import com.obneza.pro.storage.AppPreferences;
import com.obneza.pro.task.account.ChangePasswordTask;
import com.obneza.pro.task.account.LoginTask;
import com.obneza.pro.task.account.LogoutTask;
import com.obneza.pro.task.account.SaveProfileTask;
import com.obneza.pro.util.ActivityResultHandler;
import com.obneza.pro.util.DialogFactory;
import com.obneza.pro.util.InputValidator;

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

    /**
     * Injected storage for the saved account credentials and user profile; the success hooks below
     * read and overwrite it.
     */
    @InjectDependency
    AppPreferences prefsManager;

    /**
     * Injected helper used here only to show validation errors from the change-password dialog.
     */
    @InjectDependency
    DialogFactory dialogFactory;

    @Override
    protected Fragment createFragment() {
        return createProfileFragment();
    }

    public static Intent newIntent(Context context, UserProfile user) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra("user", user);
        return intent;
    }

    /**
     * Gives the fragment the injected profile by direct field assignment, so the form opens with
     * that user's data.
     */
    protected EditProfileFragment createProfileFragment() {
        EditProfileFragment fragment = new EditProfileFragment();
        fragment.user = usr;
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The current fragment is cast to d; a fragment of any other type throws
        // ClassCastException here.
        ActivityResultHandler handler = new ActivityResultHandler(this, (d) getCurrentFragment());
        // A false result means the handler did not consume the result, so default handling runs.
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
                // The editor closes only after the new profile is stored, and the returned string
                // becomes the callback's success message.
                finish();
                return getString(R.string.account_info_saved);
            }
        };

        // Nothing is written to preferences unless the save succeeds, because the write happens
        // only in the success hook.
        SaveProfileTask task = new SaveProfileTask(this, profile, callback);
        task.execute();
    }

    // the account's own items: change password and log out

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu holds the change-password and logout items that onOptionsItemSelected
        // dispatches.
        getSupportMenuInflater().inflate(R.menu.options_account, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Known items return true to consume the click; any other id, such as the home button,
        // falls through to the superclass.
        switch (item.getItemId()) {
        case R.id.menu_change_password:
            showChangePasswordDialog();
            return true;
        case R.id.menu_logout:
            logout();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    private void showChangePasswordDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_change_password, null);
        final EditText oldPasswordView = (EditText) view.findViewById(R.id.view_old_password);
        final EditText newPasswordView = (EditText) view.findViewById(R.id.view_new_password);
        new AlertDialog.Builder(this).setTitle(R.string.change_password).setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // validatePassword throws IllegalArgumentException for a rejected new
                        // password, and its message is shown instead of sending a request. The old
                        // password is passed exactly as typed.
                        try {
                            changePassword(oldPasswordView.getText().toString(),
                                    InputValidator.validatePassword(newPasswordView));
                        } catch (IllegalArgumentException e) {
                            dialogFactory.showMessage(e.getMessage());
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * newPassword is final so the anonymous success hook can store it after the server accepts the
     * change.
     */
    private void changePassword(String oldPassword, final String newPassword) {
        TrimmedStringCallback callback = new TrimmedStringCallback(this) {
            @Override
            protected String successMessage(String result) {
                // keep the new password and sign in with it
                Credentials account = prefsManager.getAccount();
                // Only the password is replaced; the rest of the saved account is kept and
                // persisted before the login starts.
                account.password = newPassword;
                prefsManager.setAccount(account);
                // The login with the updated credentials gets a null callback, so this screen does
                // not handle its outcome.
                new LoginTask(EditProfileActivity.this, account, null).execute();
                return super.successMessage(result);
            }
        };
        new ChangePasswordTask(this, oldPassword, newPassword, callback).execute();
    }

    private void logout() {
        TrimmedStringCallback callback = new TrimmedStringCallback(this) {
            @Override
            protected String successMessage(String result) {
                // forget the account and the profile: signed out
                prefsManager.setAccount(null);
                prefsManager.setUserProfile(null);
                finish();
                return super.successMessage(result);
            }
        };
        // Account and profile are cleared only when the logout request succeeds; on failure the
        // user stays signed in locally.
        new LogoutTask(this, callback).execute();
    }

}
