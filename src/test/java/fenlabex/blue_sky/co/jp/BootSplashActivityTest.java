/*
 * Robolectric tests of the boot splash against the test server that AppTestSupport provides. A
 * newer version code leads to an update dialog whose OK opens the store page. The same version
 * leads on to the info message screen, and an empty message starts nothing. A down or silent
 * server shows neither and leaves the splash usable. splash() and answered() work as a pair: the
 * threads running before the splash is built are recorded, so that the threads it starts can be
 * told apart and waited for.
 */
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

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
		// Version 1 and this English message are the defaults the other tests assume, so every
		// test that changes the shared server relies on this reset.
		server.setVersionCode(1);
		server.setMessage("en", "New characters are coming soon.");
	}

	/** Opens the splash and lets the server's answers come back to it. */
	private static BootSplashActivity splash() throws Exception {
		// The snapshot must be taken before setup(), or the splash's own threads would already be
		// in it and answered() would not wait for them.
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		BootSplashActivity splash = Robolectric.buildActivity(BootSplashActivity.class).setup().get();
		answered(running);
		return splash;
	}

	/**
	 * Waits until the threads that the splash started have handed on the server's answers, and lets
	 * it show them. A thread only just started shows no stack yet, so it is waited for too. The
	 * answers wait behind the splash's first frame, so a frame is drawn.
	 */
	private static void answered(Set<Thread> running) throws Exception {
		List<Thread> started = new ArrayList<Thread>(Thread.getAllStackTraces().keySet());
		started.removeAll(running);
		// A new thread still counts as busy while it is alive and either has no stack yet or has a
		// frame in a nested class of the splash (a class name starting with
		// "BootSplashActivity$"). New threads running anything else are not waited for.
		waitFor(() -> started.stream().noneMatch(thread -> thread.isAlive()
				&& (thread.getStackTrace().length == 0 || Arrays.stream(thread.getStackTrace())
						.anyMatch(frame -> frame.getClassName().startsWith(BootSplashActivity.class.getName() + "$")))));
		nextFrame();
	}

	@Test
	public void aServerThatHoldsItsAnswerLeavesTheSplashFree() throws Exception {
		withServerDown(() -> {
			Set<Thread> running = Thread.getAllStackTraces().keySet();
			// With the test server down, this socket listens on its port with a backlog of 50 but
			// never accepts or answers, so the splash's request connects and then hangs.
			try (ServerSocket silent = new ServerSocket(serverPort(), 50, InetAddress.getLoopbackAddress())) {
				long start = System.currentTimeMillis();
				BootSplashActivity splash = Robolectric.buildActivity(BootSplashActivity.class).setup().get();
				// setup() must return within 3 s, so the hanging request may not block the main
				// thread.
				assertTrue(System.currentTimeMillis() - start < 3000);
				// Three seconds of main-looper time pass with the server still silent, and button1
				// must stay visible.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				assertEquals(View.VISIBLE, splash.findViewById(R.id.button1).getVisibility());
			}
			// Closing the socket in the try block ends the hanging requests. Their failure must
			// then show no dialog.
			answered(running);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			return null;
		});
	}

	@Test
	public void aNewerVersionShowsTheUpdateDialogWhoseOkOpensTheStorePage() throws Exception {
		server.setVersionCode(2);
		BootSplashActivity splash = splash();

		// The positive button is pressed on the latest dialog, which is returned so that its title
		// can be checked.
		AlertDialog dialog = pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(splash.getString(R.string.hope), shadowOf(dialog).getTitle());
		// The update dialog holds the info message back.
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://market.android.com/search?q=pname:fenlabex.blue_sky.co.jp", store.getDataString());
		// Only the store page was started, and the splash finishes after it.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theSameVersionShowsNoUpdateDialogButTheInfoMessage() throws Exception {
		BootSplashActivity splash = splash();

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Intent info = shadowOf(splash).getNextStartedActivity();
		assertEquals(MessageDialogActivity.class.getName(), info.getComponent().getClassName());
		// The info screen is built from the very intent the splash started, so it shows the
		// message the splash passed on.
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
		// An empty English message counts as no message at all.
		server.setMessage("en", "");
		BootSplashActivity splash = splash();

		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void anUnreachableServerShowsNeitherDialog() throws Exception {
		withServerDown(() -> {
			// Version 2 would bring the update dialog if the server answered. With the server
			// down, the check is that nothing appears.
			server.setVersionCode(2);
			BootSplashActivity splash = splash();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertNull(shadowOf(splash).getNextStartedActivity());
			return null;
		});
	}
}
