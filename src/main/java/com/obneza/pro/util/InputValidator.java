/*
 * All checks funnel into validateText, which trims before measuring, so whitespace-only input
 * counts as empty.
 */
package com.obneza.pro.util;

import android.util.Patterns;
import android.widget.EditText;

import com.obneza.pro.R;

/**
 * Reads input fields; invalid input throws IllegalArgumentException with the message for the user.
 */
public class InputValidator {

	public static String validateEmail(EditText view) {
		String email = validateText(view, 1, R.string.error_invalid_email);
		// The trimmed text must also match Android's email pattern; a non-empty but malformed
		// address gets the same message as an empty one.
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			throw new IllegalArgumentException(view.getContext().getString(R.string.error_invalid_email));
		}
		return email;
	}

	public static String validateName(EditText view) {
		return validateText(view, 1, R.string.error_empty_name);
	}

	public static String validatePassword(EditText view) {
		return validateText(view, 6, R.string.error_short_password);
	}

	public static String getValidatedText(EditText view) {
		return validateText(view, 1, R.string.error_empty_comment);
	}

	public static String validateText(EditText view, int minLength, int errorResId) {
		String text = view.getText().toString().trim();
		// Length counts chars after trimming; e.g. with minLength 6, " abc12 " becomes "abc12",
		// length 5, and fails.
		if (text.length() < minLength) {
			throw new IllegalArgumentException(view.getContext().getString(errorResId));
		}
		return text;
	}

}
