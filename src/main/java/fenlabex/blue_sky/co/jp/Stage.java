/*
 * Holds one stage row, keyed by character and mode, with its clear time in milliseconds kept as a
 * long; the setters do not check their values.
 */
package fenlabex.blue_sky.co.jp;

/**
 * stageテーブルの1行（キャラクターとモードごとのベストタイム）を保持するデータクラス。
 */
public class Stage {

	/** キャラクターID */
	private int characterId;

	/** モードID */
	private int modeId;

	/** クリア時間（ミリ秒） */
	private long time;

	public int getCharacterId() {
		return characterId;
	}

	public void setCharacterId(int characterId) {
		this.characterId = characterId;
	}

	public int getModeId() {
		return modeId;
	}

	public void setModeId(int modeId) {
		this.modeId = modeId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
