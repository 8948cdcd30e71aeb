/*
 * Supplies the app's shared services for dependency injection. The database helper and preferences
 * are built once in the constructor. The REST client, image fetcher, deal DAO and action counter
 * are built on first request and then cached, so the Context passed to later calls is ignored.
 * Each dialog-factory request builds a new instance.
 */
package com.obneza.pro;

import android.content.Context;

import com.obneza.pro.model.UserProfile;
import com.obneza.pro.storage.AppPreferences;
import com.obneza.pro.storage.DatabaseHelper;
import com.obneza.pro.dao.DealDao;
import com.obneza.pro.util.ActionCounter;
import com.obneza.pro.util.DialogFactory;
import com.obneza.pro.util.RESTClient;
import com.obneza.pro.util.image.ImageFetcher;

import org.droidparts.AbstractDependencyProvider;

public class DependencyProvider extends AbstractDependencyProvider {

	private RESTClient restClient;

	private ImageFetcher imageFetcher;

	private DealDao dealManager;

	private final AppPreferences prefsManager;

	private final DatabaseHelper openHelper;

	private ActionCounter dealInteractionsSubmitter;

	public DependencyProvider(Context ctx) {
		super(ctx);
		openHelper = new DatabaseHelper(ctx);
		prefsManager = new AppPreferences(ctx);
	}

	@Override
	public DatabaseHelper getDBOpenHelper() {
		return openHelper;
	}

	public AppPreferences getPrefsManager() {
		return prefsManager;
	}

	public RESTClient getRESTClient(Context ctx) {
		if (restClient == null) {
			restClient = new RESTClient(ctx);
			// Credentials are copied from preferences only when the client is first built; later
			// calls return the cached client as it is.
			restClient.setCredentials(prefsManager.getAccount());
		}
		return restClient;
	}

	public ImageFetcher getImageFetcher(Context ctx) {
		if (imageFetcher == null) {
			imageFetcher = new ImageFetcher(ctx);
			imageFetcher.setImageSize(120);
		}
		return imageFetcher;
	}

	public DealDao getDealManager(Context ctx) {
		if (dealManager == null) {
			dealManager = new DealDao(ctx);
			// The DAO receives the stored settings once, when it is created.
			dealManager.applySettings(getPrefsManager());
		}
		return dealManager;
	}

	public ActionCounter getDealInteractionsSubmitter(Context ctx) {
		if (dealInteractionsSubmitter == null) {
			dealInteractionsSubmitter = new ActionCounter(ctx);
		}
		return dealInteractionsSubmitter;
	}

	public DialogFactory getDialogFactory(Context ctx) {
		return new DialogFactory(ctx);
	}

	public UserProfile getUserProfile() {
		return prefsManager.getUserProfile();
	}

}
