/*
 * Holds one adv_status row: its id and a purchase flag where 1 means ads are removed.
 */
package zenmelio.blue_sky.co.jp;

/**
 * 広告非表示の購入状態（adv_statusテーブルの1行）。
 */
public class AdvStatus {

	private int id;

	/** 広告非表示を購入済みか（1:購入済み） */
	private int isBuyAdv;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsBuyAdv() {
		return isBuyAdv;
	}

	public void setIsBuyAdv(int isBuyAdv) {
		this.isBuyAdv = isBuyAdv;
	}
}
