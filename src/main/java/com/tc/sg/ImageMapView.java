/*
 * A custom view draws a bitmap map at one of four fixed scales, offset by the map's top-left
 * position. On top it draws the chosen route, POI markers filtered by type, and the current
 * location. Map pixel coordinates convert to screen pixels through toScreenPoint. GPS fixes
 * convert to map pixels by linear interpolation between the lt and rb corners. Touches are split
 * into drags and taps by the system touch slop: drags pan the map, and taps hit-test markers and
 * report to the PoiListener. Every pan or zoom goes through redraw, so an open pop view follows
 * its POI. setMapData must run before drawing, touches or zooming.
 */
package com.tc.sg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tc.sg.SGData.MapData;
import com.tc.sg.SGData.MapData.GpsPoint;
import com.tc.sg.SGData.MapData.MapPoint;
import com.tc.sg.SGData.MapData.ScreenPoint;
import com.tc.sg.SGData.PoiData.PoiPoint;
import com.tc.sg.SGData.RouteData.Route;
import com.tc.sg.SGData.SiteType;
import com.touchchina.cityguide.sh.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 可拖动、缩放的地图, 显示POI、路线和当前位置
 */
public class ImageMapView extends View {
	// 各级的缩放比例, 0 最小
	private static final float[] SCALES = { 0.5f, 0.75f, 1f, 1.5f };
	/**
	 * zoom rejects any level outside 0..MAX_LEVEL_INDEX.
	 */
	public static final int MAX_LEVEL_INDEX = SCALES.length - 1;

	// POI图标的宽, 和尖端在图标里的位置
	public final int POI_TOUCH_WIDTH;
	public final int POI_POINT_X;
	public final int POI_POINT_Y;

	// 地图上显示的路线
	public Route ROUTE;

	private MapData mapData;
	private Bitmap mapBitmap;
	private final Bitmap poiIcon;
	private final Bitmap locationIcon;
	private final Paint routePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Starts at index 1, which is scale 0.75.
	 */
	private int level = 1;
	// 地图左上角在View上的位置
	private float ltMapX;
	private float ltMapY;
	// 当前位置
	private MapPoint locationPoint;
	private View popView;
	private PoiListener poiListener;

	// 拖动
	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public interface PoiListener {
		void poiShow(PoiPoint poiPoint);

		void poiHide();

		void poiMove(PoiPoint poiPoint);
	}

