package judge.blue_sky.co.jp;

import android.content.Context;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 昇順の判定クラス
 */
public class AscJudge extends JudgeAbstract
{
	/**
	 * インスタンス取得
	 * 
	 * @return myInstance
	 */
	public static JudgeAbstract getInstance()
	{
		return new AscJudge();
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
		// Targets run 1, 2, ..., 20 one step at a time, matching the 1..20 answer values below.
		return 1;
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
		// Always the negation of finishJudge: 20 is still shown, and 21 ends the round.
		return q_count <= 20;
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
		return q_count + 1;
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
		return q_count > 20;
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

		// 回答用のランダム値を昇順にします。
		for (int i = 1; i <= 20; i++)
		{
			// Each of 1..20 appears exactly once, so every target has exactly one button.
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
		// This mode never turns any button.
		return;
	}

}
