/*
 * Decides whether character files must be fetched, and performs the fetch. downLoadCheck reads
 * names and sizes from JSON and returns FILE_HIT when every name is already in the app's private
 * files directory. Otherwise it returns FILE_DOWNLOAD only if a network is available and free
 * storage covers the summed sizes. createDownLoadFileInfo builds such a JSON list from the
 * database, the file-name list and sizes fetched from the server on a background thread.
 * fileDownLoad streams one URL into a file of that directory.
 */
package lanbevio.blue_sky.co.jp;

import android.app.Activity;

import app_config.blue_sky.co.jp.ClearMessage;
import app_config.blue_sky.co.jp.ClearMessageDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import fenlabex.blue_sky.co.jp.FileName;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadController{
	private Activity activity;
	private int characterId;
	/**
	 * Overwritten by each imageFileSearch call with the current directory listing.
	 */
	private String[] imageFileNames;
	public static final int ERROR = 2;
	public static final int FILE_HIT = 0;//ファイルが端末内にあった場合のステータス
	public static final int FILE_DOWNLOAD = 1;//ダウンロードするファイルが端末内になかった場合のステータス
	
	public static final String JSON_KEY_FILE_NAME = "fileName";	//string型
	public static final String JSON_KEY_FILE_SIZE = "fileSize";	//long型
	
	public static final int FILE_DOWNLOAD_RESULT_FAILURE = -1;
	public static final int FILE_DOWNLOAD_RESULT_SUCCESS = 1;
	
	private static int errorMsgResId;

	public DownloadController(Activity activity, int characterId) {
		this.activity = activity;
		this.characterId = characterId;
	}
	
	/**
	 * 選択したキャラクターのダウンロードに必要なファイル名のリスト、ファイルサイズの情報が入ったJSONデータのAndroid内ファイルの存在チェックと
	 * 端末容量をチェックする処理。
	 * @param fileInfoList	ファイル名とファイルサイズを持つJSONデータのリスト
	 * @return				<code>0</code>: 全てファイルが端末内にある場合に返される
	 * 						<code>1</code>: ダウンロードが必要で、ネットワークと容量に問題がない場合に返される
	 * 						<code>2</code>: JSONの解析失敗、ネットワーク不可、又は容量不足の場合に返される
	 */
	public int downLoadCheck(List<JSONObject> fileInfoList){
		List<String> fileNameList;
		List<Long> fileSizeList;
		// Both lists come from the same JSON list, so index i in each refers to the same entry;
		// one bad entry in either makes the whole check return ERROR.
		try{
			fileNameList = createFileNameList(fileInfoList);
			fileSizeList = createFileSizeList(fileInfoList);
		}catch (JSONException e){
			return ERROR;  
		}
		boolean fileSearchResult = fileSearch(fileNameList);	//ファイルが既に存在しているかのチェック
		// An empty fileInfoList counts as all present, because fileSearch returns true for it, so
		// the result is FILE_HIT.
		if(fileSearchResult == true){
			return FILE_HIT;
		}else{
			NetworkCheck networkCheck = new NetworkCheck(activity);
			boolean networkCheckResult = networkCheck.networkCheck();	//ネットワークチェック
			if(networkCheckResult == true){
				// The total covers every listed entry, including ones already stored; for example,
				// sizes 100, 200 and 300 require 600 bytes free.
				long fileAllSize = totalFileSize(fileSizeList);
				boolean storageMemoryCheckResult = storageMemoryCheck(fileAllSize);
				if(storageMemoryCheckResult == true){	//容量チェック
					return FILE_DOWNLOAD;
				}
			}
		}
		// Reached when the network check fails or the total exceeds the available space.
		return ERROR;
	}
	
	public static int getErrorMsgResId(){
		return errorMsgResId;
	}
	
	/**
	 * 指定したURLのファイルを端末内にダウンロードする
	 * @param activity			<code>Activity</code>型
	 * @param fileDownLoadUrl	ダウンロード元のURL
	 * @param fileName			保存するファイル名
	 * @param fileSize			期待するファイルサイズ
	 * @return					<code>1</code>: 成功, <code>-1</code>: 失敗
	 */
	public static int fileDownLoad(Activity activity, String fileDownLoadUrl, String fileName, long fileSize){
		URL url;
		URLConnection uc = null;
		InputStream is = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			url = new URL(fileDownLoadUrl);
		    uc = url.openConnection();
		    is = uc.getInputStream();
			// Saved into getFilesDir, the directory that activity.fileList() lists, so
			// imageFileSearch finds the file on later checks.
			file = new File(activity.getFilesDir(), fileName);
			fos = new FileOutputStream(file);
			int numread = 0;
		    byte buf[] = new byte[1024];
			while((numread = is.read(buf)) != -1){
				fos.write(buf, 0, numread);
			}
			fos.flush();
			// Closed before the length check so the written bytes are counted; the finally block
			// closes it again.
			fos.close();
			// Only a shorter file fails. With fileSize 5000 and 4096 bytes received, the file is
			// deleted and -1 returned; a longer file is kept.
			if(file.length() < fileSize){	//サイズが足りない場合は中途半端なファイルを削除する
				file.delete();
				return FILE_DOWNLOAD_RESULT_FAILURE;
			}
			return FILE_DOWNLOAD_RESULT_SUCCESS;
		} catch (MalformedURLException e1) {
			// Each exception branch removes the partly written file, if one was created, and falls
			// through to return -1.
			if(file != null){
				file.delete();
			}
		}catch (ClientProtocolException e) {
			if(file != null){
				file.delete();
			}
		} catch (IOException e) {
			if(file != null){
				file.delete();
			}
		} finally {
			try {
				if(is != null){
					is.close();
				}
				if(fos != null){
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return FILE_DOWNLOAD_RESULT_FAILURE;
	}
	
	/**
	 * JSONデータのリストからキー"fileName"の値を取り出したファイル名のリストを作成する
	 * @param jsonList
	 * @return
	 * @throws JSONException 
	 */
	public static List<String> createFileNameList(List<JSONObject> jsonList) throws JSONException{
		List<String> fileNameList = new ArrayList<String>();
		for(JSONObject jsonObj : jsonList){
			fileNameList.add(jsonObj.getString(JSON_KEY_FILE_NAME));
		}
		return fileNameList;
	}
	
	public static List<Long> createFileSizeList(List<JSONObject> jsonList) throws JSONException{
		List<Long> fileLongList = new ArrayList<Long>();
		for(JSONObject jsonObj : jsonList){
			fileLongList.add(jsonObj.getLong(JSON_KEY_FILE_SIZE));
		}
		return fileLongList;
	}
	
	public List<JSONObject> createDownLoadFileInfo(){
		// Order matters: names are built first, then only the names not yet stored are kept, and
		// then sizes are fetched for those.
		List<String> fileList = createFileNameList();
		List<String> downLoadFileList = createDownLoadFileList(fileList);
		List<Long> downLoadFileSizeList = callGetFileSizeRunnable(downLoadFileList);
		return createDownLoadInfoJson(downLoadFileList, downLoadFileSizeList);
	}
	
	public List<String> createFileNameList(){
		List<String> fileNameList = new ArrayList<String>();
		ClearMessageDao clearMessageDao = new ClearMessageDao(activity.getApplicationContext());
		List<ClearMessage> clearMessageList = clearMessageDao.selectByCharacterIdAll(characterId);
		for(ClearMessage clearMessage : clearMessageList){
			String fileName = clearMessage.getMovieResource();
			// Each ClearMessage's movie resource is turned into a voice file name by
			// FileName.createCharacterVoiceFileName.
			fileName = FileName.createCharacterVoiceFileName(fileName);
			fileNameList.add(fileName);
		}
		return fileNameList;
	}
	
	public List<Long> callGetFileSizeRunnable(List<String> fileNameList){
		GetFileSizeRunnable getFileSizeRunnable = new GetFileSizeRunnable(characterId, fileNameList);
		Thread getFileSizeThread = new Thread(getFileSizeRunnable);
		getFileSizeThread.start();
		// The thread is started first; getFileSizeList then blocks the caller until the request
		// ends, and yields null if the request did not store a list.
		return getFileSizeRunnable.getFileSizeList();
	}
	
	public List<String> createDownLoadFileList(List<String> fileNameList){
		List<String> downLoadFileNameList = new ArrayList<String>();
		for(String fileName : fileNameList){
			// Keeps, in their original order, the names not found in the private files directory.
			if(imageFileSearch(fileName) == false){
				downLoadFileNameList.add(fileName);
			}
		}
		return downLoadFileNameList;
	}
	
	private List<JSONObject> createDownLoadInfoJson(List<String> fileNameList, List<Long> fileSizeList){
		List<JSONObject> jsonList = new ArrayList<JSONObject>();
		// Pairs names and sizes by index and stops at the shorter list, so 3 names and 2 sizes
		// give 2 objects.
		for(int i = 0; i < fileNameList.size() && i < fileSizeList.size(); i++){
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append(JSON_KEY_FILE_NAME);
			sb.append(":");
			sb.append(fileNameList.get(i));
			sb.append(",");
			sb.append(JSON_KEY_FILE_SIZE);
			sb.append(":");
			sb.append(fileSizeList.get(i));
			sb.append("}");
			JSONObject json = null;
			try {
				json = new JSONObject(sb.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A null is still added when parsing fails, which keeps indexes aligned with the name
			// list.
			jsonList.add(json);
		}
		return jsonList;
	}
	
	/**
	 * ダウンロードするファイルのURLを作成する
	 * @param characterId	キャラクターID
	 * @param url			ベースURL
	 * @param fileName		ファイル名
	 * @return
	 */
	public static String createUrl(int characterId, String url, String fileName){
		// Nothing is inserted between the base and the id, so a base of "base/" with id 3 and
		// "a.mp3" gives "base/3/a.mp3".
		StringBuffer sb = new StringBuffer();
		sb.append(url);
		sb.append(Integer.toString(characterId));
		sb.append("/");
		sb.append(fileName);
		return sb.toString();
	}
	
	/**
	 * ダウンロードしたい全ファイルの合計サイズを取得する
	 * @param fileSizeList
	 * @return
	 */
	private long totalFileSize(List<Long> fileSizeList){
		long fileSizeSum = 0;
		for(long fileSize : fileSizeList){
			fileSizeSum += fileSize;
		}
		return fileSizeSum;
	}
	
	/**
	 * ダウンロードを行うにあたり、必要な容量があるかを判断する。
	 * @param fileAllSize	ダウンロードするファイルの合計サイズ
	 * @return	<code>true</code> 容量があるということでダウンロード可、<code>false</code> 容量がなくダウンロード不可
	 */
	private boolean storageMemoryCheck(long fileAllSize){
		long storageMemory = installStorageMemory();
		// Equal values pass: 600 bytes needed with 600 free returns true.
		if(fileAllSize > storageMemory){
			return false;	//ダウンロードサイズが容量より大きい時。ダウンロード不可
		}else{
			return true;	//ダウンロードサイズが容量以下の時。ダウンロード可
		}
	}
	
	/**
	 *　インストール先によって容量判断処理を振り分ける
	 * @return 容量メモリ
	 */
	private long installStorageMemory(){
		long storageMemory;
		// getInstallPath reports sdcard whenever the app's sourceDir lacks "/data/app/", and
		// external free space is used in that case.
		if(InstallLocation.getInstallPath(activity.getApplicationInfo()).equals(InstallLocation.SDCARD)){
			storageMemory = DeviceMemory.getExternalMemoryAvailableSize();
		}else{
			storageMemory = DeviceMemory.getInternalMemoryAvailableSize();
		}
		return storageMemory;
	}
	
	/**
	 * ファイルリストからファイルが端末内に存在しているかを検索する
	 * @param fileNameList		検索したいファイル名のリスト
	 * @return					<code>true</code> 全てのファイルが端末内にある場合、
	 * 							<code>false</code> 一部のファイルが端末内にない場合
	 */
	private boolean fileSearch(List<String> fileNameList){
		List<Boolean> fileSearchResultList = new ArrayList<Boolean>();
		for(String fileName : fileNameList){
			boolean fileSearchResult = imageFileSearch(fileName);
			fileSearchResultList.add(fileSearchResult);
		}
		boolean result = true;
		// A single missing name makes the result false, and an empty list leaves it true.
		for(boolean fileSearchResult : fileSearchResultList){
			if(fileSearchResult == false){
				result = false;
				break;
			}
		}
		return result;
	}
	
	private boolean imageFileSearch(String fileName){
		boolean result = false;
		// The directory listing is read again on every call, so checking n names lists the
		// directory n times.
		imageFileNames = activity.fileList();
		for(String imageFileName : imageFileNames){
			if(fileName.equals(imageFileName)){
				result = true;
				break;
			}
		}
		return result;
	}
}