	public ImageMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		poiIcon = BitmapFactory.decodeResource(getResources(), R.drawable.poi);
		locationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.me);
		// The marker's tip is its bottom centre, so icons are drawn shifted left by half their
		// width and up by their full height.
		POI_TOUCH_WIDTH = poiIcon.getWidth();
		POI_POINT_X = poiIcon.getWidth() / 2;
		POI_POINT_Y = poiIcon.getHeight();
		routePaint.setColor(Color.BLUE);
		routePaint.setStrokeWidth(4);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMapData(MapData mapData) {
		this.mapData = mapData;
		try {
			// The image name is an assets path, and a missing file fails as an unchecked
			// exception. The bitmap is decoded at full size, so a MapPoint is a pixel of it at
			// scale 1.
			InputStream in = getContext().getAssets().open(mapData.image);
			mapBitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		invalidate();
	}

	public void setRoute(Route route) {
		ROUTE = route;
		invalidate();
	}

	public void setPoiTapListener(PoiListener poiListener) {
		this.poiListener = poiListener;
	}

	public void setPopView(View popView) {
		this.popView = popView;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Truncated vertical offset of the map's top-left. A value of 0 means the map's top edge sits
	 * at the view's top.
	 */
	public int checkLtMapY() {
		return (int) ltMapY;
	}

	public void zoomIn(boolean redraw) {
		zoom(level + 1, redraw);
	}

	public void zoomOut(boolean redraw) {
		zoom(level - 1, redraw);
	}

	// 改变级别, 保持View中心的点不动
	private void zoom(int newLevel, boolean redraw) {
		if (newLevel < 0 || newLevel > MAX_LEVEL_INDEX) {
			return;
		}
		// Converts the view centre back to unscaled map pixels at the old scale. Example: width
		// 480, ltMapX -100, level 1 gives (240 + 100) / 0.75 = 453.3.
		float x = (getWidth() / 2 - ltMapX) / SCALES[level];
		float y = (getHeight() / 2 - ltMapY) / SCALES[level];
		level = newLevel;
		// Re-centres on that same map point at the new scale, subject to the edge clamp in moveTo.
		center(x, y);
		if (redraw) {
			redraw();
		}
	}

	// 地图移到中心点, 不超出地图边缘
	private void center(float x, float y) {
		moveTo(getWidth() / 2 - x * SCALES[level], getHeight() / 2 - y * SCALES[level]);
	}

	private void moveTo(float x, float y) {
		// The offset is clamped between the value that lines the map's right or bottom edge up
		// with the view's and 0. Example: view width 480 and bitmap width 800 at scale 0.5 (400
		// wide) give max(x, 80) and then min(0, …) = 0, so a map smaller than the view is pinned
		// to the top-left.
		ltMapX = Math.min(0, Math.max(x, getWidth() - mapBitmap.getWidth() * SCALES[level]));
		ltMapY = Math.min(0, Math.max(y, getHeight() - mapBitmap.getHeight() * SCALES[level]));
	}

	// 重画, 弹出框跟着POI走
	private void redraw() {
		invalidate();
		// The pop view's tag must be the PoiPoint it shows. poiMove is sent only while the pop
		// view is visible.
		if (popView != null && popView.isShown() && poiListener != null) {
			poiListener.poiMove((PoiPoint) popView.getTag());
		}
	}

	public void update(MapPoint mapPoint) {
		center(mapPoint.x, mapPoint.y);
		redraw();
	}

	public ScreenPoint toScreenPoint(MapPoint mapPoint) {
		// Screen position is offset + map pixel * scale, truncated to int.
		return new ScreenPoint((int) (ltMapX + mapPoint.x * SCALES[level]), (int) (ltMapY + mapPoint.y * SCALES[level]));
	}

	public boolean gpsPointInMap(GpsPoint gpsPoint) {
		// lt has the larger latitude and smaller longitude than rb. Latitude falls and longitude
		// rises from lt to rb, matching image y growing downward and x growing rightward.
		return gpsPoint.lat <= mapData.lt.lat && gpsPoint.lat >= mapData.rb.lat
				&& gpsPoint.lng >= mapData.lt.lng && gpsPoint.lng <= mapData.rb.lng;
	}

	public void locationUpdate(GpsPoint gpsPoint) {
		// Each coordinate is its fraction of the way from lt to rb, times the bitmap size.
		// Example: lt lng 121.0, rb lng 122.0, width 800 and fix lng 121.25 give x = 0.25 * 800 =
		// 200. Latitude is measured down from lt because image y grows downward.
		locationPoint = new MapPoint(
				(int) ((gpsPoint.lng - mapData.lt.lng) / (mapData.rb.lng - mapData.lt.lng) * mapBitmap.getWidth()),
				(int) ((mapData.lt.lat - gpsPoint.lat) / (mapData.lt.lat - mapData.rb.lat) * mapBitmap.getHeight()));
		// Each fix also re-centres the map on the new position.
		update(locationPoint);
	}

	public void clearBuffer() {
		if (mapBitmap != null) {
			// After recycle, onDraw draws nothing. Zooming, panning or a location update reads the
			// bitmap size, so setMapData must run again first.
			mapBitmap.recycle();
			mapBitmap = null;
		}
	}

	// 该POI的类型是否显示
	private boolean isShow(PoiPoint poiPoint) {
		// The first matching type decides through its isCheck flag. A type missing from siteTypes
		// is always shown.
		for (SiteType siteType : mapData.siteTypes) {
			if (siteType.type.equals(poiPoint.type)) {
				return siteType.isCheck;
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mapBitmap == null) {
			return;
		}
		canvas.save();
		// Translate, then scale: bitmap pixel (x, y) lands at ltMap + (x, y) * scale, the same
		// mapping toScreenPoint uses for the overlays.
		canvas.translate(ltMapX, ltMapY);
		canvas.scale(SCALES[level], SCALES[level]);
		canvas.drawBitmap(mapBitmap, 0, 0, null);
		canvas.restore();
		// 路线
		for (int i = 1; ROUTE != null && i < ROUTE.poiPoints.size(); i++) {
			// Draws a segment from the previous route POI to this one. A route with fewer than two
			// POIs draws nothing.
			ScreenPoint from = toScreenPoint(ROUTE.poiPoints.get(i - 1).mapPoint);
			ScreenPoint to = toScreenPoint(ROUTE.poiPoints.get(i).mapPoint);
			canvas.drawLine(from.x, from.y, to.x, to.y, routePaint);
		}
		// Markers are drawn in list order, so later POIs sit on top. findPoi searches in reverse
		// to match this.
		for (PoiPoint poiPoint : mapData.poiData.poiPoints) {
			if (isShow(poiPoint)) {
				ScreenPoint point = toScreenPoint(poiPoint.mapPoint);
				canvas.drawBitmap(poiIcon, point.x - POI_POINT_X, point.y - POI_POINT_Y, null);
			}
		}
		if (locationPoint != null) {
			ScreenPoint point = toScreenPoint(locationPoint);
			// The location icon is centred on its point, unlike POI markers, which hang from their
			// tip.
			canvas.drawBitmap(locationIcon, point.x - locationIcon.getWidth() / 2, point.y - locationIcon.getHeight() / 2, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger leaves the slop radius around the down point, the gesture stays a
			// drag until the next down.
			if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// Moves by the change since the previous event, clamped at the edges. lastX/lastY
				// update even when the clamp absorbs the move.
				moveTo(ltMapX + event.getX() - lastX, ltMapY + event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
				redraw();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only a release without a drag counts as a tap. Tapping empty map hides the pop view.
			if (!dragging && poiListener != null) {
				PoiPoint poiPoint = findPoi(event.getX(), event.getY());
				if (poiPoint != null) {
					poiListener.poiShow(poiPoint);
				} else {
					poiListener.poiHide();
				}
			}
			break;
		}
		// Consuming every event keeps the move and up events of a gesture coming to this view.
		return true;
	}

	// 点中的POI图标, 上面的优先
	private PoiPoint findPoi(float x, float y) {
		for (int i = mapData.poiData.poiPoints.size() - 1; i >= 0; i--) {
			PoiPoint poiPoint = mapData.poiData.poiPoints.get(i);
			ScreenPoint point = toScreenPoint(poiPoint.mapPoint);
			float left = point.x - POI_POINT_X;
			float top = point.y - POI_POINT_Y;
			// The hit box is the icon's rectangle, inclusive at left/top and exclusive at
			// right/bottom. Markers of hidden types can't be tapped.
			if (isShow(poiPoint) && x >= left && x < left + POI_TOUCH_WIDTH && y >= top && y < top + poiIcon.getHeight()) {
				return poiPoint;
			}
		}
		return null;
	}
}
