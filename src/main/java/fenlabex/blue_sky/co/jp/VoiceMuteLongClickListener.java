/*
 * On a long press, shows a yes/no dialog owned by the given CharacterSelectActivity.
 * VoiceMuteYesListener handles Yes and reaches the activity through this listener, while
 * VoiceMuteCancelListener handles No.
 */
package fenlabex.blue_sky.co.jp;

import android.app.AlertDialog;
import android.view.View;

/**
 * 全キャラ音声解禁の確認ダイアログを表示する <br>
 * Yesが押されると、全キャラの音声を解禁する <br>
 * Noが押されると、ダイアログを破棄する <br>
 * 
 */
class VoiceMuteLongClickListener implements View.OnLongClickListener {

	final CharacterSelectActivity activity;

	VoiceMuteLongClickListener(CharacterSelectActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 全キャラ音声解禁
	 */
	@Override
	public boolean onLongClick(View view) {
		// 音声解禁の確認ダイアログを表示
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("全キャラ音声解禁？");
		builder.setPositiveButton("はい", new VoiceMuteYesListener(this));
		builder.setNegativeButton("いいえ", new VoiceMuteCancelListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
