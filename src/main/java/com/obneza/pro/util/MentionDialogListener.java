/*
 * Receives the choice made in DialogFactory's mention dialog: a link or the author entry.
 */
package com.obneza.pro.util;

public interface MentionDialogListener {

	void onMentionClicked(String username);

	void onAuthorClicked();

}
