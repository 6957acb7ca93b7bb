/*
 * Runs the map screen of a guided site. It shows the site's image map with an optional route, a
 * bubble for the tapped point of interest, a search dialog, GPS positioning, audio playback
 * controls and a sliding bottom menu. onCreate loads map and route data from SG_DATA into
 * ImageMapView and registers poiTapListener. Map taps reach showPopView, which places popView in
 * an absolute layout and stores the tapped PoiPoint as popView's tag; onClick, onResume and the
 * audio callbacks read that tag as the current POI. locationState is shared by onClick, onPause,
 * onResume and updateLocation to decide whether GPS updates are registered, and onResume relies on
 * the views that onCreate looked up.
 */
package com.tc.sg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tc.TCData;
import com.tc.TCUtil;
import com.tc.sg.AudioController.POIBarStatusListener;
import com.tc.sg.AudioController.POICenterListener;
import com.tc.sg.ImageMapView.PoiListener;
import com.tc.sg.SGData.MapData.GpsPoint;
import com.tc.sg.SGData.MapData.MapPoint;
import com.tc.sg.SGData.MapData.ScreenPoint;
import com.tc.sg.SGData.PoiData.PoiPoint;
import com.tc.sg.SGData.SiteType;
import com.tc.weibo.WeiboActivity;
import com.touchchina.cityguide.sh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点导览的地图模块Activity
 */
