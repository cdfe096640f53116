/*
 * Builds pseudo-random numbers by mixing java.util.Random draws with clock readings. limit must be
 * positive, since Random.nextInt throws IllegalArgumentException otherwise.
 */
package app_config.blue_sky.co.jp;

import java.util.Random;

/**
 * ランダム値生成
 */
public class RandomValueCreate {

    /**
     * 0からlimitまでの間のランダムな値（int）を生成する
     *
     * @param limit:整数
     * @return 乱数（0からlimitまでのint変数）
     */
    public static final int createRandomIntValue(int limit) {
        long nowTime = System.nanoTime();
        long randomValue = System.currentTimeMillis()%random(Integer.MAX_VALUE);
        long randomNanoValue = System.nanoTime()%random(Integer.MAX_VALUE);
        int ran = random(limit);
        int ran2 = (int) (System.nanoTime() - nowTime);
        return (int) ((ran * randomValue + ran2*randomNanoValue)%limit);
    }

    private static final int random(int max) {
        return new Random().nextInt(max);
    }

    /**
     * 0から1までの間のランダムな値（double）を生成する
     *
     * @param limit:整数(ここでの値は0から1までのランダムなdoubleを生成するためにあるため0から1までの範囲で渡す
     *                  のがわかりやすいが0から1001までの範囲で生成される)
     * @return 乱数（0から1までのdouble変数）
     */
    public static final double createRandomDoubleValue(int limit) {
        // createRandomIntValueの戻り値とrandomDoubleValueの積が0から1までの範囲となる
        float randomDoubleValue = 0.001f;
        // The int result is reduced modulo 1001 and scaled by 0.001, so a result of 500 gives
        // about 0.5 and 1000 gives about 1.0.
        return (createRandomIntValue(limit) % 1001) * randomDoubleValue;
    }
}
