/*
 * Asks for confirmation before leaving the guide: OK finishes the given activity, and Cancel only
 * closes the dialog.
 */
package com.tc.sg;

import android.app.Activity;
import android.content.DialogInterface;

import com.tc.TCUtil;
import com.touchchina.cityguide.sh.R;

public class SGUtil {
	// 询问是否退出导览
	public static void showExitDialog(final Activity activity) {
		TCUtil.createPositiveDialog(activity, activity.getString(R.string.sg_exit_tip),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishes only the activity passed in.
						TCUtil.finishActivity(activity);
					}
				}).show();
	}
}
