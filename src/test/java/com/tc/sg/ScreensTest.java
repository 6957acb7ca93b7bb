/*
 * Tests the screens the map opens: POI detail, guide, more, weibo sharing and the camera flow.
 * next takes the intent Robolectric recorded, checks that it targets the expected class, and
 * builds that activity from it. text reads the root TextView of a screen built in code. send
 * clicks the weibo screen's last view, expects the screen to finish and open a chooser, and
 * returns the intent wrapped inside the chooser.
 */
package com.tc.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.TCUtil;
import com.tc.weibo.WeiboActivity;
import com.touchchina.cityguide.sh.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

// 地图打开的页面: 详情, 指南, 更多, 微博, 相机
public class ScreensTest extends MapTestBase {
	<T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each launch is checked once, in
		// order.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String text(Activity screen) {
		return ((TextView) child(screen, -1)).getText().toString();
	}

	@Test
	public void detailGuideAndMoreScreens() {
		start(new Intent());
		tap(poi(1));
		click(R.id.detailButton);
		assertEquals(poi(1).title, text(next(SGPoiActivity.class)));
		// Tapping a second POI moves the popup, and the detail button then opens that POI's title.
		tap(poi(3));
		click(R.id.detailButton);
		assertEquals(poi(3).title, text(next(SGPoiActivity.class)));
		click(R.id.guideButton);
		assertEquals(activity.getString(R.string.sg_guide), text(next(SGGuideActivity.class)));
		click(R.id.moreButton);
		// The more screen's text begins with the guide name "豫园".
		assertTrue(text(next(SGMoreActivity.class)).startsWith("豫园"));
	}

	static Intent send(WeiboActivity weibo) {
		ViewGroup layout = (ViewGroup) child(weibo, -1);
		// The last child of the weibo root layout is the send control.
		layout.getChildAt(layout.getChildCount() - 1).performClick();
		assertTrue(weibo.isFinishing());
		Intent chooser = shadowOf(weibo).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void weiboButtonSharesEditedStatus() {
		start(new Intent());
		click(R.id.weiboButton);
		WeiboActivity weibo = next(WeiboActivity.class);
		EditText edit = (EditText) child(weibo, 0);
		// The status comes prefilled as weibo_me_at, then the guide name, then ". ", then
		// weibo_content_tip.
		assertEquals(activity.getString(R.string.weibo_me_at) + "豫园. " + activity.getString(R.string.weibo_content_tip),
				edit.getText().toString());
		edit.setText("好地方");
		Intent sent = send(weibo);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("好地方", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	// Stand-in for the phone's media store: it gives the camera back the photo file's own uri
	public static class MediaStoreStandIn extends SearchRecentSuggestionsProvider {
		/**
		 * Returning true reports the provider as ready.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	@Test
	public void photoFromCameraIsSharedAfterConfirmAndCancelShowsNothing() throws Exception {
		// Registering under MediaStore.AUTHORITY routes the activity's media store calls to this
		// provider.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		start(new Intent());
		click(R.id.cameraButton);
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is told to write to the file that TCUtil.getPhotoFile names.
		assertEquals(TCUtil.getPhotoFile(activity).getPath(), photo.getPath());

		// A cancelled capture must show no dialog.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// An 8x8 JPEG is written to the output path so that the OK result finds a real photo file.
		FileOutputStream out = new FileOutputStream(photo.getPath());
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.weibo_tip), shadowOf(dialog).getMessage());
		// Confirming the weibo_tip dialog opens the weibo screen, and its child 1 previews the
		// photo.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		WeiboActivity weibo = next(WeiboActivity.class);
		assertNotNull(((ImageView) child(weibo, 1)).getDrawable());
		Intent sent = send(weibo);
		// The shared stream is the same photo uri, and the text still mentions the guide name.
		assertEquals(photo, sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("豫园"));
	}
}
