/*
 * Shows the usage guide text in a plain TextView. super.onCreate runs first, so the shared guide
 * data is loaded even when this is the first screen.
 */
package com.tc.sg;

import android.os.Bundle;
import android.widget.TextView;

import com.touchchina.cityguide.sh.R;

/**
 * 使用指南
 */
public class SGGuideActivity extends SGBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setText(R.string.sg_guide);
		setContentView(textView);
	}
}
