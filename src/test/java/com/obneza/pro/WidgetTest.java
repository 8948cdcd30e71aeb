package com.obneza.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RemoteViewsAdapter;
import android.widget.TextView;

import com.android.internal.widget.IRemoteViewsFactory;
import com.obneza.pro.activity.deal.DealDetailActivity;
import com.obneza.pro.appwidget.DealsWidgetConfigActivity;
import com.obneza.pro.appwidget.DealsWidgetDetailActivity;
import com.obneza.pro.appwidget.modern.DealsWidgetProvider;
import com.obneza.pro.appwidget.modern.DealsWidgetRemoteViewsService;
import com.obneza.pro.backend.Backend;
import com.obneza.pro.dao.DealDao;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.droidparts.Injector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widgets show the deals of the forums picked in the config and a row opens its deal. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@Test
	public void configuredForumsDealsShowInBothWidgetsAndARowOpensItsDeal() throws Exception {
		Backend backend = Host.backend();
		int hot = backend.addDeal(1, 1, "Widget hot deal", "");
		backend.addDeal(2, 1, "Widget freebie", "");
		Application app = (Application) RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// as a home screen, apply each update into an AppWidgetHostView (setRemoteAdapter needs that parent)
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		// Widget 1 uses the legacy provider and widget 2 the modern one, which list() reads.
		widgets.bindAppWidgetId(1, new ComponentName(app, com.obneza.pro.appwidget.legacy.DealsWidgetProvider.class));
		widgets.bindAppWidgetId(2, new ComponentName(app, DealsWidgetProvider.class));

		// adding the widget opens the config: frontpage (the default) off, hot deals and freebies on
		Robolectric.buildActivity(DealsWidgetConfigActivity.class, DealsWidgetConfigActivity.newIntent(app, 2)).setup();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		for (int forum = 0; forum < 3; forum++) {
			dialog.getListView().performItemClick(null, forum, forum);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The update lands asynchronously; until then the list has no adapter.
		Host.until(() -> list(widgets).getAdapter() != null);

		// the modern widget's rows, served to the host as by the system
		ListView list = list(widgets);
		// The service intent is taken from the adapter the host was given, so the service is bound
		// as the system would bind it.
		Intent service = ((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
		IRemoteViewsFactory rows = IRemoteViewsFactory.Stub.asInterface(
				Robolectric.buildService(DealsWidgetRemoteViewsService.class, service).create().get().onBind(service));
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) { // each row a deal of the two forums
			titles.add(title(rows.getViewAt(i).apply(app, list)));
			// Other deals of these forums may share the list, so each row is checked only for its
			// forum and the two titles with containsAll.
			assertTrue(Arrays.asList(1, 2).contains(backend.deal(backend.findDeal(titles.get(i))).get("forum")));
		}
		assertTrue(titles.containsAll(Arrays.asList("Widget hot deal", "Widget freebie")));
		// the legacy widget holds the first rows, each followed by a divider
		ViewGroup legacy = (ViewGroup) widgets.getViewFor(1).findViewById(android.R.id.list);
		// Rows sit at even children and dividers at odd ones, so child 4 is row 2.
		for (int i = 0; i < legacy.getChildCount(); i += 2) {
			assertEquals(titles.get(i / 2), title(legacy.getChildAt(i)));
		}

		// a row opens the deal's detail through DealsWidgetDetailActivity
		int pos = titles.indexOf("Widget hot deal");
		// the host shows the row inside the list (which refuses addView): a click joins the list's template and the row's fill-in
		View row = rows.getViewAt(pos).apply(app, list);
		Method add = ViewGroup.class.getDeclaredMethod("addViewInLayout", View.class, int.class, ViewGroup.LayoutParams.class);
		add.setAccessible(true);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		add.invoke(list, row, 0, new AbsListView.LayoutParams(-1, -2));
		list.performItemClick(row, pos, rows.getItemId(pos));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(DealsWidgetDetailActivity.class.getName(), opened.getComponent().getClassName());
		Robolectric.buildActivity(DealsWidgetDetailActivity.class, opened).setup();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(DealDetailActivity.class.getName(), detail.getComponent().getClassName());
		DealDao dao = Injector.getDependency(app, DealDao.class);
		// The extra holds the local row id, not the server id, hence findIdByServerId.
		assertEquals(dao.findIdByServerId(hot), detail.getLongExtra("id", -1));
		// A legacy row needs no host wiring, and its click must carry the local id of the first
		// row's deal.
		legacy.getChildAt(0).performClick();
		assertEquals(titles.get(0), dao.read(shadowOf(app).getNextStartedActivity().getLongExtra("id", -1)).title);
	}

	private static ListView list(ShadowAppWidgetManager widgets) {
		return (ListView) widgets.getViewFor(2).findViewById(android.R.id.list);
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.view_title)).getText().toString();
	}

}
