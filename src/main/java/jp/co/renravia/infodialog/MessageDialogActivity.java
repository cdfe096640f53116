/*
 * Shows the saved notice message in a dialog over a transparent activity and finishes the activity
 * when OK is pressed. The text comes from the preferences GetInformationThread writes; if nothing
 * has been saved, the dialog shows an empty message.
 */
package jp.co.renravia.infodialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

/**
 * GetInformationThreadが取得したお知らせメッセージを表示する。
 */
public class MessageDialogActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to the window being created.
		setTheme(R.style.jp_co_renravia_infomationdialog_Theme_Transparent);
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(
				R.drawable.jp_co_renravia_infomationdialog_translucent_background);

		String message = getSharedPreferences(GetInformationThread.PREFERENCE_NAME, MODE_PRIVATE)
				.getString(GetInformationThread.PREFERENCE_KEY, "");
		TextView messageView = (TextView) getLayoutInflater().inflate(
				R.layout.jp_co_renravia_infomationdialog_message_dialog, null);
		messageView.setText(message);
		messageView.setTextColor(getResources().getColor(
				R.color.jp_co_renravia_infomationdialog_basic_blue2));

		// The dialog is not cancelable, so Back cannot dismiss it and OK is the only path to
		// finish.
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.jp_co_renravia_infomationdialog_maru)
				.setTitle(R.string.jp_co_renravia_infomationdialog_info)
				.setView(messageView)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}
}
