/*
 * Drives the end of a game and the screens after it. It covers the clear message picked by time
 * band, the rules for rotating messages, the result screen's best time and album unlock, its
 * buttons, the clear movie and its error path, and the ranking with its leaderboard and
 * achievements. clearAfter plays a full game while moving the game clock back, so the recorded
 * time falls in a chosen band without waiting. result builds ResultActivity straight from a Mode
 * row of character 1, skipping the game.
 */
package app_config.blue_sky.co.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import fenlabex.blue_sky.co.jp.AlbumActivity;
import fenlabex.blue_sky.co.jp.AppTestSupport;
import fenlabex.blue_sky.co.jp.CharacterImage;
import fenlabex.blue_sky.co.jp.CharacterImageDao;
import fenlabex.blue_sky.co.jp.CharacterSelectActivity;
import fenlabex.blue_sky.co.jp.FenlaBexActivity;
import fenlabex.blue_sky.co.jp.Game;
import fenlabex.blue_sky.co.jp.GameClearMovieActivity;
import fenlabex.blue_sky.co.jp.GameClearMovieErrorDialogActivity;
import fenlabex.blue_sky.co.jp.GetMessageResource;
import fenlabex.blue_sky.co.jp.IntentData;
import fenlabex.blue_sky.co.jp.Mode;
import fenlabex.blue_sky.co.jp.ModeDao;
import fenlabex.blue_sky.co.jp.PlayData;
import fenlabex.blue_sky.co.jp.PlayDataDao;
import fenlabex.blue_sky.co.jp.R;
import fenlabex.blue_sky.co.jp.SelectItemActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ResultAndRankingTest extends AppTestSupport {

	/** Plays character 1's first mode (1 to 20 in order), the last touch coming after the given time. */
	private static FenlaBexActivity clearAfter(long millis) throws Exception {
		// modeIntent goes through the mode select screen, so the game gets the same intent a real
		// tap would give it.
		FenlaBexActivity game = open(FenlaBexActivity.class, modeIntent(1, 1));
		start(game);
		// Touches 1 to 19 with a pause before each; 20 is held back so the clock can be moved
		// before the last touch.
		touchInOrder(game, range(1, 19, 1));
		// The game keeps real time: its start moves back by the time the player takes.
		Game clock = ReflectionHelpers.getField(game, "game");
		// Subtracting from the start adds that many milliseconds to the time read at the final
		// touch: 3000 gives just over 3 s plus the real time the test took.
		clock.tickcount_start -= millis;
		think();
		button(game, 20).performClick();
		return game;
	}
	/**
	 * The drawable a view's background was built from, read by name through the shadow that
	 * records its resource id.
	 */
	private static String resourceName(Context context, View view) {
		return context.getResources().getResourceEntryName(
				shadowOf(view.getBackground()).getCreatedFromResId());
	}

	/**
	 * Turns string resource names into their displayed texts, so one shown TextView can be matched
	 * against several candidates.
	 */
	private static Set<String> strings(Context context, String... names) {
		Set<String> texts = new HashSet<String>();
		for (String name : names) {
			texts.add(context.getString(context.getResources().getIdentifier(name, "string",
					context.getPackageName())));
		}
		return texts;
	}

	@Test
	public void eachTimeBandShowsAMessageOfItsTypeThenTheResult() throws Exception {
		// Each band pairs a delay with the messages allowed for it: 3 s for good, 15 s for normal
		// and 40 s for bad. Only messages that show before any picture opens are listed.
		Object[][] bands = { { 3000L, new String[] { "message_1_good_1", "message_1_good_2" } },
				{ 15000L, new String[] { "message_1_normal_1", "message_1_normal_2" } },
				{ 40000L, new String[] { "message_1_bad_1", "message_1_bad_2" } } };
		for (Object[] band : bands) {
			FenlaBexActivity game = clearAfter((Long) band[0]);
			// The content root's first child is the game's board, and its child 1 is the area that
			// turns into the character image and then into the clear frames.
			LinearLayout board = (LinearLayout) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
			// About 1.2 s after the clear, the big image of character 1 is on show.
			play(game, 1200);
			assertEquals("character_big_1_1", resourceName(game, board.getChildAt(1)));
			play(game, 1500);
			// Child 5 of that area is the message layout, and its first child holds the text.
			LinearLayout messageLayout = (LinearLayout) ((ViewGroup) board.getChildAt(1)).getChildAt(5);
			assertEquals("flash", resourceName(game, messageLayout));
			TextView message = (TextView) messageLayout.getChildAt(0);
			assertTrue(strings(game, (String[]) band[1]).contains(message.getText().toString()));
			// The character's image, then the clear frames the message names.
			assertEquals("clear_1_2", resourceName(game, board.getChildAt(1)));

			play(game, 1300);
			Intent result = shadowOf(game).getNextStartedActivity();
			assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
			IntentData data = (IntentData) result.getSerializableExtra("intentData");
			// The time includes the real time of play on top of the shifted start, so it must
			// exceed the band's delay rather than equal it.
			assertTrue("time " + data.getTime() + " band " + band[0], data.getTime() > (Long) band[0]);
		}
	}

	@Test
	public void messagesOfATypeDoNotRepeatUntilAllHaveShown() {
		Context context = RuntimeEnvironment.getApplication();
		// Marks the picture's message as displayable, which gives character 1 three good messages.
		new ClearMessageDao(context).updateIsDisplay("girl_1_001");
		List<Integer> shown = new ArrayList<Integer>();
		for (int i = 0; i < 4; i++) {
			shown.add(new GetMessageResource(context, ClearMessage.MESSAGE_TYPE_GOOD, 1).createMessageResource());
		}
		// The first three picks must all differ, so one round shows each message once. The fourth
		// starts a new round and must not repeat the last one shown.
		assertEquals(3, new HashSet<Integer>(shown.subList(0, 3)).size());
		assertEquals(strings(context, "message_1_good_1", "message_1_good_2", "message_1_good_3"),
				new HashSet<String>(Arrays.asList(context.getString(shown.get(0)),
						context.getString(shown.get(1)), context.getString(shown.get(2)))));
		assertNotEquals(shown.get(2), shown.get(3));
	}

	@Test
	public void aTypeWithOneShownMessageShowsItAtEveryClear() {
		Context context = RuntimeEnvironment.getApplication();
		ClearMessageDao dao = new ClearMessageDao(context);
		// Hiding bad_2 leaves bad_1 as the only displayable bad message, and it must come back at
		// every call.
		for (ClearMessage message : dao.selectByMessageTypeAndCharacterId(ClearMessage.MESSAGE_TYPE_BAD, 1)) {
			if (message.getMessageResource().equals("message_1_bad_2")) {
				message.setIsDisplay(0);
				dao.update(message);
			}
		}
		for (int i = 0; i < 3; i++) {
			assertEquals("message_1_bad_1", context.getResources().getResourceEntryName(
					new GetMessageResource(context, ClearMessage.MESSAGE_TYPE_BAD, 1).createMessageResource()));
		}
	}

	/**
	 * Builds the result screen without playing. The intent carries character 1, colour 1, the mode
	 * at index type - 1 with its judge and play mode, and the given time in ms.
	 */
	private static ResultActivity result(int type, long time) {
		Mode mode = new ModeDao(RuntimeEnvironment.getApplication()).selectByCharacterId(1).get(type - 1);
		IntentData data = new IntentData();
		data.setCharacterId(1);
		data.setMode(mode.getId());
		data.setType(type);
		data.setJudgeType(mode.getJudge());
		data.setColor(1);
		data.setPlayModeJson(mode.getPlayMode());
		data.setTime(time);
		return Robolectric.buildActivity(ResultActivity.class, new Intent().putExtra("intentData", data))
				.setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theBestTimeIsKeptAndAWorseOneIsNot() {
		// This is the first result for type 2, so with no stored best it counts as a new best. The
		// time shows as seconds with three decimals: 26500 ms as 26.500.
		ResultActivity first = result(2, 26500);
		assertEquals(first.getString(R.string.result_message_1), text(first, R.id.message_textview));
		assertEquals("26.500", text(first, R.id.tickcount_textview));
		assertEquals(first.getString(R.string.clear), text(first, R.id.result_textview));

		// 27000 is worse than the stored 26500, so the other message shows and the best stays.
		ResultActivity worse = result(2, 27000);
		assertEquals(worse.getString(R.string.result_message_2), text(worse, R.id.message_textview));
		ResultActivity better = result(2, 12045);
		assertEquals(better.getString(R.string.result_message_1), text(better, R.id.message_textview));
		assertEquals("12.045", text(better, R.id.tickcount_textview));
		// 12045 beats 26500 and replaces it in the mode row; index 1 is type 2.
		assertEquals(12045, new ModeDao(better).selectByCharacterId(1).get(1).getTime());
	}

	@Test
	public void theThirdHeartOpensImageOneAndItsMessageThenShows() {
		Context context = RuntimeEnvironment.getApplication();
		// Times for types 1 to 3: the clears of types 1 and 2 show no album notice, and the type 3
		// clear shows it and opens girl_1_001 only.
		long[] underClearTime = { 20000, 20000, 30000 };
		for (int type = 1; type <= 2; type++) {
			ResultActivity result = result(type, underClearTime[type - 1]);
			assertEquals(View.GONE, result.findViewById(R.id.albumOpenTextView).getVisibility());
		}
		ResultActivity third = result(3, underClearTime[2]);
		assertEquals(View.VISIBLE, third.findViewById(R.id.albumOpenTextView).getVisibility());
		CharacterImage image = new CharacterImageDao(context).selectByProductName("girl_1_001");
		assertEquals(1, image.getOpen());
		assertEquals(0, new CharacterImageDao(context).selectByProductName("girl_1_002").getOpen());

		Set<String> shown = new HashSet<String>();
		// With the picture open its message joins the good ones, so one round of three picks must
		// include good_3.
		for (int i = 0; i < 3; i++) {
			shown.add(context.getString(new GetMessageResource(context, ClearMessage.MESSAGE_TYPE_GOOD, 1)
					.createMessageResource()));
		}
		assertTrue(shown.contains(context.getString(R.string.message_1_good_3)));
	}

	@Test
	public void theResultButtonsOpenTheirScreens() {
		ResultActivity result = result(1, 5000);
		// Each handler is called directly with a null view. Each started screen is read right
		// after its call, since getNextStartedActivity takes it off the list.
		result.album(null);
		assertEquals(AlbumActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		result.shop(null);
		assertEquals(SelectItemActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		result.reload(null);
		Intent again = shadowOf(result).getNextStartedActivity();
		assertEquals(FenlaBexActivity.class.getName(), again.getComponent().getClassName());
		// Replaying keeps the type from the result's intent.
		assertEquals(1, ((IntentData) again.getSerializableExtra("intentData")).getType());
		result.select(null);
		assertEquals(CharacterSelectActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertTrue(result.isFinishing());
	}

	@Test
	public void aBoughtVoicePlaysTheClearMovieAndItsEndOrErrorLeadsToTheResult() throws Exception {
		PlayDataDao playDataDao = new PlayDataDao(RuntimeEnvironment.getApplication());
		PlayData playData = playDataDao.selectById(1);
		// Owning the voice for character 1 sends the clear through the movie screen before the
		// result.
		playData.setIsVoice(1);
		playDataDao.updateIsVoice(playData);

		FenlaBexActivity game = clearAfter(3000);
		play(game, 2500);
		Intent movie = shadowOf(game).getNextStartedActivity();
		assertEquals(GameClearMovieActivity.class.getName(), movie.getComponent().getClassName());

		GameClearMovieActivity played = Robolectric.buildActivity(GameClearMovieActivity.class, movie).setup().get();
		VideoView video = (VideoView) played.findViewById(R.id.gameClearVideoView);
		String url = shadowOf(video).getVideoURIString();
		// The movie address is the directory for the current URL index, then character 1 and a
		// good movie, ending in the English file.
		assertTrue(url, url.startsWith(Url.GAME_CLEAR_MOVIE_DIRECTORY[Url.getUrlIndex()] + "1/good_0"));
		assertTrue(url, url.endsWith("_en.mp4"));
		// The shadow's listeners are fired by hand: prepared stands for playback starting,
		// completion for its end.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		play(played, 1200);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(ResultActivity.class.getName(), shadowOf(played).getNextStartedActivity().getComponent().getClassName());

		GameClearMovieActivity failed = Robolectric.buildActivity(GameClearMovieActivity.class, movie).setup().get();
		video = (VideoView) failed.findViewById(R.id.gameClearVideoView);
		// An error makes the movie screen open the error dialog screen for a result.
		shadowOf(video).getOnErrorListener().onError(null, 1, 0);
		Intent error = shadowOf(failed).getNextStartedActivityForResult().intent;
		GameClearMovieErrorDialogActivity dialog = Robolectric.buildActivity(GameClearMovieErrorDialogActivity.class, error)
				.setup().get();
		AlertDialog shown = pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(dialog.getString(R.string.movieError), shadowOf(shown).getMessage());
		assertTrue(dialog.isFinishing());
		// The dialog's result is handed back to the movie screen as Android would, and that screen
		// then goes on to the result.
		shadowOf(failed).receiveResult(error, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		assertEquals(ResultActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSubmitWhileSignedInUnlocksTheAchievementAndOpensTheLeaderboardWithTheTime() {
		ResultActivity result = result(1, 7250);
		// The submit button stays hidden until sign-in, and AppTestSupport clears the signed-in
		// flag before each test.
		assertEquals(View.GONE, result.findViewById(R.id.imageButton1).getVisibility());
		result.findViewById(R.id.sign_in_button).performClick();
		assertEquals(View.GONE, result.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.VISIBLE, result.findViewById(R.id.imageButton1).getVisibility());

		result.findViewById(R.id.imageButton1).performClick();
		Intent leaderboard = shadowOf(result).getNextStartedActivityForResult().intent;
		assertEquals(result.getString(R.string.leaderboard_miku_type1), leaderboard.getStringExtra("leaderboardId"));
		// The leaderboard intent carries the type's leaderboard id and the time in ms as the
		// score.
		assertEquals(7250, leaderboard.getLongExtra("score", 0));

		// A new ranking screen still lists the achievement unlocked by the submit, so the unlock
		// outlives the result screen.
		RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
		ranking.findViewById(R.id.achievement_Button).performClick();
		Intent achievements = shadowOf(ranking).getNextStartedActivityForResult().intent;
		assertTrue(Arrays.asList(achievements.getStringArrayExtra("unlocked"))
				.contains(result.getString(R.string.achievement_miku_type1)));
	}

	@Test
	public void theRankingAsksForATypeAndOpensThatLeaderboard() {
		RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
		ranking.findViewById(R.id.char3_ImageView).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// Six entries, one per mode type; item 1 is type 2.
		assertEquals(6, types.getListView().getAdapter().getCount());
		shadowOf(types).clickOnItem(1);
		Intent leaderboard = shadowOf(ranking).getNextStartedActivityForResult().intent;
		assertEquals(ranking.getString(R.string.leaderboard_sara_type2), leaderboard.getStringExtra("leaderboardId"));
	}

	@Test
	public void theMenuOpensTheRulePageOnEveryScreenThatHasIt() {
		Class<?>[] screens = { CharacterSelectActivity.class, AlbumActivity.class, SelectItemActivity.class,
				fenlabex.blue_sky.co.jp.ProductSelectActivity.class,
				fenlabex.blue_sky.co.jp.SelectCharacterVoiceActivity.class, RankingActivity.class };
		List<Activity> withMenu = new ArrayList<Activity>();
		for (Class<?> screen : screens) {
			withMenu.add(Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get());
		}
		withMenu.add(result(1, 5000));
		for (Activity activity : withMenu) {
			shadowOf(activity).clickMenuItem(R.id.menu_dialog2);
			Intent page = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			// Every screen with the menu opens the same how-to-play address with the language
			// query, and stays open.
			assertEquals(Url.HOW_TO_PLAY[Url.getUrlIndex()] + "/?ml_lang=en", page.getDataString());
			assertTrue(!activity.isFinishing());
		}
	}
}
