package judge.blue_sky.co.jp;

import android.content.Context;
import android.widget.ImageButton;

import java.util.ArrayList;

/**
 * 判定種別の実装クラスを抽象化したクラス
 */
public abstract class JudgeAbstract
{
	/** 昇順 */
	public static final int ASC = 1;

	/** 降順 */
	public static final int DESC = 2;

	/** 偶数 */
	public static final int EVEN_NUMBER = 3;

	/** 奇数 */
	public static final int ODD_NUMBER = 4;

	/** 素数 */
	public static final int PRIME_NUMBER = 5;

	/** 平方数 */
	public static final int SQUARE_NUMBER = 6;

	/** ゲーム内で使う定数:問題の種類 */
	public static final String INTENT_JUDGE_TYPE = "judgeType";

	/**
	 * 対象数値の初期値を返します。
	 * 
	 * @return 対象数値の初期値
	 */
	public abstract int init();

	/**
	 * 今回表示する数値がどこまで表示されるか判定します。
	 * 
	 * @param q_count
	 *            問題数
	 * @return 表示フラグ
	 */
	public abstract boolean printNumber(int q_count);

	/**
	 * 次回表示する数値がどこまで表示されるか判定します。
	 * 
	 * @param q_count
	 *            問題数
	 * @return 数値
	 */
	public abstract int nextNumber(int q_count);

	/**
	 * すべての表示数値が表示されたか判定します。
	 * 
	 * @param q_count
	 *            問題数
	 * @return true:全ての表示数値が表示された場合
	 */
	public abstract boolean finishJudge(int q_count);

	/**
	 * 回答用のランダム値を作成します。
	 * 
	 * @return ランダム値集合体
	 */
	public abstract ArrayList<Integer> createRandomNumber();

	/**
	 * X用の消す処理です。
	 * 
	 * @param button
	 *            消すボタン
	 * @param q_count
	 *            問題数
	 * @param context
	 *            コンテキスト
	 */
	public abstract void disappear(ImageButton[] button, int q_count, Context context);

	/**
	 * 判定種別に応じたクラスを返却します。
	 * 
	 * @param id
	 *            判定種別ID
	 * @return 判定種別クラス
	 */
	public static JudgeAbstract judgementType(int id)
	{
		// 判定種別クラス
		JudgeAbstract ja;

		// Ids match the constants above. In every subclass printNumber(q) is the negation of
		// finishJudge(q), and targets run from init() through nextNumber(). Each getInstance call
		// builds a new object.
		switch (id)
		{
		// 降順
		case DESC:
			ja = DescJudge.getInstance();
			break;
		// 偶数
		case EVEN_NUMBER:
			ja = EvenNumberJudge.getInstance();
			break;
		// 奇数
		case ODD_NUMBER:
			ja = OddNumberJudge.getInstance();
			break;
		// 素数
		case PRIME_NUMBER:
			ja = PrimeJudge.getInstance();
			break;
		// 平方数
		case SQUARE_NUMBER:
			ja = SquareJudge.getInstance();
			break;
		// 昇順（それ以外の種別も昇順）
		case ASC:
		// Any id without its own case, including out-of-range values, gets AscJudge.
		default:
			ja = AscJudge.getInstance();
			break;
		}

		return ja;
	}

}
