/*
 * Shows the how-to-play text in an alert dialog hosted by the activity given at construction; its
 * OK button only closes the dialog.
 */
package app_config.blue_sky.co.jp;

import android.app.Activity;
import android.app.AlertDialog;

import fenlabex.blue_sky.co.jp.R;

/**
 * 遊び方のダイアログ。
 */
public class TutorialDialog {

	private Activity activity;

	public TutorialDialog(Activity activity) {
		this.activity = activity;
	}

	public void tutorialDialogShow() {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.how_to_play)
				.setMessage(R.string.tutorial_message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
}
