/*
 * Edits a UserProfile. Fields are filled from user when the activity is created, a tap on the icon
 * starts image picking, and a tap on the birthday opens a date picker. The save menu item copies
 * validated input back into user and hands it to the parent activity as OnProfileSaveListener.
 * user must be assigned before onActivityCreated for the fields to be populated, and must be
 * non-null when save is chosen, since saveInput writes into it. Birthdays are year-month-day
 * strings joined and split on '-', both when DateSetListener writes them and when the picker
 * parses them.
 */
package com.obneza.pro.fragment.user;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obneza.pro.R;
import com.obneza.pro.model.UserProfile;
import com.obneza.pro.spinner.GenderSpinnerAdapter;
import com.obneza.pro.util.ActivityResultHandler;
import com.obneza.pro.util.DialogFactory;
import com.obneza.pro.util.InputValidator;
import com.obneza.pro.util.image.ImageFetcher;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectParentActivity;
import org.droidparts.annotation.inject.InjectView;

public class EditProfileFragment extends org.droidparts.fragment.sherlock.Fragment implements View.OnClickListener,
        org.droidparts.i.b.d {

    @InjectView(id = R.id.view_icon, click = true)
    private ImageView iconView;
    @InjectView(id = R.id.view_usr_name)
    private EditText nameView;
    @InjectView(id = R.id.view_usr_email)
    private EditText emailView;
    @InjectView(id = R.id.view_usr_gender)
    private Spinner genderSpinner;
    /**
     * Package-visible so DateSetListener can write the chosen date into it.
     */
    @InjectView(id = R.id.view_usr_birthday, click = true)
    TextView birthdayView;
    @InjectView(id = R.id.view_usr_location)
    private EditText locationView;

    /**
     * Public so the host can set the profile before the activity is created; saveInput,
     * DateSetListener and a(Bitmap) all write into it.
     */
    public UserProfile user;

    @InjectParentActivity
    private org.droidparts.activity.sherlock.FragmentActivity activity;
    /**
     * The parent activity is injected a second time as the save listener, so the host must
     * implement OnProfileSaveListener.
     */
    @InjectParentActivity
    private OnProfileSaveListener listener;
    @InjectDependency
    private ImageFetcher imageFetcher;
    @InjectDependency
    protected DialogFactory dialogFactory;

    @Override
    public View onCreateView(Bundle savedInstanceState,
            LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_edit_profile, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Required for onCreateOptionsMenu to be called and add the save item.
        setHasOptionsMenu(true);

        // The adapter is set before populateFields so the gender index chosen there has items to
        // select.
        genderSpinner.setAdapter(new GenderSpinnerAdapter(genderSpinner));
        if (user != null) {
            populateFields();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
        case R.id.menu_save:
            // The profile is passed on only when every check in saveInput passes; on failure the
            // message has already been shown, and the item still counts as handled.
            if (saveInput()) {
                listener.onProfileSave(user);
            }
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.view_icon:
            chooseImage();
            break;
        case R.id.view_usr_birthday:
            showBirthdayPicker();
            break;
        }
    }

    @Override
    public void a(Bitmap bitmap) {
        user.avatarLoaded = false;
        user.avatar = null;
        if (bitmap != null) {
            Bitmap scaled = org.droidparts.util.ui.BitmapUtils.getSquare(bitmap);
            user.avatar = org.droidparts.util.ui.BitmapUtils.getScaled(scaled, iconView.getWidth(),
                    true);
            iconView.setImageBitmap(user.avatar);
        } else {
            user.avatarLoaded = true;
            iconView.setImageResource(R.drawable.profile_icon);
        }
    }

    private void populateFields() {
        emailView.setText(user.email);
        nameView.setText(user.name);

        // Index 2 covers any gender other than the exact strings 'Male' and 'Female', null
        // included; saveInput maps the same indexes back.
        int selectionIndex = 2;
        if ("Male".equals(user.gender)) {
            selectionIndex = 0;
        } else if ("Female".equals(user.gender)) {
            selectionIndex = 1;
        }
        genderSpinner.setSelection(selectionIndex);
        birthdayView.setText(user.birthday);

        locationView.setText(user.location);
        imageFetcher.loadDefault(iconView, user.picture);
    }

    private void chooseImage() {
        // True only when the user has a picture URL and a(Bitmap) has not since received null;
        // with no user it is false.
        boolean showExisting = user != null ? org.droidparts.util.Strings.isNotEmpty(user.picture)
                && !user.avatarLoaded : false;
        ActivityResultHandler handler = new ActivityResultHandler(activity,
                this);
        handler.pickImage(showExisting);
    }

    private void showBirthdayPicker() {
        DatePickerDialog.OnDateSetListener listener = new DateSetListener(this);
        // default year, month, day
        int y = 1980, m = 1 - 1, d = 1;
        if (user != null && org.droidparts.util.Strings.isNotEmpty(user.birthday)) {
            // parse the YYYY-MM-DD date
            String birthdayStr[] = user.birthday.split("-");
            // A stored '1990-5-4' gives y 1990, m 4 and d 4, undoing the one-month shift
            // DateSetListener adds.
            y = Integer.valueOf(birthdayStr[0]);
            m = Integer.valueOf(birthdayStr[1]) - 1;
            d = Integer.valueOf(birthdayStr[2]);
        }
        // The picker reports back through DateSetListener, which updates birthdayView and
        // user.birthday.
        DatePickerDialog dp = new DatePickerDialog(activity, listener, y, m, d);
        dp.setTitle(R.string.birthday);
        dp.show();
    }

    protected boolean saveInput() {
        try {
            // Validators signal bad input with IllegalArgumentException carrying a message; fields
            // are assigned in order, so a bad name leaves the new email already stored in user.
            user.email = InputValidator.validateEmail(emailView);
            user.name = InputValidator.validateName(nameView);

            int selectedGenderIndex = genderSpinner.getSelectedItemPosition();
            user.gender = selectedGenderIndex == 0 ? "Male"
                    : selectedGenderIndex == 1 ? "Female" : "Unspecified";
            // Birthday and location are copied as displayed, without validation, and may be empty.
            user.birthday = birthdayView.getText().toString();

            user.location = locationView.getText().toString();

            return true;
        } catch (IllegalArgumentException e) {
            // The validator's message is shown in a dialog, and false tells the caller not to
            // continue.
            dialogFactory.showMessage(e.getMessage());
            return false;
        }
    }
}
