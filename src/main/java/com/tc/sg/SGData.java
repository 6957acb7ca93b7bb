/*
 * In-memory model of one guide parsed from JSON: its name, feature flags, map image with GPS
 * corners, POI types, POIs and named routes. load reads the whole asset as one string and hands it
 * to the constructor, which fills SITE_DATA in a fixed order. POIs are parsed before routes
 * because routes refer to POIs by id through getPoi. Required keys throw JSONException when
 * absent, while audio, location and routes are optional. Parsing leaves MY_AUDIO null.
 */
package com.tc.sg;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 景点导览的数据, 读自 assets/sg/{SG_ID}.json
 */
public class SGData {
	public String SG_NAME;
	public SiteData SITE_DATA = new SiteData();
	public PoiAudio MY_AUDIO;

	public static class SiteData {
		public boolean audio;
		public boolean location;
		public MapData mapData = new MapData();
		public RouteData routeData = new RouteData();
	}

	public static class MapData {
		// assets 里的地图图片
		public String image;
		// 地图左上角和右下角的GPS
		public GpsPoint lt;
		public GpsPoint rb;
		public PoiData poiData = new PoiData();
		public List<SiteType> siteTypes = new ArrayList<SiteType>();

		public static class GpsPoint {
			public double lat;
			public double lng;

			public GpsPoint(double lat, double lng) {
				this.lat = lat;
				this.lng = lng;
			}
		}

		// 地图图片上的像素点
		public static class MapPoint {
			public int x;
			public int y;

			public MapPoint(int x, int y) {
				this.x = x;
				this.y = y;
			}

			/**
			 * Makes a separate point with the same coordinates.
			 */
			public MapPoint(MapPoint point) {
				this(point.x, point.y);
			}
		}

		/**
		 * View pixel coordinates, as produced by ImageMapView.toScreenPoint.
		 */
		public static class ScreenPoint {
			public int x;
			public int y;

			public ScreenPoint(int x, int y) {
				this.x = x;
				this.y = y;
			}
		}
	}

	public static class PoiData {
		public List<PoiPoint> poiPoints = new ArrayList<PoiPoint>();

		public static class PoiPoint {
			public int id;
			public String title;
			public String type;
			public MapData.MapPoint mapPoint;
			/**
			 * Null when the POI's JSON has no audio key, and PoiAudio.setAudio then refuses it.
			 */
			public Audio audio;
		}

		public static class Audio {
			public String url;
		}
	}

	public static class SiteType {
		public String type;
		public String name;
		/**
		 * Starts as shown. ImageMapView.isShow reads this flag, not the value saved in SGSettings.
		 */
		public boolean isCheck = true;
	}

	public static class RouteData {
		public List<Route> routes = new ArrayList<Route>();

		public static class Route {
			public String name;
			/**
			 * Route entries are the same PoiPoint objects held in PoiData, so a route line meets
			 * the markers exactly.
			 */
			public List<PoiData.PoiPoint> poiPoints = new ArrayList<PoiData.PoiPoint>();
		}
	}

	public static SGData load(Context context, String sgId) {
		try {
			InputStream in = context.getAssets().open("sg/" + sgId + ".json");
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token. An empty file throws and is wrapped below.
			return new SGData(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			// Any failure, from I/O or from parsing, becomes unchecked with the guide id in the
			// message.
			throw new RuntimeException("bad guide data: " + sgId, e);
		}
	}

	public SGData(String json) throws JSONException {
		JSONObject data = new JSONObject(json);
		SG_NAME = data.getString("name");
		// optBoolean gives false when the key is absent, so those features are off by default.
		SITE_DATA.audio = data.optBoolean("audio");
		SITE_DATA.location = data.optBoolean("location");
		MapData mapData = SITE_DATA.mapData;
		mapData.image = data.getString("image");
		// Each corner is a two-element array, latitude first and longitude second.
		mapData.lt = new MapData.GpsPoint(data.getJSONArray("lt").getDouble(0), data.getJSONArray("lt").getDouble(1));
		mapData.rb = new MapData.GpsPoint(data.getJSONArray("rb").getDouble(0), data.getJSONArray("rb").getDouble(1));
		JSONArray array = data.getJSONArray("types");
		for (int i = 0; i < array.length(); i++) {
			SiteType siteType = new SiteType();
			siteType.type = array.getJSONObject(i).getString("type");
			siteType.name = array.getJSONObject(i).getString("name");
			mapData.siteTypes.add(siteType);
		}
		array = data.getJSONArray("pois");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			PoiData.PoiPoint poi = new PoiData.PoiPoint();
			poi.id = item.getInt("id");
			poi.title = item.getString("title");
			poi.type = item.getString("type");
			poi.mapPoint = new MapData.MapPoint(item.getInt("x"), item.getInt("y"));
			if (item.has("audio")) {
				poi.audio = new PoiData.Audio();
				poi.audio.url = item.getString("audio");
			}
			mapData.poiData.poiPoints.add(poi);
		}
		// routes is optional, and a missing array skips the loop.
		array = data.optJSONArray("routes");
		for (int i = 0; array != null && i < array.length(); i++) {
			RouteData.Route route = new RouteData.Route();
			route.name = array.getJSONObject(i).getString("name");
			JSONArray ids = array.getJSONObject(i).getJSONArray("pois");
			for (int j = 0; j < ids.length(); j++) {
				route.poiPoints.add(getPoi(ids.getInt(j)));
			}
			SITE_DATA.routeData.routes.add(route);
		}
	}

	// 按ID找POI
	public PoiData.PoiPoint getPoi(int id) {
		// Linear search that returns the first POI with that id, or null if none matches.
		for (PoiData.PoiPoint poi : SITE_DATA.mapData.poiData.poiPoints) {
			if (poi.id == id) {
				return poi;
			}
		}
		return null;
	}
}
