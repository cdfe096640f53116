package fenlabex.blue_sky.co.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.example.games.basegameutils.BaseGameActivity;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import shop.blue_sky.co.jp.Consts;
import shop.blue_sky.co.jp.PurchaseDatabase;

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
		// Frames come as the clock moves, as on a device; endless animations then don't hold a test.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		// Each test starts as a new process does: not signed in to the games service.
		ReflectionHelpers.setStaticField(BaseGameActivity.class, "signedIn", false);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
	}

	/**
	 * The store answers that the product was paid, as its answer reaches the app: only a test
	 * reports this.
	 */
	protected static void reportPaid(String productId) {
		new PurchaseDatabase().buy(RuntimeEnvironment.getApplication(), productId, Consts.PurchaseState.PURCHASED,
				"order-" + productId);
	}

	/** The port on this machine that the app's server URLs name. */
	protected static int serverPort() {
		return Integer.parseInt(serverUrl.substring(serverUrl.lastIndexOf(':') + 1));
	}

	/** Runs the action while the game server can't be reached, then brings it back. */
	protected static void withServerDown(Callable<Void> action) throws Exception {
		server.stop();
		try {
			action.call();
		} finally {
			server.start(serverPort());
		}
	}

	/** Runs the action while the server at the game server's address answers the path with the given text. */
	protected static void withServerAnswering(String path, String answer, Callable<Void> action) throws Exception {
		withServerDown(() -> {
			HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), serverPort()), 0);
			other.createContext(path, exchange -> {
				byte[] body = answer.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			other.start();
			try {
				return action.call();
			} finally {
				other.stop(0);
			}
		});
	}

	/** Runs the main looper until the condition holds, letting background threads finish. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			nextFrame();
			Thread.sleep(10);
		}
	}

	/**
	 * Runs the main looper through the next frame. A window waiting to be laid out holds other
	 * messages back until its frame comes.
	 */
	protected static void nextFrame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	/**
	 * Lets time pass on screen: each 16 ms frame is drawn as the device would draw it, which is what
	 * moves view animations on.
	 */
	protected static void play(Activity activity, long millis) {
		View decor = activity.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		for (long time = 0; time < millis; time += 16) {
			nextFrame();
			// The window's renderer stamps each frame with its time before drawing the views.
			ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime",
					SystemClock.uptimeMillis());
			decor.draw(new Canvas(frame));
		}
	}

	/** The views of a type under the root, in layout order. */
	protected static <T extends View> List<T> findAll(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The name of the drawable resource that an image view shows. */
	protected static String imageName(ImageView view) {
		return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Opens the mode select screen of a character, taps the mode of that type and its "go", and
	 * returns the game screen's intent.
	 */
	protected static Intent modeIntent(int characterId, int type) {
		Intent select = new Intent().putExtra("characterId", characterId);
		ModeSelectActivity modeSelect = Robolectric.buildActivity(ModeSelectActivity.class, select).setup().get();
		findAll(modeSelect.findViewById(R.id.ModeLinearLayout1), ImageButton.class).get(type - 1).performClick();
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		return shadowOf(modeSelect).getNextStartedActivity();
	}

	/** Opens a game screen, which shows its start button. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T game = Robolectric.buildActivity(screen, intent).setup().get();
		assertEquals(View.VISIBLE, game.findViewById(R.id.gamestart_IM1).getVisibility());
		return game;
	}

	/** Presses the start button of a game screen. */
	protected static void start(Activity game) {
		game.findViewById(R.id.gamestart_IM1).performClick();
		// The game's timer, which keeps real time, shows its first time 100 ms after the start.
		sleep(120);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The panel that holds a number. */
	protected static ImageButton button(Activity game, int number) {
		for (ImageButton button : findAll(game.getWindow().getDecorView(), ImageButton.class)) {
			if (button.getId() == number) {
				return button;
			}
		}
		throw new AssertionError("no panel " + number);
	}

	/** Touches the numbers in order, taking a moment to find each. */
	protected static void touchInOrder(Activity game, List<Integer> numbers) {
		for (int number : numbers) {
			think();
			button(game, number).performClick();
		}
	}

	/**
	 * The player looks for the next panel: a moment passes, and the game's timer, which keeps real
	 * time, posts what it shows.
	 */
	protected static void think() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		sleep(25);
		nextFrame();
	}

	/** The numbers from one to another, by a step. */
	public static List<Integer> range(int from, int to, int step) {
		List<Integer> numbers = new ArrayList<Integer>();
		for (int n = from; step > 0 ? n <= to : n >= to; n += step) {
			numbers.add(n);
		}
		return numbers;
	}

	/** The screen that an activity started last, the address it opened when it named none, or null. */
	protected static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
	}

	/** The message of the dialog on screen. */
	protected static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Whether a game screen played the sound (a game that plays sounds through its Game). */
	protected static boolean soundPlayed(Activity game, int sound) {
		Object mySound = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "game"), "mySound");
		SoundPool pool = ReflectionHelpers.getField(mySound, "soundPool");
		return shadowOf(pool).wasResourcePlayed(sound);
	}

	/** Presses a button of the dialog on screen, as the user would. */
	protected static AlertDialog pressDialogButton(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		nextFrame();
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
