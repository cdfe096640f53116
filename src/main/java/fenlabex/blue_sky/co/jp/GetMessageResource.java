/*
 * Picks one clear message for a character and message type so that none repeats until every
 * displayable one has been shown, then a new round starts. Each public create method first calls
 * callCheck to reset the round if needed, then findMessageNotCheckAll to pick an entry. The pick
 * is stored in two places: the per-row message_check flag through ClearMessageDao, and the list
 * position of the last pick in the "Message" shared preferences. createMessageResource turns the
 * pick into a string resource id and a list of drawable ids. createMovieUrl turns the pick into a
 * movie file URL.
 */
package fenlabex.blue_sky.co.jp;

import android.content.Context;
import android.content.SharedPreferences;

import app_config.blue_sky.co.jp.ClearMessage;
import app_config.blue_sky.co.jp.ClearMessageDao;
import app_config.blue_sky.co.jp.Url;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * メッセージリソースを取得するクラス
 * 以下のルールで取得する。
 *　1.重複せずに取得できるようにする
 *　2.一周するまでは重複取得なし
 *　3.一周したらリセット
 */
public class GetMessageResource {
	
	/** コンテキスト */
	private Context context;
	
	/** メッセージの種類 */
	private int messageType;
	
	/** キャラクターID */
	private int characterId;
	
	/** メッセージの種類ごとの、前回読み取ったメッセージインデックスの保存キー */
	private static final String[] PREFERENCE_KEYS = {
		"goodMessageIndex",
		"badMessageIndex",
		"nomalMessageIndex"
	};
	private static final String CHARACTER_KEY = "characterId=";
	/**
	 * Null until createMessageResource runs, and replaced on each of its calls.
	 */
	private List<Integer> characterImageResourceList;
	
	public GetMessageResource(Context context ,int messageType, int characterId) {
		this.context = context;
		this.messageType = messageType;
		this.characterId = characterId;
	}
	
	public int createMessageResource() {
		// callCheck must run first: the picking loop in findMessageNotCheckAll only ends once some
		// displayable entry is unchecked.
		callCheck();
		
		ClearMessageDao clearMessageDao = new ClearMessageDao(context);
		List<ClearMessage> clearMessageList = clearMessageDao.selectByMessageTypeAndCharacterId(messageType, characterId);
		
		int findIndex = findMessageNotCheckAll(clearMessageList);
		ClearMessage clearMessage = clearMessageList.get(findIndex);
		// getIdentifier looks the stored name up as a string resource of this package and yields 0
		// when the name is not found.
		int resourceid = context.getResources().getIdentifier(clearMessage.getMessageResource(), "string", context.getPackageName());
		String characterImageResources = getCharacterImageResources(clearMessage);
		characterImageResourceList = createCharacterAnimationImageList(characterImageResources);
		return resourceid;
	}

	/**
	 * This method runs its own round check and pick, so calling it after createMessageResource
	 * uses up a second message, which may differ from the one whose text was shown.
	 */
	public String createMovieUrl() {
		callCheck();
		ClearMessageDao clearMessageDao = new ClearMessageDao(context);
		List<ClearMessage> clearMessageList = clearMessageDao.selectByMessageTypeAndCharacterId(messageType, characterId);
		
		int findIndex = findMessageNotCheckAll(clearMessageList);
		ClearMessage clearMessage = clearMessageList.get(findIndex);
		String movieResource = clearMessage.getMovieResource();
		
		return FileName.createCharacterMovieFileUrl(movieResource, clearMessage.getCharacterId());
	}
	
	/**
	 * Keys are read as "0", "1", … and the first missing key stops the loop. For example,
	 * {"0":"a","1":"b","3":"c"} yields the ids of a and b, and "c" is never reached.
	 */
	public List<Integer> createCharacterAnimationImageList(String characterImageJson) {
		
		List<Integer> characterAnimationImageList = new ArrayList<Integer>();
		try {
			JSONObject json = new JSONObject(characterImageJson);
			int i = 0;
			while (json.has(Integer.toString(i))) {
				String imageResourceName = json.getString(Integer.toString(i));
				Integer resId = context.getResources().getIdentifier(imageResourceName, "drawable", context.getPackageName());
				characterAnimationImageList.add(resId);
				i++;
			}
		} catch (JSONException e) {
			// The method still returns whatever ids were added before the error, so the list is
			// empty when the string does not parse.
			e.printStackTrace();
		}
		
		return characterAnimationImageList;
	}
	
	/**
	 * When no message is left unchecked, starts a new round by clearing every flag. It then
	 * re-marks the last one shown so the new round cannot open with it, unless it is the only one
	 * shown; then it is forgotten as the last one, so it can show again.
	 */
	private void callCheck() {

		ClearMessageDao clearMessageDao = new ClearMessageDao(context);
		List<ClearMessage> clearMessageList = clearMessageDao.selectByMessageTypeAndCharacterId(messageType, characterId);
		int lastReadIndex = readPreferences();
		
		boolean[] randomCheck = randomCheck(clearMessageList);
		
		if (!findNoCheck(randomCheck)) {
			checkResetAll(clearMessageList);
			
			// lastReadIndex is a position in this query's result, so it points at the same message
			// only while the DAO returns rows in the same order.
			ClearMessage clearMessage = clearMessageList.get(lastReadIndex);
			clearMessage.setMessage_check(1);
			if (findNoCheck(randomCheck(clearMessageList))) {
				clearMessageDao.update(clearMessage);
			} else {
				writePreferences(-1);
			}
		}
	}
	
