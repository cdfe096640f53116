package judge.blue_sky.co.jp;

import android.content.Context;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 降順の判定ロジック
 */
public class DescJudge extends JudgeAbstract
{

	/**
	 * インスタンス取得
	 * 
	 * @return myInstance
	 */
	public static JudgeAbstract getInstance()
	{
		return new DescJudge();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * judge.blue_sky.co.jp.JudgeAbstract#init() 対象数値の初期値を返す
	 */
	@Override
	public int init()
	{
		// Starts at 19, not 20, because the answer values are 0..19; targets count down 19, 18,
		// ..., 0.
		return 20 - 1;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * judge.blue_sky.co.jp.JudgeAbstract#printNumber(int) 今回表示する数値が
	 * どこまで表示されるか判定
	 */
	@Override
	public boolean printNumber(int q_count)
	{
		// True for q_count >= 0, the negation of finishJudge; -1 ends the round.
		return q_count + 1 > 0;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * judge.blue_sky.co.jp.JudgeAbstract#nextNumber(int) 次回表示する数値が
	 * どこまで表示されるか判定
	 */
	@Override
	public int nextNumber(int q_count)
	{
		return q_count - 1;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * judge.blue_sky.co.jp.JudgeAbstract#finishJudge(int) すべての表示数値
	 * が表示されたか判定
	 */
	@Override
	public boolean finishJudge(int q_count)
	{
		return q_count < 0;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * judge.blue_sky.co.jp.JudgeAbstract#createRandomNumber() 回答用のランダム値を作成
	 */
	@Override
	public ArrayList<Integer> createRandomNumber()
	{
		ArrayList<Integer> arr = new ArrayList<Integer>();

		// 回答用のランダム値を作成します。
		for (int i = 0; i < 20; i++)
		{
			// Values are 0..19, unlike the 1..20 of AscJudge; init and finishJudge depend on this
			// range.
			arr.add(i);
		}
		// ランダムにします。
		Collections.shuffle(arr);

		return arr;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * judge.blue_sky.co.jp.JudgeAbstract#disappear(android.widget
	 * .ImageButton[], int, android.content.Context) X用の消す処理
	 */
	@Override
	public void disappear(ImageButton[] answer, int q_count, Context context)
	{
		return;
	}

}
