package fenlabex.blue_sky.co.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import jp.co.renravia.infodialog.MessageDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BootSplashActivityTest extends AppTestSupport {

	@After
	public void restoreServer() {
		server.setVersionCode(1);
		server.setMessage("en", "New characters are coming soon.");
	}

	/** Opens the splash and lets the server's answers come back to it. */
	private static BootSplashActivity splash() throws Exception {
		BootSplashActivity splash = Robolectric.buildActivity(BootSplashActivity.class).setup().get();
		answered();
		return splash;
	}

	/** Waits until the splash's wait for the server's answers has handed them on, and lets it show them. */
	private static void answered() throws Exception {
		waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(frame -> frame.getClassName().startsWith(BootSplashActivity.class.getName() + "$")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aServerThatHoldsItsAnswerLeavesTheSplashFree() throws Exception {
		withServerDown(() -> {
			try (ServerSocket silent = new ServerSocket(serverPort(), 50, InetAddress.getLoopbackAddress())) {
				long start = System.currentTimeMillis();
				BootSplashActivity splash = Robolectric.buildActivity(BootSplashActivity.class).setup().get();
				assertTrue(System.currentTimeMillis() - start < 3000);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				assertEquals(View.VISIBLE, splash.findViewById(R.id.button1).getVisibility());
			}
			answered();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			return null;
		});
	}

	@Test
	public void aNewerVersionShowsTheUpdateDialogWhoseOkOpensTheStorePage() throws Exception {
		server.setVersionCode(2);
		BootSplashActivity splash = splash();

		AlertDialog dialog = pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(splash.getString(R.string.hope), shadowOf(dialog).getTitle());
		// The update dialog holds the info message back.
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://market.android.com/search?q=pname:fenlabex.blue_sky.co.jp", store.getDataString());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theSameVersionShowsNoUpdateDialogButTheInfoMessage() throws Exception {
		BootSplashActivity splash = splash();

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Intent info = shadowOf(splash).getNextStartedActivity();
		assertEquals(MessageDialogActivity.class.getName(), info.getComponent().getClassName());
		MessageDialogActivity messageScreen = Robolectric.buildActivity(MessageDialogActivity.class, info).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Information", shadowOf(dialog).getTitle());
		TextView message = (TextView) shadowOf(dialog).getView();
		assertEquals("New characters are coming soon.", message.getText().toString());
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(messageScreen.isFinishing());
	}

	@Test
	public void noMessageFromTheServerStartsNoInfoScreen() throws Exception {
		server.setMessage("en", "");
		BootSplashActivity splash = splash();

		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void anUnreachableServerShowsNeitherDialog() throws Exception {
		withServerDown(() -> {
			server.setVersionCode(2);
			BootSplashActivity splash = splash();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertNull(shadowOf(splash).getNextStartedActivity());
			return null;
		});
	}
}
