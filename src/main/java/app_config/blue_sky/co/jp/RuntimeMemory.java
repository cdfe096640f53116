/*
 * Holds a Handler that, on each message, writes free and total heap in KB to a text view, sets a
 * progress bar to free memory out of the maximum heap, and shows the bar in a top-aligned toast.
 * It then schedules itself again INTERVAL milliseconds later. The loop stops once finish sets
 * isFinish, or when showing the toast throws.
 */
package app_config.blue_sky.co.jp;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * メモリの使用量を表示するクラス
 *
 */
public class RuntimeMemory {
	/** runtimehandlerを呼ぶインターバル */
	private static final int INTERVAL = 3000;
	/** プログレスバー */
	private ProgressBar progressBar;
	/** テキストビュー */
	private TextView memoryTextView;
	/** プログレスバービュー */
	private View progressBarView;
	/** ランタイムメモリファイナライズ */
	private boolean isFinish;

	/**
	 * This is static, so it is shared by every instance, and finish on any instance clears it for
	 * all.
	 */
	private static Activity activity;
	/**
	 * メモリの状態監視を開始するためのメソッドです。処理は行いません。
	 */
	public void startRuntimeMemory(Activity activity) {
	}

	/**
	 * ファイナライズを行います。
	 */
	public void finish() {
		isFinish = true;
		activity = null;
	}

	/** ランタイム */
	private Runtime runtime;
		/**
     * プログレスバーステータスを確認するハンドラー
     *
     */
    private Handler runtimehandler = new Handler() {

		public void handleMessage(Message msg) {
			// Rescheduling happens only below this check, so setting isFinish ends the chain at
			// the next message.
			if (isFinish) return;
			runtime = Runtime.getRuntime();
			StringBuffer sb = new StringBuffer();
			// 空きメモリ
			sb.append((int) (runtime.freeMemory() / 1024));
			// 区切り
			sb.append("/");
			// 確保済みのメモリ容量
			sb.append((int) (runtime.totalMemory() / 1024));
			// The text reads free/total in KB; for example, 2048 KB free of 16384 KB total shows
			// "2048/16384".
			memoryTextView.setText(sb.toString());
			progressBar.setMax((int) (runtime.maxMemory() / 1024));
			progressBar.setProgress((int) (runtime.freeMemory() / 1024));
			// Rescheduling is inside the same try as the toast. Any exception is swallowed and the
			// loop then ends.
			try {
				Toast toast = Toast.makeText(activity, "メモリの状況", Toast.LENGTH_SHORT);
				toast.setView(progressBarView);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
				Message msg2 = new Message();
				msg2.what = 100;
				runtimehandler.sendMessageDelayed(msg2, INTERVAL);
			} catch (Exception e) {

			}
		}
	};

}
