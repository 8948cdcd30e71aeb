/*
 * Generic base that GETs a JSON array from a fixed URL and turns each element into an instance of
 * the given Model class with DroidParts' JSONSerializer. Subclasses pass only the model class and
 * the URL. The response does not go through checkResponse.
 */
package com.obneza.pro.network;

import android.content.Context;

import java.util.ArrayList;

import org.droidparts.model.Model;
import org.droidparts.persist.json.JSONSerializer;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Generic task for list-retrieve.
 *
 * @param <T> type of element in the list
 */
public abstract class ListRequestTask<T extends Model> extends BaseRequestTask<ArrayList<T>> {

    /**
     * Needed at run time because the type parameter T is erased.
     */
    private final Class<T> modelClass;

    private final String url;

    public ListRequestTask(Context ctx, Class<T> modelClass, String url,
            org.droidparts.concurrent.task.AsyncTaskResultListener<ArrayList<T>> callback) {
        super(ctx, false, callback);
        this.modelClass = modelClass;
        this.url = url;
    }

    @Override
    protected ArrayList<T> onExecute() throws JSONException {
        return loadList();
    }

    protected ArrayList<T> loadList() throws JSONException {
        JSONArray json = restClient.getJSONArray(url);
        JSONSerializer<T> parser = new JSONSerializer<>(modelClass, getContext());
        return parser.deserialize(json);
    }

}
