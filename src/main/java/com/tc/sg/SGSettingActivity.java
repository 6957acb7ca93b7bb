/*
 * Builds the settings screen in code: one radio button per route, one checkbox per POI type, and a
 * final checkbox for the zoom buttons. Initial states come from SGSettings for the current SG_ID.
 * Each change is written back at once by the two change listeners. Radio ids carry the route index
 * plus one, checkbox tags carry the POI type, and a null tag marks the zoom checkbox.
 */
package com.tc.sg;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.tc.sg.SGData.RouteData.Route;
import com.tc.sg.SGData.SiteType;
import com.touchchina.cityguide.sh.R;

import java.util.List;

/**
 * 我的设置: 路线, 显示的POI类型, 缩放按钮; 改动立即保存
 */
public class SGSettingActivity extends SGBaseActivity implements RadioGroup.OnCheckedChangeListener,
		CompoundButton.OnCheckedChangeListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		// 路线, RadioButton 的 id 是路线序号+1
		RadioGroup routeGroup = new RadioGroup(this);
		List<Route> routes = SG_DATA.SITE_DATA.routeData.routes;
		for (int i = 0; i < routes.size(); i++) {
			RadioButton routeButton = new RadioButton(this);
			// A RadioGroup reports -1 for no selection, so ids are shifted up by one. Example:
			// route index 0 gets id 1.
			routeButton.setId(i + 1);
			routeButton.setText(routes.get(i).name);
			routeGroup.addView(routeButton);
		}
		if (routes.size() > 0) {
			// The saved route is restored before the listener is attached, so restoring it writes
			// nothing back.
			routeGroup.check(SGSettings.getRouteIndex(this, SG_ID) + 1);
		}
		routeGroup.setOnCheckedChangeListener(this);
		layout.addView(routeGroup);

		// POI类型, tag 是类型
		for (SiteType siteType : SG_DATA.SITE_DATA.mapData.siteTypes) {
			// Each box starts from the saved per-type value, which defaults to shown.
			addCheckBox(layout, siteType.name, siteType.type, SGSettings.getPoiShow(this, SG_ID, siteType.type));
		}
		// The null tag is how onCheckedChanged tells the zoom box from the type boxes.
		addCheckBox(layout, getString(R.string.sg_zoom_button), null, SGSettings.getZoomButtonShow(this, SG_ID));

		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layout);
		setContentView(scrollView);
	}

	private void addCheckBox(LinearLayout layout, String text, String type, boolean checked) {
		CheckBox checkBox = new CheckBox(this);
		checkBox.setText(text);
		checkBox.setTag(type);
		// The checked state is set before the listener, so building the screen saves nothing.
		checkBox.setChecked(checked);
		checkBox.setOnCheckedChangeListener(this);
		layout.addView(checkBox);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Undoes the id offset. Example: id 2 saves route index 1.
		SGSettings.setRouteIndex(this, SG_ID, checkedId - 1);
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		// A null tag means the zoom box. Any other tag is the POI type string.
		if (checkBox.getTag() == null) {
			SGSettings.setZoomButtonShow(this, SG_ID, isChecked);
		} else {
			SGSettings.setPoiShow(this, SG_ID, (String) checkBox.getTag(), isChecked);
		}
	}
}
