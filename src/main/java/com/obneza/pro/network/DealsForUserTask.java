/*
 * Downloads the deals of one user and deal type, tags them by source and stamps each with the user
 * and type ids. It then upserts them into the local deal store. The listener gets only the
 * (userId, typeId) pair, not the list, and can read the stored deals itself.
 */
package com.obneza.pro.network;

import android.content.Context;
import android.util.Pair;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.dao.DealDao;
import com.obneza.pro.parser.DealParser;
import com.obneza.pro.util.ListSourceTagger;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Download users' deals.
 */
public class DealsForUserTask extends BaseRequestTask<Pair<Integer, Integer>> {

    private final int userId;

    private final int typeId;

    /**
     * DAO that receives the downloaded deals.
     */
    @InjectDependency
    private DealDao dealManager;

    public DealsForUserTask(Context ctx, AsyncTaskResultListener<Pair<Integer, Integer>> callback, int userId, int typeId) {
        super(ctx, false, callback);
        this.userId = userId;
        this.typeId = typeId;
    }

    @Override
    protected Pair<Integer, Integer> onExecute() throws JSONException {
        return loadDeals();
    }

    protected Pair<Integer, Integer> loadDeals() throws JSONException {
        String url = ApiUrls.userDealsUrl(userId, typeId);
        JSONArray json = restClient.getJSONArray(url);
        DealParser parser = new DealParser(getContext());
        ArrayList<Deal> deals = parser.deserialize(json);

        // Tagging runs before the ids are stamped and the rows written, so the stored deals carry
        // their tags.
        ListSourceTagger.tagDealsBySource(deals, null, null);
        for (Deal d : deals) {
            // The stamped ids let stored deals be matched back to the user and type of this
            // request.
            d.remoteUserId = userId;
            d.remoteTypeId = typeId;
        }

        dealManager.upsertAll(deals);

        // Echoes the request keys so the listener can tell which user and type finished.
        return Pair.create(userId, typeId);
    }

}
