/*
 * Holds one playdata row per character id, with a play flag and a voice-purchase flag, each an int
 * where 1 means yes.
 */
package fenlabex.blue_sky.co.jp;

/**
 * playdataテーブルの1行を保持するデータクラス。
 */
public class PlayData {

	/** キャラクターID */
	private int id;

	/** プレイ可否（1:プレイ可） */
	private int play;

	/** ボイス購入済みか（1:購入済み） */
	private int isVoice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPlay() {
		return play;
	}

	public void setPlay(int play) {
		this.play = play;
	}

	public int getIsVoice() {
		return isVoice;
	}

	public void setIsVoice(int isVoice) {
		this.isVoice = isVoice;
	}
}
