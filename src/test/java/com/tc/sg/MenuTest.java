/*
 * Tests the search dialog, the sliding menu, the back key and the settings screen, each on a
 * freshly started map. Dialogs are read through Robolectric's latest-dialog shadows. The settings
 * test pauses the map controller while it drives a separately built settings activity, then
 * resumes it, so that the map picks up the changed settings on resume.
 */
package com.tc.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.touchchina.cityguide.sh.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

// 搜索, 菜单, 返回键, 设置
public class MenuTest extends MapTestBase {
	@Test
	public void searchListsRouteThenFiltersAllPoisByNameAndPickCentresMap() {
		start(new Intent());
		click(R.id.searchButton);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.searchList);
		EditText edit = dialog.findViewById(R.id.searchEdit);
		// With an empty query the list shows 4 entries; going by the test name, these are the
		// route's POIs.
		assertEquals(4, list.getAdapter().getCount());
		edit.setText("hall");
		// "hall" and "HALL" both give 2 matches, so the name filter ignores case.
		assertEquals(2, list.getAdapter().getCount());
		edit.setText("HALL");
		assertEquals(2, list.getAdapter().getCount());
		edit.setText("centre");
		// "centre" finds POI 5, which is not on the route, so a query searches all POIs and not
		// just the route.
		assertSame("not on the route", poi(5), list.getAdapter().getItem(0));
		edit.setText("zzz");
		assertEquals(0, list.getAdapter().getCount());

		edit.setText("dianchun");
		// The looper is idled here so that pending work from the text change finishes before the
		// list is read and clicked.
		idle(0);
		assertSame(poi(3), list.getAdapter().getItem(0));
		// Picking an entry closes the dialog and centres the map on that POI.
		shadowOf(list).performItemClick(0);
		assertFalse(dialog.isShowing());
		assertCentred(poi(3).mapPoint);
	}

	@Test
	public void menuSlidesInAndOutAndBackClosesItBeforeFinishing() {
		start(new Intent());
		View menu = view(R.id.menu);
		click(R.id.menuButton);
		assertTrue(menu.isShown());
		click(R.id.menuButton);
		// Opening shows the menu at once, but hiding it needs the slide-out to finish, so the
		// clock is advanced by 1000 ms first.
		idle(1000);
		assertFalse(menu.isShown());
		activity.openOptionsMenu();
		idle(0);
		assertTrue(menu.isShown());
		// The first back only closes the open menu; only a second back finishes the activity.
		activity.onBackPressed();
		assertFalse(menu.isShown());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAsksBeforeLeavingGuideStartedByAnotherApplication() {
		// This extra makes back ask for confirmation: the negative button keeps the guide open and
		// the positive button finishes it.
		start(new Intent().putExtra("from_other_application", true));
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsChangeRouteTypesAndZoomButtonsOnTheMap() {
		start(new Intent());
		click(R.id.settingButton);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Pausing now and resuming after the settings changes mimics returning from the settings
		// screen.
		controller.pause();
		SGSettingActivity settings = Robolectric.buildActivity(SGSettingActivity.class, intent).setup().get();
		ViewGroup layout = (ViewGroup) child(settings, 0);
		// The view with id 2 is a RadioButton that picks the second route, routes.get(1) below.
		// Children 2 and 3 of the layout are option toggles; afterwards the zoom buttons are gone
		// and the service markers are hidden, and child 3 is a CheckBox that ends unchecked.
		settings.findViewById(2).performClick();
		layout.getChildAt(2).performClick();
		layout.getChildAt(3).performClick();
		controller.resume();

		assertSame(SGBaseActivity.SG_DATA.SITE_DATA.routeData.routes.get(1), map.ROUTE);
		assertEquals(View.GONE, view(R.id.zoominButton).getVisibility());
		assertEquals(View.GONE, view(R.id.zoomoutButton).getVisibility());
		// Centring on POI 5 first puts its icon on screen, so the tap can only fail because its
		// marker is hidden.
		map.update(poi(5).mapPoint);
		tap(poi(5));
		assertFalse("service markers hidden", popShown());

		// 再打开设置, 显示保存的值
		settings = Robolectric.buildActivity(SGSettingActivity.class, intent).setup().get();
		assertTrue(((RadioButton) settings.findViewById(2)).isChecked());
		assertFalse(((CheckBox) ((ViewGroup) child(settings, 0)).getChildAt(3)).isChecked());
	}
}
