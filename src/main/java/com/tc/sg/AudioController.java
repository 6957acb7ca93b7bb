/*
 * A horizontal bar shows a play/pause icon and the title of the POI loaded in a shared PoiAudio.
 * setAudio must be called before any click or inMap, because both dereference audio. Clicking the
 * icon toggles playback and redraws the bar. Clicking the title asks the center listener to centre
 * the map. Both clicks need a loaded POI and both listeners set. When the clip completes, the bar
 * redraws and notifies the status listener so other controls can refresh.
 */
package com.tc.sg;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tc.sg.SGData.PoiData.PoiPoint;
import com.touchchina.cityguide.sh.R;

/**
 * 语音播放条: 播放中的POI名称和播放/暂停按钮
 */
public class AudioController extends LinearLayout implements View.OnClickListener, MediaPlayer.OnCompletionListener {
	private PoiAudio audio;
	private final ImageView playButton;
	private final TextView titleText;
	private POIBarStatusListener statusListener;
	private POICenterListener centerListener;

	public interface POIBarStatusListener {
		void refreshUI();
	}

	public interface POICenterListener {
		void setPOICenter();
	}

	public AudioController(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		playButton = new ImageView(context);
		playButton.setOnClickListener(this);
		addView(playButton);
		titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		titleText.setPadding(8, 8, 8, 8);
		titleText.setOnClickListener(this);
		// Zero width with weight 1 lets the title take all the space left after the button.
		addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setPOIBarStatusListener(POIBarStatusListener statusListener) {
		this.statusListener = statusListener;
	}

	public void setPOICenterListener(POICenterListener centerListener) {
		this.centerListener = centerListener;
	}

	// 绑定语音; 调用者随后可能开始或暂停, 所以界面在之后刷新
	public void setAudio(PoiAudio audio) {
		this.audio = audio;
		post(new Runnable() {
			@Override
			public void run() {
				inMap();
			}
		});
	}

	// 刷新播放条
	public void inMap() {
		PoiPoint poiPoint = audio.getPlayingPOI();
		// With no POI loaded the title is empty and the icon shows play.
		titleText.setText(poiPoint == null ? "" : poiPoint.title);
		playButton.setImageResource(audio.isPlaying() ? R.drawable.pause : R.drawable.play);
	}

	public void setAudioStatusListener() {
		// MediaPlayer keeps one completion listener, so registering before every start means the
		// controller that last started playback gets the callback.
		audio.setOnCompletionListener(this);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		inMap();
		statusListener.refreshUI();
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing until a POI's audio has been loaded through PoiAudio.setAudio.
		if (audio.getPlayingPOI() == null) {
			return;
		}
		if (v == titleText) {
			centerListener.setPOICenter();
			return;
		}
		if (audio.isPlaying()) {
			audio.pause();
		} else {
			setAudioStatusListener();
			audio.start();
		}
		// Both branches change the play state, so the icon and the other controls are refreshed
		// afterwards.
		inMap();
		statusListener.refreshUI();
	}
}
