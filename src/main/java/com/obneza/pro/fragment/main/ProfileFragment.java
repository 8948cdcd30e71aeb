/*
 * Shows the signed-in user's profile, or a signed-out placeholder with a login button, plus links
 * for the leaderboard, rating, feedback email and social pages. getUserProfile reads sign-in state
 * from AppPreferences, and null means signed out. bindUserInfo, the refresh item and the followers
 * and following actions all branch on that state. Settings and refresh go to the parent's
 * ProfileListener, while the login button and gated actions open a SignInDialogFragment.
 * bindUserInfo runs again on every resume.
 */
package com.obneza.pro.fragment.main;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.obneza.pro.R;
import com.obneza.pro.activity.user.LeaderboardActivity;
import com.obneza.pro.fragment.user.BaseUserProfileFragment;
import com.obneza.pro.fragment.user.OnSignInListener;
import com.obneza.pro.fragment.user.SignInDialogFragment;
import com.obneza.pro.model.BaseUser;
import com.obneza.pro.model.UserProfile;
import com.obneza.pro.storage.AppPreferences;
import com.obneza.pro.util.DialogFactory;
import com.obneza.pro.util.LinkHelper;
import com.obneza.pro.widget.menu.ShareMenuHelper;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectParentActivity;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.ui.ViewUtils;

public class ProfileFragment extends BaseUserProfileFragment implements OnSignInListener {

    @InjectParentActivity
    private org.droidparts.activity.sherlock.FragmentActivity activity;

    @InjectParentActivity
    private ProfileListener listener;

    @InjectDependency
    private AppPreferences prefsManager;

    @InjectDependency
    private DialogFactory dialogFactory;

    @InjectView(id = R.id.view_section_authenticated)
    private View authenticatedSectionView;

    @InjectView(id = R.id.view_leaderboard, click = true)
    private TextView leaderboardView;

    @InjectView(id = R.id.view_rate, click = true)
    private TextView rateView;

    @InjectView(id = R.id.view_email, click = true)
    private TextView emailView;

    @InjectView(id = R.id.view_facebook, click = true)
    private TextView facebookView;

    @InjectView(id = R.id.view_pinterest, click = true)
    private TextView pinterestView;

    @InjectView(id = R.id.view_twitter, click = true)
    private TextView twitterView;

    private LinkHelper linkHelper;

    private MenuItem refreshItem;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        linkHelper = new LinkHelper(activity);

        // The inherited action button is restyled as a green login button; bindUserInfo hides it
        // once signed in.
        actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rounded_green));
        actionButton.setTextColor(getResources().getColor(android.R.color.white));
        actionButton.setText(R.string.login);

        // Each of these five labels gets two leading spaces per onActivityCreated call; the
        // leaderboard label is left as is.
        for (TextView textView : new TextView[]{rateView, emailView, facebookView, pinterestView, twitterView}) {
            // Pad the labels with leading spaces
            textView.setText("  " + textView.getText());
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // the account may have changed in the profile settings
        bindUserInfo();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_profile, menu);
        // Kept so updateRefreshItem can show refresh only while signed in; stays null until this
        // menu is created.
        refreshItem = menu.findItem(R.id.menu_refresh);
        SubMenu shareSubMenu = menu.findItem(R.id.menu_share).getSubMenu();
        new ShareMenuHelper(activity).onPrepareSubMenu(shareSubMenu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Visibility is re-applied each time the menu is prepared, since sign-in state may change
        // between menu creations.
        updateRefreshItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so the settings and refresh branches report the item handled; only other ids
        // take the superclass answer.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_settings:
                listener.openProfileSettings();
                break;
            case R.id.menu_refresh:
                listener.refreshProfile();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_leaderboard:
                openLeaderboard();
                break;
            case R.id.view_rate:
                rateApp();
                break;
            case R.id.view_email:
                sendFeedbackEmail();
                break;
            case R.id.view_facebook:
                openFacebook();
                break;
            case R.id.view_pinterest:
                openPinterest();
                break;
            case R.id.view_twitter:
                openTwitter();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    protected BaseUser getUser() {
        // The base class receives the stored profile, which is null while signed out.
        return getUserProfile();
    }

    @Override
    public void bindUserInfo() {
        UserProfile userProfile = getUserProfile();
        boolean isAuthenticated = userProfile != null;
        updateRefreshItem();
        // Signed in, the login button is hidden and the header left and authenticated sections
        // show; signed out, the reverse.
        ViewUtils.setGone(isAuthenticated, actionButton);
        ViewUtils.setGone(!isAuthenticated, headerLeftSectionView, authenticatedSectionView);

        if (isAuthenticated) {
            super.bindUserInfo();
            // The line is the last_week string, then ": ", then score7Count, so a count of 12 ends
            // in ": 12".
            lastWeekScoreView.setText(getString(R.string.last_week) + ": " + userProfile.score7Count);
        } else {
            // There is no profile to bind, so the default icon and zero counts are shown instead.
            iconView.setImageResource(R.drawable.profile_icon);
            followersCountView.setText("0");
            followingCountView.setText("0");
        }
    }

    private void updateRefreshItem() {
        // refreshItem is null until onCreateOptionsMenu runs, so calls from bindUserInfo before
        // then change nothing.
        if (refreshItem != null) {
            boolean isAuth = getUserProfile() != null;
            refreshItem.setVisible(isAuth);
        }
    }

    protected UserProfile getUserProfile() {
        // Not cached: every call reads preferences again, so sign-in and account changes show up
        // on the next call.
        return prefsManager.getUserProfile();
    }

    @Override
    protected void onActionClicked() {
        showSignInDialog();
    }

    @Override
    protected void openFollowers() {
        UserProfile userProfile = getUserProfile();
        // The followers list needs a profile; signed out, the tap opens the sign-in dialog
        // instead.
        if (userProfile != null) {
            super.openFollowers();
        } else {
            showSignInDialog();
        }
    }

    @Override
    protected void openFollowing() {
        UserProfile userProfile = getUserProfile();
        // Same gate as openFollowers, for the following list.
        if (userProfile != null) {
            super.openFollowing();
        } else {
            showSignInDialog();
        }
    }

    private void showSignInDialog() {
        SignInDialogFragment dialogFragment = new SignInDialogFragment();
        // This fragment is set as the dialog's listener before it is shown, and it is shown with
        // no fragment tag.
        dialogFragment.listener = this;
        dialogFragment.show(activity.getSupportFragmentManager(), null);
    }

    private void openLeaderboard() {
        Intent intent = LeaderboardActivity.newIntent(activity);
        activity.startActivity(intent);
    }

    private void rateApp() {
        linkHelper.openRatingPage();
    }

    private void sendFeedbackEmail() {
        Resources res = activity.getResources();
        // The body is the format string filled with the stored account's uuid, so getAccount must
        // return an account here.
        String body = res.getString(R.string.feedback_email_body_format, prefsManager.getAccount().uuid);
        Intent intent = org.droidparts.util.intent.IntentFactory.getSendEmailIntent(res.getString(R.string.feedback_email_address),
                null, res.getString(R.string.feedback_email_subject), body, null);
        activity.startActivity(intent);
    }

    private void openFacebook() {
        // The social links open fixed pages through linkHelper.
        linkHelper.openUrl("http://deals.example/about/social/facebook");
    }

    private void openPinterest() {
        linkHelper.openUrl("http://deals.example/about/social/pinterest");
    }

    private void openTwitter() {
        linkHelper.openUrl("http://deals.example/about/social/twitter");
    }
}
