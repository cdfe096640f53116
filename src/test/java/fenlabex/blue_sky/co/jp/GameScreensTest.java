/*
 * Each test opens a game from the intent that modeIntent builds for a character and type, starts
 * it, and plays the right moves through the AppTestSupport helpers. assertClearedTo then lets the
 * clear play out and checks the result screen's intent. Misses are detected by the se_00 sound and
 * by a 100 ms vibration. The memory and drag games are solved from their views' tags, and the
 * colour game from private fields read with ReflectionHelpers.
 */
package fenlabex.blue_sky.co.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import app_config.blue_sky.co.jp.ResultActivity;
import app_config.blue_sky.co.jp.Url;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each game screen played to its end, the miss, and the failures the games handle.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest extends AppTestSupport {

	/** After the clear, the result screen opens with the game's data and its time. */
	private static void assertClearedTo(Activity game, Class<?> screen, int type) {
		// Six seconds of play cover the clear animation, the character and the opening of the
		// result screen.
		play(game, 6000);
		Intent result = shadowOf(game).getNextStartedActivity();
		assertEquals(screen.getName(), result.getComponent().getClassName());
		IntentData data = (IntentData) result.getSerializableExtra("intentData");
		assertEquals(type, data.getType());
		// The recorded time must be positive, so a clear stored with time 0 fails.
		assertTrue(data.getTime() > 0);
		assertTrue(game.isFinishing());
	}

	/** Whether the game vibrated for a miss (100 ms). */
	private static boolean vibrated(Context context) {
		// Only a vibration of exactly 100 ms counts; a vibration of any other length gives false.
		return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() == 100;
	}

	@Test
	public void theNumberTouchGamesEndInTheResultWithEveryJudge() {
		// Each row is character, type, and the numbers in the order the judge accepts them. For
		// example, character 2 type 1 counts down from 19 to 0, character 1 type 3 takes the first
		// ten primes, and character 2 type 3 takes the squares up to 100.
		Object[][] games = {
				{ 1, 1, range(1, 20, 1) }, { 2, 1, range(19, 0, -1) }, { 1, 2, range(2, 20, 2) },
				{ 2, 2, range(1, 19, 2) }, { 1, 3, Arrays.asList(2, 3, 5, 7, 11, 13, 17, 19, 23, 29) },
				{ 2, 3, Arrays.asList(1, 4, 9, 16, 25, 36, 49, 64, 81, 100) } };
		for (Object[] mode : games) {
			FenlaBexActivity game = open(FenlaBexActivity.class, modeIntent((Integer) mode[0], (Integer) mode[1]));
			start(game);
			// The tiles move as the play-mode server says.
			for (ImageButton tile : findAll(game.getWindow().getDecorView(), ImageButton.class)) {
				// Every tile except the start button must carry an animation.
				assertTrue(tile.getAnimation() != null || tile.getId() == R.id.gamestart_IM1);
			}
			@SuppressWarnings("unchecked")
			List<Integer> numbers = (List<Integer>) mode[2];
			touchInOrder(game, numbers);
			// A run with no wrong tap must not vibrate.
			assertFalse(vibrated(game));
			assertClearedTo(game, ResultActivity.class, (Integer) mode[1]);
		}
	}

	@Test
	public void aWrongTapIsAMissThatSoundsAndVibrates() {
		FenlaBexActivity game = open(FenlaBexActivity.class, modeIntent(1, 1));
		start(game);
		// Tile 5 out of order is a miss: it plays se_00, vibrates and stays enabled. Tile 1 is
		// right: it plays se_01 and is disabled.
		button(game, 5).performClick();
		assertTrue(soundPlayed(game, R.raw.se_00));
		assertTrue(vibrated(game));
		assertTrue(button(game, 5).isEnabled());
		button(game, 1).performClick();
		assertTrue(soundPlayed(game, R.raw.se_01));
		assertFalse(button(game, 1).isEnabled());
	}

	@Test
	public void leavingAGameInItsClearOrItsPlayRunsNothingMoreOfIt() {
		ActivityController<FenlaBexActivity> cleared = Robolectric.buildActivity(FenlaBexActivity.class,
				modeIntent(1, 1)).setup();
		start(cleared.get());
		touchInOrder(cleared.get(), range(1, 20, 1));
		// The clear has begun: its animation runs, and the character and the result are still to come.
		play(cleared.get(), 200);
		cleared.pause().stop().destroy();
		// Six more seconds would be enough for the result to open if the game went on, yet nothing
		// may start after destroy.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(cleared.get()).getNextStartedActivity());

		ActivityController<WhackMoleActivity> whack = Robolectric.buildActivity(WhackMoleActivity.class,
				modeIntent(1, 4)).setup();
		start(whack.get());
		// The target is the button holding id 1. Whack-a-mole moves the target by changing ids, so
		// a kept id shows that it stopped.
		ImageButton due = button(whack.get(), 1);
		whack.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, due.getId());
	}

	@Test
	public void aFailedPlayModeShowsTheNetworkDialogWhoseOkClosesTheGame() throws Exception {
		final FenlaBexActivity game = open(FenlaBexActivity.class, modeIntent(1, 1));
		// start runs while the server is down, so the play mode cannot be fetched.
		withServerDown(() -> {
			start(game);
			return null;
		});
		// The negative button of the network dialog closes the game.
		AlertDialog dialog = pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(game.getString(R.string.network_again), shadowOf(dialog).getMessage());
		assertTrue(game.isFinishing());
	}

	@Test
	public void reloadRestartsTheSameGameAndTheMenuShowsHowToPlay() {
		Intent intent = modeIntent(1, 2);
		FenlaBexActivity game = open(FenlaBexActivity.class, intent);
		start(game);
		// The how-to-play item opens the page for the current URL index with ml_lang=en.
		shadowOf(game).clickMenuItem(R.id.menu_dialog2);
		Intent howToPlay = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, howToPlay.getAction());
		assertEquals(Url.HOW_TO_PLAY[Url.getUrlIndex()] + "/?ml_lang=en", howToPlay.getDataString());

		// The first Button in the window is reload. It starts the same screen with the same type 2
		// and finishes this one.
		findAll(game.getWindow().getDecorView(), android.widget.Button.class).get(0).performClick();
		Intent again = shadowOf(game).getNextStartedActivity();
		assertEquals(FenlaBexActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(2, ((IntentData) again.getSerializableExtra("intentData")).getType());
		assertTrue(game.isFinishing());
	}

	@Test
	public void whackAMoleMovesTheTargetAndEndsInTheResult() {
		WhackMoleActivity game = open(WhackMoleActivity.class, modeIntent(1, 4));
		start(game);
		ImageButton first = button(game, 1);
		// Within 1.5 s the target moves, so the button first found with id 1 now has another id.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNotEquals(1, first.getId());
		touchInOrder(game, range(1, 20, 1));
		assertClearedTo(game, ResultActivity.class, 4);
	}

	/** The cards of the memory games: the back to tap, and the front it turns to. */
	private static List<FrameLayout> cards(Activity game) {
		List<FrameLayout> cards = new ArrayList<FrameLayout>();
		for (FrameLayout frame : findAll(game.getWindow().getDecorView(), FrameLayout.class)) {
			// A card is a frame of exactly two image buttons: child 0 is the back to tap, and
			// child 1 is the front, whose tag is the pair number.
			if (frame.getChildCount() == 2 && frame.getChildAt(0) instanceof ImageButton
					&& frame.getChildAt(1) instanceof ImageButton) {
				cards.add(frame);
			}
		}
		return cards;
	}

	private static void turn(Activity game, FrameLayout card) {
		assertEquals(View.VISIBLE, card.getChildAt(0).getVisibility());
		card.getChildAt(0).performClick();
		// The back must be showing before the tap, and 1100 ms lets the flip finish before the
		// next card.
		play(game, 1100);
	}

	@Test
	public void memoryMatchesEveryPairAndEndsInTheResult() {
		ShinkeisuijakuActivity game = open(ShinkeisuijakuActivity.class, modeIntent(1, 5));
		start(game);
		// The cards are collected after 1300 ms of play: 20 cards, so 10 pairs.
		play(game, 1300);
		List<FrameLayout> cards = cards(game);
		assertEquals(20, cards.size());

		// Two cards of different pairs: a miss, and both turn back.
		FrameLayout a = cards.get(0);
		FrameLayout b = null;
		// b ends as the last card whose pair tag differs from a's, which makes the two taps a sure
		// miss.
		for (FrameLayout card : cards) {
			if (!card.getChildAt(1).getTag().equals(a.getChildAt(1).getTag())) {
				b = card;
			}
		}
		turn(game, a);
		turn(game, b);
		assertTrue(soundPlayed(game, R.raw.se_00));
		assertTrue(vibrated(game));
		// After 1200 ms more the missed cards are face down again, with a's back visible.
		play(game, 1200);
		assertEquals(View.VISIBLE, a.getChildAt(0).getVisibility());

		// Pairs 0 to 9 are turned in order, both cards of each pair. equals(pair) compares with a
		// boxed Integer, so a tag of another type would never match.
		for (int pair = 0; pair < 10; pair++) {
			for (FrameLayout card : cards) {
				if (card.getChildAt(1).getTag().equals(pair)) {
					turn(game, card);
				}
			}
		}
		assertClearedTo(game, ResultActivity.class, 5);
	}

	@Test
	public void dragEachPanelOntoItsTwinInOrderToTheResult() {
		ActivityController<DragActivity> controller = Robolectric.buildActivity(DragActivity.class, modeIntent(1, 6))
				.setup();
		// One frame is drawn and the window gets focus before the board can start.
		nextFrame();
		controller.windowFocusChanged(true);
		DragActivity game = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		start(game);
		play(game, 100);
		// The device creates the time display's surface once it is on screen; the time is drawn on it.
		SurfaceView time = findAll(game.getWindow().getDecorView(), SurfaceView.class).get(0);
		final Bitmap surface = Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888);
		ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(surface);
			}
		};
		// The view's holder field is replaced so that lockCanvas draws into the 300x60 bitmap.
		// Each registered callback is then told the surface exists.
		ReflectionHelpers.setField(time, "holder", holder);
		for (SurfaceHolder.Callback callback : shadowOf(time).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The game's timer is created off the main thread, so the test spins until the field is
		// set.
		while (((Game) ReflectionHelpers.getField(game, "game")).timer == null) {
			Thread.yield();
		}

		// The board carries the ad bar, as every game board does.
		assertEquals(1, findAll(game.findViewById(R.id.adLinearLayout), AdView.class).size());
		List<ImageView> panels = findAll(game.findViewById(R.id.relativeLayout1), ImageView.class);
		assertEquals(20, panels.size());
		// Panel tags are numbers held as text, each value on two panels. The TreeSet sorts them
		// ascending and drops duplicates, e.g. tags 3,3,1,1 give {1,3}, the order in which the
		// pairs are dragged.
		TreeSet<Integer> values = new TreeSet<Integer>();
		for (ImageView panel : panels) {
			values.add(Integer.valueOf(panel.getTag().toString()));
		}
		// The largest first is out of order: it snaps back as a miss.
		drag(pair(panels, values.last()));
		// The wrongly dragged panel is still visible.
		assertEquals(View.VISIBLE, pair(panels, values.last())[0].getVisibility());
		for (int value : values) {
			ImageView[] twins = pair(panels, value);
			think();
			drag(twins);
			assertEquals(View.INVISIBLE, twins[0].getVisibility());
			assertEquals(View.INVISIBLE, twins[1].getVisibility());
		}
		assertClearedTo(game, ResultActivity.class, 6);
	}

	@Test
	public void theDragBoardThatGetsItsFocusLateStillLetsThePlayerStart() {
		ActivityController<DragActivity> controller = Robolectric.buildActivity(DragActivity.class, modeIntent(1, 6))
				.setup();
		// Focus arrives 1.5 s after setup. The start button must still be enabled and the latest
		// dialog closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertTrue(controller.get().findViewById(R.id.gamestart_IM1).isEnabled());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	private static ImageView[] pair(List<ImageView> panels, int value) {
		List<ImageView> twins = new ArrayList<ImageView>();
		for (ImageView panel : panels) {
			if (panel.getTag().toString().equals(String.valueOf(value))) {
				twins.add(panel);
			}
		}
		// Each value must sit on exactly two panels.
		assertEquals(2, twins.size());
		return twins.toArray(new ImageView[2]);
	}

	/** Drags the first panel by a finger onto the second, in several moves with frames between. */
	private static void drag(ImageView[] twins) {
		// The finger starts at 200,200 on the first panel and moves to it plus the offset to its
		// twin in eight equal steps. For example, dx 80 gives x values 210, 220 … 280.
		int dx = twins[1].getLeft() - twins[0].getLeft();
		int dy = twins[1].getTop() - twins[0].getTop();
		touch(twins[0], MotionEvent.ACTION_DOWN, 200, 200);
		nextFrame();
		for (int step = 1; step <= 8; step++) {
			touch(twins[0], MotionEvent.ACTION_MOVE, 200 + dx * step / 8, 200 + dy * step / 8);
			nextFrame();
		}
		touch(twins[0], MotionEvent.ACTION_UP, 200 + dx, 200 + dy);
	}

	private static void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state, and recycle hands the event
		// back after dispatch.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void colourPanelsClearInOrderAndTheChainCountsNoMiss() {
		PanelColorActivity game = open(PanelColorActivity.class, modeIntent(2, 6));
		// The answer colours repeat every four panels. A panel needs as many taps as its colour's
		// palette index plus one, e.g. index 2 takes 3 taps.
		ImageButton[] panels = ReflectionHelpers.getField(game, "answer_image");
		int[] answerColours = ReflectionHelpers.getField(game, "answerColor");
		int[] palette = ReflectionHelpers.getStaticField(PanelColorActivity.class, "color_pattern");
		int[] taps = new int[20];
		for (int n = 0; n < 20; n++) {
			// The panels are in order, named answer_1_1_1 to answer_1_1_20.
			assertEquals("answer_1_1_" + (n + 1), imageName(panels[n]));
			int colour = 0;
			while (palette[colour] != answerColours[n % 4]) {
				colour++;
			}
			taps[n] = colour + 1;
		}
		// Before the start, taps only colour the panels: panels 3 to 20 are set right, and panel 1
		// one tap short of right.
		for (int n = 2; n < 20; n++) {
			tap(panels[n], taps[n]);
		}
		// Panel 2 gets no taps here, and panel 1 one tap fewer than it needs.
		tap(panels[0], taps[0] - 1);
		start(game);

		// Panel 1 clears; panel 2 is not yet right, which is no miss.
		think();
		// The one remaining tap makes panel 1 right.
		tap(panels[0], 1);
		assertTrue(soundPlayed(game, R.raw.se_01));
		// Panel 2, next in order, is not right yet, but that plays no miss sound and makes no
		// vibration.
		assertFalse(soundPlayed(game, R.raw.se_00));
		assertFalse(vibrated(game));
		// Panel 2 clears, and the panels already right clear after it in a chain.
		tap(panels[1], taps[1]);
		assertClearedTo(game, ResultActivity.class, 6);
	}

	private static void tap(View panel, int times) {
		for (int i = 0; i < times; i++) {
			panel.performClick();
		}
	}

	@Test
	public void flipMemoryOpensFromItsModeShowsHowToPlayOnceAndEndsInTheResult() {
		// Character 6 with type 6 opens the rotation panel screen.
		Intent intent = modeIntent(6, 6);
		assertEquals(PanelApplyRotationActivity.class.getName(), intent.getComponent().getClassName());
		PanelApplyRotationActivity game = open(PanelApplyRotationActivity.class, intent);
		String howToPlay = game.getString(R.string.tutorial_message);
		// On the first open the latest dialog shows the tutorial message.
		assertEquals(howToPlay, dialogMessage());
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Opened again, the screen shows only its wait dialog.
		open(PanelApplyRotationActivity.class, intent);
		assertNotEquals(howToPlay, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		start(game);
		play(game, 1300);
		List<FrameLayout> cards = cards(game);
		assertEquals(16, cards.size());
		List<String> questions = new ArrayList<String>();
		for (ImageView image : findAll(game.getWindow().getDecorView(), ImageView.class)) {
			// Each question image is named question_0_0_<suffix>, and the card to turn for it is
			// the one whose front is named answer_0_0_<suffix>, taken in question order.
			if (image.getDrawable() != null && imageName(image).startsWith("question_0_0_")) {
				questions.add(imageName(image).substring("question_0_0_".length()));
			}
		}
		assertEquals(16, questions.size());
		for (String question : questions) {
			for (FrameLayout card : cards) {
				if (imageName((ImageView) card.getChildAt(1)).equals("answer_0_0_" + question)) {
					turn(game, card);
				}
			}
		}
		assertClearedTo(game, ResultActivity.class, 6);
	}
}
