/*
 * Receives the date picked in EditProfileFragment's birthday dialog and writes it to that
 * fragment's birthday view and, when a profile is set, to the profile.
 */
package com.obneza.pro.fragment.user;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

    final EditProfileFragment fragment;

    DateSetListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // DatePicker months are zero-based, so one is added: 4 May 1990 arrives as (1990, 4, 4)
        // and joins to '1990-5-4', without zero padding.
        Integer[] date = new Integer[] { year, monthOfYear + 1, dayOfMonth };
        String dateStr = org.droidparts.util.Strings.join(date, "-");
        fragment.birthdayView.setText(dateStr);
        if (fragment.user != null)
            fragment.user.birthday = dateStr;
    }
}
