/*
 * Starts the app the way a launcher would, checks that the bundled guide's map opens, draws the
 * whole window into a bitmap, saves it as a PNG and samples pixels. NATIVE graphics mode makes the
 * drawing produce real pixel colours to check.
 */
package com.tc.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.tc.sg.SGData.MapData.ScreenPoint;
import com.touchchina.cityguide.sh.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// 像桌面一样启动应用, 把屏幕存为 target/sg_map.png
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends MapTestBase {
	@Test
	public void launcherOpensMapOfBundledGuide() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The package's launch intent must resolve to SGMapActivity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(SGMapActivity.class.getName(), intent.getComponent().getClassName());
		start(intent);
		assertEquals("豫园", SGBaseActivity.SG_DATA.SG_NAME);

		View screen = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's size, so the whole window is captured.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and target/ must already
		// exist.
		FileOutputStream out = new FileOutputStream("target/sg_map.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// POI 图标是红色, 地图是浅绿色
		ScreenPoint point = map.toScreenPoint(poi(1).mapPoint);
		// Samples 20 pixels above POI 1's point, then 40 pixels right of and below it.
		assertEquals(Color.rgb(220, 20, 30), bitmap.getPixel(point.x, point.y - 20));
		assertEquals(Color.rgb(200, 230, 190), bitmap.getPixel(point.x + 40, point.y + 40));
		assertTrue(view(R.id.menuButton).isShown() && view(R.id.zoominButton).isShown());
	}
}
