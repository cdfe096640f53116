/*
 * Holds one row of the character_image table: the owning character, an unlock flag where 1 means
 * unlocked, a product name, and the names of a small and a big image. It is filled and read
 * through plain accessors; id has a setter but no getter.
 */
package fenlabex.blue_sky.co.jp;

/**
 * character_imageテーブルの1行を保持するデータクラス。
 */
public class CharacterImage {

	/** ID */
	private int id;

	/** キャラクターID */
	private int characterId;

	/** 開放済みか（1:開放済み） */
	private int open;

	/** 商品ID */
	private String productName;

	/** アイコン画像名 */
	private String smallImage;

	/** 大きい画像名 */
	private String bigImage;

	public void setId(int id) {
		this.id = id;
	}

	public int getCharacterId() {
		return characterId;
	}

	public void setCharacterId(int characterId) {
		this.characterId = characterId;
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public String getBigImage() {
		return bigImage;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}
}
