/*
 * Names every product id, each built as a type prefix, a character number, "_" and a three-digit
 * serial, such as "girl_3_002". createProductName builds such an id, and splitCharacterId and
 * splitImageNumber parse its two numeric parts back out. CHARACTER_VOICE_PAYMENT_ID_LIST is a
 * read-only copy of the six voice ids, used to tell voice purchases apart from others.
 */
package shop.blue_sky.co.jp;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 商品ID定数クラス.
 *
 */
public class ProductItemIdConst {
	
	
	/**
	 * 画像商品名 
	 */
	public static final String GIRL_PRODUCT_NAME = "girl_";
	
	/**
	 * ボイス商品名
	 */
	public static final String VOICE_PRODUCT_NAME = "voice_";
	
	/**
	 * ミクちゃんの画像１ 
	 */
	public static final String MIKU_PAYMENT_IMAGE_1_ID = "girl_1_001";
	
	/**
	 * ミクちゃんの画像２ 
	 */
	public static final String MIKU_PAYMENT_IMAGE_2_ID = "girl_1_002";
	
	/**
	 * マリアちゃんの画像１ 
	 */
	public static final String MARIA_PAYMENT_IMAGE_1_ID = "girl_2_001";
	
	/**
	 * マリアちゃんの画像２ 
	 */
	public static final String MARIA_PAYMENT_IMAGE_2_ID = "girl_2_002";
	
	/**
	 * サラちゃんの画像１ 
	 */
	public static final String SARA_PAYMENT_IMAGE_1_ID = "girl_3_001";
	
	/**
	 * サラちゃんの画像２ 
	 */
	public static final String SARA_PAYMENT_IMAGE_2_ID = "girl_3_002";
	
	/**
	 * ミカちゃんの画像１ 
	 */
	public static final String MIKA_PAYMENT_IMAGE_1_ID = "girl_4_001";
	
	/**
	 * ミカちゃんの画像２ 
	 */
	public static final String MIKA_PAYMENT_IMAGE_2_ID = "girl_4_002";
	
	/**
	 * レイカちゃんの画像１ 
	 */
	public static final String REIKA_PAYMENT_IMAGE_1_ID = "girl_5_001";
	
	/**
	 * レイカちゃんの画像２ 
	 */
	public static final String REIKA_PAYMENT_IMAGE_2_ID = "girl_5_002";
	
	/**
	 * ナツミちゃんの画像１ 
	 */
	public static final String NATSUMI_PAYMENT_IMAGE_1_ID = "girl_6_001";
	
	/**
	 * ナツミちゃんの画像２ 
	 */
	public static final String NATSUMI_PAYMENT_IMAGE_2_ID = "girl_6_002";
	/**
	 * AD休止用SKU
	 */
	public static final String ADV_1_001 = "adv_1_001";
	
	/**
	 * ミクちゃんの音声 
	 */
	public static final String MIKU_PAYMENT_VOICE_ID = "voice_1_000";
	
	/**
	 * マリアちゃんの音声 
	 */
	public static final String MARIA_PAYMENT_VOICE_ID = "voice_2_000";
	/**
	 * サラちゃんの音声 
	 */
	public static final String SARA_PAYMENT_VOICE_ID = "voice_3_000";
	
	/**
	 * ミカちゃんの音声 
	 */
	public static final String MIKA_PAYMENT_VOICE_ID = "voice_4_000";
	
	/**
	 * レイカちゃんの音声 
	 */
	public static final String REIKA_PAYMENT_VOICE_ID = "voice_5_000";
	
	/**
	 * ナツミちゃんの音声 
	 */
	public static final String NATSUMI_PAYMENT_VOICE_ID = "voice_6_000";
	
	/**
	 * アラーム機能の商品SKU。
	 */
	public static final String ALARM_0_000 = "timer_0_000";
	
	/**
	 * 商品IDパターン配列（キャラクタボイス）。
	 */
	private static final String[] CHARACTER_VOICE_PAYMENT_ID_ARRAY = {
		MIKU_PAYMENT_VOICE_ID, 
		MARIA_PAYMENT_VOICE_ID, 
		SARA_PAYMENT_VOICE_ID, 
		MIKA_PAYMENT_VOICE_ID, 
		REIKA_PAYMENT_VOICE_ID, 
		NATSUMI_PAYMENT_VOICE_ID
	};
	
	/**
	 * 商品IDパターンリスト（キャラクタボイス）。
	 */
	public static final List<String> CHARACTER_VOICE_PAYMENT_ID_LIST = 
			Collections.unmodifiableList(Arrays.asList(CHARACTER_VOICE_PAYMENT_ID_ARRAY.clone()));
	
	/**
	 * 商品IDを作成する.
	 * @param productType 商品の種別
	 * @param id キャラクタID
	 * @param number 連番
	 * @return 連結した文字列
	 */
	public static String createProductName(String productType , int id , int number){
		// Example: createProductName("girl_", 3, 2) appends "girl_", "3", "_" and "002", giving
		// "girl_3_002".
		StringBuffer str = new StringBuffer();
		str.append(productType);
		str.append(id);
		str.append("_");
		// Pads to at least three digits: 7 gives "007", 1234 stays "1234", and -5 gives "-05".
		String numberFormat = String.format("%1$03d", number);
		str.append(numberFormat);
		return str.toString();
	}
	
	/**
	 * 商品IDからキャラクタIDを取り出す.
	 * @param productId 商品ID
	 * @return キャラクタID
	 */
	public static int splitCharacterId(String productId){
		// The text between the first and last underscores is taken: "girl_3_002" gives start 4 and
		// end 6, so "3"; "timer_0_000" gives 0.
		int start = productId.indexOf("_");
		int end = productId.lastIndexOf("_");
		// An id with fewer than two underscores makes start + 1 greater than end, so substring
		// throws; text between them that is not digits makes parseInt throw.
		String centerString = productId.substring(start + 1 , end);
		int result = Integer.parseInt(centerString);
		return result;
	}
	
	
	/**
	 * 画像の連番を取得する.
	 * @param productId 商品ID
	 * @return 画像の連番
	 */
	public static int splitImageNumber(String productId){
		// Everything after the last underscore is parsed: "girl_3_002" gives "002", so 2, and
		// "voice_1_000" gives 0.
		int end = productId.lastIndexOf("_");
		int endProductId = productId.length();
		// With no underscore, end is -1 and the whole id is parsed as the number.
		String imageStr = productId.substring(end + 1 , endProductId);
		int result = Integer.parseInt(imageStr);
		return result;
	}
}
