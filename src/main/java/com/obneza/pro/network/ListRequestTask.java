package com.obneza.pro.network;

import android.content.Context;

import java.util.ArrayList;

import org.droidparts.f.b;
import org.droidparts.h.a.a;
import org.json.JSONArray;

/**
 * Generic task for list-retrieve.
 *
 * @param <T> type of element in the list
 */
public abstract class ListRequestTask<T extends b> extends BaseRequestTask<ArrayList<T>> {

    private final Class<T> modelClass;

    private final String url;

    public ListRequestTask(Context ctx, Class<T> modelClass, String url,
            org.droidparts.concurrent.a.b<ArrayList<T>> callback) {
        super(ctx, false, callback);
        this.modelClass = modelClass;
        this.url = url;
    }

    @Override
    protected ArrayList<T> d() {
        return loadList();
    }

    protected ArrayList<T> loadList() {
        JSONArray json = restClient.getJSONArray(url);
        a<T> parser = new a<>(modelClass, e());
        return parser.a(json);
    }

}
