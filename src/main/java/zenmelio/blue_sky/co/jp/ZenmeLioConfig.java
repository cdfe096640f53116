/*
 * Manages a centred LinearLayout bar that holds a screen's banner ad, and leaves the bar empty
 * when AdvStatusDao reports ad removal as bought. zenmeLioCreate puts an AdView in the bar and
 * pins the bar to the bottom of the activity content. getZenmeLio detaches the bar from any parent
 * so a caller can place it in its own layout. pause, reStart and destroy pass the lifecycle on to
 * the AdController and do nothing when no banner was made.
 */
package zenmelio.blue_sky.co.jp;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import fenlabex.blue_sky.co.jp.R;

import jp.co.renravia.ad.AdController;

/**
 * 各画面の広告バー。広告非表示を購入していなければ、AdController経由でバナーを表示する。<br>
 * zenmeLioCreateは画面の下にバーを置く。画面を作り直すゲームはgetZenmeLioでバーを自分のレイアウトに移す。
 */
public class ZenmeLioConfig {

	private Activity activity;

	/** 広告バー */
	private LinearLayout zenmeLio;

	private AdController adController;

	public ZenmeLioConfig(Activity activity) {
		this.activity = activity;
		this.zenmeLio = new LinearLayout(activity);
		this.zenmeLio.setGravity(Gravity.CENTER);
	}

	public void zenmeLioCreate() {
		if (callIsByAdvMethod()) {
			return;
		}
		AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		String adUnitId = activity.getString(R.string.ad_unit_id_banner);
		adView.setAdUnitId(adUnitId);
		zenmeLio.addView(adView);
		// adController stays null on the bought path, which is why the lifecycle methods check it.
		adController = new AdController(adUnitId, adView, activity, null, null);
		activity.addContentView(zenmeLio, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/**
	 * @return 広告バー（画面から外して返す）
	 */
	public View getZenmeLio() {
		ViewGroup parent = (ViewGroup) zenmeLio.getParent();
		if (parent != null) {
			// A view can have only one parent, so the bar is removed before it is returned for
			// reuse.
			parent.removeView(zenmeLio);
		}
		return zenmeLio;
	}

	public void pause() {
		if (adController != null) {
			adController.onPause();
		}
	}

	public void reStart() {
		if (adController != null) {
			adController.onResume();
		}
	}

	public void destroy() {
		if (adController != null) {
			adController.onDestroy();
		}
	}

	/**
	 * @return 広告非表示（adv_1_001）を購入済みならtrue
	 */
	public boolean callIsByAdvMethod() {
		AdvStatusDao advStatusDao = new AdvStatusDao(activity.getApplicationContext());
		return advStatusDao.isBuyAdv();
	}
}
