/*
 * Launches the app the way the home screen would: the launcher activity is looked up from the
 * package manager rather than named, and each later screen is taken from the one before it through
 * next(). The screens are the splash, the entry menu, data creation and the top menu, in that
 * order. Waiting is done in two ways: the splash button needs the main looper advanced by time,
 * while data creation is awaited with waitFor until it finishes itself. The run ends by checking
 * the top page's URL and the first play record.
 */
package fenlabex.blue_sky.co.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import app_config.blue_sky.co.jp.DatasCreateActivity;
import app_config.blue_sky.co.jp.TopActivity;
import app_config.blue_sky.co.jp.Url;

import java.time.Duration;
import java.util.List;

import login.co.jp.OneDroidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the app runs from the manifest's launcher, with the game-server stand-in up, through
 * the splash, the entry menu and the first-run data to the top menu. It prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFromLauncherTest extends AppTestSupport {

	@Test
	public void startsFromTheLauncherAndReachesTheTopMenu() throws Exception {
		// setPackage limits the query to this app's own activities, so launchers from other
		// installed packages are not counted.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		// Exactly one launcher entry is required; with several, get(0) would pick one by list
		// order.
		assertEquals(1, launchers.size());
		Class<?> launcher = Class.forName(launchers.get(0).activityInfo.name);

		// The launch intent is handed to the activity so it sees what a real launch gives it;
		// setup() takes it through create, start and resume.
		Activity splash = Robolectric.buildActivity(launcher.asSubclass(Activity.class), main).setup().get();
		print(splash);
		View button = splash.findViewById(R.id.button1);
		assertEquals(View.INVISIBLE, button.getVisibility());
		// Advancing the paused main looper by three seconds runs the delayed work that shows the
		// button; without it the button stays invisible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();

		OneDroidActivity entry = next(splash);
		print(entry);
		entry.findViewById(R.id.wandroidButton02).performClick();

		final DatasCreateActivity datasCreate = next(entry);
		print(datasCreate);
		// next() is only asked for the following screen once data creation has finished on its
		// own.
		waitFor(() -> datasCreate.isFinishing());

		TopActivity top = next(datasCreate);
		print(top);
		assertEquals(Url.TOP_URL, shadowOf((android.webkit.WebView) top.findViewById(R.id.TopWebView)).getLastLoadedUrl());
		// A play value of 1 in record 1 shows that the first-run data was written.
		assertTrue(new PlayDataDao(top).selectById(1).getPlay() == 1);
	}

	private static void print(Activity activity) {
		System.out.println("screen: " + activity.getClass().getSimpleName());
	}
}
