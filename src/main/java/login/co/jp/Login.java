/*
 * Starts a LoginThread on a new background thread and passes it a Handler made on the calling
 * thread, which must have a Looper; the thread's listener is posted back through that Handler.
 * autoLogin reuses the login ID and password stored in row 1 of the local table. The two result
 * methods read the thread's outcome, so startLoginThread must have run first.
 */
package login.co.jp;

import android.content.Context;
import android.os.Handler;

import app_config.blue_sky.co.jp.MyPreference;

public class Login {

	private LoginThread loginThread;



	public void startLoginThread(String loginId, String password, Runnable listener, Context context , MyPreference preference) {
		Handler loginhandler = new Handler();

		this.loginThread = new LoginThread(loginId, password, loginhandler, listener , context ,preference);
		Thread thread = new Thread(loginThread);
		thread.start();
	}

	public void autoLogin(Runnable runnable, Context context , MyPreference preference) {
		SnsStatusDao ssd = new SnsStatusDao(context);
		SnsStatus snsdata = ssd.selectById(1);
		// Nothing starts when row 1 is missing or its stored login ID is empty.
		if ((snsdata != null) && (!(snsdata.getLoginId().equals("")))) {
			this.startLoginThread(snsdata.getLoginId(), snsdata.getPassword(),runnable, context , preference);
		}
	}

	/**
	 * Blocks until the worker thread has finished its request; see LoginThread.isLoginResult.
	 */
	public boolean callLoginResult() {
		return this.loginThread.isLoginResult();
	}

	public boolean callNetWorkResult() {
		return this.loginThread.isNetWorkError();
	}
}
