/*
 * Base for Robolectric tests that open the map activity and drive it with clicks and raw touch
 * events. start must run first in each test: it builds and sets up the activity and stores the
 * controller, activity and map view in fields that every other helper reads. clearData empties the
 * static SG_DATA before each test, and the activity fills it again on start, so poi only works
 * after start. Helpers that act on the UI then idle the main looper, so work posted by the view
 * runs before the test asserts.
 */
package com.tc.sg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.tc.sg.SGData.MapData.MapPoint;
import com.tc.sg.SGData.MapData.ScreenPoint;
import com.tc.sg.SGData.PoiData.PoiPoint;
import com.touchchina.cityguide.sh.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

// 启动地图页面, 点击和拖动地图
@RunWith(RobolectricTestRunner.class)
public abstract class MapTestBase {
	ActivityController<SGMapActivity> controller;
	SGMapActivity activity;
	ImageMapView map;

	/**
	 * Runs before each test so a guide loaded by an earlier test is not reused.
	 */
	@Before
	public void clearData() {
		SGBaseActivity.SG_DATA = null;
	}

	SGMapActivity start(Intent intent) {
		// setup() takes the activity through create, start and resume, so the layout exists when
		// the map view is looked up.
		controller = Robolectric.buildActivity(SGMapActivity.class, intent).setup();
		activity = controller.get();
		map = activity.findViewById(R.id.imageMap);
		return activity;
	}

	static PoiPoint poi(int id) {
		return SGBaseActivity.SG_DATA.getPoi(id);
	}

	View view(int id) {
		return activity.findViewById(id);
	}

	void click(int id) {
		view(id).performClick();
		idle(0);
	}

	/**
	 * Advances the paused main looper's clock by ms and runs every task due by then; 0 runs only
	 * tasks already due.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void touch(int action, float x, float y) {
		// Down time and event time are both 0 and metaState is 0, so each event is handled alone,
		// with no gesture timing.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		idle(0);
	}

	// 点击POI的图标
	void tap(PoiPoint poiPoint) {
		ScreenPoint point = map.toScreenPoint(poiPoint.mapPoint);
		// Down and up at the same spot, half of POI_POINT_Y above the POI's screen point, make a
		// tap that lands on its icon.
		touch(MotionEvent.ACTION_DOWN, point.x, point.y - map.POI_POINT_Y / 2);
		touch(MotionEvent.ACTION_UP, point.x, point.y - map.POI_POINT_Y / 2);
	}

	AbsoluteLayout.LayoutParams popParams() {
		// The popup's position is held by the layout params of nameText's parent, an
		// AbsoluteLayout child.
		return (AbsoluteLayout.LayoutParams) ((View) view(R.id.nameText).getParent()).getLayoutParams();
	}

	void assertCentred(MapPoint mapPoint) {
		ScreenPoint point = map.toScreenPoint(mapPoint);
		// The 1-pixel tolerance absorbs rounding in the map-to-screen conversion.
		assertEquals(map.getWidth() / 2, point.x, 1);
		assertEquals(map.getHeight() / 2, point.y, 1);
	}

	// 代码建的页面: 根View, 或它的第 i 个子View
	static View child(Activity screen, int i) {
		View root = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// A negative i returns the root itself rather than a child.
		return i < 0 ? root : ((ViewGroup) root).getChildAt(i);
	}

	boolean popShown() {
		return view(R.id.popViewLayout).getVisibility() == View.VISIBLE;
	}
}
