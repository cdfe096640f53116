/*
 * Checks on a worker thread that every JSON entry has a string "fileName" and a long "fileSize".
 * It stores -1 at the first entry missing either and 1 when all entries pass, and
 * getDownLoadResult waits for the check before returning.
 */
package lanbevio.blue_sky.co.jp;

import android.app.Activity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *ダウンロードするキャラクター音声ファイルの情報を確認するスレッド
 *<pre>各JSONデータにファイル名とファイルサイズが含まれているかを確認する。
 *</pre>
 */
@Deprecated
public class DownLoadVoice extends RunnableAbstract {
	private Activity activity;
	private int characterId;
	private List<JSONObject> downLoadInfoJson;
	private int downLoadResult;	//確認後の状態を格納する(-1: 失敗, 1: 成功)
	
	@Deprecated
	public DownLoadVoice(Activity activity, int characterId, List<JSONObject> downLoadInfoJson){
		this.activity = activity;
		this.characterId = characterId;
		this.downLoadInfoJson = downLoadInfoJson;
	}

	@Override
	@Deprecated
	public void run() {
		super.run();
	}
	
	@Override
	@Deprecated
	protected void connect() {
		for(int i = 0; i < downLoadInfoJson.size(); i++){
			JSONObject jsonObj = downLoadInfoJson.get(i);
			try {
				// The values are fetched only to see whether getString or getLong throws, and they
				// are then discarded.
				jsonObj.getString(DownloadController.JSON_KEY_FILE_NAME);
				jsonObj.getLong(DownloadController.JSON_KEY_FILE_SIZE);
			} catch (JSONException e) {
				downLoadResult = DownloadController.FILE_DOWNLOAD_RESULT_FAILURE;
				return;
			}
			if(downLoadResult == DownloadController.FILE_DOWNLOAD_RESULT_FAILURE){
				return;
			}
		}
		// An empty list also ends here as success, because the loop never runs.
		downLoadResult = DownloadController.FILE_DOWNLOAD_RESULT_SUCCESS;
	}

	@Deprecated
	public int getDownLoadResult(){
		super.finishWait();
		return downLoadResult;
	}
}
