/*
 * Saves per-guide settings in a private SharedPreferences file named from the guide id, so each
 * guide keeps its own route choice, per-type POI visibility and zoom-button flag. Getters supply
 * defaults for unsaved keys: route 0, every type shown, zoom buttons shown. Setters use commit,
 * which writes synchronously before returning.
 */
package com.tc.sg;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 每个导览的设置
 */
public class SGSettings {
	private static SharedPreferences getPreferences(Context context, String sgId) {
		// Example: guide id yuyuan uses the file sg_yuyuan.
		return context.getSharedPreferences("sg_" + sgId, Context.MODE_PRIVATE);
	}

	public static int getRouteIndex(Context context, String sgId) {
		return getPreferences(context, sgId).getInt("route", 0);
	}

	public static void setRouteIndex(Context context, String sgId, int routeIndex) {
		getPreferences(context, sgId).edit().putInt("route", routeIndex).commit();
	}

	// 是否显示该类型的POI
	public static boolean getPoiShow(Context context, String sgId, String type) {
		// One key per type. Example: type lake is stored under poi_lake.
		return getPreferences(context, sgId).getBoolean("poi_" + type, true);
	}

	public static void setPoiShow(Context context, String sgId, String type, boolean show) {
		getPreferences(context, sgId).edit().putBoolean("poi_" + type, show).commit();
	}

	public static boolean getZoomButtonShow(Context context, String sgId) {
		return getPreferences(context, sgId).getBoolean("zoom", true);
	}

	public static void setZoomButtonShow(Context context, String sgId, boolean show) {
		getPreferences(context, sgId).edit().putBoolean("zoom", show).commit();
	}
}
