/*
 * Shows one deal in a DealDetailFragment and relays the fragment's actions. showDeal loads the
 * deal, finds its row in the shared list cursor to work out the neighbouring ids for prev/next,
 * reports that row index as the activity result, and marks the deal seen and viewed. Comment
 * posting, editing and deletion go through SendCommentTask, whose success callback clears the
 * input and refetches the details with FetchDealsTask; favourite, vote and link actions update the
 * DAO or the ActionCounter for dealId, the deal on screen.
 */
package com.obneza.pro.activity.deal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.obneza.pro.Application;
import com.obneza.pro.R;
import com.obneza.pro.activity.BaseFragmentActivity;
import com.obneza.pro.activity.user.UserDetailActivity;
import com.obneza.pro.dao.DealDao;
import com.obneza.pro.fragment.deal.DealDetailFragment;
import com.obneza.pro.fragment.deal.DealDetailListener;
import com.obneza.pro.fragment.deal.DealNavigationInfo;
import com.obneza.pro.model.DealDetails;
import com.obneza.pro.model.FollowableUser;
import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.network.callback.ErrorHandlingCallback;
import com.obneza.pro.network.deal.FetchDealsTask;
import com.obneza.pro.network.deal.SendCommentTask;
import com.obneza.pro.util.ActionCounter;

import org.droidparts.annotation.inject.InjectDependency;

/**
 * Activity showing one deal; prev/next walk the current list's cursor (Application.getCurrentCursor()).
 */
public class DealDetailActivity extends BaseFragmentActivity implements DealDetailListener {

    @InjectDependency
    private DealDao dealManager;

    @InjectDependency
    private ActionCounter actionCounter;

    /**
     * Set by showDeal only once the deal is found, and changed again by prev/next navigation.
     */
    private long dealId;

    public static Intent createIntent(Context ctx, long dealId) {
        return new Intent(ctx, DealDetailActivity.class).putExtra("id", dealId);
    }

    /**
     * @return index of the deal shown last in the list's cursor, -1 if none
     */
    public static int getLastPosition(Intent intent) {
        // A null intent also gives -1.
        return intent != null ? intent.getIntExtra("position", -1) : -1;
    }

    @Override
    protected Fragment createFragment() {
        return new DealDetailFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showDeal finishes the activity if no deal has this id.
        showDeal(getIntent().getLongExtra("id", -1));
    }

    private DealDetailFragment getFragment() {
        return (DealDetailFragment) getCurrentFragment();
    }

    private void showDeal(long id) {
        Deal deal = dealManager.read(id);
        // Unknown id: the screen closes and nothing below runs, so dealId keeps its old value.
        if (deal == null) {
            finish();
            return;
        }
        dealId = id;
        // -1 means the deal is not in the cursor or there is no open cursor; prev and next then
        // stay -1 too.
        int position = -1;
        long prevId = -1, nextId = -1;
        Cursor c = Application.getCurrentCursor();
        if (c != null && !c.isClosed()) {
            int col = c.getColumnIndex("_id");
            // Linear scan that stops at the first row whose _id matches, because the loop
            // condition also tests position.
            for (boolean more = c.moveToFirst(); more && position == -1; more = c.moveToNext()) {
                if (c.getLong(col) == id) {
                    position = c.getPosition();
                }
            }
            if (position != -1) {
                // moveToPosition returns false off either end; e.g. for a match at position 0,
                // moveToPosition(-1) fails and prevId stays -1, and the last row likewise gets no
                // next.
                prevId = c.moveToPosition(position - 1) ? c.getLong(col) : -1;
                nextId = c.moveToPosition(position + 1) ? c.getLong(col) : -1;
                // Puts the shared cursor back on the shown deal's row after peeking at its
                // neighbours.
                c.moveToPosition(position);
            }
        }
        // Replaced on every navigation, so the caller receives the row of the last deal shown,
        // read by getLastPosition.
        setResult(RESULT_OK, new Intent().putExtra("position", position));
        dealManager.markSeen(id);
        actionCounter.markViewed(id);
        // the fragment asks for the comments (onRefreshComments) once it renders the deal
        getFragment().setDealInfo(new DealNavigationInfo(deal, prevId, nextId));
    }

    @Override
    public void onCommentPosted(String comment) {
        new SendCommentTask(this, dealId, comment, new CommentCallback()).execute();
    }

    @Override
    public void onCommentSelected(final int id, String text) {
        final EditText input = new EditText(this);
        input.setText(text);
        // Shared by Save and Delete: BUTTON_POSITIVE sends the trimmed edit, the neutral Delete
        // button sends an empty text, and Cancel has no listener so it sends nothing.
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // empty text deletes the comment
                String newText = which == DialogInterface.BUTTON_POSITIVE ? input.getText().toString().trim() : "";
                new SendCommentTask(DealDetailActivity.this, dealId, id, newText, new CommentCallback()).execute();
            }
        };
        new AlertDialog.Builder(this).setView(input).setPositiveButton(R.string.save, l)
                .setNeutralButton(R.string.main_delete, l).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onDealNavigate(long dealId) {
        showDeal(dealId);
    }

    @Override
    public void onFavoriteToggled(boolean isFavorite) {
        // The same dealId is written to the DAO and recorded in the ActionCounter.
        dealManager.setFavorite(dealId, isFavorite);
        actionCounter.setFlag(dealId, isFavorite);
    }

    @Override
    public void onLinkOpened(String url) {
        actionCounter.markClicked(dealId);
    }

    @Override
    public void onMentionSelected(String username) {
        // the mention dialog lists the links of the comment
        onLinkOpened(username);
        startActivity(org.droidparts.util.intent.IntentFactory.getOpenUrlIntent(username));
    }

    @Override
    public void onRelatedDealSelected(long dealId) {
        startActivity(createIntent(this, dealId));
    }

    @Override
    public void onRefreshComments() {
        // On success the fragment receives the fetched details; failures are left to
        // ErrorHandlingCallback.
        new FetchDealsTask(this, new ErrorHandlingCallback<DealDetails>(this) {
            @Override
            protected String successMessage(DealDetails details) {
                getFragment().setDetails(details);
                return null;
            }
        }, dealId).execute();
    }

    @Override
    public void onShare() {
        // the fragment's share sub-menu does the sharing
    }

    @Override
    public void onUserSelected(FollowableUser user) {
        startActivity(UserDetailActivity.newIntent(this, user.id, user.name));
    }

    @Override
    public void onVoteChanged(int vote) {
        // The vote value is stored in the DAO and passed unchanged to the counter.
        dealManager.setLiked(dealId, vote);
        actionCounter.setValue(dealId, vote);
    }

    /**
     * Used by post, edit and delete alike: on success it empties the input field and refetches the
     * details, so the comments on screen show the change.
     */
    private class CommentCallback extends ErrorHandlingCallback<String> {

        CommentCallback() {
            super(DealDetailActivity.this);
        }

        @Override
        protected String successMessage(String res) {
            getFragment().clearCommentInput();
            onRefreshComments();
            return null;
        }

    }

}
