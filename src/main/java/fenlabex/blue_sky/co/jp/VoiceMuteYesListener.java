/*
 * Unlocks every character's voice by walking playdata ids from 1 upward. It sets isVoice to 1 on
 * each row and saves it, stopping when selectById returns null.
 */
package fenlabex.blue_sky.co.jp;

import android.content.DialogInterface;

/**
 * 全てのキャラクタのボイスを解禁する
 * 
 */
class VoiceMuteYesListener implements DialogInterface.OnClickListener {

	final VoiceMuteLongClickListener listener;

	VoiceMuteYesListener(VoiceMuteLongClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PlayDataDao playDataDao = new PlayDataDao(listener.activity.getApplicationContext());
		int i = 1;
		// The loop ends at the first id with no row. If the ids run from 1 to 9, it makes nine
		// updates and stops at 10.
		while (true) {
			// 一行データを検索
			PlayData localPlayData = playDataDao.selectById(i);
			if (localPlayData == null) {
				break;
			}
			// voice解除
			localPlayData.setIsVoice(1);
			playDataDao.updateIsVoice(localPlayData);
			i++;
		}
	}
}
