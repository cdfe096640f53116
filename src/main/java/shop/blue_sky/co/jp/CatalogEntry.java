/*
 * Holds the fixed table of purchasable products, pairing each SKU string with the string resource
 * of its display name and a managed kind. getCatalogIndex finds a SKU's position by a linear
 * search, and Billing reads the name resource and SKU at that position. The SKUs match the
 * constants in ProductItemIdConst.
 */
package shop.blue_sky.co.jp;

import fenlabex.blue_sky.co.jp.R;

/**
 * 購入用商品カタログ。
 * 
 */
public class CatalogEntry 
{
	//Static
	/**
	 * 売り出し商品一覧。
	 */
    protected static final CatalogEntry[] CATALOG = new CatalogEntry[] 
	{
    	//商品	   ,RsoId                      	  ,Managed
    	new CatalogEntry ("girl_1_001", R.string.miku_payment_image_1 , Managed.MANAGED),
    	new CatalogEntry ("girl_1_002", R.string.miku_payment_image_2  , Managed.MANAGED),
    	
    	new CatalogEntry ("girl_2_001", R.string.maria_payment_image_1 , Managed.MANAGED),
    	new CatalogEntry ("girl_2_002", R.string.maria_payment_image_2  , Managed.MANAGED),
    	
    	new CatalogEntry ("girl_3_001", R.string.sara_payment_image_1  , Managed.MANAGED),
    	new CatalogEntry ("girl_3_002", R.string.sara_payment_image_2  , Managed.MANAGED),
    	
    	new CatalogEntry ("girl_4_001", R.string.mika_payment_image_1  , Managed.MANAGED),
    	new CatalogEntry ("girl_4_002", R.string.mika_payment_image_2  , Managed.MANAGED),
    	
    	new CatalogEntry ("girl_5_001", R.string.reika_payment_image_1  , Managed.MANAGED),
    	new CatalogEntry ("girl_5_002", R.string.reika_payment_image_2  , Managed.MANAGED),
    	
    	new CatalogEntry ("girl_6_001", R.string.natsumi_payment_image_1  , Managed.MANAGED),
    	new CatalogEntry ("girl_6_002", R.string.natsumi_payment_image_2  , Managed.MANAGED),
    	
    	new CatalogEntry ("adv_1_001", R.string.ads_payment  , Managed.MANAGED),
    	
    	new CatalogEntry ("voice_1_000", R.string.miku_payment_voice  , Managed.MANAGED),
    	new CatalogEntry ("voice_2_000", R.string.maria_payment_voice  , Managed.MANAGED),
    	new CatalogEntry ("voice_3_000", R.string.sara_payment_voice  , Managed.MANAGED),
    	new CatalogEntry ("voice_4_000", R.string.mika_payment_voice  , Managed.MANAGED),
    	new CatalogEntry ("voice_5_000", R.string.reika_payment_voice  , Managed.MANAGED),
    	new CatalogEntry ("voice_6_000", R.string.natsumi_payment_voice  , Managed.MANAGED),
    	
    	new CatalogEntry ("timer_0_000", R.string.alarm_payment , Managed.MANAGED),
	};

	
	//Non-Static
	/**
	 * SKU（ストアユニット：商品個別ID）
	 * 
	 */
	public String sku;
	
	/**
	 * 商品名のid(string.xml)
	 */
	public int nameId;
	/**
	 * 商品の管理方式
	 * 
	 */
	private enum Managed {MANAGED, UNMANAGED};
	/**
	 * Set for every entry in CATALOG to MANAGED.
	 */
	public Managed managed;
	/**
	 * Stores the three values as given; the table above is built from these calls when the class
	 * loads.
	 */
	public CatalogEntry(String sku, int nameId,Managed managed) 
	{
	    this.sku = sku;            //SKU
	    this.nameId = nameId;      //商品名のリソースコード
	    this.managed = managed;
	}
	
	/**
	 * 商品管理インデックス取得メソッド
	 * @param index 検索するSKU
	 * @return CATALOG内のインデックス（見つからない場合は0）
	 */
	protected final static int getCatalogIndex(String index){
		// Starting at 0 makes a missing SKU indistinguishable from the first entry: "girl_9_001"
		// and "girl_1_001" both return 0.
		int result = 0;
		for(int i = 0; i < CATALOG.length; i ++){
			CatalogEntry catalogEntry = CATALOG[i];
			String sku = catalogEntry.sku;
			// The match is exact and case-sensitive, the first match wins, and a null argument
			// never matches, so it also returns 0.
			if(sku.equals(index)){
				result = i;
				break;
			}
		}
		return result;
	}
	
}
