/*
 * Stores purchase records in Purchase_table, keeping a SHA-256 hex hash of the order id and the
 * product id in plain form. insert first looks up the hash and writes a row only for an order id
 * it has not seen, so each order is recorded once. isSelectProductId reports whether any row holds
 * a given product. Every method opens its own database through a new DBHelper and closes it before
 * returning.
 */
package shop.blue_sky.co.jp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import fenlabex.blue_sky.co.jp.DBHelper;

public class PurchaseDao {
	
	private final String TABLE_NAME ="Purchase_table";
	private final String COLUMN_ID = "id";
	private final String COLUMN_ORDER_ID = "orderId";
	private final String COLUMN_PRODUCT_ID = "productId";
	private Context context;
	
	public PurchaseDao(Context context) {
		this.context = context;
	}
	
	/**
	 * SQLiteDatabase取得.
	 * @return SQLiteDatabase
	 */
	private SQLiteDatabase getSQLiteDatabase(){
		// A new helper and connection are made on each call, and the callers close the database
		// when they are done.
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		return db;
	}
	
	/**
	 * 保存処理.
	 * @param orderId 注文ID
	 * @param productId 商品ID
	 * @return true:保存した false:保存済みの注文ID
	 */
	public boolean insert(String orderId , String productId){
		boolean statas = false;
		// The lookup below compares hashes, so the order id must be hashed the same way here as
		// when it was stored.
		String cryptoStr = Algorithm(orderId);
		//SHA-256のハッシュ値が重複しないかチェックする
		int checkStatas = resurchOederId(cryptoStr);
		// A count of 1 or more means this order was recorded before, so the method returns false
		// without writing.
		if (0 < checkStatas) {
			return statas;
		}
		
		SQLiteDatabase db = getSQLiteDatabase();
		ContentValues value = new ContentValues();
		value.put(COLUMN_ORDER_ID, cryptoStr);
		value.put(COLUMN_PRODUCT_ID, productId);
		db.insert(TABLE_NAME, null, value);
		db.close();
		// Returns true once the insert has been issued; the row id returned by insert is not
		// checked.
		return true;
	}
	
	/**
	 * ハッシュ化したオーダーIDの重複チェック.
	 * @return 一致した件数
	 */
	private int resurchOederId(String orderId){
		int result = 0;
		SQLiteDatabase db = getSQLiteDatabase();
		String sql = "select * from "+ TABLE_NAME + 
				" where " + COLUMN_ORDER_ID + " = ?";
		// The order hash is bound to the ? placeholder rather than joined into the SQL text.
		Cursor cursor = db.rawQuery(sql, new String[] {orderId});
		result = cursor.getCount();
		cursor.close();
		db.close();
		return result;
	}
	
	/**
	 * 購入済みの商品IDかチェックする.
	 * @param productId　チェックするプロダクトID
	 * @return true:購入済み false:ユーザーが未購入。
	 */
	public boolean isSelectProductId(String productId){
		SQLiteDatabase db = getSQLiteDatabase();
		String sql = "select * from "+ TABLE_NAME + 
				" where " + COLUMN_PRODUCT_ID + " = ?";
		
		Cursor cursor = db.rawQuery(sql, new String[] {productId});
		int result = cursor.getCount();
		cursor.close();
		db.close();
		
		// Any count of at least 1 counts as purchased, so duplicate rows for a product still give
		// true.
		boolean isResult = 1 <= result;
		return isResult;
	}
	
	/**
	 * ハッシュ化.
	 * SHA-256でハッシュ化し、16進文字列にする.
	 * @return ハッシュ値
	 */
	private String Algorithm(String id){
		/* String型のハッシュ値に変換　*/
		MessageDigest md = null;
		String cryptoString = "";
		try {
			md = MessageDigest.getInstance("SHA-256");
			// getBytes uses the platform default charset.
			byte[] hasBytes = md.digest(id.getBytes());
			BigInteger bi = new BigInteger(1, hasBytes);
			// BigInteger with signum 1 reads the digest as a positive number, and toString(16)
			// drops leading zeros, so the result can be shorter than 64 characters; it stays
			// consistent because both storage and lookup use this method.
			cryptoString =  bi.toString(16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// If SHA-256 is unavailable, a fixed prefix joined with the raw id is used instead; it
			// still matches values stored by the same path.
			cryptoString = "a976c013y8" + id;
		}
		return cryptoString;
	}
}