public class SGMapActivity extends SGBaseActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Log tag used by updateLocation for each received fix and for null fixes.
	 */
	private static final String TAG = SGMapActivity.class.getSimpleName();

	// 分享
	private static final int TAKE_CAMERA_REQUEST_CODE = 1000;

	// 底层弹出框
	private View popView;

	// 在地图上显示的POI
	PoiPoint showPoiPoint;

	/**
	 * Container that places popView at pixel coordinates computed in showPopView; it starts GONE
	 * and is shown on the first POI tap.
	 */
	private AbsoluteLayout popViewLayout;

	/**
	 * topLayout is animated when the audio controller slides in or out; bottomLayout is animated
	 * when the menu slides.
	 */
	private RelativeLayout topLayout;
	private RelativeLayout bottomLayout;

	// 动画
	private Animation animation;

	// 地图
	private ImageMapView imageMapView;

	// 要搜索的poi点
	private List<PoiPoint> poiPoints;

	// 语音控制器
	private AudioController audioController;
	// 定位
	private LocationManager locationManager;

	// 定位监听
	private LocationListener listener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			// Forwards every fix unfiltered; updateLocation checks locationState and the map
			// bounds.
			updateLocation(location);
		}
	};

	// 是否打开定位
	private boolean locationState;

	/**
	 * These three views live inside popView, not the activity layout, so onCreate finds them
	 * through popView.findViewById.
	 */
	private ImageView playButton;
	private ImageView detailButton;
	private TextView nameText;

	// 搜索适配器
	private BaseAdapter searchAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Reads the poiPoints field at call time, so the search dialog can swap in a new list
			// and call notifyDataSetChanged without creating a new adapter.
			return poiPoints.size();
		}

		@Override
		public Object getItem(int position) {
			return poiPoints.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused as is; a new row is inflated with no parent, so the
				// ListView supplies its layout params.
				convertView = TCUtil.getLayoutInflater(SGMapActivity.this).inflate(R.layout.cg_search_list_item, null);
			}
			PoiPoint poi = (PoiPoint) getItem(position);
			// Only the title is shown in a search row; the icon and description views of the
			// shared row layout are hidden.
			convertView.findViewById(R.id.infoIcon).setVisibility(View.GONE);
			TextView infoName = (TextView) convertView.findViewById(R.id.infoName);
			infoName.setText(poi.title);
			convertView.findViewById(R.id.infoDescription).setVisibility(View.GONE);
			return convertView;
		}
	};

	// 按钮
	private ImageView locationButton;
	private ImageView audioButton;
	private ImageView menuButton;
	private ImageView cameraButton;
	private ImageView zoomoutButton;
	private ImageView zoominButton;
	private ImageView weiboButton;
	private ImageView searchButton;
	private ImageView settingButton;
	private ImageView guideButton;
	private ImageView moreButton;
	/**
	 * Whether this layout is shown is the open or closed state of the custom menu, read by
	 * showMenu and onBackPressed.
	 */
	private LinearLayout menuLinearLayout;

	/**
	 * 显示搜索对话框
	 */
	private void showSearchDialog(Activity activity) {
		// Builds a dialog as wide as the screen and as tall as the screen minus the status bar,
		// filled with a live-filtered list of POIs.
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(R.layout.cg_search_dialog);

		// 设置大小
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		// The top of the visible frame is the status bar height. For example, with SCREEN_HEIGHT
		// 800 and rect.top 38, the dialog is 762 pixels tall.
		int statusBarHeight = rect.top;

		lp.width = TCData.SCREEN_WIDTH;
		lp.height = TCData.SCREEN_HEIGHT - statusBarHeight;
		dialog.getWindow().setAttributes(lp);
		dialog.onWindowAttributesChanged(lp);

		final EditText searchEdit = (EditText) dialog.findViewById(R.id.searchEdit);
		searchEdit.setHint(getString(R.string.sg_input_to_search));
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit rebuilds the list from all map POIs, whether or not a route is set.
				// The match is a case-insensitive substring test, so clearing the text matches
				// every POI.
				poiPoints = new ArrayList<PoiPoint>();
				for (PoiPoint poi : SG_DATA.SITE_DATA.mapData.poiData.poiPoints) {
					// 只要输入里包括就显示出来
					if (poi.title.toLowerCase().contains(s.toString().toLowerCase())) {
						poiPoints.add(poi);
					}
				}
				searchAdapter.notifyDataSetChanged();
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		ListView searchList = (ListView) dialog.findViewById(R.id.searchList);
		searchList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The picked POI becomes popView's tag, so onClick and onResume treat it as
				// current, and the map is recentred on its map point.
				PoiPoint poiPoint = poiPoints.get(position);
				popView.setTag(poiPoint);
				imageMapView.update(poiPoint.mapPoint);

				dialog.dismiss();
			}
		});

		// poi 扩充
		poiPoints = new ArrayList<PoiPoint>();
		// Initial list before any typing: the route's POIs when the site has routes, otherwise all
		// map POIs. The edit text is empty here, and contains of an empty string is true, so every
		// POI of the chosen set is listed.
		if (SG_DATA.SITE_DATA.routeData.routes.size() > 0) {
			for (PoiPoint poi : imageMapView.ROUTE.poiPoints) {
				// 只要输入里包括就显示出来
				if (poi.title.toLowerCase().contains(searchEdit.getText().toString().toLowerCase())) {
					poiPoints.add(poi);
				}
			}
		} else {
			for (PoiPoint poi : SG_DATA.SITE_DATA.mapData.poiData.poiPoints) {
				// 只要输入里包括就显示出来
				if (poi.title.toLowerCase().contains(searchEdit.getText().toString().toLowerCase())) {
					poiPoints.add(poi);
				}
			}
		}

		// The adapter is attached only after poiPoints is filled, because getCount reads that list
		// at once.
		searchList.setAdapter(searchAdapter);

		dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");// 必须创建一项
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false stops the system options menu from appearing; the custom sliding menu is
		// toggled instead.
		showMenu(); // Call showMenu() here when menu open

		return false;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open custom menu. Only when the menu is closed does it leave,
		// asking via the exit dialog when started from another application and finishing directly
		// otherwise.
		if (menuLinearLayout.isShown()) {
			menuLinearLayout.setVisibility(View.GONE);
		} else {
			if (FROM_OTHER_APPLICATION) {
				SGUtil.showExitDialog(this);

			} else {
				TCUtil.finishActivity(this);
			}
		}
	}

	/**
	 * 隐藏弹出的View
	 */
	private void hidePopView() {
		// Hides only when shown; popView stays attached and keeps its tag, so the last POI is
		// still current.
		if (popViewLayout.isShown()) {
			popViewLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 位置更新
	 * 
	 * @param location
	 */
	private void updateLocation(Location location) {
		// A null fix is only logged. A fix that arrives while locationState is false is ignored. A
		// fix outside the map shows a tip, unregisters the listener and clears locationState, so
		// the next button press starts over.
		if (location != null) {
			Log.i(TAG, location.toString());
			if (locationState) {
				GpsPoint gpsPoint = new GpsPoint(location.getLatitude(), location.getLongitude());
				if (imageMapView.gpsPointInMap(gpsPoint)) {
					imageMapView.locationUpdate(gpsPoint);
				} else {
					TCUtil.showTip(this, R.string.sg_location_bad);
					locationManager.removeUpdates(listener);
					locationState = false;
				}
			}
		} else {
			Log.i(TAG, "location == null");
		}
	}

	/**
	 * 创建初始行为
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sg_map);

		// PoiAudio exists only for sites with audio; elsewhere MY_AUDIO stays null, and the null
		// checks in onResume and onDestroy depend on that.
		if (SG_DATA.SITE_DATA.audio) { // 开启语音
			SG_DATA.MY_AUDIO = new PoiAudio(getApplicationContext());
		}

		// 初始化定位
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// 界面初始化
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);

		// 初始化地图
		imageMapView = (ImageMapView) findViewById(R.id.imageMap);
		imageMapView.setMapData(SG_DATA.SITE_DATA.mapData);

		// 设置路线
		if (SG_DATA.SITE_DATA.routeData.routes.size() > 0) {
			// The selected route index is stored per site in settings; onResume repeats this
			// lookup, so a route chosen in another screen is applied on return.
			int routeIndex = SGSettings.getRouteIndex(SGMapActivity.this, SG_ID);
			imageMapView.setRoute(SG_DATA.SITE_DATA.routeData.routes.get(routeIndex));
		}

		// The map reports POI taps, drags and dismissals through poiTapListener, which drives the
		// bubble.
		imageMapView.setPoiTapListener(poiTapListener);

		// 界面初始化
		popViewLayout = (AbsoluteLayout) findViewById(R.id.popViewLayout);
		popViewLayout.setVisibility(View.GONE);

		// popView is inflated once and reused for every POI; the map view also holds a reference
		// to it via setPopView.
		popView = getLayoutInflater().inflate(R.layout.sg_pop_view, null);
		popView.setDrawingCacheEnabled(true);

		imageMapView.setPopView(popView);

		playButton = (ImageView) popView.findViewById(R.id.playButton);
		playButton.setOnClickListener(this);
		playButton.setOnTouchListener(this);

		detailButton = (ImageView) popView.findViewById(R.id.detailButton);
		detailButton.setVisibility(View.VISIBLE);
		detailButton.setOnClickListener(this);
		detailButton.setOnTouchListener(this);
		nameText = (TextView) popView.findViewById(R.id.nameText);

		// 语音
		if (SG_DATA.SITE_DATA.audio) { // 开启语音
			// 初始化语音
			audioController = (AudioController) findViewById(R.id.audioController);
			audioController.setPOIBarStatusListener(new POIBarStatusListener() {
				@Override
				public void refreshUI() {
					// Called by the controller when playback state changes, to resync the bubble's
					// play icon for the POI currently in the bubble.
					if (popView != null && popView.getTag() != null) {
						refreshPOIBar((PoiPoint) popView.getTag());
					}
				}
			});
			audioController.setPOICenterListener(new POICenterListener() {
				@Override
				public void setPOICenter() {
					// Makes the POI being played the current POI and centres the map on a copy of
					// its map point.
					popView.setTag(SG_DATA.MY_AUDIO.getPlayingPOI());
					MapPoint mapPoint = new MapPoint(SG_DATA.MY_AUDIO.getPlayingPOI().mapPoint);
					imageMapView.update(mapPoint);
				}
			});
			audioController.setAudio(SG_DATA.MY_AUDIO);
		}

		locationButton = (ImageView) findViewById(R.id.locationButton);
		// Sites without location support hide the button with INVISIBLE, which keeps its space in
		// the layout.
		if (SG_DATA.SITE_DATA.location) {
			locationButton.setOnClickListener(this);
			locationButton.setOnTouchListener(this);
		} else {
			locationButton.setVisibility(View.INVISIBLE);
		}

		audioButton = (ImageView) findViewById(R.id.audioButton);
		if (SG_DATA.SITE_DATA.audio) {
			audioButton.setOnClickListener(this);
			audioButton.setOnTouchListener(this);
		} else {
			audioButton.setVisibility(View.INVISIBLE);
		}

		cameraButton = (ImageView) findViewById(R.id.cameraButton);
		cameraButton.setOnClickListener(this);
		cameraButton.setOnTouchListener(this);
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(this);
		menuButton.setOnTouchListener(this);
		settingButton = (ImageView) findViewById(R.id.settingButton);
		settingButton.setOnClickListener(this);
		settingButton.setOnTouchListener(this);
		searchButton = (ImageView) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(this);
		searchButton.setOnTouchListener(this);
		guideButton = (ImageView) findViewById(R.id.guideButton);
		guideButton.setOnClickListener(this);
		guideButton.setOnTouchListener(this);
		weiboButton = (ImageView) findViewById(R.id.weiboButton);
		weiboButton.setOnClickListener(this);
		weiboButton.setOnTouchListener(this);
		moreButton = (ImageView) findViewById(R.id.moreButton);
		moreButton.setOnClickListener(this);
		moreButton.setOnTouchListener(this);

		// 缩放按钮监听
		zoomoutButton = (ImageView) findViewById(R.id.zoomoutButton);
		zoomoutButton.setOnClickListener(this);
		zoomoutButton.setOnTouchListener(this);
		zoominButton = (ImageView) findViewById(R.id.zoominButton);
		zoominButton.setOnClickListener(this);
		zoominButton.setOnTouchListener(this);

		// The custom menu panel toggled by showMenu and closed by the back key.
		menuLinearLayout = (LinearLayout) findViewById(R.id.menu);
	}

	/**
	 * 暂停时停止定位
	 */
	@Override
	protected void onPause() {
		// Updates stop while paused, but locationState is left true so onResume registers them
		// again.
		if (locationState) {
			locationManager.removeUpdates(listener);
		}
		super.onPause();
	}

	/**
	 * 恢复运行，状态设置
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 刷新路线
		if (SG_DATA.SITE_DATA.routeData.routes.size() > 0) {
			int routeIndex = SGSettings.getRouteIndex(SGMapActivity.this, SG_ID);
			imageMapView.setRoute(SG_DATA.SITE_DATA.routeData.routes.get(routeIndex));
		}

		// 页面返回时显示定位
		if (locationState) {
			// GPS provider with at least 1000 ms between updates and no minimum distance.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
		}

		// 页面返回时载入语音信息播放后更新底层界面
		if (SG_DATA.MY_AUDIO != null) {
			audioController.setAudio(SG_DATA.MY_AUDIO);
			audioController.inMap();
		}

		// 页面返回时刷新展示信息
		PoiPoint poiPoint = (PoiPoint) popView.getTag();
		if (poiPoint != null) {
			refreshPOIBar(poiPoint);
		}

		// 页面返回时刷新音频播放按钮
		if (SG_DATA.MY_AUDIO != null) {
			// With no audio path loaded the audio button is disabled and drawn at half alpha (128
			// of 255).
			if (SG_DATA.MY_AUDIO.getPlayingAudioPath() == null) {
				audioButton.setClickable(false);
				audioButton.setEnabled(false);
				audioButton.setAlpha(128);
			} else {
				audioButton.setClickable(true);
				audioButton.setEnabled(true);
				audioButton.setAlpha(255);
			}
		}

		// 页面返回 重新设置 "我的设置"
		for (int i = 0; i < SG_DATA.SITE_DATA.mapData.siteTypes.size(); i++) {
			SiteType siteType = SG_DATA.SITE_DATA.mapData.siteTypes.get(i);
			siteType.isCheck = SGSettings.getPoiShow(this, SG_ID, siteType.type);
		}

		// 刷新缩放按钮的显示
		if (SGSettings.getZoomButtonShow(this, SG_ID)) {
			zoomoutButton.setVisibility(View.VISIBLE);
			zoominButton.setVisibility(View.VISIBLE);
		} else {
			zoomoutButton.setVisibility(View.GONE);
			zoominButton.setVisibility(View.GONE);
		}

	}

	/**
	 * 界面删除
	 */
	@Override
	protected void onDestroy() {
		// Map buffers and the audio player are released before SG_DATA is set to null, because
		// releasing the player reads SG_DATA.MY_AUDIO.
		imageMapView.clearBuffer();
		if (SG_DATA.MY_AUDIO != null) {
			SG_DATA.MY_AUDIO.release();
		}
		SG_DATA = null;
		super.onDestroy();
	}

	//////////////////////////
	// 创建弹出窗口
	//////////////////////////

	/**
	 * 创建分享到微博的Dialog
	 * 
	 * @return 创建晚的Dialog
	 */
	private Dialog createWeiboDialog() {
		// Offers to share on Weibo after a photo is taken; on confirmation it opens WeiboActivity
		// with the camera flag and a status text built from the site name.
		return TCUtil.createPositiveDialog(SGMapActivity.this, getString(R.string.weibo_tip),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle extras = new Bundle();
						extras.putBoolean("has_camera", true);
						extras.putString("status", getString(R.string.weibo_me_at) + SG_DATA.SG_NAME + ". "
								+ getString(R.string.weibo_content_tip));
						startActivity(SGMapActivity.this, WeiboActivity.class, extras);
					}
				});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only TAKE_CAMERA_REQUEST_CODE, requested from onActivityResult, yields a dialog; any
		// other id returns null.
		Dialog dialog = null;
		// 根据ID进行创建
		switch (id) {
		case TAKE_CAMERA_REQUEST_CODE:
			dialog = createWeiboDialog();
			break;
		default:
			break;
		}
		return dialog;
	}

	//////////////////////////
	// 事件响应
	//////////////////////////

	@Override
	public void onClick(View v) {
		// One extras bundle serves all cases. poiPoint is the current POI from popView's tag and
		// is null before any POI is shown.
		Bundle extras = new Bundle();
		PoiPoint poiPoint = (PoiPoint) popView.getTag();
		switch (v.getId()) {
		case R.id.playButton:
			// If setAudio returns false, an error tip is shown. Otherwise there are three states:
			// not yet loaded registers the status listener and starts; playing pauses; paused
			// resumes. The icon changes to pause while playing and to play while paused.
			if (SG_DATA.MY_AUDIO.setAudio(poiPoint)) {
				audioButton.setClickable(true);
				audioButton.setEnabled(true);
				audioButton.setAlpha(255);
				audioButton.setOnClickListener(this);
				audioController.setAudio(SG_DATA.MY_AUDIO);
				if (!SG_DATA.MY_AUDIO.isLoaded()) {
					audioController.setAudioStatusListener();
					SG_DATA.MY_AUDIO.start();
					playButton.setImageResource(R.drawable.pause);
				} else {
					if (SG_DATA.MY_AUDIO.isPlaying()) {
						SG_DATA.MY_AUDIO.pause();
						playButton.setImageResource(R.drawable.play);
					} else {
						SG_DATA.MY_AUDIO.start();
						playButton.setImageResource(R.drawable.pause);
					}
				}
			} else {
				TCUtil.showTip(this, R.string.sg_audio_error);
			}
			break;
		case R.id.locationButton:
			// Toggles GPS. Turning it off resets the button image, and turning it on leaves the
			// image as it is.
			if (locationState) {
				locationManager.removeUpdates(listener);
				locationState = false;
				locationButton.setImageResource(R.drawable.location);
			} else {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
				locationState = true;
			}
			break;
		case R.id.searchButton:
			showSearchDialog(this);
			break;
		case R.id.weiboButton:
			extras.putString("status", getString(R.string.weibo_me_at) + SG_DATA.SG_NAME + ". "
					+ getString(R.string.weibo_content_tip));
			startActivity(this, WeiboActivity.class, extras);
			break;
		case R.id.cameraButton:
			// The photo result comes back in onActivityResult under the same request code.
			TCUtil.startCameraForResult(this, TAKE_CAMERA_REQUEST_CODE);
			break;
		case R.id.detailButton: // 地图点击魔点进入微型詳情
			// The detail screen gets the POI id and whether its type is "attract"; a POI with
			// audio is also loaded into the shared player first.
			extras.putInt("poi_point_id", poiPoint.id);
			extras.putBoolean("POI_IS_ATTRACT", poiPoint.type.equals("attract"));
			if (poiPoint.audio != null) {
				SG_DATA.MY_AUDIO.setAudio(poiPoint);
			}
			startActivity(this, SGPoiActivity.class, extras);
			break;
		case R.id.audioButton: // 语音状态
			// Opens or closes the audio controller panel above the map.
			v.setVisibility(View.VISIBLE);
			showAudioControler();
			break;
		case R.id.settingButton: // 设置
			startActivity(this, SGSettingActivity.class);
			break;
		case R.id.guideButton: // 使用指南
			startActivity(this, SGGuideActivity.class);
			break;
		case R.id.moreButton: // 更多
			startActivity(this, SGMoreActivity.class, extras);
			break;
		case R.id.zoomoutButton: // zoomout
			imageMapView.zoomOut(true);
			break;
		case R.id.zoominButton: // zoomin
			imageMapView.zoomIn(true);
			break;
		case R.id.menuButton: // menu
			showMenu();
			break;
		}
	}

	// menu的弹出和隐藏
	private void showMenu() {
		// Hiding slides bottomLayout down by the menu height. RELATIVE_TO_SELF multiplies the
		// fraction by bottomLayout's own height, so a 120 px menu in a 480 px layout gives 0.25,
		// which is 120 px. The menu becomes GONE only when the animation ends.
		if (menuLinearLayout.isShown()) {
			animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, (float) menuLinearLayout.getHeight() / bottomLayout.getHeight()
					);
			animation.setDuration(300);
			bottomLayout.startAnimation(animation);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					bottomLayout.clearAnimation();
					menuLinearLayout.setVisibility(View.GONE);
				}
			});
		} else {
			// The menu is made visible first, then the layout slides up from the menu's offset.
			// Before the first layout pass its height is 0, so 100 px is used in the ratio
			// instead.
			menuLinearLayout.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, (float) (menuLinearLayout.getHeight() == 0 ? 100
							: menuLinearLayout.getHeight()) / bottomLayout.getHeight(), 
							TranslateAnimation.RELATIVE_TO_SELF, 0f
					);
			animation.setDuration(300);
			bottomLayout.startAnimation(animation);
		}
	}

	// 播放控制器的弹出和隐藏
	private void showAudioControler() {
		if (audioController.isShown()) {
			// These offsets are absolute pixels. Hiding moves topLayout up by the controller's
			// height and sets the controller to GONE when the animation ends.
			animation = new TranslateAnimation(0.0f, 0f, 0f, -audioController.getHeight());
			animation.setDuration(300);
			topLayout.startAnimation(animation);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					topLayout.clearAnimation();
					audioController.setVisibility(View.GONE);
				}
			});
		} else {
			audioController.setVisibility(View.VISIBLE);
			// Showing starts topLayout above its place by the controller height, or by 150 px
			// while the height is still 0 before layout.
			animation = new TranslateAnimation(0.0f, 0f, audioController.getHeight() == 0 ? -150
					: -audioController.getHeight(), 0.0f);
			animation.setDuration(300);
			topLayout.startAnimation(animation);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful photo from the camera request opens the share dialog, through
		// showDialog and onCreateDialog.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == TAKE_CAMERA_REQUEST_CODE) {
				showDialog(TAKE_CAMERA_REQUEST_CODE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 侦听地图POI点
	 */
	private PoiListener poiTapListener = new PoiListener() {
		@Override
		public void poiShow(PoiPoint poiPoint) {
			// A tap recentres the map on the POI and then places the bubble; poiMove below only
			// repositions the bubble as the map moves.
			MapPoint mapPoint = new MapPoint(poiPoint.mapPoint);
			imageMapView.update(mapPoint);
			showPopView(poiPoint);
		}

		@Override
		public void poiHide() {
			hidePopView();
		}

		@Override
		public void poiMove(PoiPoint poiPoint) {
			showPopView(poiPoint);
		}
	};

	/**
	 * 显示弹出View
	 * 
	 * @param poiPoint
	 *            POI 点
	 */
	private void showPopView(PoiPoint poiPoint) {
		// 地图点转为屏幕上的某点
		ScreenPoint screenPoint = imageMapView.toScreenPoint(poiPoint.mapPoint);
		// Shifts the projected point to the tip of the POI marker, using the marker's touch width
		// and anchor offsets, before the bubble is anchored there.
		screenPoint.x += imageMapView.POI_TOUCH_WIDTH / 2 - imageMapView.POI_POINT_X;
		screenPoint.y += -imageMapView.POI_POINT_Y;

		if (poiPoint.audio != null) {
			playButton.setVisibility(View.VISIBLE);
		} else {
			playButton.setVisibility(View.GONE);
		}
		nameText.setText(poiPoint.title);

		// 保存信息
		popView.setTag(poiPoint);

		// 这里必须调用measure告知系统你要动态加载，否则你调用了getMeasuredWidth
		// getMeasuredHeight 依旧无结果，值为 0
		popView.measure(0, 0);

		// Measured with unspecified constraints, so the bubble takes its natural size.
		int width = popView.getMeasuredWidth();
		int height = popView.getMeasuredHeight();

		// The bubble's bottom centre sits on the marker tip. For example, a tip at (200, 300) with
		// a 160×80 bubble gives left 120 and top 220.
		int x = screenPoint.x - width / 2;
		int y = screenPoint.y - height;
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
		// On first show, the layout is emptied and popView is added at index 0; while already
		// shown, only the layout params are updated, so the view is not added twice.
		if (!popViewLayout.isShown()) {
			popViewLayout.removeAllViews();
			// 弹出框的位置
			popViewLayout.addView(popView, 0, params);
			popViewLayout.setVisibility(View.VISIBLE);
		} else {
			popViewLayout.updateViewLayout(popView, params);
		}

		Log.v("imageMapView.getLevel()", imageMapView.getLevel() + "");
		Log.v("imageMapView.MAX_LEVEL_INDEX", imageMapView.MAX_LEVEL_INDEX + "");

		// 弹出框超出屏幕顶部时缩小地图并重新定位到该点
		if (y < 0 && imageMapView.checkLtMapY() == 0) {
			if (imageMapView.getLevel() > 0) {
				imageMapView.zoomOut(false);
				MapPoint mapPoint = new MapPoint(poiPoint.mapPoint);
				imageMapView.update(mapPoint);
			}
		}
	}

	/**
	 * 更新POIBar
	 * 
	 * @param poiPoint
	 *            POI 点
	 */
	private void refreshPOIBar(PoiPoint poiPoint) {
		// POIs without audio leave the icon unchanged. Otherwise it shows pause only when the
		// player is playing this POI's own audio url, and play in every other case.
		if (poiPoint.audio != null) {
			if (SG_DATA.MY_AUDIO.isPlaying()) {
				if (SG_DATA.MY_AUDIO.getPlayingAudioPath().equals(poiPoint.audio.url)) {
					playButton.setImageResource(R.drawable.pause);
				} else {
					playButton.setImageResource(R.drawable.play);
				}
			} else {
				playButton.setImageResource(R.drawable.play);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dims a pressed button to alpha 100 and restores 255 on release. Returning false lets the
		// event continue, so onClick still fires.
		switch (v.getId()) {
		case R.id.playButton:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setAlpha(100);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setAlpha(255);
			}
			break;
		case R.id.locationButton:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setAlpha(100);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setAlpha(255);
			}
			break;
		case R.id.searchButton:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setAlpha(100);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setAlpha(255);
			}
			break;
		case R.id.weiboButton:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setAlpha(100);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setAlpha(255);
			}
			break;
		case R.id.cameraButton:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setAlpha(100);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setAlpha(255);
			}
			break;
		case R.id.detailButton:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setAlpha(100);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setAlpha(255);
			}
			break;
		case R.id.audioButton:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setAlpha(100);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setAlpha(255);
			}
			break;
		case R.id.settingButton:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setAlpha(100);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setAlpha(255);
			}
			break;
		case R.id.guideButton:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setAlpha(100);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setAlpha(255);
			}
			break;
		case R.id.moreButton:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setAlpha(100);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setAlpha(255);
			}
			break;
		case R.id.zoomoutButton:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setAlpha(100);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setAlpha(255);
			}
			break;
		case R.id.zoominButton:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setAlpha(100);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setAlpha(255);
			}
			break;
		case R.id.menuButton:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setAlpha(100);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setAlpha(255);
			}
			break;

		}
		return false;
	}
}
