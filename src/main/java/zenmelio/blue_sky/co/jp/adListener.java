/*
 * Abstract callback with one method, adListenerInvisible, for subclasses to implement.
 */
package zenmelio.blue_sky.co.jp;

/**
 * 広告表示用のリスナー。
 * 広告を表示不要にした場合に呼び出す。
 */
public abstract class adListener {
	public abstract void adListenerInvisible();
}
