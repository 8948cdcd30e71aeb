/*
 * Deal list adapter whose constructors load their deals from DealDao, either for a set of server
 * ids or for one remote user and a type.
 */
package com.obneza.pro.ui.adapter;

import android.app.Activity;

import com.obneza.pro.dao.DealDao;
import com.obneza.pro.adapter.deal.DealListAdapter;

public class BaseUserLoader extends DealListAdapter {

	public BaseUserLoader(Activity activity, DealDao dealDao, int serverIds[], boolean canCheckView) {
		super(activity, dealDao.byServerIds(serverIds), canCheckView);
	}

	public BaseUserLoader(Activity activity, DealDao dealDao, int serverUserId, int type, boolean canCheckView) {
		super(activity, dealDao.byRemoteUserAndType(serverUserId, type), canCheckView);
	}

}
