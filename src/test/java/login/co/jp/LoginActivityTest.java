/*
 * Drives the login screen against the local HTTP server that answers /connects/index. A good login
 * closes the screen and stores the id and password in record 1 of SnsStatusDao. It also fills the
 * SnsStatus singleton's uid and name, and stores the ser_id returned for that uid in MyPreference.
 * Failures keep the screen open and show an alert dialog whose title tells them apart. A wrong
 * account or empty fields get loginErr, while an unreachable server or an unreadable answer gets
 * netErr. The last test checks how the entry menu hands over to login and continues once the login
 * has succeeded.
 */
package login.co.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import app_config.blue_sky.co.jp.DatasCreateActivity;
import app_config.blue_sky.co.jp.MyPreference;

import fenlabex.blue_sky.co.jp.AppTestSupport;
import fenlabex.blue_sky.co.jp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

	/**
	 * Builds a fresh login screen for each call, so no typed text or state carries over from an
	 * earlier attempt.
	 */
	private LoginActivity logIn(String loginId, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.InputIdEditText)).setText(loginId);
		((EditText) login.findViewById(R.id.InputPassWordEditText)).setText(password);
		// Clearing the recorded dialogs keeps an earlier dialog from ending the wait at once and
		// from being read as this attempt's result.
		ShadowAlertDialog.reset();
		login.findViewById(R.id.LoginButton).performClick();
		// Either outcome ends the wait: success finishes the screen, and failure shows a dialog.
		waitFor(() -> login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
		return login;
	}

	@Test
	public void aKnownAccountIsSavedAndClosesTheScreen() throws Exception {
		LoginActivity login = logIn("player", "secret");

		assertTrue(login.isFinishing());
		SnsStatus saved = new SnsStatusDao(login).selectById(1);
		assertEquals("player", saved.getLoginId());
		assertEquals("secret", saved.getPassword());
		assertEquals(1001, SnsStatus.getInstance().getUid());
		assertEquals("Player", SnsStatus.getInstance().getName());
		assertTrue(SnsStatus.getInstance().loginCheck());
		// The server derives ser_id as uid times ten plus seven, so uid 1001 gives 1001 * 10 + 7 =
		// 10017.
		assertEquals("10017", new MyPreference(login).getSer_id());
	}

	@Test
	public void symbolsAndAccentsInTheIdAndPasswordReachTheServerAsTyped() throws Exception {
		// The ampersand, the space, the percent sign and the accents only arrive intact if the
		// form values are encoded; a raw ampersand would split the pair. Getting uid 1002 back
		// shows the server matched the second account exactly.
		LoginActivity login = logIn("amélie", "s&cret wörd%");

		assertTrue(login.isFinishing());
		assertEquals(1002, SnsStatus.getInstance().getUid());
		assertEquals("s&cret wörd%", new SnsStatusDao(login).selectById(1).getPassword());
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldShowsTheErrorAndKeepsTheScreen() throws Exception {
		// Each case gets its own screen; both must leave no login in the singleton and nothing
		// saved in record 1.
		for (String[] account : new String[][] { { "player", "wrong" }, { "", "" } }) {
			LoginActivity login = logIn(account[0], account[1]);

			assertFalse(login.isFinishing());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(login.getString(R.string.loginErr), shadowOf(dialog).getTitle());
			assertFalse(SnsStatus.getInstance().loginCheck());
			assertNull(new SnsStatusDao(login).selectById(1));
		}
	}

	@Test
	public void anUnreachableServerShowsTheNetworkError() throws Exception {
		withServerDown(() -> {
			LoginActivity login = logIn("player", "secret");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// When no server can be reached, the dialog must read as a network error and not as a
			// failed login.
			assertEquals(login.getString(R.string.netErr), shadowOf(dialog).getTitle());
			assertFalse(login.isFinishing());
			return null;
		});
	}

	@Test
	public void aServerAnswerThatIsNoNumberEndsInTheNetworkError() throws Exception {
		// The server's answer has a non-numeric id, and the test expects that to be reported as a
		// network error rather than a login error.
		withServerAnswering("/connects/index", "<result><id>x</id><uid>1001</uid><nickname>Player</nickname></result>",
				() -> {
					LoginActivity login = logIn("player", "secret");
					assertEquals(login.getString(R.string.netErr), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
					assertFalse(login.isFinishing());
					return null;
				});
	}

	@Test
	public void lostPasswordOpensThePageInTheBrowser() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.LostPassButton).performClick();

		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The page opens through ACTION_VIEW, so it is shown outside the app.
		assertEquals("http://www.maker.example/lostpass.php/?ml_lang=en", browser.getDataString());
	}

	@Test
	public void theEntryMenuOpensLoginAndGoesOnAfterAGoodLogin() throws Exception {
		ActivityController<OneDroidActivity> entry = Robolectric.buildActivity(OneDroidActivity.class).setup();
		entry.get().findViewById(R.id.SnsLoginButton).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(entry.get()).getNextStartedActivity().getComponent().getClassName());

		// Pausing and stopping the entry menu imitates the login screen covering it, so the login
		// happens while the entry menu is in the background.
		entry.pause().stop();
		logIn("player", "secret");
		// Bringing the entry menu back after the good login is what makes it move on to data
		// creation and finish itself.
		entry.restart().start().resume();

		assertEquals(DatasCreateActivity.class.getName(),
				shadowOf(entry.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(entry.get().isFinishing());
	}
}
