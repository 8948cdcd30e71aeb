/*
 * Reuses the profile editor for sign-up. It reveals the password field and picture hint and swaps
 * the save menu for a join item. On join it passes the validated profile and password to the
 * parent activity as OnJoinListener.
 */
package com.obneza.pro.fragment.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obneza.pro.R;
import com.obneza.pro.util.InputValidator;

import org.droidparts.annotation.inject.InjectParentActivity;
import org.droidparts.annotation.inject.InjectView;

public class JoinProfileFragment extends EditProfileFragment {

    @InjectParentActivity
    private OnJoinListener listener;

    @InjectView(id = R.id.view_usr_password)
    private EditText passwordView;
    @InjectView(id = R.id.view_usr_password_title)
    private TextView passwordTitleView;
    @InjectView(id = R.id.view_header_picture_hint)
    private View addPictureHint;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the parent's setup, so the shared fields are populated before the join-only
        // views are shown.
        setUpJoinFields();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_join, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
        case R.id.menu_join:
            if (saveInput()) {
                // saveInput has already checked the password; this call reads the validated value
                // to pass on.
                String password = InputValidator.validatePassword(passwordView);
                listener.onJoin(user, password);
            }
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected boolean saveInput() {
        // The shared fields are checked first, and the password only when they pass; a password
        // failure shows its message and yields false like any other failure.
        boolean saved = super.saveInput();
        if (saved) {
            try {
                InputValidator.validatePassword(passwordView);
                return true;
            } catch (IllegalArgumentException e) {
                dialogFactory.showMessage(e.getMessage());
            }
        }
        return false;
    }

    private void setUpJoinFields() {
        // Passing false as the gone flag makes the picture hint and password views visible.
        org.droidparts.util.ui.ViewUtils.setGone(false, addPictureHint, passwordTitleView,
                passwordView);
    }

}
