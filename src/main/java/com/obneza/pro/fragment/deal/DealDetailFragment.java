/*
 * Shows one deal's detail screen and hands every user action to the parent activity through
 * DealDetailListener instead of acting on it itself. The host passes a deal with setDealInfo,
 * which renders at once if views are already injected; otherwise onActivityCreated renders it
 * after injection. The first render of each deal asks the listener to refresh comments. The host
 * then answers with setDetails, which fills in the submitter, comments, likers and related deals
 * and hides the spinner. The current deal, its neighbour ids and the options menu are shared by
 * the render and menu code, and menu actions do nothing while no deal is set.
 */
package com.obneza.pro.fragment.deal;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.obneza.pro.R;
import com.obneza.pro.adapter.DealCommentAdapter;
import com.obneza.pro.adapter.DealLikesAdapter;
import com.obneza.pro.adapter.IdListAdapter;
import com.obneza.pro.dao.DealDao;
import com.obneza.pro.model.Comment;
import com.obneza.pro.model.DealDetails;
import com.obneza.pro.model.FollowableUser;
import com.obneza.pro.model.UserRef;
import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.util.ActionCallback;
import com.obneza.pro.util.CategoryUtil;
import com.obneza.pro.util.DealTextFormatter;
import com.obneza.pro.util.DialogFactory;
import com.obneza.pro.util.MentionDialogListener;
import com.obneza.pro.util.RelativeDateFormatter;
import com.obneza.pro.util.UrlExtractor;
import com.obneza.pro.util.InputValidator;
import com.obneza.pro.util.image.ImageFetcher;
import com.obneza.pro.widget.share.DealShareMenuHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectParentActivity;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.widget.ClearableEditText;

