package fenlabex.blue_sky.co.jp;

import java.io.Serializable;

/**
 * インテントデータのデータクラス。
 */
public class IntentData implements Serializable{
	
	/**
	 * Key string for passing this object; the sending and receiving sides must use the same value.
	 */
	public static final String INTENT_DATA = "intentData";

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/** キャラバナーのＩＤ */
	private int characterId;
	
	/** モード種別 */
	private int type;
	
	/** プレイするモード名(JSON) */
	private String playModeJson;
	
	/** パネルの種類 */
	private int panelType;
	
	/** 御光の色 */
	private int color;
	
	/** ゲームのモード */
	private int mode;
	
	/** 判定の大きさ */
	private int judgeType;
	
	/** ステージのクリア時間 */
	private long time;

	/**
	 * @return characterId
	 */
	public int getCharacterId() {
		return characterId;
	}
	
	/**
	 * @param characterId セットする characterId
	 */
	public void setCharacterId(int characterId) {
		this.characterId = characterId;
	}

	/**
	 * @return mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * @param mode セットする mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * @return playModeJson
	 */
	public String getPlayModeJson() {
		return playModeJson;
	}

	/**
	 * @param playModeJson セットする playModeJson
	 */
	public void setPlayModeJson(String playModeJson) {
		this.playModeJson = playModeJson;
	}

	/**
	 * @return panelType
	 */
	public int getPanelType() {
		return panelType;
	}

	/**
	 * @param panelType セットする panelType
	 */
	public void setPanelType(int panelType) {
		this.panelType = panelType;
	}

	/**
	 * @return color
	 */
	public int getColor() {
		return color;
	}

	/**
	 * @param color セットする color
	 */
	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * @return judgeType
	 */
	public int getJudgeType() {
		return judgeType;
	}

	/**
	 * @param judgeType セットする judgeType
	 */
	public void setJudgeType(int judgeType) {
		this.judgeType = judgeType;
	}

	/**
	 * @return time
	 */
	public long getTime() {
		return time;
	}

	/**
	 * @param time セットする time
	 */
	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Separate from mode; setting one does not change the other.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	

}
