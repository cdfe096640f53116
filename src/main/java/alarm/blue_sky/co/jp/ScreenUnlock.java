/*
 * Keeps the screen awake and hides the lock screen while an alarm runs, then restores both when
 * released.
 */
package alarm.blue_sky.co.jp;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.PowerManager;

//アラーム実行中、ロックを解除してロック画面を無効化するクラス

public class ScreenUnlock {
	
	private Activity mActivity;
	
	private PowerManager.WakeLock wakelock;
	private KeyguardManager.KeyguardLock keylock;
	
	public ScreenUnlock(Activity activity){
		mActivity = activity;
	}
	
	public void unlock(){
		// スクリーンロックのバイパス
		PowerManager pm = (PowerManager) mActivity.getSystemService(mActivity.POWER_SERVICE);
		wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE,
				"disableLock");
		wakelock.acquire();
		KeyguardManager km = (KeyguardManager) mActivity.getSystemService(mActivity.KEYGUARD_SERVICE);
		keylock = km.newKeyguardLock("disableLock");
		keylock.disableKeyguard();
	}
	
	public void release(){
		try{
			// Each unlock call replaces both fields, so this releases only the latest pair; before
			// any unlock they are null and the swallowed exception makes this a no-op.
			wakelock.release();
			keylock.reenableKeyguard();
		}catch(NullPointerException e){
			
		}
	}
	
	
}
