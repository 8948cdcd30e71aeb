/*
 * Starts the app through its real Application and MainActivity against the Backend, checking that
 * startup asks for push registration, prunes stored deals by age and shows the server's frontpage
 * deals. Pruning is checked by storing two deals of different ages and running onCreate again.
 */
package com.obneza.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obneza.pro.activity.MainActivity;
import com.obneza.pro.dao.DealDao;
import com.obneza.pro.fragment.main.DealsForSectionFragment;
import com.obneza.pro.model.entity.Deal;

import java.util.Arrays;

import org.droidparts.Injector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts through its real classes and shows the frontpage deals from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startPrunesOldDealsAsksForPushAndShowsFrontpage() throws Exception {
		Host.backend();
		Application app = (Application) RuntimeEnvironment.getApplication();
		// The application's onCreate ran before the test and started GCMIntentService; peeking
		// leaves that start recorded.
		Intent push = shadowOf(app).peekNextStartedService();
		assertEquals(GCMIntentService.class.getName(), push.getComponent().getClassName());

		DealDao dao = Injector.getDependency(app, DealDao.class);
		Deal old = deal(9001, 15), recent = deal(9002, 13);
		dao.createOrUpdate(old);
		dao.createOrUpdate(recent);
		// Running onCreate again prunes: the deal 15 days old goes, the one 13 days old stays.
		app.onCreate();
		assertNull(dao.read(old.id));
		assertNotNull(dao.read(recent.id));
		// The kept deal is deleted so no deal made by this test remains stored when the screen
		// opens.
		dao.delete(recent.id);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(DealsForSectionFragment.class, activity.getCurrentFragment().getClass());
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The list fills only after the server answers, so the test waits for any title.
		Host.until(() -> !Host.titles(list).isEmpty());
		// the stand-in's frontpage (forum 0), newest first, expired deals hidden by default
		assertEquals(Arrays.asList("Aluminium laptop stand $15", "55 inch 4K TV for $299", "Garden hose set $12"),
				Host.titles(list));
	}

	private static Deal deal(int remoteId, int daysAgo) {
		Deal deal = new Deal();
		deal.remoteId = remoteId;
		deal.title = "" + remoteId;
		// One day is 86400000 ms, so 15 days back is 1296000000 ms, computed as a long because the
		// literal is long.
		deal.timestamp = System.currentTimeMillis() - daysAgo * 86400000L;
		return deal;
	}

}
