/*
 * Gives the other tests their shared start-up: start opens the manifest's launcher activity and
 * runQueuedWork drains thumbnail loading, so grids are fully drawn before checks. The launch test
 * uses both, reports the title and grid, and saves a picture of the window.
 */
package com.SolraNor.andiapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, with Robolectric as its host: the manifest's launcher activity is
 * created, started, resumed and shown on a phone-sized screen. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	/** Lets the queued background work (the thumbnails) finish, then runs what it posted to the main thread. */
	static void runQueuedWork() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after
		// every earlier queued task, such as an ImageLoadTask's doInBackground.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(10, TimeUnit.SECONDS);
		// Idling the main looper then runs the onPostExecute calls those tasks posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Activity start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest, so the test follows whatever activity the app
		// declares as launcher.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start and resume and makes the window visible.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		runQueuedWork();
		return activity;
	}

	@Test
	public void launch() throws Exception {
		Activity activity = start();
		RecyclerView grid = activity.findViewById(R.id.recycler);
		System.out.println("title: " + activity.getTitle());
		System.out.println("grid cells shown: " + grid.getChildCount() + " in "
				+ ((GridLayoutManager) grid.getLayoutManager()).getSpanCount() + " columns");

		View screen = activity.getWindow().getDecorView();
		// The decor view has its laid-out size, so the picture covers the whole window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: target/screen.png");
	}
}
