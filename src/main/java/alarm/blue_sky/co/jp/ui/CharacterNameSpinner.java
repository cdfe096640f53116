/*
 * A spinner of character names read from the characterList string-array resource, where each entry
 * is a JSON object holding a characterId and a characterName. Both arrays are filled in the same
 * order, so a spinner position maps to the id at that index. Selecting an item stores the id,
 * reloads the linked CharacterVoiceSpinner with that character's voices and shows the matching
 * icon in the linked ImageView, so both must be set through their setters before a selection is
 * delivered.
 */
package alarm.blue_sky.co.jp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import fenlabex.blue_sky.co.jp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CharacterNameSpinner extends Spinner implements AdapterView.OnItemSelectedListener {
	private static final String JSON_KEY_CHARACTER_ID = "characterId";
	private static final String JSON_KEY_CHARACTER_NAME = "characterName";
	/**
	 * Intentに紐づくkey
	 */
	public static final String INTENT_KEY_ROW_ID = "rawId";
	private Context mContext;
	private String[] characterNameArray;
	private int[] characterIdArray;
	private CharacterVoiceSpinner characterVoiceSpinner;
	private ImageView characterImageView;
	private int characterId;

	public CharacterNameSpinner(Context context) {
		super(context);
		init(context);
	}

	public CharacterNameSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CharacterNameSpinner(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * フィールドの初期化や変数設定
	 * 
	 * @param context
	 */
	private void init(Context context) {
		mContext = context;
		setCharacterName();
		setOnItemSelectedListener(this);
	}
	
	/**
	 * activity初期起動時用
	 * 
	 * @param characterId
	 */
	public void setCharacterInit(int characterId){
		// Positions are taken to follow ids starting at 1 in resource order, so characterId 3
		// selects position 2.
		int position = characterId - 1;
		setSelection(position);
	}
	
	
	/**
	 * キャラ名の配列を作成してsetAdapterしている
	 */
	public void setCharacterName() {
		// キャラクターJSONデータの配列
		String[] characterJSONArray = createCharacterList();
		// キャラ名名前作成
		try {
			// A bad entry stops parsing at that index; the arrays were already sized, so later
			// slots stay as null names and 0 ids and the adapter still gets the full-length array.
			splitCharacterJson(characterJSONArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, characterNameArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(adapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// characterId stays 0 until the first selection arrives, so getCharacterId returns 0
		// before then.
		characterId = characterIdArray[position];
		characterVoiceSpinner.setVoiceFileName(characterId);
		int imageResId = createCharacterImageResourceId(characterId);
		
		characterImageView.setImageResource(imageResId);
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * キャラクターのJSONデータを一行ずつの配列にしている
	 * 
	 * @return
	 */
	private String[] createCharacterList() {
		return mContext.getResources().getStringArray(
				R.array.characterList);
	}

	/**
	 * キャラクター生成用のデータを分割
	 * 
	 * @param characterJSONArray
	 * @throws JSONException
	 */
	private void splitCharacterJson(String[] characterJSONArray)
			throws JSONException {
		characterIdArray = new int[characterJSONArray.length];
		characterNameArray = new String[characterJSONArray.length];
		for (int i = 0; i < characterJSONArray.length; i++) {
			String characterJSON = characterJSONArray[i];
			JSONObject json = new JSONObject(characterJSON);
			characterIdArray[i] = json.getInt(JSON_KEY_CHARACTER_ID);
			characterNameArray[i] = json.getString(JSON_KEY_CHARACTER_NAME);
		}
	}

	/**
	 * キャラクターIDにあったイメージResourceIdを作成
	 * 
	 * @param characterId
	 */
	private int createCharacterImageResourceId(int characterId) {
		// 拡張子を除いたファイル名
		String fileName = "character_icon_" + characterId + "_1";
		// 識別IDを取得
		int resourceid = getResources().getIdentifier(fileName, "xml",
				mContext.getPackageName());
		// getIdentifier returns 0 when no xml resource has the built name, for example
		// character_icon_3_1 for id 3.
		return resourceid;
	}
	
	
	public void setCharacterVoiceSpinner(CharacterVoiceSpinner characterVoiceSpinner){
		this.characterVoiceSpinner = characterVoiceSpinner;
	}
	
	public void setCharacterImageView(ImageView characterImageView){
		this.characterImageView = characterImageView;
	}
	
	public int getCharacterId(){
		return characterId;
	}
}
