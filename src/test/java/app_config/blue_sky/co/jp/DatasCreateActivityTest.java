/*
 * Checks the first-run seeding of the game database and the message database. DatasCreateActivity
 * is run twice, and the row counts must still equal those of a single seeding. Every seeded mode
 * and message must also name resources that exist. runDatasCreate builds the activity, waits for
 * it to finish and checks that it asked for TopActivity, while count reads one number from a count
 * query. The two databases are opened through two helper classes of the same simple name in
 * different packages, so the game one is named in full.
 */
package app_config.blue_sky.co.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fenlabex.blue_sky.co.jp.AppTestSupport;
import fenlabex.blue_sky.co.jp.GetMessageResource;
import fenlabex.blue_sky.co.jp.Mode;
import fenlabex.blue_sky.co.jp.ModeDao;
import fenlabex.blue_sky.co.jp.PlayDataDao;

import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatasCreateActivityTest extends AppTestSupport {

	/**
	 * Reads the first column of the first row, so it fits only queries that always return exactly
	 * one row, such as count(*).
	 */
	private static int count(SQLiteDatabase db, String sql) {
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToNext();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * The seeding may finish through work posted to the main looper, so waitFor runs the looper
	 * until the activity calls finish; only then is the next started screen read.
	 */
	private static Activity runDatasCreate() throws Exception {
		final DatasCreateActivity datasCreate = Robolectric.buildActivity(DatasCreateActivity.class).setup().get();
		waitFor(() -> datasCreate.isFinishing());
		assertEquals(TopActivity.class.getName(),
				shadowOf(datasCreate).getNextStartedActivity().getComponent().getClassName());
		return datasCreate;
	}

	@Test
	public void theFirstRunSeedsBothDatabasesOnceThenOpensTheTopMenu() throws Exception {
		Context context = runDatasCreate();
		// The second run works on the same databases and must add no rows, so every count below is
		// that of one seeding.
		runDatasCreate();

		SQLiteDatabase game = new fenlabex.blue_sky.co.jp.DBHelper(context).getReadableDatabase();
		assertEquals(9, count(game, "select count(*) from playdata"));
		// Of the nine play rows, ids 1 to 6 (the six characters read below) start playable.
		assertEquals(6, count(game, "select count(*) from playdata where play = 1 and id <= 6"));
		assertEquals(18, count(game, "select count(*) from character_image where open = 0"));
		// 36 mode rows in all, read six characters at a time below through selectByCharacterId.
		assertEquals(36, count(game, "select count(*) from mode_table"));
		SQLiteDatabase messages = new DBHelper(context).getReadableDatabase();
		assertEquals(48, count(messages, "select count(*) from clear_message"));
		// Only the messages tied to a picture start hidden: one good and one normal per character.
		assertEquals(12, count(messages, "select count(*) from clear_message where is_display = 0"
				+ " and payment_item_id like 'girl_%'"));
		// The same 12 with no filter, so no message without a picture starts hidden.
		assertEquals(12, count(messages, "select count(*) from clear_message where is_display = 0"));

		// A TreeSet sorts the judges and merges duplicates, so its text is the exact set of judge
		// kinds across all modes: 1 to 11, none missing and none extra.
		TreeSet<Integer> judges = new TreeSet<Integer>();
		for (int characterId = 1; characterId <= 6; characterId++) {
			for (Mode mode : new ModeDao(context).selectByCharacterId(characterId)) {
				judges.add(mode.getJudge());
				// getIdentifier returns 0 for a name with no resource, so each mode type must have
				// its explanation string.
				assertTrue(context.getResources().getIdentifier("type_explane_" + mode.getType(),
						"string", context.getPackageName()) != 0);
			}
			assertTrue(new PlayDataDao(context).selectById(characterId).getPlay() == 1);
		}
		assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11]", judges.toString());

		// Every message names a string, and its clear frames name drawables.
		for (int characterId = 1; characterId <= 6; characterId++) {
			for (ClearMessage message : new ClearMessageDao(context).selectByCharacterIdAll(characterId)) {
				assertTrue(context.getResources().getIdentifier(message.getMessageResource(), "string",
						context.getPackageName()) != 0);
				// The frame list is built from the message's English image names; it must hold
				// exactly two entries, and 0 would mean a name with no drawable.
				List<Integer> frames = new GetMessageResource(context, 0, characterId)
						.createCharacterAnimationImageList(message.getCharacterImageResourcesEn());
				assertEquals(2, frames.size());
				assertFalse(frames.contains(0));
			}
		}
	}
}
