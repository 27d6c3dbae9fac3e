package com.jaltaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rp.zkzs.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as the README runs it (mvn test -Dtest=Start): it starts the stand-in shop
 * server from stubs/, points the app at it through the JVM's proxy settings, launches the
 * manifest's launcher activity under Robolectric, lets the first load finish, prints what the
 * home screen shows and writes target/home.png. The normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		AppHost.startShop();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity app = Robolectric.buildActivity(Class.forName(launch.getComponent()
				.getClassName()).asSubclass(Activity.class), launch).setup().get();
		View splash = app.findViewById(R.id.img_kaichang);
		AppHost.waitFor(() -> splash.getVisibility() == View.GONE);
		Thread.sleep(1000); // the row images
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Title:  " + text(app, R.id.home_title));
		System.out.println("Button: " + text(app, R.id.btn_page_ex));
		ListView today = AppHost.lists(app.findViewById(R.id.jkj_spc)).get(0).getRefreshableView();
		for (int i = 0; i < today.getChildCount(); i++) {
			View row = today.getChildAt(i);
			System.out.println("Row " + (i + 1) + ": " + text(row, R.id.guang_item_txt) + "  "
					+ text(row, R.id.guang_item_now_price) + " (was "
					+ text(row, R.id.guang_item_old_price) + ", " + text(row, R.id.guang_item_zhe) + ")");
		}
		View root = app.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	private static String text(Object parent, int id) {
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id)
				: ((View) parent).findViewById(id);
		return view == null ? "" : ((TextView) view).getText().toString();
	}
}
