/*
 * Static Android helpers used by both packages: inflater lookup, short toasts, finishing an
 * activity, an OK/Cancel dialog, and camera capture into a fixed photo file. startCameraForResult
 * and getPhotoFile resolve the same path, so a photo taken through the camera intent is the file
 * that callers of getPhotoFile later read.
 */
package com.tc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.widget.Toast;

import java.io.File;

/**
 * 常用工具
 */
public class TCUtil {
	public static LayoutInflater getLayoutInflater(Context context) {
		return LayoutInflater.from(context);
	}

	public static void showTip(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void finishActivity(Activity activity) {
		activity.finish();
	}

	// 确定/取消对话框, 确定时执行listener
	public static Dialog createPositiveDialog(Context context, String message, DialogInterface.OnClickListener listener) {
		// Cancel has a null listener, so it only dismisses. The dialog comes back unshown, and the
		// caller must call show().
		return new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, null).create();
	}

	// 相机拍的照片
	public static File getPhotoFile(Context context) {
		// Every capture overwrites this single file name.
		return new File(context.getExternalFilesDir(null), "photo.jpg");
	}

	// 打开相机拍照, 照片存到 getPhotoFile
	public static void startCameraForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera app write the full image to that file instead of returning
		// a thumbnail. The outcome arrives in the activity's onActivityResult with requestCode.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPhotoFile(activity)));
		activity.startActivityForResult(intent, requestCode);
	}
}
