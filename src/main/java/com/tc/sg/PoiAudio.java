/*
 * Wraps one MediaPlayer shared by all POIs, so loading one POI's clip replaces the previous one.
 * setAudio resets the player and prepares it synchronously from the POI's url. start, pause and
 * isPlaying then act on that clip. playingPOI is non-null only after a successful prepare, and
 * release ends the player for good.
 */
package com.tc.sg;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.tc.sg.SGData.PoiData.PoiPoint;

/**
 * POI的语音, 一次播放一个
 */
public class PoiAudio {
	private static final String TAG = PoiAudio.class.getSimpleName();

	private final MediaPlayer player = new MediaPlayer();
	private PoiPoint playingPOI;
	// 设置后是否已开始播放
	private boolean loaded;

	public PoiAudio(Context context) {
	}

	// 载入该POI的语音, 不能用时返回 false
	public boolean setAudio(PoiPoint poiPoint) {
		if (poiPoint.audio == null) {
			return false;
		}
		// Asking for the same POI again keeps its position and play state instead of reloading.
		if (poiPoint == playingPOI) {
			return true;
		}
		// Cleared before loading, so a failed prepare leaves no POI marked as loaded.
		playingPOI = null;
		loaded = false;
		try {
			player.reset();
			player.setDataSource(poiPoint.audio.url);
			// prepare blocks until the source is ready. Any exception, including an unreadable
			// url, is logged and reported as false.
			player.prepare();
		} catch (Exception e) {
			Log.w(TAG, "bad audio: " + poiPoint.audio.url, e);
			return false;
		}
		playingPOI = poiPoint;
		return true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void start() {
		player.start();
		// loaded records that start was called at least once since the last successful load.
		loaded = true;
	}

	public void pause() {
		player.pause();
	}

	public boolean isPlaying() {
		// Reports false when no source loaded, whatever the player's own state.
		return playingPOI != null && player.isPlaying();
	}

	public void release() {
		player.release();
	}

	public PoiPoint getPlayingPOI() {
		return playingPOI;
	}

	public String getPlayingAudioPath() {
		return playingPOI == null ? null : playingPOI.audio.url;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		player.setOnCompletionListener(listener);
	}
}
