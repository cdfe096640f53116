/*
 * Holds rank constants: NOT_CLEARED is 0, and the threshold value shrinks as the star count rises.
 */
package fenlabex.blue_sky.co.jp;

/**
 * ランクの設定値
 */
public class Rank {

	public static final int NOT_CLEARED = 0;

	/** ランクUPの目安(待ち受け時間) */
	public static final int ONE_STAR = 30000;
	public static final int TWO_STAR = 20000;
	public static final int THREE_STAR = 10000;
}
