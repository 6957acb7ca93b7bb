/*
 * Robolectric tests of the map screen. They cover marker taps opening and hiding the pop view and
 * its placement, drag panning with edge clamping, zoom buttons stopping at both ends, and GPS
 * following. Location listeners must follow pause/resume and be dropped for fixes outside the map.
 * A guide without audio, location or routes is also tested. Positions are checked through
 * ImageMapView's own coordinate methods, so the assertions hold for any screen size.
 */
package com.tc.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tc.sg.SGData.MapData.MapPoint;
import com.tc.sg.SGData.MapData.ScreenPoint;
import com.touchchina.cityguide.sh.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends MapTestBase {
	@Test
	public void tapOnMarkerShowsPopViewAboveItAndTapElsewhereHidesIt() {
		start(new Intent());
		tap(poi(3));
		assertTrue(popShown());
		// Tapping a marker also centres the map on it.
		assertCentred(poi(3).mapPoint);
		assertEquals(View.VISIBLE, view(R.id.playButton).getVisibility());
		// 弹出框在图标上方正中
		ScreenPoint point = map.toScreenPoint(poi(3).mapPoint);
		// The pop view's bottom sits exactly on the marker's top edge, POI_POINT_Y above its tip.
		assertEquals(point.y - map.POI_POINT_Y, popParams().y + popParams().height);
		// The horizontal centre must match within one pixel, allowing for integer halving of the
		// width.
		assertEquals(point.x, popParams().x + popParams().width / 2, 1);

		// 没有语音的POI不显示播放按钮
		map.update(poi(4).mapPoint);
		// POI 4 is centred first so its marker is on screen to tap.
		tap(poi(4));
		assertEquals(poi(4).title, ((TextView) view(R.id.nameText)).getText());
		assertEquals(View.GONE, view(R.id.playButton).getVisibility());

		// A down and up at the same point is a tap, and with no marker there the pop view closes.
		touch(MotionEvent.ACTION_DOWN, 20, 200);
		touch(MotionEvent.ACTION_UP, 20, 200);
		assertFalse(popShown());
	}

	@Test
	public void dragMovesMapAndOpenPopViewWithinEdges() {
		start(new Intent());
		tap(poi(1));
		ScreenPoint before = map.toScreenPoint(poi(1).mapPoint);
		touch(MotionEvent.ACTION_DOWN, 200, 300);
		// Two moves of 50 pixels each. The first already passes the touch slop, so the map shifts
		// by the full 100 pixels measured from the down point.
		touch(MotionEvent.ACTION_MOVE, 150, 250);
		touch(MotionEvent.ACTION_MOVE, 100, 200);
		touch(MotionEvent.ACTION_UP, 100, 200);
		ScreenPoint after = map.toScreenPoint(poi(1).mapPoint);
		assertEquals(before.x - 100, after.x);
		assertEquals(before.y - 100, after.y);
		// A drag ends without a tap, so the pop view stays open and follows its POI.
		assertTrue("a drag is no tap", popShown());
		assertEquals(after.x, popParams().x + popParams().width / 2, 1);

		// 不超出地图边缘
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// A large drag toward the bottom-right is clamped, leaving the top offset at 0.
		touch(MotionEvent.ACTION_MOVE, 300, 400);
		touch(MotionEvent.ACTION_UP, 300, 400);
		assertEquals(0, map.checkLtMapY());
		assertEquals(before.x, map.toScreenPoint(poi(1).mapPoint).x);
	}

	@Test
	public void zoomButtonsChangeLevelByOneAroundCentreAndStopAtEnds() {
		start(new Intent());
		map.update(poi(3).mapPoint);
		int level = map.getLevel();
		click(R.id.zoominButton);
		assertEquals(level + 1, map.getLevel());
		assertCentred(poi(3).mapPoint);
		// Clicks beyond the last level are dropped by zoom's range check.
		for (int i = 0; i < 5; i++) {
			click(R.id.zoominButton);
		}
		assertEquals(ImageMapView.MAX_LEVEL_INDEX, map.getLevel());
		// Five zoom-outs from the top level reach level 0 and stay there.
		for (int i = 0; i < 5; i++) {
			click(R.id.zoomoutButton);
		}
		assertEquals(0, map.getLevel());
	}

	Location fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void locationButtonFollowsFixesInsideAndStopsOutside() {
		start(new Intent());
		ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		click(R.id.locationButton);
		gps.simulateLocation(fix(31.2270, 121.4915));
		// idle(0) runs the pending main-looper tasks so the fix is applied before the assertion.
		idle(0);
		// 地图中间 (320, 400)
		assertCentred(new MapPoint(320, 400));

		// Pausing must remove the location listener, and resuming must register exactly one.
		controller.pause();
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
		controller.resume();
		assertEquals(1, gps.getLocationUpdateListeners().size());

		idle(2000);
		// A fix outside the map's GPS corners shows the warning toast and stops location updates.
		gps.simulateLocation(fix(31.3, 121.4));
		idle(0);
		assertEquals(activity.getString(R.string.sg_location_bad), ShadowToast.getTextOfLatestToast());
		assertTrue(gps.getLocationUpdateListeners().isEmpty());

		// 打开再关闭
		click(R.id.locationButton);
		// The button toggles, so the second click turns following off and removes the listener.
		click(R.id.locationButton);
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void guideWithoutAudioLocationAndRoutes() throws Exception {
		// SG_DATA is assigned directly, so SGBaseActivity skips loading. SG_ID keys the settings
		// lookups.
		SGBaseActivity.SG_ID = "other";
		// JSON with no audio, location or routes keys: both flags parse as false and the route
		// list stays empty.
		SGBaseActivity.SG_DATA = new SGData("{name:'Park',image:'sg/map.png',lt:[1,1],rb:[0,2],"
				+ "types:[{type:'lake',name:'Lake'}],pois:[{id:7,title:'East Lake',type:'lake',x:100,y:100},"
				+ "{id:8,title:'West Lake',type:'lake',x:300,y:300}]}");
		start(new Intent());
		// Disabled features leave their buttons invisible rather than gone.
		assertEquals(View.INVISIBLE, view(R.id.locationButton).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.audioButton).getVisibility());

		click(R.id.searchButton);
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.searchList);
		// Both POIs appear in the search list.
		assertEquals(2, list.getAdapter().getCount());
	}
}
