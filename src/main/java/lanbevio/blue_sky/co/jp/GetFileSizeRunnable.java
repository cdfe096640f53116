/*
 * Asks a server for the sizes of named files with a single POST. connect encodes the names as a
 * JSON object keyed "0", "1", and so on, sends it with the character id, and on HTTP 200 parses
 * the reply into a list of longs in key order. getFileSizeList waits for connect to finish.
 * fileSizeList is assigned only on success, so it stays null when the request fails, the status is
 * not 200, or the reply cannot be parsed.
 */
package lanbevio.blue_sky.co.jp;

import app_config.blue_sky.co.jp.Url;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音声ファイルのファイルサイズを取得する機能を持つスレッド。
 * <pre>複数の受け取ったファイル名のファイルサイズを1度の通信でおこない、取得するファイルサイズ全体
 * 受け取る。
 * </pre>
 */
public class GetFileSizeRunnable extends RunnableAbstract{
	private int characterId;
	private List<String> fileNameList;
	private List<Long> fileSizeList;
	
	/**
	 * コンストラクタ
	 * @param characterId	キャラクターID
	 * @param fileNameList	ファイルサイズを取得したいファイルのリスト
	 */
	public GetFileSizeRunnable(final int characterId, final List<String> fileNameList){
		this.characterId = characterId;
		this.fileNameList = fileNameList;
	}
	
	@Override
	protected void connect() {
		String jsonFormat = createJsonObjectFormat();
		HttpClient httpclient = new DefaultHttpClient();
        // The endpoint is picked from Url.FILE_SIZE by Url.getUrlIndex(). The timeouts are 5
        // seconds to connect and 8 seconds waiting for data.
        HttpPost httppost = new HttpPost(Url.FILE_SIZE[Url.getUrlIndex()]);
        HttpParams params = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 8000);
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("characterId", Integer.toString(characterId)));
        // The JSON text is URL-encoded here and then form-encoded again by UrlEncodedFormEntity.
        nameValuePair.add(new BasicNameValuePair("json", URLEncoder.encode(jsonFormat)));
        try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = httpclient.execute(httppost);
			// HTTPステータスコードと応答メッセージを要求します。
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                HttpEntity ent = response.getEntity();
                ent.writeTo(out);
                // out.toString() decodes the body with the platform default charset.
                this.fileSizeList = createFileSizeList(out.toString());
            }
        } catch (MalformedURLException e) {
            // Every failure returns without setting fileSizeList; the finally block still shuts
            // down the connection manager.
            return;
        } catch (IOException e) {
            return;
        } catch (JSONException e) {
        	return;
		}finally {
            httpclient.getConnectionManager().shutdown();
        }
	}
	
	/**
	 * 受け取ったファイル名リストに対するファイルサイズをロング型のリストで取得する処理。
	 * 通信処理終了を待機する。
	 * @return ファイルサイズリスト型
	 */
	public List<Long> getFileSizeList(){
		super.finishWait();	//通信処理の終了を待機する
		return this.fileSizeList;
	}
	
	/**
	 * ファイルサイズをロング型のリストで取得する処理。
	 * @param fileSizeJsonFormat
	 * @return
	 * @throws JSONException 
	 */
	private List<Long> createFileSizeList(String fileSizeJsonFormat) throws JSONException{
		JSONObject json = new JSONObject(fileSizeJsonFormat);
		List<Long> fileSizeList = new ArrayList<Long>();
		// Reads consecutive keys from "0" until one is missing, so a gap ends the list early: keys
		// 0, 1 and 3 give two sizes. An entry lacking a long "fileSize" throws, and no list is
		// stored.
		for(int i = 0; json.has(Integer.toString(i)); i++){
			long fileSize = json.getJSONObject(Integer.toString(i)).getLong(DownloadController.JSON_KEY_FILE_SIZE);
			fileSizeList.add(fileSize);
		}
		return fileSizeList;
	}
	
	/**
	 * JSONの形式に受け取ったファイル名を直す処理。
	 * <pre>ファイル名を{"0":{"fileName":"ファイル名"}, "1":{"fileName":"ファイル名"}}の形式に整形してサーバーへ送り、
	 * レスポンスは{"0":{"fileSize":ファイルサイズ}, "1":{"fileSize":ファイルサイズ}}の形式で受け取る。
	 * レスポンスは"0"から始まる連番のキーを前提とする。
	 * </pre>
	 * @return
	 */
	private String createJsonObjectFormat(){
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		// Names "a" and "b" produce {"0":{"fileName":"a"},"1":{"fileName":"b"}}, and an empty list
		// produces {}.
		for(int i = 0; i < fileNameList.size(); i++){
			sb.append(appendJsonData(i, DownloadController.JSON_KEY_FILE_NAME, fileNameList.get(i)));
		}
		sb.append("}");
		return sb.toString();
	}
	
	private String appendJsonData(int index, String key, String value){
		StringBuffer sb = new StringBuffer();
		sb.append(quote(Integer.toString(index)));
		sb.append(":");
		sb.append("{");
		sb.append(quote(key));
		sb.append(":");
		sb.append(quote(value));
		sb.append("}");
		// No comma follows the last index, which keeps the object text well formed.
		if(index < (fileNameList.size() - 1)){
			sb.append(",");
		}
		return sb.toString();
	}
	
	private String quote(String value){
		StringBuffer sb = new StringBuffer();
		sb.append("\"");
		sb.append(value);
		sb.append("\"");
		return sb.toString();
	}

}
