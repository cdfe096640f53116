package fenlabex.blue_sky.co.jp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.example.games.basegameutils.BaseGameActivity;

import gameserver.GameServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: the game-server stand-in, a host that plays every sound, and moving from
 * one screen to the next as Android would.
 */
public abstract class AppTestSupport {

	/** One stand-in server for the whole run; the app's URLs are fixed when Url is first loaded. */
	protected static GameServer server;
	private static String serverUrl;

	@Before
	public void setUpHost() throws Exception {
		if (server == null) {
			server = new GameServer();
			serverUrl = server.start(0);
			System.setProperty(GameServer.SERVER_PROPERTY, serverUrl);
		}
		// Each test starts as a new process does: not signed in to the games service.
		ReflectionHelpers.setStaticField(BaseGameActivity.class, "signedIn", false);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
	}

	/** Runs the action while the game server can't be reached, then brings it back. */
	protected static void withServerDown(Callable<Void> action) throws Exception {
		int port = Integer.parseInt(serverUrl.substring(serverUrl.lastIndexOf(':') + 1));
		server.stop();
		try {
			action.call();
		} finally {
			server.start(port);
		}
	}

	/** Runs the main looper until the condition holds, letting background threads finish. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Presses a button of the dialog on screen, as the user would. */
	protected static AlertDialog pressDialogButton(int which) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** Starts the screen that the given one asked for, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
