package fenlabex.blue_sky.co.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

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
		server.setVersionCode(1);
		server.setMessage("en", "New characters are coming soon.");
	}

	@Test
	public void aNewerVersionShowsTheUpdateDialogWhoseOkOpensTheStorePage() {
		server.setVersionCode(2);
		BootSplashActivity splash = Robolectric.buildActivity(BootSplashActivity.class).setup().get();

		AlertDialog dialog = pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(splash.getString(R.string.hope), shadowOf(dialog).getTitle());
		// The update dialog holds the info message back.
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://market.android.com/search?q=pname:fenlabex.blue_sky.co.jp", store.getDataString());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theSameVersionShowsNoUpdateDialogButTheInfoMessage() {
		BootSplashActivity splash = Robolectric.buildActivity(BootSplashActivity.class).setup().get();

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Intent info = shadowOf(splash).getNextStartedActivity();
		assertEquals(MessageDialogActivity.class.getName(), info.getComponent().getClassName());
		MessageDialogActivity messageScreen = Robolectric.buildActivity(MessageDialogActivity.class, info).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Information", shadowOf(dialog).getTitle());
		TextView message = (TextView) shadowOf(dialog).getView();
		assertEquals("New characters are coming soon.", message.getText().toString());
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(messageScreen.isFinishing());
	}

	@Test
	public void noMessageFromTheServerStartsNoInfoScreen() {
		server.setMessage("en", "");
		BootSplashActivity splash = Robolectric.buildActivity(BootSplashActivity.class).setup().get();

		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void anUnreachableServerShowsNeitherDialog() throws Exception {
		withServerDown(() -> {
			server.setVersionCode(2);
			BootSplashActivity splash = Robolectric.buildActivity(BootSplashActivity.class).setup().get();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertNull(shadowOf(splash).getNextStartedActivity());
			return null;
		});
	}
}
