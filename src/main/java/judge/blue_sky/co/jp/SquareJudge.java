package judge.blue_sky.co.jp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import fenlabex.blue_sky.co.jp.SwitchRunnable;

/**
 * 平方数問題の判定クラス
 */
class SquareJudge extends JudgeAbstract
{

	/** 平方数 */
	private final int MAX = 10;

	/**
	 * インスタンス作成
	 */
	SquareJudge()
	{
	}

	/**
	 * インスタンス取得
	 * 
	 * @return myInstance
	 */
	public static JudgeAbstract getInstance()
	{
		return new SquareJudge();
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
		// Targets are 1, 4, 9, ..., 100, the squares of 1..10 (MAX).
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
		return q_count <= 100;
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
		// 現在の値より大きい次の平方数
		int calc = (int) Math.sqrt(q_count) + 1;
		// floor(sqrt(q)) + 1, squared: 1 gives 4, 5 gives 9, and 100 gives 121, which ends the
		// round.
		return calc * calc;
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
		return q_count > 100;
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
		for (int i = 1; i <= MAX; i++)
		{
			// This gives ten squares from 1 to 100; the loop below fills the other ten slots.
			arr.add(i * i);
		}

		int cnt = 0;
		int rnd = 0;

		// 配列数が決まるまで平方数の被らない数値を作成します。
		while (arr.size() < 20)
		{
			// randomCreate(99) gives 1..99; the nine squares in that range are already listed, so
			// only the 90 non-squares can be added.
			rnd = randomCreate(99);
			for (int i = 0; i < arr.size(); i++)
			{
				if (arr.get(i) == rnd)
				{
					// 一致があった場合
					cnt++;
				}
			}

			// Skipping existing values keeps the list free of duplicates, so each value has one
			// button.
			if (cnt == 0)
			{
				// 平方数との一致がなければ配列に追加
				arr.add(rnd);
			}
			cnt = 0;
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
	public void disappear(ImageButton[] button, int q_count, Context context)
	{
		// 回答用画像とタグを入れ替えます。
		for (int i = 0; i < button.length; i++)
		{
			// 表示されているボタンであれば向こうを向きます。
			if (button[i].getId() < q_count && button[i].getVisibility() == View.VISIBLE)
			{
				// 裏面を表にします。
				String resname = button[i].getTag().toString();
				String packageName = context.getPackageName();
				Resources res = context.getResources();
				int resID = res.getIdentifier(resname, "drawable", packageName);

				button[i].setBackgroundResource(resID);
				// ボタンを非活性にします。
				button[i].setEnabled(false);
				// There is no final step that turns every button; only visible buttons with an id
				// below q_count are turned.
				Handler handler = new Handler();
				handler.postDelayed(new SwitchRunnable(button[i]), 100);
			}
		}
	}

	/**
	 * 乱数を作成するメソッド. 1から指定の上限値までの乱数を返します。
	 * 
	 * @param max 乱数の上限値
	 * @return 乱数
	 */
	private int randomCreate(int max)
	{
		Random rnd = new Random();
		return rnd.nextInt(max) + 1;
	}

}
