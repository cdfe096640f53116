/*
 * Robolectric tests of the shops and the ad banners. Requests the store never pays change nothing.
 * Each product id reported paid through reportPaid sets its own rows: ad removal, the timer, a
 * character's voice, or one picture with its clear messages. The DAO classes are read back to
 * check this, and the shops then answer with the owned dialog while the banners go away.
 */
package fenlabex.blue_sky.co.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import app_config.blue_sky.co.jp.ClearMessage;
import app_config.blue_sky.co.jp.ClearMessageDao;

import com.google.android.gms.ads.AdView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import shop.blue_sky.co.jp.PurchaseDao;
import zenmelio.blue_sky.co.jp.AdvStatusDao;
import zenmelio.blue_sky.co.jp.ZenmeLioConfig;

@RunWith(RobolectricTestRunner.class)
public class ShopAndAdsTest extends AppTestSupport {

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static boolean ownedDialogShown(Activity activity) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The owned dialog is the latest alert whose message is paymentMessage; no dialog at all
		// counts as not shown.
		return dialog != null && activity.getString(R.string.paymentMessage).equals(shadowOf(dialog).getMessage());
	}

	private static boolean anythingOwned() {
		Context context = context();
		// Ownership checks cover ad removal, the timer product, and the voice or any opened
		// picture of characters 1 to 6.
		if (new AdvStatusDao(context).isBuyAdv() || new PurchaseDao(context).isSelectProductId("timer_0_000")) {
			return true;
		}
		for (int id = 1; id <= 6; id++) {
			if (new PlayDataDao(context).selectById(id).getIsVoice() == 1
					|| new CharacterImageDao(context).countOpenImage(id) != 0) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theShopsAskTheStoreAndAnUnpaidRequestChangesNothing() {
		SelectItemActivity items = Robolectric.buildActivity(SelectItemActivity.class).setup().get();
		// The shop handlers are called directly with a null view. The ad and timer handlers only
		// ask the store here.
		items.characterShopImageButtonClick(null);
		assertEquals(ProductSelectActivity.class.getName(), started(items));
		items.voiceShopImageButtonClick(null);
		assertEquals(SelectCharacterVoiceActivity.class.getName(), started(items));
		items.adViewrShopImageButtonClick(null);
		items.timerShopImageButtonClick(null);

		ProductSelectActivity pictures = Robolectric.buildActivity(ProductSelectActivity.class).setup().get();
		// Cell 7 has no listener, while cell 2 opens its shop with characterId 2.
		assertFalse(pictures.findViewById(7).hasOnClickListeners());
		pictures.findViewById(2).performClick();
		Intent shopIntent = shadowOf(pictures).getNextStartedActivity();
		assertEquals(2, shopIntent.getIntExtra("characterId", 0));
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shopIntent).setup().get();
		List<ImageView> products = findAll(shop.findViewById(R.id.ShopLinearLayout), ImageView.class);
		// Character 2's shop lists two products, and tapping the second sends a request that is
		// never paid.
		assertEquals(2, products.size());
		products.get(1).performClick();

		SelectCharacterVoiceActivity voices = Robolectric.buildActivity(SelectCharacterVoiceActivity.class).setup().get();
		voices.findViewById(4).performClick();
		nextFrame();

		assertFalse(ownedDialogShown(items) || ownedDialogShown(shop) || ownedDialogShown(voices));
		assertFalse(anythingOwned());
	}

	@Test
	public void eachKindOfProductReportedPaidEndsInItsRows() {
		Context context = context();
		reportPaid("adv_1_001");
		assertTrue(new AdvStatusDao(context).isBuyAdv());
		reportPaid("timer_0_000");
		assertTrue(new PurchaseDao(context).isSelectProductId("timer_0_000"));
		// voice_3_000 sets only character 3's voice, so character 2 stays at 0.
		reportPaid("voice_3_000");
		assertEquals(1, new PlayDataDao(context).selectById(3).getIsVoice());
		assertEquals(0, new PlayDataDao(context).selectById(2).getIsVoice());

		// girl_4_002 opens only that picture and switches on only its own clear messages;
		// girl_4_001 stays closed and its messages off.
		reportPaid("girl_4_002");
		assertEquals(1, new CharacterImageDao(context).selectByProductName("girl_4_002").getOpen());
		assertEquals(0, new CharacterImageDao(context).selectByProductName("girl_4_001").getOpen());
		for (ClearMessage message : new ClearMessageDao(context).selectByCharacterIdAll(4)) {
			if (message.getPaymentItemId().equals("girl_4_002")) {
				assertEquals(ClearMessage.IS_DISPLAY_ON, message.getIsDisplay());
			} else if (message.getPaymentItemId().equals("girl_4_001")) {
				assertEquals(ClearMessage.IS_DISPLAY_OFF, message.getIsDisplay());
			}
		}
		// The same order delivered again unlocks nothing twice.
		assertFalse(new PurchaseDao(context).insert("order-girl_4_002", "girl_4_002"));

		SelectItemActivity items = Robolectric.buildActivity(SelectItemActivity.class).setup().get();
		items.adViewrShopImageButtonClick(null);
		assertTrue(ownedDialogShown(items));
		// reset clears the latest dialog, so each check sees only the dialog from the tap that
		// follows.
		ShadowAlertDialog.reset();
		items.timerShopImageButtonClick(null);
		assertTrue(ownedDialogShown(items));
		ShadowAlertDialog.reset();
		SelectCharacterVoiceActivity voices = Robolectric.buildActivity(SelectCharacterVoiceActivity.class).setup().get();
		voices.findViewById(3).performClick();
		assertTrue(ownedDialogShown(voices));
		ShadowAlertDialog.reset();
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("characterId", 4))
				.setup().get();
		// The second product in character 4's shop must now answer with the owned dialog.
		findAll(shop.findViewById(R.id.ShopLinearLayout), ImageView.class).get(1).performClick();
		assertTrue(ownedDialogShown(shop));
	}

	private static List<AdView> banners(Activity activity) {
		return findAll(activity.getWindow().getDecorView(), AdView.class);
	}

	@Test
	public void everyScreenShowsTheBannerUntilTheAdRemovalIsOwned() {
		Class<?>[] screens = { CharacterSelectActivity.class, AlbumActivity.class, SelectItemActivity.class,
				ExtraActivity.class, app_config.blue_sky.co.jp.RankingActivity.class,
				alarm.blue_sky.co.jp.AlarmListActivity.class };
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			// The screen's simple name labels the assertion, so a failure names the screen.
			assertEquals(screen.getSimpleName(), 1, banners(activity).size());
			assertEquals(View.VISIBLE, banners(activity).get(0).getVisibility());
			assertFalse(new ZenmeLioConfig(activity).callIsByAdvMethod());
		}
		// A game board carries the single banner too.
		FenlaBexActivity game = open(FenlaBexActivity.class, modeIntent(1, 1));
		start(game);
		assertEquals(1, banners(game).size());

		reportPaid("adv_1_001");
		for (Class<?> screen : screens) {
			// Each screen is built anew after the purchase, so it reads ad removal as owned.
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			assertTrue(banners(activity).isEmpty());
			assertTrue(new ZenmeLioConfig(activity).callIsByAdvMethod());
		}
	}

	@Test
	public void theInterstitialRunsWhenTheNumberTouchGameCloses() {
		ActivityController<FenlaBexActivity> game = Robolectric.buildActivity(FenlaBexActivity.class, modeIntent(1, 1))
				.setup();
		// The interstitial writes to the AdMobInterstitial tag only once the game is destroyed,
		// and then exactly once.
		assertTrue(ShadowLog.getLogsForTag("AdMobInterstitial").isEmpty());
		game.pause().stop().destroy();
		assertEquals(1, ShadowLog.getLogsForTag("AdMobInterstitial").size());
	}

	@Test
	public void theTopBannerHidesItsBackgroundOnceTheAdRemovalIsOwned() {
		reportPaid("adv_1_001");
		app_config.blue_sky.co.jp.TopActivity top = Robolectric.buildActivity(app_config.blue_sky.co.jp.TopActivity.class)
				.setup().get();
		// With ad removal owned, the top screen's background layout is GONE.
		assertEquals(View.GONE, top.findViewById(R.id.backGroundLinearLayout).getVisibility());
	}
}
