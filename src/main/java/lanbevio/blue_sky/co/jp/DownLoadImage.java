/*
 * Fetches bitmaps on a worker thread. connect asks DownloadController whether the listed files are
 * already stored. When some are missing, it decodes one Bitmap per missing entry into bitmapList,
 * which getBitmapList returns once connect has finished.
 */
package lanbevio.blue_sky.co.jp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadImage extends RunnableAbstract {
	private Activity activity;
	private List<JSONObject> downLoadInfoJson;
	/**
	 * Stays empty when every file is already stored, when the check reports an error, or when the
	 * names cannot be parsed.
	 */
	List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private List<String> fileNameList;
	
	public DownLoadImage(Activity activity, List<JSONObject> downLoadInfoJson){
		this.activity = activity;
		this.downLoadInfoJson = downLoadInfoJson;
	}

	@Override
	public void run() {
		super.run();
	}

	@Override
	protected void connect() {
		DownloadController downloadController = new DownloadController(activity, 1);
		int fileStatus = downloadController.downLoadCheck(downLoadInfoJson);//ダウンロードするファイルが存在しているかをチェックする処理
		switch(fileStatus){
		case DownloadController.FILE_DOWNLOAD:
			try {
				fileNameList = DownloadController.createFileNameList(downLoadInfoJson);
			} catch (JSONException e) {
				// An entry without a string "fileName" ends connect with nothing fetched.
				break;
			}
			List<String> urlList = downloadController.createDownLoadFileList(fileNameList);
			for(String url: urlList){
				// A failed fetch adds null, so the list keeps one slot per missing name.
				bitmapList.add(getBitmapFromURL(url));
			}
			break;
		}
	}
	
	private Bitmap getBitmapFromURL(String src) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		InputStream input = null;
		try{
			myFileUrl = new URL(src);
			connection = (HttpURLConnection) myFileUrl.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
		}catch (IOException e){
			e.printStackTrace();
		}finally{
			try{
				if(input != null){
					input.close();
				}
			}catch (IOException e){
				e.printStackTrace();
			}
			if(connection != null){
				connection.disconnect();
			}
		}
		return bitmap;
	}

	public List<Bitmap> getBitmapList() {
		// Waits until run has completed, so the list is read only after connect stops adding to
		// it.
		super.finishWait();
		return bitmapList;
	}
}
