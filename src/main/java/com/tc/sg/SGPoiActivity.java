/*
 * Shows the title of the POI whose id arrives in the poi_point_id extra, looked up in the shared
 * guide data. The id defaults to 0 when the extra is missing.
 */
package com.tc.sg;

import android.os.Bundle;
import android.widget.TextView;

/**
 * POI详情
 */
public class SGPoiActivity extends SGBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setText(SG_DATA.getPoi(getIntent().getIntExtra("poi_point_id", 0)).title);
		setContentView(textView);
	}
}
