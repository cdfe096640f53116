package login.co.jp;

import android.content.Context;
import android.os.Handler;

import app_config.blue_sky.co.jp.MyPreference;

public class Login {

	private LoginThread loginThread;



	public void startLoginThread(String loginId, String passWard, Runnable listener, Context context , MyPreference preferenc) {
		Handler loginhandler = new Handler();

		this.loginThread = new LoginThread(loginId, passWard, loginhandler, listener , context ,preferenc);
		Thread thread = new Thread(loginThread);
		thread.start();
	}

	public void autoLogin(Runnable runnable, Context context , MyPreference preferenc) {
		SnsStatus snsdata = null;
		SnsStatusDao ssd = new SnsStatusDao(context);
		snsdata = ssd.selectById(1);
		if ((snsdata != null) && (!(snsdata.getLoginId().equals("")))) {
			this.startLoginThread(snsdata.getLoginId(), snsdata.getPassword(),runnable, context , preferenc);
		}
	}

	public boolean callLoginResult() {
		return this.loginThread.isLoginResult();
	}

	public boolean callNetWorkResult() {
		return this.loginThread.isNetWorkError();
	}
}
