/*
 * Robolectric tests of the character grid and the mode screen. They cover which grid cells are
 * playable, how a tap reaches the mode screen with and without the voice, and what the mode screen
 * shows from a saved clear. They also cover which game screen, with which IntentData, each mode
 * opens. Each test builds its activities fresh, so each one reads the stored preferences and data
 * at setup.
 */
package fenlabex.blue_sky.co.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app_config.blue_sky.co.jp.MyPreference;

import java.time.Duration;
import java.util.List;

import judge.blue_sky.co.jp.JudgeAbstract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CharacterAndModeSelectTest extends AppTestSupport {
	@Test
	public void theGridShowsSixCharactersAndThreeComingSoon() {
		CharacterSelectActivity select = Robolectric.buildActivity(CharacterSelectActivity.class).setup().get();
		// Cells are found by the view ids 1 to 9. Ids 1 to 6 have click listeners and the icon
		// character_icon_<id>_1. Ids 7 to 9 have none and use the coming-soon image, e.g. id 7
		// expects character_comingsoon_7.
		for (int id = 1; id <= 9; id++) {
			View character = select.findViewById(id);
			assertEquals(id <= 6, character.hasOnClickListeners());
			int background = shadowOf(character.getBackground()).getCreatedFromResId();
			assertEquals(id <= 6 ? "character_icon_" + id + "_1" : "character_comingsoon_" + id,
					select.getResources().getResourceEntryName(background));
		}
		// show and back are the click handlers, called directly with a null view.
		select.show(null);
		assertEquals(AlbumActivity.class.getName(), started(select));
		select.back(null);
		assertTrue(select.isFinishing());
	}

	@Test
	public void aTapPlaysTheVoiceFirstWhenBgmIsOnAndOpensTheModesAtOnceWhenOff() {
		CharacterSelectActivity select = Robolectric.buildActivity(CharacterSelectActivity.class).setup().get();
		// By default the tap starts nothing at once: the mode screen opens only after up to one
		// second of looper time, with the tapped id as characterId.
		select.findViewById(3).performClick();
		assertNull(started(select));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent modes = shadowOf(select).getNextStartedActivity();
		assertEquals(ModeSelectActivity.class.getName(), modes.getComponent().getClassName());
		assertEquals(3, modes.getIntExtra("characterId", 0));

		// After putBgm, a freshly built grid must open the modes on the tap itself, with no idling
		// in between.
		new MyPreference(select).putBgm();
		CharacterSelectActivity silent = Robolectric.buildActivity(CharacterSelectActivity.class).setup().get();
		silent.findViewById(5).performClick();
		assertEquals(5, shadowOf(silent).getNextStartedActivity().getIntExtra("characterId", 0));
	}

	@Test
	public void theModeScreenShowsTheCharacterHeartsAndOneButtonPerMode() {
		// One saved clear, character 2 in mode 7 with time 1000, is the data from which the
		// hearts, the cleared image and the clear time below are derived.
		Stage cleared = new Stage();
		cleared.setCharacterId(2);
		cleared.setModeId(7);
		cleared.setTime(1000);
		new StageDao(org.robolectric.RuntimeEnvironment.getApplication()).saveData(cleared);

		ModeSelectActivity modes = Robolectric.buildActivity(ModeSelectActivity.class,
				new Intent().putExtra("characterId", 2)).setup().get();
		assertEquals("character_icon_2_1", modes.getResources().getResourceEntryName(
				shadowOf(modes.findViewById(R.id.CharacterImageView).getBackground()).getCreatedFromResId()));
		assertEquals("Maria", ((TextView) modes.findViewById(R.id.CharacterTextView)).getText().toString());
		// The heart counter shows "1♥" and the image counter "2♥" for this single clear.
		assertEquals("1♥", ((TextView) modes.findViewById(R.id.HeartCounterTextView1)).getText().toString());
		assertEquals("2♥", ((TextView) modes.findViewById(R.id.GetImageTextView)).getText().toString());

		List<ImageButton> buttons = findAll(modes.findViewById(R.id.ModeLinearLayout1), ImageButton.class);
		assertEquals(6, buttons.size());
		for (int type = 1; type <= 6; type++) {
			// Only type 1 has the cleared image. Character 2's modes are 7 to 12, so mode 7 is
			// type 1 (type1_2), while e.g. type 3 expects type3_1.
			assertEquals("type" + type + (type == 1 ? "_2" : "_1"), modes.getResources().getResourceEntryName(
					shadowOf(buttons.get(type - 1).getBackground()).getCreatedFromResId()));
		}
		// The clear time is the second child of the first button's parent. The saved time of 1000
		// reads "Heart under 30 s".
		TextView clearTime = (TextView) ((android.view.ViewGroup) buttons.get(0).getParent()).getChildAt(1);
		assertEquals("Heart under 30 s", clearTime.getText().toString());

		modes.shop(null);
		assertEquals(SelectItemActivity.class.getName(), started(modes));
		modes.back(null);
		assertEquals(CharacterSelectActivity.class.getName(), started(modes));
	}

	@Test
	public void aModeExplainsItselfAndGoOpensTheGameOfItsJudge() {
		ModeSelectActivity modes = Robolectric.buildActivity(ModeSelectActivity.class,
				new Intent().putExtra("characterId", 2)).setup().get();
		// Index 3 is the fourth mode button, type 4, so its explanation is type_explane_4.
		findAll(modes.findViewById(R.id.ModeLinearLayout1), ImageButton.class).get(3).performClick();
		AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(modes.getString(R.string.type_explane_4), shadowOf(explain).getMessage());
		// The negative button only closes the explanation: no game starts and the mode screen
		// stays.
		pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertNull(started(modes));
		assertFalse(modes.isFinishing());

		// For character 2, types 1 to 3 share the number-touch screen, and types 4 to 6 are
		// whack-a-mole, memory and the colour panels.
		String[] screens = { FenlaBexActivity.class.getName(), FenlaBexActivity.class.getName(),
				FenlaBexActivity.class.getName(), WhackMoleActivity.class.getName(),
				ShinkeisuijakuActivity.class.getName(), PanelColorActivity.class.getName() };
		for (int type = 1; type <= 6; type++) {
			Intent game = modeIntent(2, type);
			assertEquals(screens[type - 1], game.getComponent().getClassName());
			IntentData data = (IntentData) game.getSerializableExtra("intentData");
			assertEquals(2, data.getCharacterId());
			assertEquals(type, data.getType());
			// For character 2 the mode number is 6 + type, e.g. type 6 gives mode 12.
			assertEquals(6 + type, data.getMode());
		}
		// The same type 6 opens the drag board for character 1, so the screen depends on the
		// character as well as the type.
		assertEquals(DragActivity.class.getName(), modeIntent(1, 6).getComponent().getClassName());
		// Character 2's type 1 counts down (as the 19-to-0 run in the game tests shows), so its
		// judge is DESC.
		assertEquals(JudgeAbstract.DESC, ((IntentData) modeIntent(2, 1).getSerializableExtra("intentData")).getJudgeType());
	}
}
