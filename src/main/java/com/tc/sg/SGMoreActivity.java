/*
 * Shows the guide name above the about text. It reads SG_DATA, so super.onCreate must load the
 * data first.
 */
package com.tc.sg;

import android.os.Bundle;
import android.widget.TextView;

import com.touchchina.cityguide.sh.R;

/**
 * 更多: 导览名称和关于
 */
public class SGMoreActivity extends SGBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setText(SG_DATA.SG_NAME + "\n" + getString(R.string.sg_about));
		setContentView(textView);
	}
}
