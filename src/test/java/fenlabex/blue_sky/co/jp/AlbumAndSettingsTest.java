/*
 * Checks the album and the settings screen against purchases. A character's album opens only once
 * one of its pictures is paid for, and only paid pictures can be shown. The settings switch sound
 * and vibration for the game screen, and open the alarm only once the timer is paid for.
 * reportPaid writes a purchase as the store's answer would, and the screens read it at the next
 * click.
 */
package fenlabex.blue_sky.co.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import alarm.blue_sky.co.jp.AlarmListActivity;

import app_config.blue_sky.co.jp.Url;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumAndSettingsTest extends AppTestSupport {
	/**
	 * The drawable a view's background was built from, read by name.
	 */
	private static String backgroundName(android.view.View view) {
		return view.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
	}

	@Test
	public void theAlbumOpensACharacterWithAnOpenPictureAndShowsIt() {
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		// View id 1 is the first character's entry; with no picture paid for, it shows a dialog
		// and starts nothing.
		album.findViewById(1).performClick();
		assertEquals(album.getString(R.string.not_get_image), dialogMessage());
		assertNull(shadowOf(album).getNextStartedActivity());

		// Paying for picture 2 of character 1 is enough for the same click to open the picture
		// list.
		reportPaid("girl_1_002");
		album.findViewById(1).performClick();
		Intent select = shadowOf(album).getNextStartedActivity();
		assertEquals(AlbumSelectActivity.class.getName(), select.getComponent().getClassName());

		AlbumSelectActivity pictures = Robolectric.buildActivity(AlbumSelectActivity.class, select).setup().get();
		assertEquals("Miku", ((TextView) pictures.findViewById(R.id.CharacterNameTextView)).getText().toString());
		List<ImageView> images = findAll(pictures.findViewById(R.id.albumLinearLayout2), ImageView.class);
		// The unpaid first picture shows its secret image and the paid second one its icon.
		assertEquals("character_secret_1_2", backgroundName(images.get(0)));
		assertEquals("character_icon_1_2", backgroundName(images.get(1)));
		images.get(0).performClick();
		assertEquals(pictures.getString(R.string.notOpenDialogMessage), dialogMessage());
		assertNull(shadowOf(pictures).getNextStartedActivity());
		images.get(1).performClick();
		Intent show = shadowOf(pictures).getNextStartedActivity();
		assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());

		ShowActivity shown = Robolectric.buildActivity(ShowActivity.class, show).setup().get();
		// The picture shown is the full image of character 1, number 2.
		assertEquals("character_1_2", backgroundName(shown.findViewById(R.id.linearLayout2)));
		shown.back(null);
		assertTrue(shown.isFinishing());
	}
	@Test
	public void theSettingsSwitchTheSoundsAndTheVibrationEverywhere() {
		ExtraActivity extra = Robolectric.buildActivity(ExtraActivity.class).setup().get();
		ImageButton bgm = (ImageButton) extra.findViewById(R.id.BgmImageButton);
		ImageButton vibration = (ImageButton) extra.findViewById(R.id.VibrationImageButton);
		assertEquals("message_bgm_1", imageName(bgm));
		assertEquals("message_vibration_1", imageName(vibration));
		// Each press flips its setting and turns its image from the _1 version to the _2 one.
		bgm.performClick();
		vibration.performClick();
		assertEquals("message_bgm_2", imageName(bgm));
		assertEquals("message_vibration_2", imageName(vibration));

		// A game opened afterwards reads the settings: touching 5 and then 1 plays neither sound,
		// and the vibrator runs for 0 ms.
		FenlaBexActivity game = open(FenlaBexActivity.class, modeIntent(1, 1));
		start(game);
		button(game, 5).performClick();
		button(game, 1).performClick();
		assertFalse(soundPlayed(game, R.raw.se_00));
		assertFalse(soundPlayed(game, R.raw.se_01));
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(0, shadowOf(vibrator).getMilliseconds());

		// A second press switches the sound setting back.
		bgm.performClick();
		assertEquals("message_bgm_1", imageName(bgm));
	}

	@Test
	public void theSettingsOpenHowToPlayTheShopAndTheAlarmOnlyOnceTheTimerIsOwned() {
		ExtraActivity extra = Robolectric.buildActivity(ExtraActivity.class).setup().get();
		extra.tutorialButtonOnClick(null);
		assertEquals(Url.HOW_TO_PLAY[Url.getUrlIndex()] + "/?ml_lang=en",
				shadowOf(extra).getNextStartedActivity().getDataString());
		extra.shop(null);
		assertEquals(SelectItemActivity.class.getName(),
				shadowOf(extra).getNextStartedActivity().getComponent().getClassName());

		// Before the timer is paid for, the alarm button only shows a dialog.
		extra.alarmImageButtonOnClick(null);
		assertEquals(extra.getString(R.string.not_use_alarm), dialogMessage());
		assertNull(shadowOf(extra).getNextStartedActivity());
		// With timer_0_000 paid for, the same button opens the alarm list.
		reportPaid("timer_0_000");
		extra.alarmImageButtonOnClick(null);
		assertEquals(AlarmListActivity.class.getName(),
				shadowOf(extra).getNextStartedActivity().getComponent().getClassName());
		extra.back(null);
		assertTrue(extra.isFinishing());
	}
}