	private int findMessageNotCheckAll(List<ClearMessage> clearMessageList) {
		
		boolean[] randomCheck = randomCheck(clearMessageList);
		int lastReadIndex = readPreferences();
		
		int index;
		ClearMessage clearMessage;
		while (true) {
			// The current millisecond count modulo the size gives the candidate index, and the
			// loop spins until the clock lands on an eligible one. With 3 entries, a time ending
			// in 1001 gives 1001 % 3 = 2.
			index = (int) (System.currentTimeMillis() % clearMessageList.size());
			clearMessage = clearMessageList.get(index);
			
			// Skipping the last pick keeps the same message from appearing twice in a row, even
			// right after a reset.
			if (randomCheck[index] || index == lastReadIndex) {
				continue;
			}
			
			break;
		}
		randomCheck[index] = true;
		clearMessage.setMessage_check(1);
		ClearMessageDao clearMessageDao = new ClearMessageDao(context);
		clearMessageDao.update(clearMessage);
		// The saved index is what callCheck and the next pick read as the last one shown.
		writePreferences(index);
		
		return index;
	}
	
	private void writePreferences(final int messageIndex) {
		SharedPreferences sp = context.getSharedPreferences("Message", Context.MODE_PRIVATE);
		SharedPreferences.Editor dataEditor = sp.edit();
		String preferenceKey = createPreferenceKey();
		dataEditor.putInt(preferenceKey, messageIndex);
		dataEditor.commit();
	}
	
	private int readPreferences() {
		SharedPreferences sp = context.getSharedPreferences("Message", Context.MODE_PRIVATE);
		String preferenceKey = createPreferenceKey();
		// -1 means nothing has been read yet; no list position equals it, so the pick excludes
		// nothing.
		return sp.getInt(preferenceKey, -1);
	}
	
	/**
	 * For characterId 5 and messageType 1 the key is "characterId=5_badMessageIndex"; messageType
	 * must be 0, 1 or 2 to index PREFERENCE_KEYS.
	 */
	private String createPreferenceKey() {
		
		StringBuffer sb = new StringBuffer();
		sb.append(CHARACTER_KEY);
		sb.append(characterId);
		sb.append("_");
		sb.append(PREFERENCE_KEYS[messageType]);
		
		return sb.toString();
	}
	
	/**
	 * チェックを読んで重複しないようにする
	 * @param clearMessageList
	 * @return
	 */
	private boolean[] randomCheck(List<ClearMessage> clearMessageList) {
		boolean[] random = new boolean[clearMessageList.size()];
		for (int i = 0; i < clearMessageList.size(); i++) {
			ClearMessage clearMessage = clearMessageList.get(i);
			// Entries with isDisplay 0 count as taken, so they are never picked and never keep a
			// round open.
			if (clearMessage.getIsDisplay() == 0
					|| clearMessage.getMessage_check() == 1) {
				random[i] = true;
			}
		}

		return random;
	}
	
	/**
	 * チェックで一個でも取得してないものが存在するかどうかを取得する。
	 * すべて取得し終わっているとfalseがかえってくる
	 * @param randomCheck
	 * @return
	 */
	private boolean findNoCheck(boolean[] randomCheck) {
		
		boolean result = false;
		for (boolean check :randomCheck) {
			if (!check) {
				result = true;
				break;
			}
			
		}
		return result;
	}
	
	/**
	 * チェックをリセットする
	 */
	private void checkResetAll(List<ClearMessage> clearMessageList) {
		ClearMessageDao clearMessageDao = new ClearMessageDao(context);
		
		for (int i = 0; i < clearMessageList.size(); i++) {
			ClearMessage clearMessage = clearMessageList.get(i);
			clearMessage.setMessage_check(0);
			clearMessageDao.update(clearMessage);
		}
	}

	/**
	 * 多国籍対応の画像取り出し
	 * @param clearMessage
	 * @return
	 */
	private String getCharacterImageResources(ClearMessage clearMessage) {
		String characterImageResources;
		// The Japanese image set is used only when the locale entry resolved through Url is "ja";
		// any other locale gets the English set.
		if (Url.LOCALE[Url.getLocaleIndex(Locale.getDefault())].equals("ja")) {
			characterImageResources = clearMessage.getCharacterImageResourcesJa();
		} else {
			characterImageResources = clearMessage.getCharacterImageResourcesEn();
		}
		
		return characterImageResources;
	}

	public List<Integer> getCharacterImageResourceList() {
		return characterImageResourceList;
	}

}
