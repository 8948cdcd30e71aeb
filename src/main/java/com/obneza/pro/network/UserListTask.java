/*
 * Downloads a list of users from a URL chosen by the caller and turns each array element into a
 * FollowableUser through the generic list task.
 */
package com.obneza.pro.network;

import android.content.Context;

import java.util.ArrayList;

import com.obneza.pro.model.FollowableUser;

import org.droidparts.concurrent.task.AsyncTaskResultListener;

/**
 * Download a list of users.
 */
public class UserListTask extends ListRequestTask<FollowableUser> {

    public UserListTask(Context ctx, AsyncTaskResultListener<ArrayList<FollowableUser>> callback, String url) {
        super(ctx, FollowableUser.class, url, callback);
    }

}
