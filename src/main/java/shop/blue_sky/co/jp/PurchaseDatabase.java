/*
 * Applies confirmed purchases to the app's local data. buy records the order through PurchaseDao,
 * and only the first recording of an order id goes on to dataUpdate. dataUpdate routes by product
 * id: the alarm id changes nothing, the ad id marks ad status row 1 as bought, voice ids set the
 * character's voice flag, and every other id is treated as an image. For an image, openImage
 * unlocks the matching gallery row and its clear message, and then the product's own row is marked
 * open. The column-name constants at the end are not read by the code here.
 */
package shop.blue_sky.co.jp;

import zenmelio.blue_sky.co.jp.AdvStatus;
import zenmelio.blue_sky.co.jp.AdvStatusDao;

import android.content.Context;
import android.util.Log;

import app_config.blue_sky.co.jp.ClearMessageDao;

import java.util.ArrayList;

import fenlabex.blue_sky.co.jp.CharacterImage;
import fenlabex.blue_sky.co.jp.CharacterImageDao;
import fenlabex.blue_sky.co.jp.PlayData;
import fenlabex.blue_sky.co.jp.PlayDataDao;

public class PurchaseDatabase 
{
	
	public void buy(Context context , String productId , 
			Consts.PurchaseState purchaseState , String orderId) {
		//GoogleからのAndroid内部状態ステータス「PURCHASED」（購入履歴確定）
		
		Log.v("katta", productId);
		// Ordinal 0 is the first declared constant of Consts.PurchaseState, so reordering that
		// enum would change which state unlocks content.
		if (0 == purchaseState.ordinal()) {
			PurchaseDao item_db = new PurchaseDao(context);
			// insert returns false for an order id it has already stored, so a repeated
			// notification for the same order does not run dataUpdate again.
			boolean isRegisteId = item_db.insert(orderId , productId);
			if (!isRegisteId) {
				Log.v("GOOGLE", "保存処理失敗");
			}else {
				dataUpdate(context , productId);
			}
		}
	}
	/**
	 * These repeat ProductItemIdConst.ALARM_0_000 and ADV_1_001 and must be kept equal to them.
	 */
	private final static String TIME_ID = "timer_0_000";
	private final static String ADV_ID = "adv_1_001";
	/**
	 * Synchronized on this instance only, so separate PurchaseDatabase objects can run
	 * concurrently. Any id that is not the alarm, the ad or a listed voice id falls through to the
	 * image path, and it must then parse with the split methods.
	 */
	public synchronized void dataUpdate(Context context , String productId) {
		//アラームを除いてDBを更新する。
		if (productId.equals(TIME_ID)) {
			return;
		}else if (productId.equals(ADV_ID)) {
			updateAdv(context , productId);
		}else if (isVoicePaymentId(productId)) {
			updateCharacterVoice(context , productId);
		}else {
			updateCharacterImage(context , productId);
		}
	}
	
	
	/**
	 * Example: "girl_2_001" gives character 2 and image 1, so it looks for small image
	 * "character_icon_2_1"; the number is not zero-padded here.
	 */
	private void openImage(Context context , String product_name) {
		//IDを作成。
		int characterId = ProductItemIdConst.splitCharacterId(product_name);
		int imageNumber = ProductItemIdConst.splitImageNumber(product_name);
		
		//DBから一致するファイル名とキャラクタIDの画像情報を復帰。
		CharacterImageDao characterImageDao = new CharacterImageDao(context);
		ArrayList<CharacterImage> image_list = characterImageDao.selectByCharacterId(characterId);
		
		String mapImageString = "character_icon_" + characterId + "_" + imageNumber;
		//未だ開かれていないものを開く
		for(int i = 0; i < image_list.size(); i++) {
			 if (image_list.get(i).getSmallImage().equals(mapImageString) 
					 && image_list.get(i).getOpen() == 0) {
				image_list.get(i).setOpen(1);
				characterImageDao.updateOpenPlay(image_list.get(i));
				
				//クリアコメントを出現させる処理
				ClearMessageDao clearMessageDao = new ClearMessageDao(context);
				// The clear message is switched on only when at least one message row is tied to
				// this product id.
				int existsFlag = clearMessageDao.countByPaymentItemId(product_name);
				if (1 <= existsFlag) {
					//ステータスをオープンする。
					clearMessageDao.updateIsDisplay(product_name);
				}
				// Stops after the first matching closed row, so at most one image is opened per
				// call, and an already-open match changes nothing.
				break;
			}
		}
	}
	

	/**
	 * Scans the six ids in CHARACTER_VOICE_PAYMENT_ID_LIST with exact matching.
	 */
	private final boolean isVoicePaymentId(String productId) {
		boolean isResult = false;
		for(String voicePaymentId : ProductItemIdConst.CHARACTER_VOICE_PAYMENT_ID_LIST) {
			if(productId.equals(voicePaymentId)) {
				isResult = true;
				break;
			}
		}
		return isResult;
	}
	
	
	private void updateCharacterVoice(Context ctx , String ProductId) {
		// Example: "voice_4_000" gives character 4, whose play-data row gets the voice flag set to
		// 1.
		int characterId = ProductItemIdConst.splitCharacterId(ProductId);
		PlayDataDao playDataDao = new PlayDataDao(ctx);
		PlayData playData = playDataDao.selectById(characterId);
		playData.setIsVoice(1);
		playDataDao.updateIsVoice(playData);
	}
	
	
	private void updateAdv (Context ctx , String productId) {
		AdvStatusDao advStatusDao = new AdvStatusDao(ctx);
		// Ad status is kept in the single row with id 1.
		AdvStatus advStatus = advStatusDao.findById(1);
		advStatus.setIsBuyAdv(1)	;
		advStatusDao.update(advStatus);
	}
	
	
	private void updateCharacterImage (Context ctx , String ProductId) {
		//購入したステータスをオンにして、ギャラリーを開く。 DB保存:Open
		CharacterImageDao characterImageDao = 
				new CharacterImageDao(ctx);
		//ステータスをオープンする。
		// openImage runs first: it opens the matching small-image row through updateOpenPlay and
		// reveals its clear messages only while that row is still closed. The row looked up by
		// the full product id is then saved through updateOpenShop.
		openImage(ctx,ProductId);

		// Looked up by the full product id, such as "girl_2_001", rather than by the derived
		// small-image name openImage uses.
		CharacterImage ci = characterImageDao.selectByProductName(ProductId);
		
		//ステータスを「1：購入済み」に変更する。
		ci.setOpen(1);
		characterImageDao.updateOpenShop(ci);
	}
	
	/*============================================================================*
	 *                    Constants
	 *============================================================================*/

    static final String HISTORY_PRODUCT_ID_COL = "productId";
    /**
     * Both tables use "_id" as their key: the history table holds the order id there, and the
     * purchased table holds the product id.
     */
    static final String HISTORY_ORDER_ID_COL = "_id";
    static final String HISTORY_STATE_COL = "state";
    static final String HISTORY_PURCHASE_TIME_COL = "purchaseTime";
    static final String HISTORY_DEVELOPER_PAYLOAD_COL = "developerPayload";

    static final String PURCHASED_PRODUCT_ID_COL = "_id";
    static final String PURCHASED_QUANTITY_COL = "quantity";
    
    
}
