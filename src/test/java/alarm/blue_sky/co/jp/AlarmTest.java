/*
 * Robolectric tests of the alarm feature, from the extra screen through the list of alarm rows to
 * a row's edit screen, the broadcast that rings a character voice, and rescheduling after a
 * reboot. Before each test, the alarm button starts nothing until the timer purchase is reported,
 * and then it opens the list every test works from. Helpers open a row, fill in its date, time and
 * stop time, and press add. The tests check the saved AlarmData row, the shadow alarm manager's
 * schedule and the dialog message.
 */
package alarm.blue_sky.co.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import alarm.blue_sky.co.jp.ui.AlarmDataLinearLayout;
import alarm.blue_sky.co.jp.ui.CharacterNameSpinner;
import alarm.blue_sky.co.jp.ui.CharacterVoiceSpinner;

import fenlabex.blue_sky.co.jp.AppTestSupport;
import fenlabex.blue_sky.co.jp.BootSplashActivity;
import fenlabex.blue_sky.co.jp.ExtraActivity;
import fenlabex.blue_sky.co.jp.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The alarm, which lies behind the alarm timer purchase: every test begins at that check.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest extends AppTestSupport {

	private ActivityController<AlarmListActivity> listScreen;
	private AlarmListActivity list;

	@Before
	public void openTheAlarmBehindThePurchase() {
		ExtraActivity extra = Robolectric.buildActivity(ExtraActivity.class).setup().get();
		extra.alarmImageButtonOnClick(null);
		// Before the purchase is reported, the button starts no activity.
		assertNull(shadowOf(extra).getNextStartedActivity());
		// The store answers that the alarm timer was paid: only a test reports this.
		reportPaid("timer_0_000");
		extra.alarmImageButtonOnClick(null);
		// The list is built from the intent the button started, so it receives whatever extras the
		// extra screen put in.
		listScreen = Robolectric.buildActivity(AlarmListActivity.class, shadowOf(extra).getNextStartedActivity())
				.setup();
		list = listScreen.get();
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static AlarmManager alarmManager() {
		return (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Runs one nextFrame and then collects every AlarmDataLinearLayout under the list view; in
	 * these tests, the row at index n has database id n + 1.
	 */
	private List<AlarmDataLinearLayout> rows() {
		nextFrame();
		return findAll(list.findViewById(R.id.alarmListView), AlarmDataLinearLayout.class);
	}

	/** Opens the alarm screen of a row of the list. */
	private AlarmActivity open(int row) {
		rows().get(row).performClick();
		// Building the edit screen from the intent the row click started is what ties it to that
		// row; for example, open(1) later saves into id 2.
		AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		settle();
		return alarm;
	}

	/** A few frames, in which the screen is laid out and the spinners report their choices. */
	private static void settle() {
		for (int frame = 0; frame < 3; frame++) {
			nextFrame();
		}
	}

	private static Calendar tomorrowAt(int hour, int minute) {
		return dayAt(1, hour, minute);
	}

	/**
	 * Times are built from now with seconds and milliseconds zeroed, so they compare exactly with
	 * saved trigger times; an offset of 1 day keeps them in the future, and -1 puts them in the
	 * past.
	 */
	private static Calendar dayAt(int daysFromNow, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.DAY_OF_MONTH, daysFromNow);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	private static void enter(AlarmActivity alarm, Calendar time, String stopSeconds) {
		((DatePicker) alarm.findViewById(R.id.datePicker)).updateDate(time.get(Calendar.YEAR),
				time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
		TimePicker timePicker = (TimePicker) alarm.findViewById(R.id.timePicker);
		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));
		((EditText) alarm.findViewById(R.id.stopTimeEditText)).setText(stopSeconds);
		alarm.callAddAlarm(null);
	}
	@Test
	public void theListShowsFiveAlarmsAndTheCheckboxSavesOnAndOff() {
		List<AlarmDataLinearLayout> rows = rows();
		assertEquals(5, rows.size());
		// A row that was never set shows an all-zero date and time.
		assertEquals("0000/00/00 00:00", ((TextView) rows.get(0).findViewById(R.id.alarmTextView)).getText().toString());
		CheckBox check = (CheckBox) rows.get(2).findViewById(R.id.alarmCheckBox);
		assertFalse(check.isChecked());
		check.performClick();
		// Index 2 is id 3; each click flips the saved flag, first on and then off.
		assertEquals(AlarmDataDao.IS_ALARM_TRUE, new AlarmDataDao(context()).selectById(3).getIsAlarm());
		check.performClick();
		assertEquals(AlarmDataDao.IS_ALARM_FALSE, new AlarmDataDao(context()).selectById(3).getIsAlarm());
	}

	@Test
	public void settingAnAlarmSavesItsRowAndSchedulesItAtTheChosenTime() {
		AlarmActivity alarm = open(1);
		CharacterNameSpinner characters = (CharacterNameSpinner) alarm.findViewById(R.id.characterNameSpinner);
		assertEquals(6, characters.getAdapter().getCount());
		// Six characters are offered, and position 2 saves character id 3; the voice spinner then
		// holds three entries, and the icon changes with the character.
		characters.setSelection(2);
		settle();
		CharacterVoiceSpinner voices = (CharacterVoiceSpinner) alarm.findViewById(R.id.characterVoiceSpinner);
		assertEquals(3, voices.getAdapter().getCount());
		assertEquals("character_icon_3_1", alarm.getResources().getResourceEntryName(shadowOf(
				((ImageView) alarm.findViewById(R.id.characterImageView)).getDrawable()).getCreatedFromResId()));
		voices.setSelection(1);
		settle();

		Calendar time = tomorrowAt(7, 30);
		enter(alarm, time, "5");
		AlarmData saved = new AlarmDataDao(context()).selectById(2);
		assertEquals(time.getTimeInMillis(), saved.getAlarmTime());
		// The typed "5" is stored as 5000 ms.
		assertEquals(5000, saved.getStopTime());
		assertEquals(3, saved.getCharacterId());
		assertEquals("voice_03_normal_002", saved.getAlarmSoundName());
		assertEquals(AlarmDataDao.IS_ALARM_TRUE, saved.getIsAlarm());

		ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarmManager()).getNextScheduledAlarm();
		// The pending broadcast fires at the saved time and names row 2 with a long rawId extra,
		// read with a default of 0.
		assertEquals(time.getTimeInMillis(), scheduled.getTriggerAtMs());
		Intent broadcast = shadowOf(scheduled.operation).getSavedIntent();
		assertEquals(MyAlarmManager.INTENT_ACTION, broadcast.getAction());
		assertEquals(2L, broadcast.getLongExtra("rawId", 0));
		assertEquals(alarm.getString(R.string.set_alarm), dialogMessage());
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(alarm.isFinishing());

		// Back on the list, the row shows the alarm on.
		listScreen.pause().stop().restart().start().resume();
		assertTrue(((CheckBox) rows().get(1).findViewById(R.id.alarmCheckBox)).isChecked());
	}

	@Test
	public void aTakenTimeAPastTimeOrABadStopTimeIsRefused() {
		Calendar time = tomorrowAt(6, 0);
		// Row 0 first takes tomorrow at 6:00, so that single scheduled alarm is what every refused
		// attempt is checked against.
		enter(open(0), time, "3");

		// Each case is a time, a typed stop time and the expected error: the time row 0 already
		// holds, a time a day ago, a non-number, and a stop time of 1 second.
		Object[][] refusals = { { time, "3", R.string.alarmDataError },
				{ dayAt(-1, 6, 0), "3", R.string.alermTimeError },
				{ tomorrowAt(6, 5), "ten", R.string.alermInputError },
				{ tomorrowAt(6, 5), "1", R.string.alermInputError } };
		for (Object[] refusal : refusals) {
			// Row 3 is opened afresh for each case, so every attempt starts from a new screen.
			AlarmActivity alarm = open(3);
			enter(alarm, (Calendar) refusal[0], (String) refusal[1]);
			assertEquals(alarm.getString((Integer) refusal[2]), dialogMessage());
			List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
			// A refused attempt schedules nothing new, and row id 4 keeps an alarm time of 0.
			assertEquals(1, alarms.size());
			assertEquals(time.getTimeInMillis(), alarms.get(0).getTriggerAtMs());
			assertEquals(0, new AlarmDataDao(context()).selectById(4).getAlarmTime());
		}
	}

	@Test
	public void theBroadcastRingsTheVoiceUntilTheStopTimeAndARungRowGoesToTheSplash() {
		enter(open(0), tomorrowAt(8, 15), "3");
		// The receiver is called directly with rawId 1, the row set just above, in the form the
		// scheduled broadcast carries.
		new ReceiverBroadcastReceiver().onReceive(context(),
				new Intent(MyAlarmManager.INTENT_ACTION).putExtra("rawId", 1L));
		Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmActionActivity.class.getName(), ring.getComponent().getClassName());

		AlarmActionActivity ringing = Robolectric.buildActivity(AlarmActionActivity.class, ring).setup().get();
		assertEquals("character_big_01_bad_002", ringing.getResources().getResourceEntryName(shadowOf(
				ringing.findViewById(R.id.backGroundLinearLayout).getBackground()).getCreatedFromResId()));
		MediaPlayer voice = ReflectionHelpers.getField(ringing, "mp");
		assertTrue(voice.isPlaying());
		assertTrue(voice.isLooping());
		// The stop time was 3 seconds, so idling the main looper that long lets the timed stop run
		// and release the player, leaving it in END.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());

		// The row has rung: the same alarm no longer rings, and its screen goes to the splash.
		new ReceiverBroadcastReceiver().onReceive(context(),
				new Intent(MyAlarmManager.INTENT_ACTION).putExtra("rawId", 1L));
		// A second broadcast for the same row starts nothing, and reopening the ring screen with
		// the old intent sends it to BootSplashActivity and finishes it.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		AlarmActionActivity again = Robolectric.buildActivity(AlarmActionActivity.class, ring).setup().get();
		assertEquals(BootSplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void theStopButtonStopsTheVoice() {
		// A 60-second stop time keeps the automatic stop from firing before the button is pressed.
		enter(open(4), tomorrowAt(9, 0), "60");
		// Row 4 is id 5; the ring screen is built straight from an intent, without the receiver.
		Intent ring = new Intent(context(), AlarmActionActivity.class).putExtra("rawId", 5L);
		AlarmActionActivity ringing = Robolectric.buildActivity(AlarmActionActivity.class, ring).setup().get();
		MediaPlayer voice = ReflectionHelpers.getField(ringing, "mp");
		assertTrue(voice.isPlaying());
		ringing.mediaPlayerStop(null);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());
	}

	@Test
	public void afterARebootEveryFutureAlarmIsScheduledAgain() {
		Calendar time = tomorrowAt(10, 45);
		enter(open(2), time, "4");
		// A reboot clears every alarm of the alarm manager.
		alarmManager().cancel(shadowOf(alarmManager()).getNextScheduledAlarm().operation);
		assertNull(shadowOf(alarmManager()).getNextScheduledAlarm());

		// Only the boot broadcast is sent, and the receiver restores the single future alarm at
		// its saved time for row id 3.
		new ReceiverBroadcastReceiver().onReceive(context(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals(time.getTimeInMillis(), alarms.get(0).getTriggerAtMs());
		PendingIntent operation = alarms.get(0).operation;
		assertEquals(3L, shadowOf(operation).getSavedIntent().getLongExtra("rawId", 0));
	}
}
