/*
 * Checks the top screen. The page it loads calls the app through a JavaScript interface named
 * jsEvent, and each such call must open its screen. The sharing buttons and the rotating purchase
 * banner are checked as well. pressPageButton calls an exposed method by name through reflection,
 * as the page's script would. It fails if the method lacks the JavascriptInterface annotation. The
 * page's calls are read from the bundled asset, so a button added to the page is tested with no
 * change here.
 */
package app_config.blue_sky.co.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenlabex.blue_sky.co.jp.AlbumActivity;
import fenlabex.blue_sky.co.jp.AppTestSupport;
import fenlabex.blue_sky.co.jp.CharacterSelectActivity;
import fenlabex.blue_sky.co.jp.ExtraActivity;
import fenlabex.blue_sky.co.jp.ProductSelectActivity;
import fenlabex.blue_sky.co.jp.R;
import fenlabex.blue_sky.co.jp.SelectCharacterVoiceActivity;
import fenlabex.blue_sky.co.jp.SelectItemActivity;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest extends AppTestSupport {

	private TopActivity top() {
		return Robolectric.buildActivity(TopActivity.class).setup().get();
	}

	private static Object jsEvent(TopActivity top) {
		// The object registered on the web view under the name that the page's script uses.
		return shadowOf((WebView) top.findViewById(R.id.TopWebView)).getJavascriptInterface("jsEvent");
	}

	/** Presses a button of the top page: the page's own call, through what the web view exposes. */
	private static void pressPageButton(TopActivity top, String method) throws Exception {
		Method call = jsEvent(top).getClass().getMethod(method);
		// Without the annotation the web view would not expose the method to the page, so a call
		// that works through reflection could still fail from the page.
		assertNotNull(method + " is not exposed to the page", call.getAnnotation(JavascriptInterface.class));
		call.invoke(jsEvent(top));
	}

	@Test
	public void thePageButtonsOpenTheirScreens() throws Exception {
		TopActivity top = top();
		assertEquals(Url.TOP_URL, shadowOf((WebView) top.findViewById(R.id.TopWebView)).getLastLoadedUrl());
		InputStream page = top.getAssets().open("top/index.php");
		// The \A delimiter makes Scanner return the whole stream as one token.
		String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
		assertTrue(html.startsWith("<!DOCTYPE html>"));
		List<String> calls = new ArrayList<String>();
		// Collects the name of each no-argument jsEvent call in the page, in order; six are
		// expected.
		Matcher matcher = Pattern.compile("jsEvent\\.(\\w+)\\(\\)").matcher(html);
		while (matcher.find()) {
			calls.add(matcher.group(1));
		}
		assertEquals(6, calls.size());

		// Signing in first lets the ranking button open its screen instead of showing the sign-in
		// alert.
		top.findViewById(R.id.sign_in_button).performClick();
		assertEquals(View.GONE, top.findViewById(R.id.sign_in_button).getVisibility());
		List<String> opened = new ArrayList<String>();
		for (String call : calls) {
			pressPageButton(top, call);
			// started gives a class name for a screen of the app, or the address for a page opened
			// outside it.
			opened.add(started(top));
		}
		assertTrue(opened.contains(CharacterSelectActivity.class.getName()));
		assertTrue(opened.contains(ExtraActivity.class.getName()));
		assertTrue(opened.contains(SelectItemActivity.class.getName()));
		assertTrue(opened.contains(AlbumActivity.class.getName()));
		assertTrue(opened.contains(RankingActivity.class.getName()));
		assertTrue(opened.contains("https://play.google.com/store/apps/developer?id=Example+Developer"));
	}

	@Test
	public void rankingWithoutSignInShowsTheAlertOnTheUiThread() throws Exception {
		final TopActivity top = top();
		assertEquals(View.VISIBLE, top.findViewById(R.id.sign_in_button).getVisibility());
		// The page calls the app on the web view's own thread, not on the UI thread.
		Thread pageThread = new Thread(() -> {
			try {
				pressPageButton(top, "rankingButtonOnClick");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// join waits until the call ends; the alert it posts to the main looper shows only once
		// the next frame runs.
		pageThread.start();
		pageThread.join();
		nextFrame();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(top.getString(R.string.ranking_error), shadowOf(alert).getMessage());
		// Without sign-in no screen is started.
		assertNull(shadowOf(top).getNextStartedActivity());
	}

	@Test
	public void theSnsButtonsSendTheirIntents() {
		TopActivity top = top();
		// Each handler is followed by started, which takes its intent off the list so the next
		// check reads the next one.
		top.reviewImageButtonOnClick(null);
		assertEquals("market://details?id=fenlabex.blue_sky.co.jp", started(top));
		top.logoFaceBookImageButtonOnClick(null);
		assertTrue(started(top).startsWith("https://www.facebook.com/sharer/sharer.php"));
		top.logoTwitterImageButtonOnClick(null);
		assertTrue(started(top).startsWith("https://twitter.com/intent/tweet?text="));
		top.logoLineImageButtonOnClick(null);
		assertTrue(started(top).startsWith("line://msg/text/"));
	}

	@Test
	public void theBannerShowsAMessageAndItsClickGoesWhereTheMessageSays() {
		java.util.Set<String> seen = new java.util.HashSet<String>();
		// The banner picks its message at random, so new top screens are built until all four
		// messages have been seen, for up to 60 tries.
		for (int tries = 0; tries < 60 && seen.size() < 4; tries++) {
			TopActivity top = top();
			LinearLayout ad = (LinearLayout) top.findViewById(R.id.adLinearLayout);
			TextView message = (TextView) ad.findViewById(R.id.paymentAdTextView);
			ImageView image = (ImageView) ad.findViewById(R.id.paymentAdImageView);
			// The banner image is the same whatever the message.
			assertEquals(R.drawable.cm_background_0, shadowOf(image.getDrawable()).getCreatedFromResId());

			String shown = message.getText().toString();
			seen.add(shown);
			message.performClick();
			// The click's work runs on the main looper, which the next frame lets through.
			nextFrame();
			Intent opened = shadowOf(top).getNextStartedActivity();
			if (shown.equals(top.getString(R.string.imageAdMessageSimple1))) {
				assertEquals(ProductSelectActivity.class.getName(), opened.getComponent().getClassName());
			} else if (shown.equals(top.getString(R.string.voiceAdMessageSimple1))) {
				assertEquals(SelectCharacterVoiceActivity.class.getName(), opened.getComponent().getClassName());
			} else {
				// The ad removal or the alarm timer: a purchase request, which opens no screen.
				assertTrue(shown.equals(top.getString(R.string.adInvisibleAdMessageSimple1))
						|| shown.equals(top.getString(R.string.alarmAdMessageSimple1)));
				assertNull(opened);
			}
		}
		assertEquals(4, seen.size());
	}
}
