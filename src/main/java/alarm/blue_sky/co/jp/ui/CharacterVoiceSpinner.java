/*
 * A spinner listing the voice lines of one character, loaded from a string-array resource looked
 * up by a name built from the character id. Each entry is JSON with a display text and a resource
 * name; the texts fill the adapter and the names go into a parallel array, so a selected position
 * yields the name returned by getItemSelectedName. setVoiceFileName replaces both arrays and the
 * adapter, which is how CharacterNameSpinner switches the list when another character is chosen.
 */
package alarm.blue_sky.co.jp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import fenlabex.blue_sky.co.jp.FileName;
import fenlabex.blue_sky.co.jp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CharacterVoiceSpinner extends Spinner implements
		AdapterView.OnItemSelectedListener {
	public static final String INTENT_KEY_ROW_ID = "rawId";
	private static final String JSON_KEY_VOICE_TEXT = "voiceText";
	private static final String JSON_KEY_VOICE_RESOURCE = "voiceResource";
	private static final String NEW_LINE = "<NEWLINE>";
	private static final String SPACE = "<SPACE>";
	private static final String COMMA = "<COMMA>";
	private static final String REPLACE_COMMA = ",";
	private static final String REPLACE_SPACE = " ";
	private Context mContext;
	private String[] voiceTextArray;
	private String[] voiceResourceNameArray;
	private String itemSelectedName;

	public CharacterVoiceSpinner(Context context) {
		super(context);
		init(context);
	}

	public CharacterVoiceSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CharacterVoiceSpinner(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Starts with character 1's voices so the spinner has items before any character is
		// chosen.
		setVoiceFileName(1);
		setOnItemSelectedListener(this);
	}

	/**
	 * 引数のキャラクターIDのアラーム音を表示させる.
	 * 
	 * @param characterId
	 */
	public void setVoiceFileName(int characterId) {
		String[] characterJSONArray = createCharacterVoiceList(characterId);
		try {
			splitVoiceJson(characterJSONArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, voiceTextArray);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown);
		setAdapter(adapter);
	}

	public String getItemSelectedName() {
		// Null until onItemSelected has run at least once.
		return itemSelectedName;
	}

	/**
	 * スピナーのアイテムが選択された時の処理
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// 選択されたアラーム音のリソース名を保持する
		itemSelectedName = voiceResourceNameArray[position];
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * アラーム名の動的生成のための文字列配列.
	 * 
	 * @param characterId
	 * @return
	 */
	private String[] createCharacterVoiceList(int characterId) {
		String fileName = FileName.createCharacterVoiceResourceName(characterId);
		int resId = mContext.getApplicationContext().getResources()
				.getIdentifier(fileName, "array",
						mContext.getApplicationContext().getPackageName());
		// The id comes from a lookup by name, so a character without a matching array resource
		// yields id 0 here.
		return mContext.getResources().getStringArray(resId);
	}

	/**
	 * 動的生成のためのデータ分割
	 * 
	 * @param characterJSONArray
	 * @throws JSONException
	 */
	private void splitVoiceJson(String[] characterJSONArray)
			throws JSONException {
		voiceTextArray = new String[characterJSONArray.length];
		voiceResourceNameArray = new String[characterJSONArray.length];

		for (int i = 0; i < characterJSONArray.length; i++) {
			String characterJSON = characterJSONArray[i];
			JSONObject json = new JSONObject(characterJSON);
			// The text read here then has its tags swapped for real characters, so
			// A<SPACE>B<COMMA>C<NEWLINE>D becomes A B,C followed by a line break and D.
			String voiceText = json.getString(JSON_KEY_VOICE_TEXT);
			// 特殊タグ置換処理
			voiceText = voiceText.replace(NEW_LINE, "\n").replace(SPACE,
					REPLACE_SPACE);
			voiceText = voiceText.replace(COMMA, REPLACE_COMMA);
			voiceTextArray[i] = voiceText;
			// Kept at the same index as its text so that a spinner position maps to its resource
			// name.
			voiceResourceNameArray[i] = json.getString(JSON_KEY_VOICE_RESOURCE);
		}
	}
}
