/*
 * Robolectric tests for POI audio on the map screen. They cover play/pause from the pop view and
 * from the audio bar, icon state, centring on the playing POI, clip completion, which lifecycle
 * step stops playback, and the error path for a POI whose audio is refused. Starting the activity,
 * tapping markers and clicking views go through helpers inherited from MapTestBase.
 */
package com.tc.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.touchchina.cityguide.sh.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class AudioTest extends MapTestBase {
	static int icon(View view) {
		// Reads back, through Robolectric's drawable shadow, which resource the ImageView's
		// drawable was created from.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	void play(int id) {
		// Registers the POI's url with ShadowMediaPlayer as a 5000 ms clip with no preparation
		// delay, so prepare succeeds and playback can run to its end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(poi(id).audio.url), new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	@Test
	public void playPauseSwitchAndAudioBarUntilTheAudioEnds() {
		start(new Intent());
		play(1);
		play(3);
		PoiAudio audio = SGBaseActivity.SG_DATA.MY_AUDIO;
		// The audio-bar button stays disabled before any clip is loaded.
		assertFalse(view(R.id.audioButton).isEnabled());

		tap(poi(1));
		click(R.id.playButton);
		// Starting playback also enables the audio-bar button.
		assertTrue(audio.isPlaying() && view(R.id.audioButton).isEnabled());
		assertEquals(R.drawable.pause, icon(view(R.id.playButton)));
		click(R.id.playButton);
		assertFalse(audio.isPlaying());
		assertEquals(R.drawable.play, icon(view(R.id.playButton)));
		click(R.id.playButton);
		assertTrue(audio.isPlaying());

		// Tapping another POI and pressing play swaps the shared player to that clip.
		tap(poi(3));
		click(R.id.playButton);
		assertSame(poi(3), audio.getPlayingPOI());
		assertTrue(audio.isPlaying());

		// 播放条
		click(R.id.audioButton);
		AudioController bar = (AudioController) view(R.id.audioController);
		assertTrue(bar.isShown());
		// The bar's children are the icon at index 0 and the title at 1, in the order
		// AudioController adds them.
		assertEquals(poi(3).title, ((TextView) bar.getChildAt(1)).getText());
		assertEquals(R.drawable.pause, icon(bar.getChildAt(0)));
		bar.getChildAt(0).performClick();
		assertFalse(audio.isPlaying());
		assertEquals(R.drawable.play, icon(bar.getChildAt(0)));
		// Toggling from the bar also updates the pop view's play button through the status
		// listener.
		assertEquals(R.drawable.play, icon(view(R.id.playButton)));
		bar.getChildAt(0).performClick();
		assertTrue(audio.isPlaying());
		// Moves the map away so that clicking the title has to re-centre it on the playing POI.
		map.update(poi(5).mapPoint);
		bar.getChildAt(1).performClick();
		assertCentred(poi(3).mapPoint);

		// 播放完
		idle(6000);
		// After 6000 ms the 5000 ms clip has ended, so completion has fired and both icons show
		// play.
		assertFalse(audio.isPlaying());
		assertEquals(R.drawable.play, icon(bar.getChildAt(0)));
		assertEquals(R.drawable.play, icon(view(R.id.playButton)));

		click(R.id.audioButton);
		idle(1000);
		assertEquals(View.GONE, bar.getVisibility());

		// 只有 onDestroy 停止播放
		bar.getChildAt(0).performClick();
		// Pausing and stopping the activity leave the audio playing. Only destroy stops it.
		controller.pause().stop();
		assertTrue(audio.isPlaying());
		controller.destroy();
		assertFalse(audio.isPlaying());
	}

	@Test
	public void refusedAudioShowsTipAndPlaysNothing() {
		start(new Intent());
		// No media was registered for POI 6, and the test expects its audio to be refused with the
		// error toast.
		map.update(poi(6).mapPoint);
		tap(poi(6));
		click(R.id.playButton);
		assertEquals(activity.getString(R.string.sg_audio_error), ShadowToast.getTextOfLatestToast());
		// A refused load leaves no POI marked as playing and keeps the bar button disabled.
		assertNull(SGBaseActivity.SG_DATA.MY_AUDIO.getPlayingPOI());
		assertFalse(view(R.id.audioButton).isEnabled());
	}
}