public class DealDetailFragment extends org.droidparts.fragment.sherlock.Fragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    // Others

    @InjectDependency
    private DealDao dealManager;

    /**
     * The parent activity, used as the Context for adapters, the share helper and the WebView, and
     * for starting link intents.
     */
    @InjectParentActivity
    org.droidparts.activity.sherlock.FragmentActivity activity;
    DealShareMenuHelper shareHelper;

    @InjectDependency
    private ImageFetcher imageFetcher;
    @InjectDependency
    private DialogFactory dialogFactory;

    /**
     * The parent activity must implement this interface; clicks, votes, posted comments and
     * navigation are all reported through it.
     */
    @InjectParentActivity
    DealDetailListener listener;

    /**
     * Null until setDealInfo runs, and renderDeal and onOptionsItemSelected skip their work while
     * it is null. Vote clicks and the favorite toggle change this object in place.
     */
    private volatile Deal deal;
    /**
     * A value of -1 means there is no neighbour in that direction, and updateNavigationMenu hides
     * the matching menu item.
     */
    private volatile long prevDealId;
    private volatile long nextDealId;
    /**
     * Cleared by setDealInfo and set by renderDeal, so comments are requested once per deal even
     * when renderDeal runs a second time from onActivityCreated.
     */
    private boolean commentsRequested;
    /**
     * Taken from the latest setDetails; when it is null the submitter row is gone, so it cannot be
     * clicked.
     */
    private FollowableUser submitter;
    private DealCommentAdapter commentAdapter;
    private DealLikesAdapter likeAdapter;
    /**
     * A new adapter replaces this one on every setRelatedDeals call, from both renderDeal and
     * setDetails.
     */
    private IdListAdapter relatedDealsAdapter;

    /**
     * Set when a related deal is opened; onResume reloads the list once on return and clears the
     * flag.
     */
    private boolean relatedDealsPending;

    // View

    @InjectView(click = true, id = R.id.button_thumb_up)
    private ToggleButton thumbUpButton;
    @InjectView(click = true, id = R.id.button_thumb_down)
    private ToggleButton thumbDownButton;

    @InjectView(id = R.id.view_scroll)
    private ScrollView scrollView;

    @InjectView(id = R.id.view_image)
    private ImageView imageView;
    @InjectView(id = R.id.view_progress_bar)
    private ProgressBar progressBarView;
    @InjectView(id = R.id.view_expired_indicator)
    private View expiredOverlayView;
    @InjectView(id = R.id.view_title)
    private TextView titleView;

    @InjectView(id = R.id.view_subtitle_1)
    private TextView subtitleOneView;
    @InjectView(id = R.id.view_subtitle_2)
    private TextView subtitleTwoView;

    @InjectView(id = R.id.view_like_count_icon)
    private ImageView likeCountIconView;
    @InjectView(id = R.id.view_like_count_text)
    private TextView likeCountTextView;

    @InjectView(id = R.id.view_save_count_icon)
    private ImageView saveCountIconView;
    @InjectView(id = R.id.view_save_count_text)
    private TextView saveCountTextView;

    @InjectView(id = R.id.view_comment_count_icon)
    private ImageView commentCountIconView;
    @InjectView(id = R.id.view_comment_count_text)
    private TextView commentCountTextView;

    @InjectView(id = R.id.view_web_container)
    private ViewGroup viewWebContainer;
    @InjectView(id = R.id.view_web)
    private WebView viewWeb;

    @InjectView(id = R.id.view_submitted_by_icon)
    private ImageView submittedByIconView;
    @InjectView(id = R.id.view_submitted_by_name)
    private TextView submittedByNameView;
    @InjectView(click = true, id = R.id.view_submitted_by)
    private View submittedByView;

    @InjectView(id = R.id.view_related_deals_header)
    private View relatedDealsHeaderView;
    @InjectView(id = R.id.view_related_deals)
    private ListView relatedDealsView;

    @InjectView(id = R.id.view_likes_header)
    private View likesHeaderView;
    @InjectView(id = R.id.view_likes)
    private GridView likesView;

    @InjectView(id = R.id.view_comments_loading_spinner)
    private View commentsLoadingSpinner;
    @InjectView(click = true, id = R.id.btn_refresh_comments)
    private ImageButton refreshCommentsButton;
    @InjectView(id = R.id.view_comments)
    private ListView commentsView;
    @InjectView(id = R.id.view_clearable_text)
    private ClearableEditText addCommentView;

    @Override
    public View onCreateView(Bundle inState, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_deal_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle inState) {
        super.onActivityCreated(inState);
        // Without this call onCreateOptionsMenu is never invoked and optionsMenu stays null.
        setHasOptionsMenu(true);
        shareHelper = new DealShareMenuHelper(activity);
        // Touching the scroll area hides the keyboard; see onTouch.
        scrollView.setOnTouchListener(this);
        addCommentView.setOnEditorActionListener(this);

        commentAdapter = new DealCommentAdapter(activity, listener);
        likeAdapter = new DealLikesAdapter(activity);

        commentsView.setAdapter(commentAdapter);
        likesView.setAdapter(likeAdapter);

        commentsView.setOnItemClickListener(this);
        likesView.setOnItemClickListener(this);
        relatedDealsView.setOnItemClickListener(this);
        relatedDealsView.setSelector(android.R.color.transparent);

        // Keeps the progress bar reachable from the image view, since renderDeal later passes only
        // imageView to loadWithProgress.
        imageView.setTag(progressBarView);
        // This covers a setDealInfo call made before injection, whose own render was skipped
        // because isInjected() was false.
        renderDeal();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a related deal: reload the related deals list.
        if (relatedDealsPending) {
            relatedDealsPending = false;
            // The flag is only set by a click on the related list, so an adapter already exists
            // here.
            relatedDealsAdapter.reload();
        }
    }

    private Menu optionsMenu;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps repeated menu creation from adding duplicate items.
        menu.clear();
        inflater.inflate(R.menu.options_deal, menu);
        // The update methods skip their work while this is null, so they are re-run here once the
        // menu exists.
        optionsMenu = menu;
        updateNavigationMenu();
        updateFavoriteMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        // With no deal nothing is consumed, including items this switch does not know.
        if (deal == null) {
            isHandled = false;
        } else {
            switch (item.getItemId()) {
                case R.id.menu_star_off:
                case R.id.menu_star_on:
                    // The local flag flips first so the star swaps at once; the listener then
                    // receives the new value.
                    deal.isFavorite = !deal.isFavorite;
                    updateFavoriteMenu();
                    listener.onFavoriteToggled(deal.isFavorite);
                    break;
                case R.id.menu_share:
                    final SubMenu subMenu = optionsMenu.findItem(R.id.menu_share).getSubMenu();
                    // The callback refills the share submenu from the current deal. It runs once
                    // now and is also handed to shareHelper.
                    ActionCallback callback = new ActionCallback() {
                        @Override
                        public void run() {
                            shareHelper.onPrepareSubMenu(subMenu);
                        }
                    };
                    callback.run();
                    shareHelper.setCallback(callback);
                    listener.onShare();
                    break;
                case R.id.menu_prev:
                    listener.onDealNavigate(prevDealId);
                    break;
                case R.id.menu_next:
                    listener.onDealNavigate(nextDealId);
                    break;
                default:
                    isHandled = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return isHandled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_thumb_up:
                // The two toggles act as one three-state vote. Checking up gives 1 and clears
                // down; unchecking it gives 0. For example, pressing down while up is checked
                // gives -1 and unchecks up.
                deal.like = thumbUpButton.isChecked() ? 1 : 0;
                listener.onVoteChanged(deal.like);
                thumbDownButton.setChecked(false);
                break;
            case R.id.button_thumb_down:
                deal.like = thumbDownButton.isChecked() ? -1 : 0;
                listener.onVoteChanged(deal.like);
                thumbUpButton.setChecked(false);
                break;
            case R.id.view_submitted_by:
                listener.onUserSelected(submitter);
                break;
            case R.id.btn_refresh_comments:
                refreshComments();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == commentsView || parent == likesView) {
            final FollowableUser user = new FollowableUser();
            if (parent == commentsView) {
                final Comment item = commentAdapter.getItem(position);
                // Tapping your own comment sends its id and text for editing instead of opening a
                // profile.
                if (commentAdapter.isOwnComment(position)) {
                    listener.onCommentSelected(item.id, item.text);
                } else {
                    user.id = item.userId;
                    user.name = item.name;
                    user.picture = item.picture;

                    // If the comment text holds URLs, a dialog offers them together with the
                    // author. Otherwise the author's profile opens directly.
                    ArrayList<String> urlList = UrlExtractor.extractUrls(item.text);
                    if (urlList.size() > 0) {
                        // This local variable shadows the field, so the callbacks must use
                        // DealDetailFragment.this.listener.
                        MentionDialogListener listener = new MentionDialogListener() {
                            @Override
                            public void onMentionClicked(String username) {
                                DealDetailFragment.this.listener.onMentionSelected(username);
                            }

                            @Override
                            public void onAuthorClicked() {
                                DealDetailFragment.this.listener.onUserSelected(user);
                            }
                        };
                        Dialog mentionDialog = dialogFactory.createMentionDialog(urlList, listener);
                        mentionDialog.show();
                    } else {
                        this.listener.onUserSelected(user);
                    }
                }
            } else if (parent == likesView) {
                UserRef item = likeAdapter.getItem(position);

                user.id = item.id;
                user.name = item.name;
                user.picture = item.picture;

                listener.onUserSelected(user);
            }
        } else if (parent == relatedDealsView) {
            // Set before navigating so that onResume reloads the related list when the user comes
            // back.
            relatedDealsPending = true;
            Deal item = relatedDealsAdapter.read(position);
            listener.onRelatedDealSelected(item.id);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard while the comment field has focus. Returning false lets the scroll
        // view still handle the touch.
        if (v != addCommentView && addCommentView.isFocused()) {
            org.droidparts.util.ui.ViewUtils.setKeyboardVisible(addCommentView, false);
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isEventHandled = false;
        if (v == addCommentView) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEND:
                    try {
                        // Invalid input throws IllegalArgumentException, and its message is shown
                        // as an error. The keyboard then stays open and the event counts as
                        // unhandled. The field is not cleared here; the host calls
                        // clearCommentInput.
                        String text = InputValidator.getValidatedText(addCommentView);
                        org.droidparts.util.ui.ViewUtils.setKeyboardVisible(addCommentView, false);
                        listener.onCommentPosted(text);
                        isEventHandled = true;
                    } catch (IllegalArgumentException e) {
                        dialogFactory.showError(e.getMessage());
                    }
                    break;
            }
        }
        return isEventHandled;
    }

    /**
     * Replaces the deal and its neighbours and re-arms the one-time comment request before
     * rendering.
     */
    public void setDealInfo(DealNavigationInfo info) {
        deal = info.deal;
        prevDealId = info.previousDealId;
        nextDealId = info.nextDealId;
        commentsRequested = false;
        renderDeal();
    }

    /**
     * Hides the comment spinner first, so an answer to refreshComments always ends the loading
     * state.
     */
    public void setDetails(DealDetails details) {
        setCommentsLoading(false);
        submitter = details.user;
        org.droidparts.util.ui.ViewUtils.setGone(details.user == null, submittedByView);
        if (details.user != null) {
            submittedByIconView.setImageResource(R.drawable.profile_icon);
            imageFetcher.loadRounded(submittedByIconView, details.user.picture);
            submittedByNameView.setText(details.user.name);
        }

        commentAdapter.setContent(Arrays.asList(details.comments));
        // The likes header and grid are gone when the liker array is empty.
        org.droidparts.util.ui.ViewUtils.setGone(details.likers.length == 0, likesHeaderView, likesView);
        likeAdapter.setContent(Arrays.asList(details.likers));

        // Replaces the related list that renderDeal built from deal.relatedDeals with the ids from
        // the details.
        setRelatedDeals(details.getDealIds());
    }

    public void clearCommentInput() {
        addCommentView.setText("");
    }

    private void refreshComments() {
        setCommentsLoading(true);
        listener.onRefreshComments();
    }

    private void setCommentsLoading(boolean isLoading) {
        org.droidparts.util.ui.ViewUtils.setGone(!isLoading, commentsLoadingSpinner);
    }

    /**
     * Fills every view from the deal and resets the parts that setDetails fills, hiding the
     * submitter row and likes header and clearing both adapters. It does nothing before injection
     * or without a deal.
     */
    private void renderDeal() {
        if (isInjected() && deal != null) {
            shareHelper.setDeal(deal);

            scrollToTop();
            updateNavigationMenu();

            titleView.setText(DealTextFormatter.toSpannedHighlighted(activity, deal.title, false));
            subtitleOneView.setText(deal.company);
            subtitleTwoView.setText(RelativeDateFormatter.formatShort(activity, deal.timestamp));

            likeCountTextView.setText("" + deal.likesCount);
            // A positive count uses the like icon and positive colour. Any other value uses the
            // unlike icon and negative colour; for example -3 shows "-3" that way. The next step
            // hides the pair when the count is 0.
            if (deal.likesCount > 0) {
                likeCountIconView.setImageResource(R.drawable.i_count_like);
                likeCountTextView.setTextColor(getResources().getColor(
                        R.color.deal_stats_likes_positive));
            } else {
                likeCountIconView.setImageResource(R.drawable.i_count_unlike);
                likeCountTextView.setTextColor(getResources().getColor(
                        R.color.deal_stats_likes_negative));
            }
            org.droidparts.util.ui.ViewUtils.setGone(deal.likesCount == 0, likeCountTextView,
                    likeCountIconView);

            saveCountTextView.setText("" + deal.favoritesCount);
            saveCountTextView.setTextColor(getResources().getColor(
                    R.color.deal_stats_saves_positive));
            saveCountIconView.setImageResource(R.drawable.i_count_favorite);
            org.droidparts.util.ui.ViewUtils.setGone(deal.favoritesCount == 0, saveCountTextView,
                    saveCountIconView);

            commentCountTextView.setText("" + deal.commentsCount);
            commentCountTextView.setTextColor(getResources().getColor(
                    R.color.deal_stats_comment_positive));
            commentCountIconView.setImageResource(R.drawable.i_count_comment);
            org.droidparts.util.ui.ViewUtils.setGone(deal.commentsCount == 0, commentCountTextView,
                    commentCountIconView);

            // Invisible rather than gone, so the overlay keeps its layout space whether or not the
            // deal has expired.
            org.droidparts.util.ui.ViewUtils.setInvisible(!deal.is_expired, expiredOverlayView);
            DealTextFormatter.fitImageToScreen(activity, deal, imageView);
            // Clears the previous deal's picture so it is not shown while the new one loads.
            imageView.setImageDrawable(null);
            imageFetcher.loadWithProgress(imageView, deal.getIconUrl());

            thumbDownButton.setChecked(deal.like == -1);
            thumbUpButton.setChecked(deal.like == 1);
            updateFavoriteMenu();

            showDealHtml(deal);
            // The container starts at full screen height, and onPageFinished shrinks it once the
            // HTML has loaded.
            setWebContainerHeight(true);

            // Hidden until setDetails supplies the submitter and likers.
            org.droidparts.util.ui.ViewUtils.setGone(true, submittedByView, likesHeaderView);

            commentAdapter.clear();
            likeAdapter.clear();
            setRelatedDeals(deal.relatedDeals);

            // Only the first render after setDealInfo requests comments, and that request shows
            // the spinner.
            if (!commentsRequested) {
                commentsRequested = true;
                refreshComments();
            }
        }
    }

    private void updateFavoriteMenu() {
        if (optionsMenu != null && deal != null) {
            optionsMenu.findItem(R.id.menu_star_off).setVisible(!deal.isFavorite);
            optionsMenu.findItem(R.id.menu_star_on).setVisible(deal.isFavorite);
        }
    }

    private void updateNavigationMenu() {
        if (optionsMenu != null) {
            optionsMenu.findItem(R.id.menu_prev).setVisible(prevDealId != -1);
            optionsMenu.findItem(R.id.menu_next).setVisible(nextDealId != -1);
        }
    }

    /**
     * Hides the header when the id array is empty; the list itself always gets a new adapter.
     */
    private void setRelatedDeals(int[] relatedDealIds) {
        org.droidparts.util.ui.ViewUtils.setGone(relatedDealIds.length == 0, relatedDealsHeaderView);
        relatedDealsAdapter = new IdListAdapter(activity, dealManager, relatedDealIds);
        relatedDealsView.setAdapter(relatedDealsAdapter);
    }

    private void showDealHtml(Deal deal) {
        String html = DealTextFormatter.buildDealHtml(activity, deal);

        // The old WebView is removed and a new one takes its layout params and place, so each deal
        // loads into a new view with the same client.
        viewWebContainer.removeView(viewWeb);
        ViewGroup.LayoutParams layoutParams = viewWeb.getLayoutParams();

        viewWeb = new WebView(activity);
        viewWeb.setWebViewClient(webViewClient);

        viewWebContainer.addView(viewWeb, layoutParams);
        // The HTML is loaded as data with a null base URL.
        viewWeb.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            setWebContainerHeight(false);
        }

        // Each link is reported to the listener first. Returning true means an external activity
        // opened it. If none exists, the error is logged and false lets the WebView load the URL
        // itself.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isHandled = false;
            listener.onLinkOpened(url);
            try {
                Intent intent = org.droidparts.util.intent.IntentFactory.getOpenUrlIntent(url);
                activity.startActivity(intent);
                isHandled = true;
            } catch (ActivityNotFoundException e) {
                org.droidparts.util.L.e(e);
            }
            return isHandled;
        }
    };

    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    /**
     * Sets only a minimum height. Full mode uses the screen height. Otherwise the height is the
     * screen height minus the container's top on screen, the submitter row height and 12 px; for
     * example 1280 - 900 - 100 - 12 = 268.
     */
    final void setWebContainerHeight(boolean isFullHeight) {
        int screenHeight = CategoryUtil.getScreenSize(activity).y;
        if (isFullHeight) {
            viewWebContainer.setMinimumHeight(screenHeight);
        } else {
            int[] webContainerPosition = new int[2];
            viewWebContainer.getLocationOnScreen(webContainerPosition);
            int viewWebHeight = screenHeight - webContainerPosition[1] - submittedByView.getHeight()
                    - 12;
            viewWebContainer.setMinimumHeight(viewWebHeight);
        }
    }

}
