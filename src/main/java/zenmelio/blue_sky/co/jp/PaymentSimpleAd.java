/*
 * A promotional banner that inflates its layout into the host activity's adLinearLayout and
 * animates it. It shows one randomly chosen message over a character image. On click it either
 * starts an in-app purchase through Billing or opens a shop screen. init hides the background if
 * ad removal was bought, builds a JSON object of candidate entries keyed "0", "1" and so on, picks
 * one, and sets the click listeners. The host forwards its lifecycle calls, and onCreate must come
 * first because billing is created there. onResume picks a new message, and onRestart checks the
 * ad-removal purchase again.
 */
package zenmelio.blue_sky.co.jp;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app_config.blue_sky.co.jp.MyPreference;
import app_config.blue_sky.co.jp.RandomValueCreate;

import fenlabex.blue_sky.co.jp.FileName;
import fenlabex.blue_sky.co.jp.ProductSelectActivity;
import fenlabex.blue_sky.co.jp.R;
import fenlabex.blue_sky.co.jp.SelectCharacterVoiceActivity;

import org.json.JSONException;
import org.json.JSONObject;

import shop.blue_sky.co.jp.Billing;
import shop.blue_sky.co.jp.PurchaseDao;

public class PaymentSimpleAd extends LinearLayout implements View.OnClickListener {
	
	private static final String JSON_KEY_MESSAGE       = "message";
	private static final String JSON_KEY_PRODUCT_ID    = "productId";
	private static final String JSON_KEY_LINK          = "link";
	private static final String LINK_GOOGLE            = "google";
	private static final String LINK_SHOP             = "shop";
	/**
	 * Each array element becomes one candidate entry; the values are string resource names
	 * resolved when shown.
	 */
	private static final String[] VOICE_MESSAGE_RESOURCE = {
		"voiceAdMessageSimple1"
	};
	private static final String[] IMAGE_MESSAGE_RESOURCE = {
		"imageAdMessageSimple1"
	};
	private static final String[] ALARM_MESSAGE_RESOURCE = {
		"alarmAdMessageSimple1"
	};
	private static final String[] AD_MESSAGE_RESOURCE     = {
		"adInvisibleAdMessageSimple1"
	};
	private Activity mActivity;
	private LinearLayout paymentAd;
	private LinearLayout backGroundLinearLayout;
	private ImageView paymentAdImageView;
	private TextView paymentAdTextView;
	private Billing billing;
	/**
	 * Count of entries added so far; it also serves as the next JSON key and as the bound for the
	 * random pick.
	 */
	private int jsonLength = 0;
	private String messageResourceName;
	private String productId;
	private String link;
	private JSONObject messageJSON;
	private AnimationSet animationSet;
	
	public PaymentSimpleAd(Activity activity,int characterId){
		// The view is built on the application context, while the banner layout itself is inflated
		// through the activity's inflater.
		super(activity.getApplicationContext());
		init(activity,characterId);
	}
	
	public void onCreate(){
		billing = new Billing(mActivity);
		billing.onCreate();
	}
	
	public void onStart(){
		billing.onStart();
	}
	
	public void onResume(){
		billing.onResume();
		if(jsonLength != 0){
			getJsonKey();
		}
	}
	
	public void onPause(){
		billing.onPause();
	}
	
	public void onStop(){
		billing.onStop();
	}
	
	public void onRestart(){
		billing.onRestart();
		chackGone();
	}

	public void onDestroy(){
		billing.onDestroy();
	}
	
