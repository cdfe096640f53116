/*
 * Wraps an Activity to run in-app purchases through BillingService. onCreate builds a Handler, a
 * private observer and the service, registers the observer with ResponseHandler and checks that
 * billing is supported. onStart and onStop re-register and unregister the observer, and onDestroy
 * unbinds the service. inAppBilling maps a product id to its catalog SKU and requests the
 * purchase. The observer keeps the purchased item ids in memory, and after a successful restore it
 * sets a flag in the activity's preferences. onCreate must run before inAppBilling, onStart,
 * onStop or onDestroy, because the service and observer fields stay null until then.
 */
package shop.blue_sky.co.jp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import fenlabex.blue_sky.co.jp.R;

public class Billing
{
	private Activity activity;
	private View shopWindow;
	
	public Billing(Activity _activity)
	{
		this.activity = _activity;
		// Captured once from the activity's window when the object is built.
		shopWindow = activity.getWindow().getDecorView();
	}
	
	
    
    /**
     * Created in onCreate, registered in onCreate and onStart, and unregistered in onStop, so it
     * gets ResponseHandler callbacks only between those calls.
     */
    private DungeonsPurchaseObserver mDungeonsPurchaseObserver;
    /**
     * Created in onCreate on the calling thread and handed to the observer.
     */
    private Handler mHandler;
    
    private ImageButton Google_IB01;//購買用
    
    private BillingService mBillingService;
    
    /**
     * The SharedPreferences key for recording whether we initialized the
     * database.
     */
    protected static final String DB_INITIALIZED = "db_initialized";
    /**
     * Item ids reported as PURCHASED during this object's lifetime; held only in memory, and as a
     * set it stores a repeated id once.
     */
    private Set<String> mOwnedItems = new HashSet<String>();
    
    private String mItemName;
    private String mSku;
    /**
     * Passed unchanged as the payload argument of every requestPurchase call.
     */
    private String mPayloadContents = null;
    
    /**
     * A {@link PurchaseObserver} is used to get callbacks when Android Market sends
     * messages to this application.
     */
    private class DungeonsPurchaseObserver  extends PurchaseObserver
    {
        /**
         * Passes the outer activity and the handler from onCreate to PurchaseObserver.
         */
        public DungeonsPurchaseObserver(Handler handler) 
        {
        	super(activity, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) 
        {
            // Only the unsupported result acts: it asks the activity to show the dialog registered
            // under DIALOG_BILLING_NOT_SUPPORTED_ID.
            if (!supported) 
            {
                //購入に失敗した時の処理。
                activity.showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        }

        @Override
        public void onPurchaseStateChange(
        				Consts.PurchaseState purchaseState,
						String itemId,
						int quantity,
						long purchaseTime,
						String developerPayload
						)
		{
        	//購入済みになった商品IDを記録する。
            if (purchaseState == Consts.PurchaseState.PURCHASED) 
            {
                // Only PURCHASED adds the id; other states leave the set as it is, and quantity,
                // time and payload are ignored.
                mOwnedItems.add(itemId);
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                Consts.ResponseCode responseCode) 
        {
            if (responseCode == Consts.ResponseCode.RESULT_OK) 
            {
                // purchase request was sent
            } 
            else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) 
            {
                // user canceled purchase
            } 
            else 
            {
                // purchase failed
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) 
        {
            // Only RESULT_OK writes the flag; any other code leaves the preference untouched.
            if (responseCode == Consts.ResponseCode.RESULT_OK) 
            {
                //Record that we don't need to do this again, since it just returned all the purchases.
                SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(DB_INITIALIZED, true);
                // commit writes synchronously and returns only after the preference is stored.
                edit.commit();
            }
        }
    }
    
	/**
	 * BillingServiceを初期化し、課金がサポートされているか確認する。
	 * 
	 */
	public void onCreate() 
	{
	    // The no-argument Handler binds to the looper of the thread that calls onCreate, so that
	    // thread must have one.
	    mHandler = new Handler();
	    mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(mHandler);
	    mBillingService = new BillingService();
	    mBillingService.setContext(activity);
	    
	    // Registration happens before the support check below, so the observer is already in place
	    // for the support callback.
	    ResponseHandler.register(mDungeonsPurchaseObserver);//結果判断（Android端）
	    
	    // A false return here shows the cannot-connect dialog, which is distinct from the
	    // not-supported dialog the observer shows.
	    if (!mBillingService.checkBillingSupported())
	    {
	        activity.showDialog(DIALOG_CANNOT_CONNECT_ID);
	    }
	
	}
    
    public void onStart() 
    {
        // Puts back the registration that onStop removed.
        ResponseHandler.register(mDungeonsPurchaseObserver);
    }
    
    public void onResume() 
    {
    }
    public void onRestart() 
    {
    }
    public void onStop() 
    {
        ResponseHandler.unregister(mDungeonsPurchaseObserver);
    }

    public void onPause() 
    {
    }
    public void onDestroy()
    {
    	// Relies on onCreate having created mBillingService.
    	mBillingService.unbind();
    }
    public void inAppBilling(String purchaseItemName)
    {
		// getCatalogIndex returns 0 for an unknown name, so the lookup then falls back to
		// CATALOG[0], whose SKU is "girl_1_001".
		int catalogIndex = CatalogEntry.getCatalogIndex(purchaseItemName);
		mItemName = activity.getString(CatalogEntry.CATALOG[catalogIndex].nameId);
		mSku = CatalogEntry.CATALOG[catalogIndex].sku;
	
		// A false return shows the not-supported dialog; a true return only means the request was
		// handed off, and the outcome arrives later through the observer.
		if (!mBillingService.requestPurchase(mSku, mPayloadContents))
		{
		    activity.showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
    }
    
    
	protected final static String LOG_TEXT_KEY = "DUNGEONS_LOG_TEXT";
	protected static final String TAG = "Dungeons";
	/**
	 * ダイアログ表示に使う固有ID
	 * 
	 */
	protected static final int DIALOG_CANNOT_CONNECT_ID = 1;
	/**
	 * Both ids are passed to activity.showDialog, so they must not clash with other dialog ids the
	 * activity uses.
	 */
	protected static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	
	/**
	 * Builds a dialog that can't be cancelled: OK closes it without a listener, and the negative
	 * button opens the help page in a viewer.
	 */
	protected Dialog createDialog(int titleId, int messageId)
	{
	    // The help URL is read and localized again each time a dialog is built.
	    String helpUrl = replaceLanguageAndRegion(activity.getString(R.string.help_url));
	    final Uri helpUri = Uri.parse(helpUrl);
	
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    builder.setTitle(titleId)
	           .setIcon(android.R.drawable.stat_sys_warning)
	           .setMessage(messageId)
	           .setCancelable(false)
	           .setPositiveButton(android.R.string.ok, null)
	           .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() 
	           {
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	                Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
	                activity.startActivity(intent);
	            }
	        });
	    return builder.create();
	}
	private String replaceLanguageAndRegion(String str) 
	{
	    // Substitute language and or region if present in string
	    if (str.contains("%lang%") || str.contains("%region%")) 
	    {
	        Locale locale = Locale.getDefault();
	        str = str.replace("%lang%", locale.getLanguage().toLowerCase());
	        str = str.replace("%region%", locale.getCountry().toLowerCase());
	    }
	    return str;
	}
}
