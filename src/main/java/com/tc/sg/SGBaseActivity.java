/*
 * Base activity for the guide screens. It loads the guide data once into static fields shared by
 * every subclass. The first activity created reads the guide id and origin flag from its intent,
 * parses the JSON through SGData.load, and records the screen size in TCData. Later activities
 * reuse those statics and ignore their own intent extras. Subclasses must call super.onCreate
 * before reading SG_DATA.
 */
package com.tc.sg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.tc.TCData;

/**
 * 景点导览各页面的基类, 载入导览数据
 */
public class SGBaseActivity extends Activity {
	// 内置的导览
	public static final String DEFAULT_SG_ID = "yuyuan";

	// 各页面共用的导览数据
	public static SGData SG_DATA;
	public static String SG_ID;
	// 是否由其他应用打开
	public static boolean FROM_OTHER_APPLICATION;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// While SG_DATA is already set, a later intent's sg_id has no effect; assigning SG_DATA
		// beforehand skips loading entirely.
		if (SG_DATA == null) {
			Intent intent = getIntent();
			SG_ID = intent.getStringExtra("sg_id");
			if (SG_ID == null) {
				SG_ID = DEFAULT_SG_ID;
			}
			FROM_OTHER_APPLICATION = intent.getBooleanExtra("from_other_application", false);
			// A missing or malformed guide file throws here, so the activity fails to start.
			SG_DATA = SGData.load(this, SG_ID);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			TCData.SCREEN_WIDTH = dm.widthPixels;
			TCData.SCREEN_HEIGHT = dm.heightPixels;
		}
	}

	public void startActivity(Activity activity, Class<?> cls) {
		startActivity(activity, cls, null);
	}

	public void startActivity(Activity activity, Class<?> cls, Bundle extras) {
		// The intent is built from the passed activity, and that activity starts it, not
		// necessarily this one.
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}
}