	private void init(Activity activity,int characterId){
		mActivity = activity;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        paymentAd = (LinearLayout) inflater.inflate(R.layout.paymentad, null);
        
        backGroundLinearLayout = (LinearLayout) paymentAd.findViewById(R.id.backGroundLinearLayout);
        // Needs only backGroundLinearLayout, which is why it runs right after that view is found.
        chackGone();
        
        paymentAdTextView = (TextView) paymentAd.findViewById(R.id.paymentAdTextView);
        paymentAdImageView = (ImageView) paymentAd.findViewById(R.id.paymentAdImageView);
        
        LinearLayout zenmeLioLinearLayout = (LinearLayout)activity.findViewById(R.id.adLinearLayout);
        // The inflated layout, not this LinearLayout, is what gets added to the host container,
        // and that container receives the animation.
        zenmeLioLinearLayout.addView(paymentAd);
        animationSet = AnimationPatternAbstract.getAnimationPatternInstance(zenmeLioLinearLayout);
        zenmeLioLinearLayout.startAnimation(animationSet);
        
        createMessageJSON();
        setPaymentAdImageView(characterId);
        getJsonKey();
        layoutSetOnClickListener();
	}
	
	
	/**
	 * 広告非表示を購入済みの場合、背景レイアウトを非表示にする
	 */
	private void chackGone(){
		if(isZenmeLioInvisible()){
			backGroundLinearLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * メッセージリソースキーと課金識別子のJSONを作成する
	 */
	private void createMessageJSON(){
		try {
			JSONObject jsonObject = new JSONObject();
			//Adを非表示にする
			addJsonString(jsonObject,AD_MESSAGE_RESOURCE,"adv_1_001",LINK_GOOGLE);
			//画像変更を表示する
			addJsonString(jsonObject,IMAGE_MESSAGE_RESOURCE,"",LINK_SHOP);
			//アラームを購入済みか判定
			if(!isAlarmBuy()){
				//アラームを購入
				addJsonString(jsonObject,ALARM_MESSAGE_RESOURCE,"timer_0_000",LINK_GOOGLE);
			}
			//ボイスを表示する
			addJsonString(jsonObject,VOICE_MESSAGE_RESOURCE,"",LINK_SHOP);
			messageJSON = jsonObject;
		} catch (JSONException e) {
			
		}
	}
	
	/**
	 * JSONを作成し、リターンする
	 * @param jo JSONオブジェクト
	 * @param strings メッセージリソースキー
	 * @param key 課金識別子
	 * @param link リンク先
	 * @return JSONオブジェクト
	 * @throws JSONException
	 */
	private JSONObject addJsonString(JSONObject jo,String[] strings,final String key,final String link) throws JSONException{
		for(String message:strings){
			JSONObject addJsonObject = new JSONObject();
			addJsonObject.put(JSON_KEY_MESSAGE, message);
			addJsonObject.put(JSON_KEY_PRODUCT_ID, key);
			addJsonObject.put(JSON_KEY_LINK, link);
			// The key equals the running count, so getJsonKey can fetch an entry by the integer
			// index returned by createRandomIntValue.
			jo.put(Integer.toString(jsonLength), addJsonObject);
			jsonLength++;
		}
		return jo;
	}
	
	
	
	/**
	 * NEWバナーが非表示になっているかどうかを判定
	 * @return true=非表示 false=表示
	 */
	private boolean isZenmeLioInvisible(){
		AdvStatusDao aSD = new AdvStatusDao(mActivity.getApplicationContext());
		boolean isBuyAdV = aSD.isBuyAdv();
		return isBuyAdV;
	}
	
	/**
	 * アラーム機能を購入済みか判定
	 * @return true=購入済み false=未購入
	 */
	private boolean isAlarmBuy(){
		PurchaseDao pdd = new PurchaseDao(mActivity.getApplicationContext());
		// Same product id that createMessageJSON offers, so a purchased alarm drops its entry from
		// the banner.
		final String timerProductId = "timer_0_000";
		boolean isAlarmBuy = pdd.isSelectProductId(timerProductId);
		return isAlarmBuy;
	}
	
	private void getJsonKey(){
		MyPreference myPreference = new MyPreference(mActivity.getApplicationContext());
		String lastMessageResourceName = myPreference.getSimpleMessageResourceName();

		try{
			//前回と異なるメッセージをランダムに選ぶ
			do {
				int randomIndex = RandomValueCreate.createRandomIntValue(jsonLength);
				JSONObject json = messageJSON.getJSONObject(Integer.toString(randomIndex));
				messageResourceName = json.getString(JSON_KEY_MESSAGE);
				productId = json.getString(JSON_KEY_PRODUCT_ID);
				link = json.getString(JSON_KEY_LINK);
				
			} while (messageResourceName.equals(lastMessageResourceName));
			myPreference.putSimpleMessageResourceName(messageResourceName);
			paymentAdTextView = (TextView) paymentAd.findViewById(R.id.paymentAdTextView);
			// The message is a string resource name, resolved to an id in this package before it
			// is shown.
			int resourceid = mActivity.getResources().getIdentifier(messageResourceName, "string", mActivity.getPackageName());
			paymentAdTextView.setText(resourceid);
		}catch(JSONException e){
			
		}
	}
	
	@Override
	
	/**
	 * クリックした時に課金処理またはショップ画面へ遷移する
	 */
	public void onClick(View arg0) {
		// link and productId come from the latest getJsonKey pick, so a click acts on the message
		// currently shown.
		if(link.equals(LINK_GOOGLE)){
			billing.inAppBilling(productId);
		}else{
			Intent intent;
			// Shop entries split by message: the image message opens ProductSelectActivity and any
			// other opens SelectCharacterVoiceActivity.
			if(isImageMessageResourceName(messageResourceName)){
				intent = new Intent(mActivity.getApplicationContext(), ProductSelectActivity.class);
			}else{
				intent = new Intent(mActivity.getApplicationContext(),SelectCharacterVoiceActivity.class);
			}
			mActivity.startActivity(intent);
		}
	}
	
	private void layoutSetOnClickListener(){
		// This view and every inflated child share one listener, so a tap anywhere on the banner
		// reaches onClick.
		setOnClickListener(this);
		
		LinearLayout paymentLinearLayout = (LinearLayout)paymentAd.findViewById(R.id.paymentLinearLayout);
		paymentLinearLayout.setOnClickListener(this);
		
		paymentAdImageView.setOnClickListener(this);
		paymentAdTextView.setOnClickListener(this);
		backGroundLinearLayout.setOnClickListener(this);
	}
	
	/**
	 * ショップで画像タブへ飛ぶメッセージかどうかを判定。
	 * @param messageResourceName メッセージのリソース名
	 * @return true=画像タブへ飛ぶ false=ボイスタブへ飛ぶ
	 */
	private boolean isImageMessageResourceName(final String messageResourceName){
		boolean result = false;
		for(String resource : IMAGE_MESSAGE_RESOURCE){
			if(resource.equals(messageResourceName)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 背景の画像を設定する
	 * @param characterId キャラクターのID
	 */
	private void setPaymentAdImageView(final int characterId){
		// FileName maps the character id to a drawable name, which is then resolved in this
		// package.
		final String fileName = FileName.createCmBackGroundResourceName(characterId);
		final int resourceid = mActivity.getResources().getIdentifier(fileName, "drawable", mActivity.getPackageName());
		paymentAdImageView.setImageResource(resourceid);
	}
}
