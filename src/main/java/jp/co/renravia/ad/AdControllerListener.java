package jp.co.renravia.ad;

/**
 * 広告の読込完了、または広告が不要になったことを受け取るリスナー。
 */
public interface AdControllerListener {

	/**
	 * @param id 通知元の識別子（AdController.ID または AdMob.ID）
	 */
	void onAdOk(int id);
}
