/*
 * Lets the user edit a status text, optionally shown with the last camera photo, and hands both to
 * another app through the system share chooser. The status arrives in the status extra, and
 * has_camera says whether to read the photo from TCUtil.getPhotoFile. Sending builds an
 * ACTION_SEND intent whose MIME type depends on whether a photo is attached, then closes this
 * screen.
 */
package com.tc.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tc.TCUtil;
import com.touchchina.cityguide.sh.R;

import java.io.File;

/**
 * 分享到微博: 编辑内容(和照片), 经系统分享交给微博应用
 */
public class WeiboActivity extends Activity implements View.OnClickListener {
	private EditText statusEdit;
	/**
	 * Non-null only when the has_camera extra was true. It decides whether the share carries an
	 * image.
	 */
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		statusEdit = new EditText(this);
		statusEdit.setText(getIntent().getStringExtra("status"));
		layout.addView(statusEdit);
		if (getIntent().getBooleanExtra("has_camera", false)) {
			photoFile = TCUtil.getPhotoFile(this);
			ImageView photoView = new ImageView(this);
			// decodeFile returns null when the photo is missing or unreadable, which leaves the
			// image view empty.
			photoView.setImageBitmap(BitmapFactory.decodeFile(photoFile.getPath()));
			layout.addView(photoView);
		}
		Button sendButton = new Button(this);
		sendButton.setText(R.string.weibo_send);
		sendButton.setOnClickListener(this);
		layout.addView(sendButton);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, statusEdit.getText().toString());
		if (photoFile != null) {
			intent.setType("image/jpeg");
			// The photo travels as a file Uri in EXTRA_STREAM, with the text alongside.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photoFile));
		} else {
			intent.setType("text/plain");
		}
		// A null title gives the chooser its default title. finish() closes this screen as soon as
		// the chooser launches, whatever the user picks.
		startActivity(Intent.createChooser(intent, null));
		finish();
	}
}
