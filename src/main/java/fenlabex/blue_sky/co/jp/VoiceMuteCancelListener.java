/*
 * Handles the No button of the voice unlock dialog by cancelling the dialog, leaving playdata
 * unchanged.
 */
package fenlabex.blue_sky.co.jp;

import android.content.DialogInterface;

/**
 * ダイアログを閉じる
 * 
 */
class VoiceMuteCancelListener implements DialogInterface.OnClickListener {

	final VoiceMuteLongClickListener listener;

	VoiceMuteCancelListener(VoiceMuteLongClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
