/*
 * Presents a sign-in dialog with four paths: email login, password reset, Facebook registration
 * and email registration. onClick dispatches each tap and starts a background task. That task's
 * callback (LoginCallback, PasswordResetTask, FacebookLoginTask or LocationTask) reaches back into
 * this fragment's package-visible fields and methods. Both registration paths end in
 * openRegistration: email registration after a location lookup on a fresh profile, and Facebook
 * after a lookup only when the returned profile lacks a location. Forgot password switches the
 * same form into reset mode, where the login button sends a reset request instead.
 */
package com.obneza.pro.fragment.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obneza.pro.R;
import com.obneza.pro.activity.user.UserRegistrationActivity;
import com.obneza.pro.model.Credentials;
import com.obneza.pro.model.UserProfile;
import com.obneza.pro.storage.AppPreferences;
import com.obneza.pro.task.LocationTaskWrapper;
import com.obneza.pro.task.account.ForgotPasswordTask;
import com.obneza.pro.util.DialogFactory;
import com.obneza.pro.util.facebook.FacebookHelper;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectParentActivity;
import org.droidparts.annotation.inject.InjectView;

public class SignInDialogFragment extends org.droidparts.fragment.sherlock.DialogFragment implements
        View.OnClickListener {

    @InjectParentActivity
    private org.droidparts.activity.sherlock.FragmentActivity activity;

    /**
     * Package-visible so LoginCallback can save the account and profile and PasswordResetTask can
     * show its dialog through dialogFactory.
     */
    @InjectDependency
    AppPreferences prefsManager;
    @InjectDependency
    DialogFactory dialogFactory;

    @InjectView(id = R.id.btn_forgot_password, click = true)
    private Button forgotPasswordBtn;
    @InjectView(id = R.id.btn_login, click = true)
    private Button loginBtn;
    @InjectView(id = R.id.btn_register_with_facebook, click = true)
    private Button registerWithFBBtn;
    @InjectView(id = R.id.btn_register_with_email, click = true)
    private Button registerWithEmailBtn;

    @InjectView(id = R.id.view_password_header)
    private TextView passwordHeaderView;
    @InjectView(id = R.id.view_email)
    private EditText emailView;
    @InjectView(id = R.id.view_password)
    private EditText passwordView;

    /**
     * Set by the host; LoginCallback notifies it after login only when it is non-null.
     */
    public OnSignInListener listener;
    /**
     * When true, the login button requests a password reset for the entered email instead of
     * signing in.
     */
    private boolean resetMode = false;
    /**
     * Lets FacebookLoginTask act on only the first login result; cleared before each Facebook
     * attempt.
     */
    boolean busy;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sign_in);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_sign_in, null);
        builder.setView(v);

        // Cancel has no listener, so it only closes the dialog.
        builder.setNeutralButton(R.string.cancel, null);

        return builder.show();
    }

    @Override
    public void onClick(View v) {
        // Every button except forgot password dismisses the dialog once its action has started, so
        // results arrive through the callbacks.
        boolean close = true;
        if (v == forgotPasswordBtn) {
            enterResetMode();
            close = false;
        } else if (v == loginBtn) {
            String email = emailView.getText().toString();
            String password = passwordView.getText().toString();
            if (resetMode) {
                resetPassword(email);
            } else {
                signIn(email, password);
            }
        } else if (v == registerWithFBBtn) {
            registerWithFacebook();
        } else if (v == registerWithEmailBtn) {
            registerWithEmail();
        }

        if (close) {
            dismiss();
        }
    }

    private void enterResetMode() {
        resetMode = true;

        loginBtn.setText(R.string.reset_password);
        // Hides the password inputs and the other actions, leaving the email field and the
        // relabelled login button.
        org.droidparts.util.ui.ViewUtils.setGone(true, forgotPasswordBtn, passwordHeaderView, passwordView,
                registerWithFBBtn, registerWithEmailBtn);
    }

    private void signIn(String email, String password) {
        // Starts from the stored account and overwrites the registered flag, login and password
        // with the form values; LoginCallback stores this same object after a successful login.
        Credentials credentials = prefsManager.getAccount();
        credentials.registered = true;
        credentials.login = email;
        credentials.password = password;

        LoginCallback callback = new LoginCallback(this, activity,
                credentials);
        new com.obneza.pro.task.account.LoginTask(activity, credentials,
                callback).execute();
    }

    private void resetPassword(String email) {
        PasswordResetTask callback = new PasswordResetTask(this, activity);
        new ForgotPasswordTask(activity, email, callback).execute();
    }

    private void registerWithFacebook() {
        // Cleared so FacebookLoginTask handles the result of this new attempt.
        busy = false;
        FacebookLoginTask callback = new FacebookLoginTask(this, activity);
        FacebookHelper.login(activity, callback);

    }

    private void registerWithEmail() {
        // Email registration starts from an empty profile whose location the lookup may fill.
        checkLocation(new UserProfile());
    }

    void checkLocation(UserProfile profile) {
        // LocationTask opens registration whether the lookup succeeds or fails.
        LocationTask callback = new LocationTask(this, activity, profile);
        new LocationTaskWrapper(activity, callback).execute();
    }

    final void openRegistration(UserProfile profile) {
        // The profile travels in the intent for the registration screen started on the parent
        // activity.
        Intent intent = UserRegistrationActivity.newIntent(activity,
                profile);
        activity.startActivity(intent);
    }
}
