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
 * 素数判定ロジック
 */
class PrimeJudge extends JudgeAbstract
{
	/** 素数 */
	private final int PRIME = 10;

	/** 素数最大数 */
	private final int MAX = 30;

	/**
	 * インスタンス作成
	 */
	PrimeJudge()
	{
	}

	/**
	 * インスタンス取得
	 * 
	 * @return myInstance
	 */
	public static JudgeAbstract getInstance()
	{
		return new PrimeJudge();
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
		// Targets are the primes 2, 3, 5, ..., 29; nextNumber(29) returns 31, which finishJudge
		// treats as the end.
		return 2;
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
		return q_count <= MAX;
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
		int div_count = 0;

		// Trial division up to 39 (MAX + 10): returns the first i above q_count with no divisor in
		// 2..i-1. For example, 23 gives 29.
		if (q_count != 2)
		{
			// 40未満で次の素数を探します。見つからなければ現在の値を返します。
			for (int i = q_count + 1; i < MAX + 10; i++)
			{
				for (int j = 2; j < i; j++)
				{
					if ((i % j) == 0)
					{
						div_count++;
					}
				}
				if (div_count == 0)
				{
					return i;
				}
				// Reset before the next i; otherwise one composite would mark every later i
				// composite.
				div_count = 0;
			}
			// Reached only for q_count >= 37, which finishJudge already counts as finished.
			return q_count;
		}
		else
		{
			return 3;
		}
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
		return q_count > MAX;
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

		int div_count = 0;

		// 素数を探す
		for (int i = 2; i <= MAX; i++)
		{
			for (int j = 2; j < i; j++)
			{
				if ((i % j) == 0)
				{
					// まだ割れていれば破棄する
					div_count++;
				}
			}
			// This leaves the ten primes 2, 3, 5, 7, 11, 13, 17, 19, 23, 29.
			if (div_count == 0)
			{
				// 割れなくなったら素数
				arr.add(i);
			}
			// 素数と素数以外の混在を防ぐ
			div_count = 0;
		}

		int cnt = 0;
		int rnd = 0;

		// 配列数が決まるまで素数以外をはねる
		// 1を除く
		while (arr.size() < 20)
		{
			// randomCreate(29) gives 1..29, and every prime there is already listed, so only the
			// eighteen composites from 4 to 28 can be added; ten are needed, so the loop ends.
			rnd = randomCreate(29);
			for (int i = 0; i < arr.size(); i++)
			{
				if (arr.get(i) == rnd)
				{
					// 一致があった場合
					cnt++;
				}
			}
			if (cnt == 0 && rnd != 1)
			{
				// 素数との一致がなく、1でもなければ配列に追加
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
				Handler handler = new Handler();
				handler.postDelayed(new SwitchRunnable(button[i]), 100);
			}
			// 最後の数値ではすべてのボタンを表にします。
			if (q_count == MAX - 1)
			{
				// q_count == 29 (MAX - 1) is the last prime target; every button is then turned.
				String resname = button[i].getTag().toString();
				String packageName = context.getPackageName();
				Resources res = context.getResources();
				int resID = res.getIdentifier(resname, "drawable", packageName);

				button[i].setBackgroundResource(resID);
				// ボタンを非活性にします。
				button[i].setEnabled(false);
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
		// nextInt(max) yields 0..max-1, so the result is 1..max.
		return rnd.nextInt(max) + 1;
	}

}
